/*
 * Callbacks for loaded metadata JSON, cluster lists, station locate results and the end of
 * loading.
 */
package app.bundle;

import java.util.ArrayList;

public interface DataLoadListener {
    void onMetadataLoaded(String json);
    void onClustersLoaded(ArrayList clusters);
    void onLocateResult(String stationCode, String svgTag);
    void onLoadComplete();
}
