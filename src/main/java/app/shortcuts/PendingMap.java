package app.shortcuts;

/**
 * One official map offered in the shortcuts drawer. Its download URL is also its id, under which
 * RemoteMapCache keeps the file. A pinned map is opened as soon as its download ends.
 */
public final class PendingMap {
    public final String title;
    public final String iconUrl;
    public final String thumbnailUrl;
    public final String url;
    public final String id;
    public final String analyticName;
    /**
     * The only mutable field; the others are fixed at construction.
     */
    public boolean pinned;

    public PendingMap(String title, String iconUrl, String thumbnailUrl, String url, String analyticName) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        // Same as url, so two entries with one URL share an id and one cached file.
        this.id = url;
        this.analyticName = analyticName;
    }
}
