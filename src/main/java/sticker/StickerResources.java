package sticker;

import com.aliendroid.twibbonmaker.R;

/** The post editor's stickers (drawables) and fonts (files under assets/fonts/). */
public class StickerResources {
    public static int[] stickerIds = {R.drawable.sticker_heart, R.drawable.sticker_star,
            R.drawable.sticker_leaf, R.drawable.sticker_sun};

    public static String[] fontNames = {"Aclonica.ttf", "Bangers.ttf", "Chewy.ttf", "Lemon-Regular.ttf",
            "AmaticSC-Bold.ttf", "Monda-Bold.ttf", "MrDafoe-Regular.ttf", "Knewave-Regular.ttf"};
}
