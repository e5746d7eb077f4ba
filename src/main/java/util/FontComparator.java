package util;

import app.editor.FontItem;

import java.util.Comparator;

/**
 * Puts favourite fonts (marked selected) before the others; a stable sort keeps each group's order.
 */
public class FontComparator implements Comparator<FontItem> {
    @Override
    public int compare(FontItem a, FontItem b) {
        return Boolean.compare(b.isSelected(), a.isSelected());
    }
}
