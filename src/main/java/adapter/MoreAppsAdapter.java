/*
 * Lists other apps by name and Glide-loaded image, and a tap on a row opens that app's URL through
 * an ACTION_VIEW intent. The items list is static, so the newest constructor call sets it for
 * every instance.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;
import com.bumptech.glide.Glide;
import com.solravex.app.model.More;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    /**
     * Static and replaced by each constructor call.
     */
    public static List<More> items;
    public Context context;
    private final int firstViewType = 0;

    public MoreAppsAdapter(List<More> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (items == null) ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreAppHolder) {
            final More more = items.get(position);
            final MoreAppHolder moreAppHolder = (MoreAppHolder) holder;
            moreAppHolder.name.setText(more.getName_app());
            // Glide.with(context) ties the image request to that context's lifecycle.
            Glide.with(context).load(more.getImage_url()).into(moreAppHolder.image);
            moreAppHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = more.getApp_url();
                    // The URL is parsed as given; if no installed app can handle the resulting
                    // URI, startActivity throws ActivityNotFoundException.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so RecyclerView's default of 0 always selects the app
        // row; the progress row is only built for other view types.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_more, parent, false);
            return new MoreAppHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);

            return new ProgressHolder(v);
        }
    }


    public class MoreAppHolder extends RecyclerView.ViewHolder {

        // The holder class for our view
        public TextView name;
        public ImageView image;
        public RelativeLayout container;

        public MoreAppHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtApp);
            image = itemView.findViewById(R.id.imgApp);
            container = itemView.findViewById(R.id.linearLayout);
        }

    }
    private static class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds the bar from the most recently created ProgressHolder.
         */
        private static ProgressBar progressBar;

        private ProgressHolder(View v) {

            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
