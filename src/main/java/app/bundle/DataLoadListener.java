package app.bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for metadata, clusters, locate results and load completion.
 */
public interface DataLoadListener {
    void onMetadataLoaded(String json);
    void onClustersLoaded(ArrayList clusters);
    void onLocateResult(String stationCode, String svgTag);
    void onLoadComplete();

    /** onMetadataLoaded, under the name the city data request reports a failure by. */
    default void onDataLoadError(String message) {
        onMetadataLoaded(message);
    }

    /** onClustersLoaded, under the name the city data request hands over its city list by. */
    default void onDataLoaded(List cities) {
        onClustersLoaded(new ArrayList(cities));
    }
}
