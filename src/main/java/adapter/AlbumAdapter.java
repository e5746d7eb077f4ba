/*
 * Binds a list of album items to grid cells. Each cell loads its item's file with Glide,
 * centre-cropped, and a tap starts PreviewActivity with the file's absolute path and isCreation
 * set to true. The adapter keeps the caller's list by reference, so changes to it show only after
 * the caller notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.collagemaker.PreviewActivity;

import java.util.ArrayList;

import model.AlbumItem;

/**
 * Grid cells of the album: each shows one saved image and opens it in PreviewActivity.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AlbumItem> items;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the cell layout params suited to
        // the RecyclerView but leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.collage_item_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item is final so the listener created below captures the item bound at this position. A
        // recycled holder gets a new listener on its next bind.
        final AlbumItem item = items.get(position);
        Glide.with(context).load(item.getFile()).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreviewActivity.class);
                // The absolute path is passed rather than the File, so the preview screen receives
                // a plain string extra.
                intent.putExtra("path", item.getFile().getAbsolutePath());
                intent.putExtra("isCreation", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.albumImage);
        }
    }
}
