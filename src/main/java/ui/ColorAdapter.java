/*
 * Adapts a list of ColorSwatch items for a palette view. The selected flag lives on each swatch
 * rather than in the adapter, so it outlasts view recycling and is seen by anyone who shares the
 * same list. setSelectedPosition rewrites every flag and then asks for a redraw.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.editor.ColorSwatch;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;

/**
 * Swatches of a colour palette; the selected swatch gets a frame.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ColorSwatch> colors;

    public ColorAdapter(Context context, ArrayList<ColorSwatch> colors) {
        this.context = context;
        this.colors = colors;
    }

    /** Marks only the swatch at position as selected. */
    public void setSelectedPosition(int position) {
        // A position outside the list clears every flag, leaving no swatch framed.
        for (int i = 0; i < colors.size(); i++) {
            colors.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public ColorSwatch getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; both the frame and the swatch colour are set on every bind,
        // so a reused row never keeps the previous row's look.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        ColorSwatch swatch = getItem(position);
        view.setBackgroundResource(swatch.isSelected() ? R.color.panel_item_selected : R.color.transparent);
        // getColor gives a colour int, which goes straight to setBackgroundColor.
        view.findViewById(R.id.colorSwatch).setBackgroundColor(swatch.getColor());
        return view;
    }
}
