/*
 * Shows sticker images in one of two modes: an array of resource ids loaded by Picasso, or an
 * array of asset file names whose rows add a sticker to TemplateDetailActivity when tapped. The
 * asset array decides the mode, because it is non-null only when the second constructor is used.
 * Each cell is sized from the screen width when its holder is created.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.collagemaker.ui.TemplateDetailActivity;
import com.squareup.picasso.Picasso;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    Context context;
    int[] stickers;
    int  screenWidth;
    int  screenHeight;
    String[] assetNames;

    /**
     * Resource mode: the stickers array must be non-null, because getItemCount and binding use it
     * whenever there are no asset names.
     */
    public StickerAdapter(Context context, int[] stickers, int screenWidth, int screenHeight) {
        this.context = context;
        this.stickers = stickers;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** The collage editor's stickers: files in assets/stickers; a tap adds one to the collage. */
    public StickerAdapter(Context context, String[] assetNames) {
        this.context = context;
        this.assetNames = assetNames;
        // Only the width is read here; screenHeight keeps its default of 0 in this mode.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onBindViewHolder (StickerHolder holder, int position) {
        // Asset mode applies whenever names were given, so its rows get a click listener and the
        // resource path below is skipped.
        if (assetNames != null) {
            final String name = assetNames[position];
            Picasso.get().load("file:///android_asset/stickers/" + name).into(holder.sticker);
            holder.sticker.setOnClickListener(new View.OnClickListener() {
                // The Context must be a TemplateDetailActivity, or the cast throws
                // ClassCastException on a tap.
                @Override
                public void onClick(View v) {
                    ((TemplateDetailActivity) context).addStickerFromAsset(name);
                }
            });
            return;
        }
        // Resource mode sets no click listener, so these stickers only display.
        Picasso.get()
                .load(stickers[position])
                .into(holder.sticker);
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, null);
        return new StickerHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from the same array that binding reads.
        return assetNames != null ? assetNames.length : stickers.length;
    }

    public class StickerHolder extends RecyclerView.ViewHolder {

        ImageView sticker;

        public StickerHolder(View itemView) {
            super(itemView);

            sticker = itemView.findViewById(R.id.stickerImg);
            // Both sides derive from the width: a 1080-pixel-wide screen gives a cell 216 wide and
            // 154 high, because 1080/7 truncates.
            sticker.getLayoutParams().width = screenWidth / 5;
            sticker.getLayoutParams().height = screenWidth / 7;
        }
    }
}
