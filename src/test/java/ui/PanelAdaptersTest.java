/*
 * Checks the rows that ColorAdapter and FontAdapter build for the editor panels. It tests which
 * row gets the selected background, what colour a swatch shows, and how a font row shows its
 * sample, favourite mark and lock. Each getView call gets a null convertView and the shared
 * FrameLayout parent, except the last, which reuses a row to show that setSampleText reaches
 * rebound rows. background assumes a ColorDrawable, so any other background type fails with a cast
 * error.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.editor.ColorSwatch;
import app.editor.FontItem;

import com.aliendroid.twibbonmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PanelAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The parent used for inflating rows; it is never attached to a window.
     */
    private final FrameLayout parent = new FrameLayout(context);

    private int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colorAdapterMarksOnlyTheSelectedSwatch() {
        ArrayList<ColorSwatch> palette = ColorSwatch.getPalette();
        ColorAdapter adapter = new ColorAdapter(context, palette);
        adapter.setSelectedPosition(3);
        // Selecting 3 and then 5 checks that the earlier mark is cleared, not only that the latest
        // is set.
        adapter.setSelectedPosition(5);

        int selected = context.getColor(R.color.panel_item_selected);
        assertEquals(selected, background(adapter.getView(5, null, parent)));
        assertTrue(background(adapter.getView(3, null, parent)) != selected);
        // The swatch model at position 3 stays unselected after the selection moves on.
        assertFalse(palette.get(3).isSelected());
        View view = adapter.getView(2, null, parent);
        // The swatch view inside the row is painted with the palette entry's own colour.
        assertEquals(palette.get(2).getColor(), background(view.findViewById(R.id.colorSwatch)));
    }

    @Test
    public void fontAdapterShowsSampleSelectionFavouritesAndLocks() {
        ArrayList<FontItem> fonts = new ArrayList<>();
        fonts.add(new FontItem("Chewy", "Chewy.ttf", false, 14));
        fonts.add(new FontItem("Bangers", "Bangers.ttf", true, 14)); // a pro font
        fonts.get(0).setSelected(true); // a favourite
        // With a null third argument, the pro font stays locked; "JeFeel" is given as the sample
        // text for the rows.
        FontAdapter adapter = new FontAdapter(context, fonts, null, "JeFeel");
        adapter.setSelectedPosition(1);

        View first = adapter.getView(0, null, parent);
        assertEquals("JeFeel", ((TextView) first.findViewById(R.id.txtFontSample)).getText().toString());
        // Binding the row loads the font's typeface into its FontItem.
        assertNotNull(fonts.get(0).getTypeface());
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtFavorite).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.txtLocked).getVisibility());
        View second = adapter.getView(1, null, parent);
        assertEquals(View.GONE, second.findViewById(R.id.txtFavorite).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.txtLocked).getVisibility());
        assertEquals(context.getColor(R.color.panel_item_selected), background(second));
        assertEquals(context.getColor(R.color.transparent), background(first));

        adapter.setSampleText("Quote");
        // Passing "unlockall" and no sample text unlocks the pro font, and its row falls back to
        // showing the font's own name.
        FontAdapter unlocked = new FontAdapter(context, fonts, "unlockall", null);
        assertEquals(View.GONE, unlocked.getView(1, null, parent).findViewById(R.id.txtLocked).getVisibility());
        assertEquals("Bangers", ((TextView) unlocked.getView(1, null, parent).findViewById(R.id.txtFontSample)).getText().toString());
        // Rebinding the first row as a convertView shows that the new sample text reaches reused
        // rows.
        assertEquals("Quote", ((TextView) adapter.getView(0, first, parent).findViewById(R.id.txtFontSample)).getText().toString());
    }
}
