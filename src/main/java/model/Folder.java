/*
 * Holds a folder's path, its last-modified time and its MediaItem list; getItems hands out the
 * list itself, so changes made through it show in the folder.
 */
package model;

import java.util.ArrayList;

/**
 * A folder that holds images, with those images.
 */
public class Folder {
    private String path;
    private long lastModified;
    private ArrayList<MediaItem> items = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }
}
