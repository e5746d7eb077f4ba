/*
 * Lists FontItem rows for the font panel. Each bind loads the item's typeface from assets only
 * once and caches it on the item, then sets the sample text, the name, the favourite star, the
 * lock and the frame. The framed row is tracked here by position, while the star comes from each
 * item's own selected flag.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.editor.FontItem;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;

/**
 * The fonts, each showing the sample text in its own typeface (from assets/fonts/) above its name.
 * The selected font gets a frame; a favourite (a font marked selected) shows a star, and a pro font
 * (marked italic) shows a lock while there is no pro SKU.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<FontItem> fonts;
    /**
     * Null means no pro purchase; only then do fonts marked italic show a lock.
     */
    private final String proSku;
    /**
     * When null, each row's sample shows the font's own name.
     */
    private String sampleText;
    /**
     * -1 means no row is framed.
     */
    private int selectedPosition = -1;

    public FontAdapter(Context context, ArrayList<FontItem> fonts, String proSku, String sampleText) {
        this.context = context;
        this.fonts = fonts;
        this.proSku = proSku;
        this.sampleText = sampleText;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSampleText(String sampleText) {
        // This does not call notifyDataSetChanged, so rows show the new text only when they are
        // next bound.
        this.sampleText = sampleText;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public FontItem getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_font_panel, parent, false);
        FontItem font = getItem(position);
        // The typeface is cached on the FontItem, so scrolling back to a row does not reload the
        // font file.
        if (font.getTypeface() == null) {
            font.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getFileName()));
        }
        TextView sample = view.findViewById(R.id.txtFontSample);
        sample.setTypeface(font.getTypeface());
        // setTextSize with a single float takes its value in sp.
        sample.setTextSize(font.getSize());
        sample.setText(sampleText != null ? sampleText : font.getName());
        ((TextView) view.findViewById(R.id.txtFontName)).setText(font.getName());
        // Every visibility and background is set both ways, so a recycled row resets. For example,
        // an italic font shows the lock while proSku is null and hides it once proSku is set.
        view.findViewById(R.id.txtFavorite).setVisibility(font.isSelected() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtLocked).setVisibility(font.isItalic() && proSku == null ? View.VISIBLE : View.GONE);
        view.setBackgroundResource(position == selectedPosition ? R.color.panel_item_selected : R.color.transparent);
        return view;
    }
}
