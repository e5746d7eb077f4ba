/*
 * Shows image files, each with a Glide-loaded, center-cropped thumbnail and its name with .png
 * removed. Tapping a thumbnail stores that file's path in the static MenuActivity.licenseKey,
 * opens SavedActivity and may show an interstitial. Tapping the delete icon opens a confirmation
 * dialog whose Yes listener deletes the file from storage, removes it from the shared files list
 * and notifies the adapter, keeping the list and the displayed rows in step.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.SavedActivity;

import ads.AdConfig;
import ads.InterstitialAdManager;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference and changed in place on delete, so the list the caller passed in shrinks
     * too.
     */
    ArrayList<File> files;
    private final int viewType;
    public GalleryAdapter(final ArrayList<File> files, final Context context) {
        this.viewType = 0;
        this.files = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (files == null)
            return 0;
        return files.size();
    }

@SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only image rows get bound; any other holder is left as it is.
        if (!(holder instanceof ImageViewHolder)) return;
        RequestBuilder<Drawable> thumbnail =
                Glide.with(context).load(files.get(position).getPath()).centerCrop();

        thumbnail.into(((ImageViewHolder) holder).postImage);
        ((ImageViewHolder) holder).titleText.setText(files.get(position).getName().replace(".png",""));

        ((ImageViewHolder) holder).postImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static field is set before startActivity, so it already holds this path when
                // the new activity is launched.
                MenuActivity.licenseKey = files.get(position).getPath();

                Intent myIntent = new Intent(context, SavedActivity.class);
                context.startActivity(myIntent);

                // The interstitial is tried only when interstitialOnOff is "1". The cast requires
                // context to be an Activity.
                if(AdConfig.interstitialOnOff.equals("1")){
                    InterstitialAdManager.showInterstitialIfReady((Activity) context, AdConfig.adFrequency);
                }
            }
        });

        ((ImageViewHolder) holder).deleteButton.setOnClickListener(new ItemDeleteClickListener(this,position)  );


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int mainGroupResId = R.layout.list_local;

        // A viewType of 0 inflates list_local as an image row; any other value inflates the
        // progress-bar layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mainGroupResId, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds the progress bar of the most recently created ProgressViewHolder and
         * is shared by all instances.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the thumbnail, delete icon and title views, found once for each inflated list_local
     * row.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView postImage,deleteButton;

        public TextView titleText;
        public ImageViewHolder(View view) {
            super(view);
            postImage = view.findViewById(R.id.postImage);
            deleteButton = view.findViewById(R.id.imgdelete);
            titleText = view.findViewById(R.id.txtLocal);

        }

    }

    /**
     * Keeps the adapter and the position captured when the row was bound; the dialog's Yes and No
     * listeners reach both through this object.
     */
    static class ItemDeleteClickListener implements View.OnClickListener {
        final GalleryAdapter adapter;
        final int position;
        ItemDeleteClickListener(GalleryAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setCancelable(true);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle( "Hapus frame!");
            // The file name is read when the dialog is built, so the message names the file at the
            // captured position.
            builder.setMessage("Yakin akan menghapus file " + adapter.files.get(position).getName());

            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton("Yes",new DeleteConfirmListener(this));

            builder.setNegativeButton( "No", new DismissListener(this));

            AlertDialog alert = builder.create();
            alert.show();

        }
    }
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final ItemDeleteClickListener listener;
        DeleteConfirmListener(ItemDeleteClickListener listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The file on disk is deleted before its list entry is removed, and the list entry is
            // removed whatever delete returns.
            String filePath = listener.adapter.files.get(listener.position).getPath();
            File fdelete = new File(filePath);
            fdelete.delete();

            listener.adapter.files.remove(listener.position);
            listener.adapter.notifyItemRemoved(listener.position);
            // Re-binds the rows from the removed position onward so their click listeners capture
            // their shifted positions; after removing item 2 of 5, old item 3 is bound again as
            // position 2.
            listener.adapter.notifyItemRangeChanged(listener.position,listener.adapter.files.size());


        }
    }

    static class DismissListener implements DialogInterface.OnClickListener {
        final ItemDeleteClickListener listener;
        DismissListener(ItemDeleteClickListener listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the file and the list are left unchanged.
            dialog.dismiss();
        }
    }

}
