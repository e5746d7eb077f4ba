package collage;

import java.util.ArrayList;
import java.util.List;

import frame.ImageSlot;
import templates.TemplateItem;

/** A built-in template: its name, background asset and slot bounds (left, top, right, bottom fractions). */
public class TemplateInfo {

    public String name;
    public String frameImage;
    public float[][] slots;

    public TemplateInfo(String name, String frameImage, float[]... slots) {
        this.name = name;
        this.frameImage = frameImage;
        this.slots = slots;
    }

    /** A fresh template with empty slots. */
    public TemplateItem createItem() {
        List<ImageSlot> items = new ArrayList<>();
        for (float[] s : slots) {
            items.add(new ImageSlot(s[0], s[1], s[2], s[3]));
        }
        return new TemplateItem(frameImage, items);
    }
}
