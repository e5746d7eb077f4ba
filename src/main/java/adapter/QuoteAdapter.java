/*
 * Shows quotes as rows with a name, a formatted share count and a Picasso image, and filters them
 * by a lowercase text query. The full and filtered lists are static fields shared by every
 * instance. A tap on the row opens UploadQuotesActivity with its position, while a tap on the
 * picture copies the filtered list into ItemListAdapter.items and opens QuoteMainActivity with the
 * position, id and share count.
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
import com.solravex.app.fragments.QuoteMainActivity;
import com.solravex.app.fragments.UploadQuotesActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import api.ApiResponse;
import app.post.PostUtils;

public class QuoteAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Reassigned by each click, so it holds the last Intent started from any row.
     */
    public static Intent intent;
    /**
     * Static, so the newest constructor call sets the list that every instance filters.
     */
    public static ArrayList<ApiResponse> quotes;
    public static ArrayList<ApiResponse> filteredQuotes;
    /**
     * Groups share counts by threes in the default locale, so 2500 reads 2,500 where the separator
     * is a comma.
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");

    /**
     * Both statics start as the same list object, so the filtered view is the full list until a
     * filter publishes.
     */
    public QuoteAdapter(ArrayList<ApiResponse> quotes, Context context) {
        this.quotes = quotes;
        this.filteredQuotes = quotes;
        this.context=context;

    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                ArrayList<ApiResponse> filteredList;
                if (charString.isEmpty()) {
                    // An empty query returns the full quotes list itself, restoring every row.
                    filteredList = quotes;
                } else {
                    filteredList = new ArrayList<>();
                    for (ApiResponse row : quotes) {
                        // Row text and the query are both lowercased. A row
                        // matches on keywords, name, description or its owner's email (the
                        // profile filters by email), and a null getter result throws here.
                        if (row.getKeywords().toLowerCase().contains(charString) || row.getName().toLowerCase().contains(charString)
                                || row.getDescription().toLowerCase().contains(charString)
                                || row.getEmail().toLowerCase().contains(charString)) {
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
                // The cast matches what performFiltering stored; this step runs on the UI thread,
                // so rebinding here is allowed.
                filteredQuotes = (ArrayList<ApiResponse>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (filteredQuotes == null) ? 0 : filteredQuotes.size();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(holder instanceof QuoteHolder){
            final ApiResponse item =filteredQuotes.get(position);
            QuoteHolder itemHolder = (QuoteHolder)holder;
            itemHolder.username.setText(item.getName());
            itemHolder.type.setText("Dibagikan : "+formatter.format(item.getShareCount()));
            Picasso.get().load(item.getImageUrl()).into(itemHolder.picture);
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the position goes with this Intent; it indexes filteredQuotes as it
                    // stood when the row was bound.
                    intent= new Intent(context, UploadQuotesActivity.class);
                    intent.putExtra("position", position);
                    context.startActivity(intent);

                }
            });
            // The quote's picture opens the quote editor on this row of the same list.
            itemHolder.picture.setOnClickListener(view -> {
                // Handing over the filtered list makes the "position" extra below point at a row
                // of the list now held in ItemListAdapter.items; the picture's own listener
                // handles taps on the image instead of the container's.
                ItemListAdapter.items = filteredQuotes;
                intent = new Intent(context, QuoteMainActivity.class);
                intent.putExtra("position", position);
                intent.putExtra(PostUtils.idKey, String.valueOf(item.getId()));
                intent.putExtra(PostUtils.viewKey, item.getShareCount());
                context.startActivity(intent);
            });

        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row uses the list_item_quotes layout, which must contain every id that QuoteHolder
        // looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quotes, parent, false);
        return new QuoteHolder(v);
    }


    public class QuoteHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // The holder class for our view
        private ImageView picture;
        private TextView username;
        private TextView type;
        private RelativeLayout container;

        public QuoteHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            username = itemView.findViewById(R.id.txtusername);
            type = itemView.findViewById(R.id.type);
            container = itemView.findViewById(R.id.row_container);

        }
    }

}
