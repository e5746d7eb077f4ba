/*
 * Fetches the frame list from the server in the background and shows it in a two-column grid,
 * ordered by counter from highest to lowest. Whichever way the call ends, the progress bar is
 * hidden. A failure shows a short toast with the error message.
 */
package com.solravex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.MainFrameAdapter;
import api.FrameApi;
import api.FrameResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab "Frame Pilihan": the server's frames, most used first, in MainFrameAdapter.
 */
public class MainQuotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_frame, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.rvPosts);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        final ProgressBar progressBar = view.findViewById(R.id.prg);
        // The request runs off the main thread through enqueue, and its callbacks arrive later,
        // possibly after the fragment has left its host; that is why each callback checks
        // getContext before using it.
        TwibbonClient.getClient().create(FrameApi.class).getFrames().enqueue(new Callback<List<FrameResponse>>() {
            @Override
            public void onResponse(Call<List<FrameResponse>> call, Response<List<FrameResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // A null body, as with a non-success response, leaves the grid empty with no
                // message. A null context means the fragment is detached, so there is no context
                // to build the adapter with.
                if (response.body() == null || getContext() == null) {
                    return;
                }
                // Copies the body into a new list, so sorting does not reorder the list held by
                // the response.
                ArrayList<FrameResponse> frames = new ArrayList<>(response.body());
                // Comparing o2 with o1 gives descending order: counters 3, 10, 7 become 10, 7, 3.
                Collections.sort(frames, (o1, o2) -> Integer.compare(o2.getCounter(), o1.getCounter()));
                recyclerView.setAdapter(new MainFrameAdapter(frames, getContext()));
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
