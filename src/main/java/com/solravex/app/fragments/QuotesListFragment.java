/*
 * Loads every frame from the server into a two-column grid and filters it through the adapter's
 * Filter as the search text changes. The adapter field links the two paths. The query listener
 * reads it, but it is only set once the server response arrives. The progress bar is hidden on
 * both outcomes, and a failure shows a toast with the error message.
 */
package com.solravex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;
import java.util.List;

import adapter.FrameSearchAdapter;
import api.FrameApi;
import api.FrameResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab "Semua Frame": every frame of the server in FrameSearchAdapter, filtered by the search box.
 */
public class QuotesListFragment extends Fragment {
    /**
     * Stays null until the frame list arrives; the search listener checks for that before
     * filtering.
     */
    private FrameSearchAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_frame, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.rvPosts);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        final ProgressBar progressBar = view.findViewById(R.id.prg);
        SearchView search = view.findViewById(R.id.scSearch);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs the same filtering as typing, so pressing search on an unchanged
                // query just reapplies it.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Text typed before the list loads filters nothing and is not reapplied when the
                // adapter is created. The grid then first shows every frame, whatever the box
                // holds.
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                // Returning true tells the SearchView that this listener handled the query.
                return true;
            }
        });
        TwibbonClient.getClient().create(FrameApi.class).getFrames().enqueue(new Callback<List<FrameResponse>>() {
            @Override
            public void onResponse(Call<List<FrameResponse>> call, Response<List<FrameResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // A null body leaves the grid empty. A null context means the fragment is
                // detached, so no adapter is built and the search box keeps doing nothing.
                if (response.body() == null || getContext() == null) {
                    return;
                }
                // The adapter gets its own copy of the body list, and the field is set before the
                // adapter is attached, so later queries reach it.
                adapter = new FrameSearchAdapter(new ArrayList<>(response.body()), getContext());
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<FrameResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "rp :" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
