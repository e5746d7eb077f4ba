/*
 * Describes the fonts the editor can pick from: a catalog built by getFonts, selection per item,
 * bold and typeface state, and Parcelable support so items can travel in Bundles or Intents. The
 * parcel carries name, fileName, italic, selected and size, in one fixed order shared by
 * writeToParcel and the Parcel constructor. Bold and typeface are not written, so an unparceled
 * item has bold false and typeface null until they are set again. No Typeface is created here; a
 * caller loads it and stores it with setTypeface.
 */
package app.editor;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FontItem implements Parcelable {
    /**
     * Required by the Parcelable contract; the framework uses it to rebuild single items and
     * arrays of items from a parcel.
     */
    public static final Creator<FontItem> CREATOR = new Creator<FontItem>() {
        @Override
        public FontItem createFromParcel(Parcel parcel) {
            return new FontItem(parcel);
        }

        @Override
        public FontItem[] newArray(int i) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new FontItem[i];
        }
    };
    private boolean bold;
    /**
     * Not parceled; it holds a Typeface attached by a caller and is null until then.
     */
    private Typeface typeface;
    private String name;
    private String fileName;
    private boolean italic;
    private boolean selected;
    /**
     * Stored at construction and parceled; getFonts gives every item 14.
     */
    private int size;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field and corrupts the item.
     */
    protected FontItem(Parcel parcel) {
        name = parcel.readString();
        fileName = parcel.readString();
        // Booleans travel as a single byte, and any nonzero value reads back as true.
        italic = parcel.readByte() != 0;
        selected = parcel.readByte() != 0;
        size = parcel.readInt();
    }

    public FontItem(String name, String fileName, boolean italic, int size) {
        this.name = name;
        this.fileName = fileName;
        this.italic = italic;
        this.size = size;
    }

    /**
     * Returns a new list on each call, so selection changes on one result do not affect the next.
     * Every entry takes its name plus ".ttf" as file name, italic false and size 14; none starts
     * selected or bold.
     */
    public static ArrayList<FontItem> getFonts() {
        ArrayList<FontItem> fontItems = new ArrayList<>();
        fontItems.add(new FontItem("Aclonica", "Aclonica.ttf", false, 14));
        fontItems.add(new FontItem("Acme-Regular", "Acme-Regular.ttf", false, 14));
        fontItems.add(new FontItem("AdventPro-Light", "AdventPro-Light.ttf", false, 14));
        fontItems.add(new FontItem("AguafinaScript-Regular", "AguafinaScript-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Aladin-Regular", "Aladin-Regular.ttf", false, 14));
        fontItems.add(new FontItem("AlfaSlabOne-Regular", "AlfaSlabOne-Regular.ttf", false, 14));
        fontItems.add(new FontItem("AllertaStencil-Regular", "AllertaStencil-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Almendra-BoldItalic", "Almendra-BoldItalic.ttf", false, 14));
        fontItems.add(new FontItem("AlmendraSC-Bold", "AlmendraSC-Bold.ttf", false, 14));
        fontItems.add(new FontItem("AlmendraSC-Regular", "AlmendraSC-Regular.ttf", false, 14));
        fontItems.add(new FontItem("AmaticSC-Bold", "AmaticSC-Bold.ttf", false, 14));
        fontItems.add(new FontItem("AmaticSC-Regular", "AmaticSC-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Antonio-Light", "Antonio-Light.ttf", false, 14));
        fontItems.add(new FontItem("ArchitectsDaughter", "ArchitectsDaughter.ttf", false, 14));
        fontItems.add(new FontItem("Bangers", "Bangers.ttf", false, 14));
        fontItems.add(new FontItem("BrunoAce-Regular", "BrunoAce-Regular.ttf", false, 14));
        fontItems.add(new FontItem("CevicheOne-Regular", "CevicheOne-Regular.ttf", false, 14));
        fontItems.add(new FontItem("ChangaOne-Regular", "ChangaOne-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Chewy", "Chewy.ttf", false, 14));
        fontItems.add(new FontItem("SansitaOne", "SansitaOne.ttf", false, 14));
        fontItems.add(new FontItem("Slackey", "Slackey.ttf", false, 14));
        fontItems.add(new FontItem("Marcellus-Regular", "Marcellus-Regular.ttf", false, 14));
        fontItems.add(new FontItem("MarcellusSC-Regular", "MarcellusSC-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Enriqueta-Bold", "Enriqueta-Bold.ttf", false, 14));
        fontItems.add(new FontItem("FugazOne-Regular", "FugazOne-Regular.ttf", false, 14));
        fontItems.add(new FontItem("JosefinSans-Bold", "JosefinSans-Bold.ttf", false, 14));
        fontItems.add(new FontItem("JuliusSansOne-Regular", "JuliusSansOne-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Knewave-Regular", "Knewave-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Lemon-Regular", "Lemon-Regular.ttf", false, 14));
        fontItems.add(new FontItem("MacondoSwashCaps-Regular", "MacondoSwashCaps-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Monda-Bold", "Monda-Bold.ttf", false, 14));
        fontItems.add(new FontItem("MrDafoe-Regular", "MrDafoe-Regular.ttf", false, 14));
        fontItems.add(new FontItem("MysteryQuest-Regular", "MysteryQuest-Regular.ttf", false, 14));
        fontItems.add(new FontItem("NothingYouCouldDo", "NothingYouCouldDo.ttf", false, 14));
        fontItems.add(new FontItem("OleoScriptSwashCaps-Bold", "OleoScriptSwashCaps-Bold.ttf", false, 14));
        fontItems.add(new FontItem("Orbitron-Regular", "Orbitron-Regular.ttf", false, 14));
        fontItems.add(new FontItem("Pacifico", "Pacifico.ttf", false, 14));
        fontItems.add(new FontItem("PollerOne", "PollerOne.ttf", false, 14));
        fontItems.add(new FontItem("UnifrakturCook-Bold", "UnifrakturCook-Bold.ttf", false, 14));
        fontItems.add(new FontItem("Wallpoet-Regular", "Wallpoet-Regular.ttf", false, 14));
        return fontItems;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(fileName);
        // Encoded as 1 or 0, so the constructor's nonzero check restores the same value.
        out.writeByte((byte) (italic ? 1 : 0));
        out.writeByte((byte) (selected ? 1 : 0));
        out.writeInt(size);
    }
}
