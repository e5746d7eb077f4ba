/*
 * Shows the frames fetched from FrameApi in a two-column grid, either ordered by counter (popular)
 * or in the order the server returns them (latest), and filters them from two search inputs.
 * onCreate binds the views, builds the API service and the spinner, then starts a first load.
 * onResume and spinner selection start later reloads. Each successful load replaces posts and
 * adapter with a new UploadFrameAdapter. The search listeners filter whichever adapter is current,
 * so typing before the first response arrives has no effect. Both load methods hide the shared
 * progressBar once a response arrives.
 */
package com.solravex.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import adapter.UploadFrameAdapter;

import api.FrameResponse;
import api.FrameApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminActivity extends AppCompatActivity {
    FrameApi apiService;
    RecyclerView recyclerView;
    /**
     * Holds the last list returned by getFrames and is replaced on every successful load. In
     * loadPopular it is also reordered in place after the adapter has received it.
     */
    private ArrayList<FrameResponse> posts;
    private UploadFrameAdapter adapter;

    ProgressBar progressBar;
    EditText searchEditText;

    /**
     * Fetches all frames asynchronously and, when the body is non-null, shows them sorted by
     * counter from high to low. A null body, as with an HTTP error response, only shows the
     * response message in a toast and keeps the previous adapter.
     */
    public void loadPopular() {
        apiService.getFrames().enqueue(new Callback<List<FrameResponse>>() {
            @Override
            public void onFailure(Call<List<FrameResponse>> call, Throwable t) {
                // Shows the throwable's message prefixed with "rp :".
                Toast.makeText(AdminActivity.this, "rp :" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<List<FrameResponse>> call, Response<List<FrameResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(AdminActivity.this, "rp :" + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter below receives this same list object, so the sort further down
                // reorders the rows it shows.
                posts = (ArrayList<FrameResponse>) response.body();
                Log.i(QuotesListFragment.class.getSimpleName(), response.body().toString());
                adapter = new UploadFrameAdapter(posts, AdminActivity.this);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Sorts descending because o2 is compared with o1: counters 3, 9, 5 end as 9, 5,
                // 3. Integer.compare gives the sign without the overflow a plain subtraction could
                // produce for extreme values.
                Collections.sort(posts, new Comparator<FrameResponse>() {
                    @Override
                    public int compare(FrameResponse o1, FrameResponse o2) {
                        return (Integer.compare(o2.getCounter(), o1.getCounter()));
                    }
                });
            }
        });
    }

    /**
     * Sends the same request and handles it the same way as loadPopular, but without sorting, so
     * rows stay in the order the server sent them.
     */
    public void loadLatest() {
                apiService.getFrames().enqueue(new Callback<List<FrameResponse>>() {
                    @Override
                    public void onFailure(Call<List<FrameResponse>> call, Throwable t) {
                        Toast.makeText(AdminActivity.this, "rp :" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<List<FrameResponse>> call, Response<List<FrameResponse>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body() == null) {
                            Toast.makeText(AdminActivity.this, "rp :" + response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        posts = (ArrayList<FrameResponse>) response.body();
                        Log.i(QuotesListFragment.class.getSimpleName(), response.body().toString());
                        adapter = new UploadFrameAdapter(posts, AdminActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_all_frame);
            recyclerView = findViewById(R.id.rvPosts);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            // apiService must be set here, before any of the load calls further down in onCreate
            // use it.
            apiService = TwibbonClient.getClient().create(FrameApi.class);
            progressBar = findViewById(R.id.prg);
            SearchView scSearch = findViewById(R.id.scSearch);
            scSearch.setEnabled(false);

            scSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Both a submitted query and each text change go to the current adapter's filter.
            // Returning false leaves the SearchView's default handling in place.
            scSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                    return false;
                }
            });

            searchEditText = findViewById(R.id.txtCari);
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The plain EditText also filters on every change, through the same adapter filter the
            // SearchView uses.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    String text = String.valueOf(charSequence);
                    if (adapter != null) {
                        adapter.getFilter().filter(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // The order matters: "Terpopuler" is at position 0 and "Terbaru" at position 1, and
            // the position checks below and in onResume depend on that.
            List<String> list = new ArrayList<>();
            list.add("Terpopuler");
            list.add("Terbaru");

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(AdminActivity.this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner sItems = findViewById(R.id.spinner2);
            sItems.setAdapter(spinnerAdapter);

            // The initial load is chosen by the selected label. Right after setAdapter the first
            // entry is selected, so loadPopular runs. Any label that is not recognised also falls
            // back to loadPopular.
            String selectedItem = sItems.getSelectedItem().toString();
            if (selectedItem.equals("Terpopuler")) {
                loadPopular();
            } else {
                if (selectedItem.equals("Terbaru")) {
                    loadLatest();
                } else {
                    loadPopular();
                }
            }

            sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Any position other than 0 is treated as the latest ordering.
                    if (position == 0) {
                        loadPopular();
                    } else {
                        loadLatest();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads in the order that the spinner shows.
        if (((Spinner) findViewById(R.id.spinner2)).getSelectedItemPosition() == 0) {
            loadPopular();
        } else {
            loadLatest();
        }
    }
}
