/*
 * Wraps a content adapter and inserts a native-ad row after every adInterval content rows,
 * translating each adapter position to a content position before handing view types, creation and
 * binding to ContentAdapter. Ad rows use view type 900 and an AdViewHolder that requests its ad
 * when it is created. AdConfigBuilder fills one AdAdapterConfig that the built adapter keeps by
 * reference, so setAdInterval called after build still changes this adapter's counts and
 * positions.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliendroid.twibbonmaker.R;

import ads.NativeAdLoader;

public class NativeAdAdapter extends ContentAdapter {

    private final AdAdapterConfig config;

    private NativeAdAdapter(AdAdapterConfig config) {
        super(config.adapter);
        this.config = config;

        validateInterval();
        setupSpanSizeLookup();
    }

    private void validateInterval() {
        if (config.layoutManager != null) {
            int columns = config.layoutManager.getSpanCount();
            // adInterval must be a multiple of the span count. A zero value there makes the
            // modulo throw ArithmeticException.
            if (config.adInterval % columns != 0) {
                throw new IllegalArgumentException(
                        String.format("The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)",
                                config.adInterval, columns));
            }
        }
    }

    private int toDataPosition(int position) {
        // Subtracts the number of ad rows before position. With adInterval 4 an ad takes every
        // fifth slot, so position 5 maps to 5 - 6/5 = 4 and position 10 maps to 10 - 11/5 = 8.
        return position - (position + 1) / (config.adInterval + 1);
    }

    private boolean isAdPosition(int position) {
        // True at positions adInterval, 2*adInterval+1 and so on; with adInterval 4 these are 4, 9
        // and 14.
        return (position + 1) % (config.adInterval + 1) == 0;
    }

    private void bindAdHolder(RecyclerView.ViewHolder holder) {
        AdViewHolder adHolder = (AdViewHolder) holder;
        if (!config.enabled && adHolder.adLoaded) {
        }
    }

    /**
     * Inflates config.layoutRes, finds config.containerId in it and adds a second, freshly
     * inflated item_admob_native_ad layout inside it; the holder wraps the outer view.
     */
    private RecyclerView.ViewHolder createAdHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View adContainerView = inflater.inflate(config.layoutRes, parent, false);
        ViewGroup container = adContainerView.findViewById(config.containerId);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.item_admob_native_ad, parent, false);
        container.addView(adView);
        return new AdViewHolder(adContainerView);
    }

    private void setupSpanSizeLookup() {
        GridLayoutManager lm = config.layoutManager;
        if (lm == null) return;

        final GridLayoutManager.SpanSizeLookup spanSize = lm.getSpanSizeLookup();
        // Content items take one span. Ad positions use the lookup obtained from
        // getSpanSizeLookup, which is captured before this one replaces it.
        config.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isAdPosition(position) ? spanSize.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public int getItemCount() {
        int contentCount = super.getItemCount();
        // Adds one ad for each full group of adInterval content items: 8 items give 8 + 2 = 10
        // rows and 7 give 8. A zero interval makes this division throw ArithmeticException.
        return contentCount + contentCount / config.adInterval;
    }

    @Override
    public int getItemViewType(int position) {
        // Content view types are read at the translated position; a content type equal to 900
        // would be handled as an ad row by onBindViewHolder and onCreateViewHolder.
        return isAdPosition(position) ? 900 : super.getItemViewType(toDataPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 900) {
            bindAdHolder(holder);
        } else {
            super.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 900 ? createAdHolder(parent) : super.onCreateViewHolder(parent, viewType);
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;
        RelativeLayout adLayout;
        boolean adLoaded;

        AdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
            adLayout = itemView.findViewById(R.id.layAds);
            // The ad is requested once per holder, not once per bind, so a recycled ad row keeps
            // the ad it already loaded. The cast requires the row's context to be an Activity.
            NativeAdLoader.loadNativeAd((Activity) getAdContext(), adLayout);
        }

        Context getAdContext() {
            return nativeAdContainer.getContext();
        }

    }

    private static class AdAdapterConfig {
        int layoutRes;
        int containerId;
        String adUnitId;
        boolean enabled;
        int adInterval;
        int offset;
        GridLayoutManager layoutManager;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    }

    public static class AdConfigBuilder {

        private final AdAdapterConfig config;

        private AdConfigBuilder(AdAdapterConfig config) {
            this.config = config;
        }

        /**
         * Defaults are an interval of 4, offset 0, ads enabled, item_admob_native_ad as the row
         * layout and native_ad_container as the container id; listName is not stored.
         */
        public static AdConfigBuilder create(String adUnitId, RecyclerView.Adapter adapter, String listName) {
            AdAdapterConfig config = new AdAdapterConfig();
            config.adUnitId = adUnitId;
            config.adapter = adapter;
            config.offset = 0;
            config.adInterval = 4;
            config.layoutRes = R.layout.item_admob_native_ad;
            config.containerId = R.id.native_ad_container;
            config.enabled = true;
            return new AdConfigBuilder(config);
        }

        /**
         * When a GridLayoutManager is configured the value must be a multiple of its span count,
         * or the constructor throws.
         */
        public AdConfigBuilder setAdInterval(int adInterval) {
            config.adInterval = adInterval;
            return this;
        }

        public NativeAdAdapter build() {
            return new NativeAdAdapter(config);
        }

    }

}
