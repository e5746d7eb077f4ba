/*
 * Holds a static list that other adapters set, while as an adapter it reports no rows.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import api.ApiResponse;

public class ItemListAdapter extends RecyclerView.Adapter{


    /**
     * Set by QuoteAdapter to its shown quotes just before it opens the quote editor.
     */
    public static ArrayList<ApiResponse> items;

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never asks this adapter to create or bind a row.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return null;
    }
}
