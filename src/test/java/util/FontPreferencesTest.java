/*
 * Covers what FontPreferences stores in the app's SharedPreferences: the favourite font names, and
 * the editor project saved as JSON through its shared Gson. The first test repeats the editors'
 * load step: it marks stored names case-insensitively and sorts with FontComparator, then checks
 * that favourites come first, in alphabetical order. The second test saves an EditorState with one
 * selected text and parses the raw JSON back. It then checks that saving null removes the key.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.editor.EditorState;
import app.editor.FontItem;
import app.editor.TextItem;
import app.editor.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FontPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreSavedAndSortedFirst() {
        // With nothing saved yet, the result is null rather than an empty list.
        assertNull(FontPreferences.getFavorites(context));
        // "chewy" in lower case shows that matching against "Chewy" ignores case.
        FontPreferences.saveFavorites(context, new ArrayList<>(Arrays.asList("Pacifico", "chewy")));

        // as the editors load their font list: mark the stored names, then sort
        ArrayList<FontItem> fonts = FontItem.getFonts();
        for (FontItem font : fonts) {
            for (String name : FontPreferences.getFavorites(context)) {
                if (font.getName().equalsIgnoreCase(name)) font.setSelected(true);
            }
        }
        // The comparator puts selected fonts first, so Chewy and Pacifico lead and the others
        // follow in name order.
        Collections.sort(fonts, new FontComparator());

        assertEquals("Chewy", fonts.get(0).getName());
        assertEquals("Pacifico", fonts.get(1).getName());
        assertEquals("Aclonica", fonts.get(2).getName());
        // Index 39 holds Wallpoet-Regular, so the list has at least 40 fonts.
        assertEquals("Wallpoet-Regular", fonts.get(39).getName());
        assertFalse(fonts.get(2).isSelected());
    }

    @Test
    public void editorDocumentIsSavedAsJsonAndCleared() {
        EditorState project = new EditorState();
        // The first default style uses Aclonica.ttf, as the font-name check below confirms.
        project.setTextStyle(TextStyle.defaultStyles().get(0));
        TextItem text = new TextItem(project.getTextStyle());
        text.setText("hello world");
        text.setFillColor(0xFF112233);
        project.setTexts(new ArrayList<>(Collections.singletonList(text)));
        // The selection is saved too; read.getSelectedText depends on it.
        project.selectText(text);

        FontPreferences.saveProject(context, project);
        String json = context.getSharedPreferences(FontPreferences.PREFS, Context.MODE_PRIVATE).getString(FontPreferences.KEY_PROJECT, null);
        EditorState read = FontPreferences.GSON.fromJson(json, EditorState.class);
        assertEquals("hello world", read.getSelectedText().getText());
        assertEquals(0xFF112233, read.getSelectedText().getFillColor());
        // The text's line list is saved with it and holds two entries here.
        assertEquals(2, read.getSelectedText().getLines().size());
        assertEquals("Aclonica.ttf", read.getTextStyle().getFontName());

        FontPreferences.saveProject(context, null);
        // Saving null removes the key instead of storing an empty value.
        assertFalse(context.getSharedPreferences(FontPreferences.PREFS, Context.MODE_PRIVATE).contains(FontPreferences.KEY_PROJECT));
    }
}
