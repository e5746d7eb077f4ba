/*
 * Lists frames for the upload screen, showing each frame's name, formatted usage count and Picasso
 * image, and filters them by a lowercase text query. The full and filtered lists are static fields
 * shared by every instance and replaced by each constructor call. The search also matches the
 * owner email. A tap opens UploadFrameActivity with only the row's position, and rows have no
 * long-press action.
 */
package adapter;

import android.annotation.SuppressLint;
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
import com.solravex.app.fragments.UploadFrameActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import api.FrameResponse;

public class UploadFrameAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Reassigned by each tap, so it holds the last Intent started from any row.
     */
    public static Intent intent;
    /**
     * Static, so creating another UploadFrameAdapter replaces the list that every instance
     * filters.
     */
    public static ArrayList<FrameResponse> frames;
    public static ArrayList<FrameResponse> filteredFrames;
    /**
     * Groups usage counts by threes in the default locale, so 9876543 reads 9,876,543 where the
     * separator is a comma.
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");

    /**
     * Both statics point at the caller's list object until a filter publishes, so the caller's
     * changes to that list show in the rows.
     */
    public UploadFrameAdapter(ArrayList<FrameResponse> frames, Context context) {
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
                if (charString.isEmpty()) {
                    // An empty query publishes the full list object itself, so every frame
                    // returns.
                    filteredList = frames;
                } else {
                    filteredList = new ArrayList<>();
                    for (FrameResponse row : frames) {
                        // Row text and the query are both lowercased. A row
                        // matches on keywords, name, description or its owner's email (the
                        // profile filters by email), and a null getter result throws here.
                        if (row.getKeywords().toLowerCase().contains(charString) || row.getName().toLowerCase().contains(charString)
                                || row.getDescription().toLowerCase().contains(charString)
                                || row.getOwnerEmail().toLowerCase().contains(charString)) {
                            // The order of the matched rows is the same as their order in frames.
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
                // The cast matches what performFiltering stored; notifyDataSetChanged rebinds
                // every visible row against it.
                filteredFrames = (ArrayList<FrameResponse>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts every shown frame with no row limit, and a null list counts as zero.
        return (filteredFrames == null) ? 0 : filteredFrames.size();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(holder instanceof UploadFrameHolder){
            final FrameResponse item =filteredFrames.get(position);
            UploadFrameHolder itemHolder = (UploadFrameHolder)holder;
            itemHolder.username.setText(item.getName());
            // The row shows a label followed by the grouped usage count.
            itemHolder.type.setText("Digunakan : "+formatter.format(item.getUsageCount()));
            Picasso.get().load(item.getImageUrl()).into(itemHolder.picture);
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent= new Intent(context, UploadFrameActivity.class);
                    // The only extra is the position, which indexes filteredFrames as it stood
                    // when this row was bound.
                    intent.putExtra("position", position);
                    context.startActivity(intent);

                }
            });

        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row shares the list_item_frame layout with FrameSearchAdapter, so the ids looked up
        // below must exist there.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_frame, parent, false);
        return new UploadFrameHolder(v);
    }


    public class UploadFrameHolder extends RecyclerView.ViewHolder {
        // The holder class for our view
        private ImageView picture;
        private TextView username;
        private TextView type;
        private RelativeLayout container;

        public UploadFrameHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            username = itemView.findViewById(R.id.txtusername);
            type = itemView.findViewById(R.id.type);
            container = itemView.findViewById(R.id.row_container);

        }
    }

}
