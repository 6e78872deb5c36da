package app.action;

/**
 * A node of the route search: a cluster together with the service a journey leaves it on. The
 * service is null where the journey ends.
 */
public final class Station
{
    public final StopCluster cluster;
    public final Service service;

    public Station(StopCluster cluster, Service service) {
        this.cluster = cluster;
        this.service = service;
    }

    /**
     * Orders by cluster id, then by service code, a missing service first.
     */
    public final int compareWith(Station other) {
        int byCluster = cluster.id.compareTo(other.cluster.id);
        if (byCluster != 0) {
            return byCluster;
        }
        // The same service object, or both null, is equal without reading codes; distinct services
        // with equal codes are equal too, through the last step.
        if (service == other.service) {
            return 0;
        }
        if (service == null) {
            return -1;
        }
        if (other.service == null) {
            return 1;
        }
        return service.code.compareTo(other.service.code);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Station)) {
            return false;
        }
        return compareWith((Station) o) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses the same cluster id and service code as compareWith, so equal stations get equal
        // hashes; a null service adds 0.
        return cluster.id.hashCode() * 31 + (service == null ? 0 : service.code.hashCode());
    }

    @Override
    public final String toString() {
        return "{Station cluster:" + cluster.name + " service:" + (service == null ? "" : service.code) + "}";
    }
}
