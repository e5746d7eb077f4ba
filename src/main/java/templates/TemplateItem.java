package templates;

import java.util.List;

import frame.ImageSlot;

/** A template being edited: its background image (an asset path) and its photo slots. */
public class TemplateItem {

    private final String frameImage;
    private final List<ImageSlot> photoItems;

    public TemplateItem(String frameImage, List<ImageSlot> photoItems) {
        this.frameImage = frameImage;
        this.photoItems = photoItems;
    }

    public String getFrameImage() {
        return frameImage;
    }

    public List<ImageSlot> getPhotoItems() {
        return photoItems;
    }
}
