package app.map;

/**
 * Anything the search list and the journey ends can hold: a stop cluster, a point of interest or
 * a searched place. The type is "cluster", "poi", or a place's layer ("street", "postcode").
 */
public interface Locatable {
    String getType();

    String getName();

    String getId();
}
