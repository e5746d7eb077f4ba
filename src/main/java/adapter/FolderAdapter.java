/*
 * Shows one row per folder: its name with its item count in brackets, and the folder's first item
 * as thumbnail. Taps reach the listener with the row's position at tap time, not the position it
 * had when it was bound. The folder list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import model.Folder;

/**
 * Lists the scanned folders: the newest image as a thumbnail, the folder name and its image count.
 * A tap hands the row's position to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderClickListener {
        void openFolder(int position);
    }

    private final Context context;
    private final ArrayList<Folder> folders;
    private final FolderClickListener listener;

    public FolderAdapter(Context context, ArrayList<Folder> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        Folder folder = folders.get(position);
        // Only the last path segment is shown. For example, a folder at /storage/Pictures/Trips
        // with 12 items reads "Trips (12)".
        holder.name.setText(new File(folder.getPath()).getName() + " (" + folder.getItems().size() + ")");
        // A folder with no items starts no image load into this holder.
        if (!folder.getItems().isEmpty()) {
            Glide.with(context).load(folder.getItems().get(0).getPath()).into(holder.image);
        }
        // getAdapterPosition is read when the tap happens, so the index follows moved rows. It can
        // be RecyclerView.NO_POSITION (-1) while the adapter is being updated.
        holder.itemView.setOnClickListener(v -> listener.openFolder(holder.getAdapterPosition()));
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        FolderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgFolder);
            name = itemView.findViewById(R.id.txtFolder);
        }
    }
}
