/*
 * Fetches the related videos for a card through IVideoUtil and fills the related-videos screen
 * with the outcome. The constructor only stores the views and helpers, and run starts the fetch.
 * The listener it passes sets the final state: on success the list gets a RelatedVideosAdapter,
 * the error layout is hidden and the list height matches the row count; on failure the error
 * layout is shown with the message.
 */
package com.ellavik.android.ui.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellavik.android.adapter.RelatedVideosAdapter;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.util.IVideoUtil;
import com.ellavik.android.util.VideoOnDemandUtil;
import com.ooredoo.aptv.R;

import java.util.List;

/**
 * Runs 1.5 s after the related list is built. It fetches videos for the card's globalID and
 * serviceID and then updates the given views.
 */
public class RelatedVideosLoadTask implements Runnable {
    /**
     * Supplies the globalID and serviceID for the fetch and is also handed to the adapter.
     */
    public final BaseCardData data;
    public final LinearLayout layout;
    public final ImageView imageView;
    public final CardViewFactory factory;
    public final ListView listView;
    public final CustomTextView textView;
    public final IVideoUtil videoUtil;

    /**
     * The errorLayout argument is stored as layout: the panel shown on error and hidden on
     * success.
     */
    public RelatedVideosLoadTask(CardViewFactory factory, IVideoUtil videoUtil, BaseCardData data, ImageView imageView, ListView listView, LinearLayout errorLayout, CustomTextView textView) {
        super();
        this.factory = factory;
        this.videoUtil = videoUtil;
        this.data = data;
        this.imageView = imageView;
        this.listView = listView;
        this.layout = errorLayout;
        this.textView = textView;
    }

    @Override
    public void run() {

        // Both callbacks hide the image view, so it disappears whether loading succeeds or fails.
        videoUtil.fetchVodData(data.globalID, data.serviceID, new VideoOnDemandUtil.VODDatafetchListener() {
            @Override
            public void onVideosLoaded(List<VideoCardData> videos) {
                factory.hideView(imageView);
                // The adapter gets the factory's context, the loaded videos and the source card
                // data.
                RelatedVideosAdapter adapter = new RelatedVideosAdapter(factory.context,
                        videos, data);
                listView.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                // The list is sized to hold every row, so it does not scroll by itself. For
                // example, 4 videos at a 90 px item height give 360 px, and an empty result gives
                // 0.
                int height = videos.size() * (int) factory.context.getResources().getDimension(
                        R.dimen.related_list_view_item_height);
                listView.getLayoutParams().height = height;
            }

            @Override
            public void onError(String error) {
                factory.hideView(imageView);
                // On error the message layout stays visible. An empty error keeps the "trying to
                // load" text set when the view was built.
                layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(error)) {
                    textView.setText(error);
                }

            }
        });
    }
}
