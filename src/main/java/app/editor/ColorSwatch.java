/*
 * Builds a fixed palette of color swatches. Each swatch keeps its hex string, the parsed color int
 * and a mutable selected flag; callers read the color with getColor and track selection with
 * isSelected and setSelected.
 */
package app.editor;

import android.graphics.Color;

import java.util.ArrayList;

public class ColorSwatch {
    private boolean selected;
    private String hex;
    private int color;
    private boolean highlighted;

    public ColorSwatch(String hex, int color, boolean highlighted) {
        this.hex = hex;
        this.color = color;
        this.highlighted = highlighted;
    }

    public static ArrayList<ColorSwatch> getPalette() {
        // Rows have different lengths, and getPalette walks each row by its own length, so a color
        // can be added to a row without changing anything else.
        String[][] swatches = {{"#000000", "#FFFFFF", "#822111", "#AC2B16", "#CC3A21", "#F7A5AA", "#E66550", "#EFA093", "#F6C5BE"},
                {"#A46A21", "#CF8933", "#EAA041", "#FFBC6B", "#FFD6A2", "#FFE6C7"}, {"#AA8831", "#D5AE49", "#F2C960", "#FCDA83", "#FCE8B3", "#FEF1D1"},
                {"#076239", "#0B804B", "#149E60", "#44B984", "#89D3B2", "#B9E4D0"}, {"#1A764D", "#2A9C68", "#3DC789", "#68DFA9", "#A0EAC9", "#C6F3DE"},
                {"#1C4587", "#285BAC", "#3C78D8", "#6D9EEB", "#A4C2F4", "#C9DAF8"}, {"#41236D", "#653E9B", "#8E63CE", "#B694E8", "#D0BCF1", "#E4D7F5"},
                {"#83334C", "#B65775", "#E07798", "#F7A7C0", "#FBC8D9", "#FCDEE8"}, {"#434343", "#666666", "#999999", "#CCCCCC", "#EFEFEF", "#00FFFF", "#FFCC66", "#D69BA7", "#FCEE21", "#FBB03B", "#EF7416", "#F15A24", "#CAD53A", "#80CAA5", "#FBB57F", "#FFFF00", "#BB1D22", "#FBB57F", "#E07F48", "#FF00FF", "#ED1E79", "#285BAC", "#E0A871"}};

        ArrayList<ColorSwatch> palette = new ArrayList<>();
        // The bound of 9 must equal the number of rows above. Adding or removing a row means
        // changing it, or rows are skipped or indexing runs past the array.
        for(int i=0; i<9; i++) {
            for(int j=0; j<swatches[i].length; j++) {
                // Color.parseColor throws IllegalArgumentException on a malformed string, so every
                // entry must be a valid #RRGGBB value; every swatch starts unhighlighted.
                palette.add(new ColorSwatch(swatches[i][j], Color.parseColor(swatches[i][j]), false));
            }
        }
        return palette;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
