/*
 * Shows frame search results as a list of at most 100 rows, each with the frame's name, its
 * formatted usage count and an image loaded by Picasso. The full list and the shown list are
 * static fields, so all instances share them and each new constructor call replaces both.
 * getFilter narrows the shown list by a text query and then rebinds the list. A tap opens
 * TextMainActivity for the frame and then calls InterstitialAdManager, while a long press opens
 * ViewPostActivity with the frame's id, image, name and usage count.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.activity.MenuActivity;
import com.solravex.app.activity.ViewPostActivity;
import com.solravex.app.fragments.TextMainActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ads.AdConfig;
import ads.InterstitialAdManager;
import app.post.PostUtils;
import api.FrameResponse;

public class FrameSearchAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Static and reassigned on every tap or long press, so it holds the last Intent started from
     * any row of any instance.
     */
    public static Intent intent;
    public static ArrayList<FrameResponse> frames;
    public static ArrayList<FrameResponse> filteredFrames;
    /**
     * Groups the usage count's digits by threes with the default locale's separator, so 1234567
     * reads 1,234,567 where that separator is a comma.
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");

    /**
     * Both static lists become the argument object itself, so until a filter publishes, the full
     * list and the shown list are one list and the caller's later changes to it appear in both.
     */
    public FrameSearchAdapter(ArrayList<FrameResponse> frames, Context context) {
        this.frames = frames;
        this.filteredFrames = frames;
        this.context=context;

    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                ArrayList<FrameResponse> filteredList;
                // An empty query returns the full frames list itself, not a copy, which brings
                // back every row.
                if (charString.isEmpty()) {
                    filteredList = frames;
                } else {
                    filteredList = new ArrayList<>();
                    for (FrameResponse row : frames) {
                        // Row text and the query are both lowercased. A row
                        // matches if its keywords, name or description contain the query, and a
                        // null getter result throws here.
                        if (row.getKeywords().toLowerCase().contains(charString) || row.getName().toLowerCase().contains(charString)
                                || row.getDescription().toLowerCase().contains(charString)) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because performFiltering only stores an ArrayList of
                // FrameResponse in values; Filter runs that step on a worker thread and this one
                // on the UI thread.
                filteredFrames = (ArrayList<FrameResponse>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Shows at most 100 rows: with 250 matches, only positions 0 to 99 are ever bound.
        if (filteredFrames.size() > 100) {
            return 100;
        } else {
            return (filteredFrames == null) ? 0 : filteredFrames.size();
        }
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(holder instanceof FrameSearchAdapter.FrameHolder){
            final FrameResponse item =filteredFrames.get(position);
            FrameHolder itemHolder = (FrameSearchAdapter.FrameHolder)holder;
            itemHolder.username.setText(item.getName());
            itemHolder.type.setText("Digunakan : "+formatter.format(item.getUsageCount()));
            Picasso.get().load(item.getImageUrl()).into(itemHolder.picture);
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set to "2" just before the launch, while MainFrameAdapter sets "1" on the
                    // same static field, so the value tells the two lists apart.
                    MenuActivity.appFlag = "2";
                    intent= new Intent(context, TextMainActivity.class);
                    // The position captured at bind time indexes filteredFrames as it stood when
                    // this row was bound.
                    intent.putExtra("position", position);
                    intent.putExtra(PostUtils.idKey, String.valueOf(item.getId()));
                    intent.putExtra(PostUtils.viewKey, item.getUsageCount());
                    context.startActivity(intent);
                    // The cast needs the Context to be an Activity; any other Context throws
                    // ClassCastException here, after the new activity has already been started.
                    InterstitialAdManager.showInterstitialIfReady((Activity) context, AdConfig.adFrequency);

                }
            });
            itemHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    intent= new Intent(context, ViewPostActivity.class);
                    intent.putExtra(PostUtils.idKey, String.valueOf(item.getId()));
                    intent.putExtra(PostUtils.imageKey, item.getImageUrl());
                    intent.putExtra(PostUtils.titleKey, item.getName());
                    intent.putExtra(PostUtils.viewKey, item.getUsageCount());
                    context.startActivity(intent);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_frame, parent, false);
        return new FrameSearchAdapter.FrameHolder(v);
    }


    public class FrameHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // The holder class for our view
        private ImageView picture;
        private TextView username;
        private TextView type;
        private RelativeLayout container;

        public FrameHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            username = itemView.findViewById(R.id.txtusername);
            type = itemView.findViewById(R.id.type);
            container = itemView.findViewById(R.id.row_container);

        }
    }

}
