package model;

/**
 * One image file found by the scan: its path and when it was last changed.
 */
public class MediaItem {
    private final String path;
    private final long lastModified;

    public MediaItem(String path, long lastModified) {
        this.path = path;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }
}
