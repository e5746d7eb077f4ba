package model;

import java.io.File;

/** One saved image of the album. */
public class AlbumItem {

    private final File file;

    public AlbumItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
