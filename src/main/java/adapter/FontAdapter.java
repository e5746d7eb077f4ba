/*
 * Supplies list rows that each show the app name string in a different typeface loaded from the
 * app's assets under fonts/, one row per entry of fontNames, recycling rows through a tag-held
 * FontViewHolder.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliendroid.twibbonmaker.R;

public class FontAdapter extends BaseAdapter {
    String[] fontNames;
    Context context;

    public FontAdapter(Context context, String[] fontNames) {
        this.fontNames = fontNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed; the font name is not returned here and must be read
        // from fontNames.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        View view;

        // A row is inflated only when there is no recycled view, and the holder stored as its tag
        // lets later binds skip findViewById.
        if (convertView == null) {
            holder = new FontViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_font, null);
            holder.label = view.findViewById(R.id.listTextView);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.label.setText(context.getString(com.firebase.ui.auth.R.string.app_name));
        // The asset path is the entry prefixed with fonts/, so an entry a.ttf loads fonts/a.ttf.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.fontNames[position]);
        holder.label.setTypeface(tf);
        return view;
    }

    public class FontViewHolder {
        TextView label;

        public FontViewHolder() {
        }
    }
}
