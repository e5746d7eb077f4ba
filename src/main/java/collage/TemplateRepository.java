/*
 * Builds a fixed list of templates at construction, chosen by one flag: two picture-in-picture
 * templates, or frame templates with two, three and four slots. Each slot is given as left, top,
 * right and bottom fractions of the frame.
 */
package collage;

import java.util.ArrayList;
import java.util.List;

/** The templates shipped with the app: frame templates, or picture-in-picture (PIP) ones. */
public class TemplateRepository {

    private final List<TemplateInfo> templates = new ArrayList<>();

    public TemplateRepository(boolean pip) {
        if (pip) {
            // The first slot of each PIP template covers the whole frame and the second lies
            // inside it. CollageView draws later slots on top and lets them win taps, so the inset
            // stays visible and can be tapped.
            templates.add(new TemplateInfo("PIP Center", "templates/pip_center.png",
                    new float[]{0f, 0f, 1f, 1f}, new float[]{0.2f, 0.25f, 0.8f, 0.75f}));
            templates.add(new TemplateInfo("PIP Corner", "templates/pip_corner.png",
                    new float[]{0f, 0f, 1f, 1f}, new float[]{0.55f, 0.05f, 0.95f, 0.45f}));
        } else {
            // Slots stop at 0.48 and start at 0.52, leaving a strip where the background shows
            // between them.
            templates.add(new TemplateInfo("Two", "templates/frame_two.png",
                    new float[]{0.04f, 0.05f, 0.48f, 0.95f}, new float[]{0.52f, 0.05f, 0.96f, 0.95f}));
            templates.add(new TemplateInfo("Three", "templates/frame_three.png",
                    new float[]{0.05f, 0.04f, 0.95f, 0.48f}, new float[]{0.05f, 0.52f, 0.48f, 0.96f},
                    new float[]{0.52f, 0.52f, 0.95f, 0.96f}));
            templates.add(new TemplateInfo("Four", "templates/frame_four.png",
                    new float[]{0.04f, 0.04f, 0.48f, 0.48f}, new float[]{0.52f, 0.04f, 0.96f, 0.48f},
                    new float[]{0.04f, 0.52f, 0.48f, 0.96f}, new float[]{0.52f, 0.52f, 0.96f, 0.96f}));
        }
    }

    /**
     * The list itself is returned. Positions in it are the indexes BaseActivity uses for
     * templateIndex and list taps.
     */
    public List<TemplateInfo> getTemplates() {
        return templates;
    }
}
