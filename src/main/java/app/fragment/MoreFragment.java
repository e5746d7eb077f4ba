/*
 * Fetches a JSON list of apps from a server and shows it in a three-column grid. onCreateView
 * builds the grid and an empty item list, then calls loadMore only when a connection is reported;
 * with no connection the grid stays empty and no message is shown. loadMore queues a Volley GET.
 * Its callbacks arrive later on the main thread, fill items from the response and only then attach
 * a MoreAppsAdapter to the grid.
 */
package app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MoreAppsAdapter;

import com.aliendroid.twibbonmaker.R;
import com.solravex.app.model.More;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment {
    Activity activity;
    private RecyclerView recyclerView;
    private MoreAppsAdapter adapter;
    List<More> items;

    /**
     * All three checks must pass. getActiveNetworkInfo returns null when no network is active,
     * which the first check covers. getActivity() must be non-null, which holds while this runs
     * from onCreateView.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }
    /**
     * Shows a progress dialog. Both the success and the error callback dismiss it, unless the
     * fragment has left its activity by then (the screen was closed, and the dialog's window went
     * with it): then the callback does nothing.
     */
    private void loadMore() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.show();


        // GET request for the list of apps shown in the grid
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.serverUrl("https://apps.example/projek/Ads.json"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        progress.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);

                            // The response must be an object whose "More" array holds objects with
                            // "id" (int), "title", "image" and "link". A missing key or a wrong
                            // type throws JSONException, which is printed and leaves the grid
                            // without an adapter, while entries parsed before the failure stay in
                            // items.
                            JSONArray array = obj.getJSONArray("More");

                            for(int i = 0; i < array.length(); i++){
                                JSONObject more = array.getJSONObject(i);

                                More ads = new More(
                                        more.getInt("id"),
                                        more.getString("title"),
                                        more.getString("image"),
                                        more.getString("link")
                                );

                                // items was created in onCreateView before the request was sent,
                                // so it is non-null here.
                                items.add(ads);
                            }
                            // The adapter is set only after the loop, so the grid shows nothing
                            // until the whole array has parsed.
                            adapter = new MoreAppsAdapter(items, getActivity());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        progress.dismiss();
                        Toast.makeText(getActivity(), "Error"+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Each load creates its own request queue rather than sharing one.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragMainMenu = inflater.inflate(R.layout.activity_more, container, false);
        recyclerView = fragMainMenu.findViewById(R.id.recskin);
        recyclerView.setHasFixedSize(true);
        // Three items per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Created before loadMore runs so the response callback has a list to append to.
        items = new ArrayList<>();

        if (isNetworkAvailable()) {
            loadMore();
        }
        return fragMainMenu;
    }
}
