package comparator;

import java.io.File;
import java.util.Comparator;

public class FileComparators {

    /** Newest first: the most recently modified file comes first. */
    public static final Comparator<File> ALBUM_ORDER = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(b.lastModified(), a.lastModified());
        }
    };
}
