/*
 * Checks that deselectAll on an editor state clears the selected flag of the chosen text and
 * sticker, while the state still returns those same items as selected, so the selection indices
 * survive the call.
 */
package app.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeselectAllTest {
    @Test
    public void deselectAllClearsTheFlagsAndKeepsTheIndices() {
        EditorState project = new EditorState();
        TextItem first = new TextItem(TextStyle.defaultStyles().get(0));
        TextItem second = new TextItem(TextStyle.defaultStyles().get(0));
        project.setTexts(new ArrayList<>(Arrays.asList(first, second)));
        project.selectText(second);
        StickerItem sticker = new StickerItem(1);
        // The sticker's own flag is set directly, so its false value after deselectAll shows that
        // the call cleared it.
        sticker.setSelected(true);
        project.setStickers(new ArrayList<>(Arrays.asList(sticker)));
        project.setSelectedSticker(0);

        project.deselectAll();

        assertSame(second, project.getSelectedText());
        assertSame(sticker, project.getSelectedSticker());
        assertFalse(second.isSelected());
        assertFalse(sticker.isSelected());
    }
}
