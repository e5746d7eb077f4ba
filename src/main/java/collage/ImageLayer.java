package collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A free photo layer of a collage. */
public class ImageLayer {

    public Bitmap image;

    public void setImagePath(String path) {
        image = BitmapFactory.decodeFile(path);
    }
}
