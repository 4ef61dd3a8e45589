/*
 * Builds the card views used on detail and player screens from a BaseCardData, choosing the
 * builder by ViewType in createView. Several builders wire widgets at once but defer
 * network-backed loading by 1500 ms to helper tasks (PackageLoadTask, RelatedVideosLoadTask,
 * EpgView tasks), so a view can be returned first and filled in later. All views are inflated with
 * a null parent, so callers must attach them themselves. WebClientListner reads the shared
 * loadingIndicator field, which must be set before a page loads.
 */
package com.ellavik.android.ui.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellavik.android.adapter.DetailsViewPagerAdapter;
import com.ellavik.android.data.PackageDataHeader;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.IVideoUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.VideoOnDemandUtil;
import com.ellavik.android.util.YouTubeVideoUtil;
import com.ooredoo.aptv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CardViewFactory {

    public Context context;
    public LayoutInflater inflater;

    public CardViewFactory(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns null for VIEW_BOTTOM_PAGE and any unmatched type, so callers must null-check;
     * VIEW_PLAYER_THUMBNAIL yields the details card and VIEW_RELATED_PAGER always starts the pager
     * at position 0.
     */
    public View createView(BaseCardData cardData, ViewType type) {

        switch (type) {
            case VIEW_BOTTOM_PAGE:
                return null;

            case VIEW_RELATED_PAGER:
                return createPagerView(cardData, 0);

            case VIEW_PLAYER_THUMBNAIL:
                return createBottomPageView(cardData);

            case VIEW_SUBSCRIPTION_PACKAGE:
                return createSubscriptionPackageView(cardData);

            case RELATED_LIST_VIEW:
                return createRelatedListView(cardData);

            case VIEW_EPG_LIST:
                return createEpgView(cardData);

            case VIEW_MEDIA_NEXT_ITEM:
                return createMediaNextView(cardData);

            default:
                break;

        }

        return null;
    }

    private View createMediaNextView(BaseCardData cardData) {
        // A null card gives a null view, which createOverlayCard passes on unchanged.
        if (cardData == null) return null;

        RelativeLayout topLayout;

        topLayout = (RelativeLayout) inflater.inflate(R.layout.view_card_player_next_item, null);

        TextView title = topLayout.findViewById(R.id.card_media_next_text);
        // An empty or null title leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(cardData.title)) {
            title.setText(cardData.title);
        }

        TextView nextMessage = topLayout.findViewById(R.id.card_media_next_message);
        if (!TextUtils.isEmpty(null)) {
            nextMessage.setText(null);
        }

        // The whole card, not just the text, reacts to taps and hands the card data to
        // NextCardClickListener.
        topLayout.setOnClickListener(new NextCardClickListener(this, cardData));

        return topLayout;
    }

    /**
     * The next-item card with a message above it, shown over the mini player as a suggestion.
     */
    public View createOverlayCard(BaseCardData cardData, String message) {
        View overlayView = createMediaNextView(cardData);
        // A null or empty message keeps the layout's default text; otherwise it fills the same
        // message view that createMediaNextView leaves untouched.
        if (overlayView != null && !TextUtils.isEmpty(message)) {
            ((TextView) overlayView.findViewById(R.id.card_media_next_message)).setText(message);
        }
        return overlayView;
    }


    /**
     * this function is use to create the details card view
     *
     * @param data
     * @return - returns the inflated details card
     */
    private View createBottomPageView(BaseCardData data) {
        // The card data is not read; every call returns a fresh, unfilled details_card inflation.
        View detailsView = null;

        detailsView = inflater.inflate(R.layout.details_card, null);

        // Return the view
        return detailsView;
    }

    /**
     * this function is use to create the createPagerView
     *
     * @param cardData
     * @param position initial pager position for live TV
     * @return
     */
    public View createPagerView(BaseCardData cardData, int position) {
        View mainPageView;

        mainPageView = inflater.inflate(R.layout.card_related_pager, null);

        ViewPager mainPager = mainPageView
                .findViewById(R.id.pager);

        // cardData and its title must be non-null, because the title is trimmed here before
        // anything else.
        String ctName = cardData.title.trim();

        // guide, related videos or subscription packs of the card, as its subscription allows
        mainPager.setAdapter(new DetailsViewPagerAdapter(context, cardData));

        // check for initial position
        if (cardData.getContentType() == BaseCardData.ContentType.LIVETV) {
            // The requested start page is applied only to live TV cards; any other content type
            // opens on the adapter's first page.
            mainPager.setCurrentItem(position);
        }

        return mainPageView;
    }


    /**
     * This function is use to create the createSubscriptionPackageView
     *
     * @param data
     * @return
     */
    private View createSubscriptionPackageView(BaseCardData data) {
        // The scroll_layout root must be a LinearLayout containing a ScrollView with id
        // scrollView, or the cast or lookup fails.
        LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.scroll_layout, null);
        ScrollView scrollView = mainView.findViewById(R.id.scrollView);
        PackageView packageView = new PackageView(context, data.serviceID, data);

        final PackageDataHeader header = new PackageDataHeader();
        packageView.setContext(context);
        // new Handler() binds to the calling thread's Looper, so this builder must run on a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();
        // MOBITEL operators load packages immediately; every other operator waits 1500 ms in
        // PackageLoadTask, sharing the header object created above.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
            packageView.loadPackages();
        } else {
            handler.postDelayed(new PackageLoadTask(this, packageView, header), 1500L);
        }
        // The table is added at once in both branches, so for non-MOBITEL operators it is shown
        // before its packages are loaded.
        scrollView.addView(packageView.createTable());
        return mainView;
    }

    /**
     * This function is use to create the createRelatedListView
     *
     * @param data
     * @return
     */
    private View createRelatedListView(BaseCardData data) {
        View view = inflater.inflate(R.layout.view_card_related_list, null);
        ListView listView = view.findViewById(R.id.list_related);

        LinearLayout errorLayout = view.findViewById(R.id.buttonRelated);
        CustomTextView textView = view.findViewById(R.id.textRelated);
        ImageView imageView = view.findViewById(R.id.relatedImageView);

        // The list starts in a loading state: the status text is set and its container made
        // visible until RelatedVideosLoadTask replaces or hides it.
        textView.setText(context.getString(R.string.trying_to_load_vod));
        errorLayout.setVisibility(View.VISIBLE);
        IVideoUtil videoUtil = null;
        // Live TV cards get their related videos through YouTubeVideoUtil; every other content
        // type uses VideoOnDemandUtil.
        if (data.getContentType() == BaseCardData.ContentType.LIVETV) {
            videoUtil = new YouTubeVideoUtil(data, context);
        } else {
            videoUtil = new VideoOnDemandUtil(data, context);
        }

        view.postDelayed(new RelatedVideosLoadTask(this, videoUtil, data, imageView, listView, errorLayout, textView),
                1500L);

        return view;

    }

    /**
     * This function is use to create the createEpgView
     *
     * @param data
     * @return
     */
    private View createEpgView(BaseCardData data) {
        LinearLayout topLinLayout = (LinearLayout) inflater.inflate
                (R.layout.view_epg_layout, null);
        // A start delay of 0 for CHANGE_APPEARING makes siblings move at once when the EPG content
        // is added, instead of after the default pause.
        LayoutTransition lt = new LayoutTransition();
        lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        topLinLayout.setLayoutTransition(lt);

        // Create the view here
        EpgView epgView = new EpgView(data, context);
        // EpgView's widget fields are filled here from card_details_epg_view; its listeners and
        // tasks below read these fields, so they must be assigned before those tasks run.
        epgView.contentView = epgView.inflater.inflate(R.layout.card_details_epg_view, null);
        RelativeLayout parentLayout = (RelativeLayout) epgView.contentView.findViewById(R.id.parent_layout_relative);
        epgView.channelNameText = (CustomTextView) epgView.contentView.findViewById(R.id.channel_name_txt);
        epgView.channelTimeText = (CustomTextView) epgView.contentView.findViewById(R.id.channel_time_txt);
        epgView.channelNameText.setText(epgView.cardData.title);
        epgView.dateList = (ListView) epgView.contentView.findViewById(R.id.dateList);
        epgView.programList = (ListView) epgView.contentView.findViewById(R.id.programmList);
        epgView.leftButton = (ImageButton) epgView.contentView.findViewById(R.id.left_button);
        epgView.rightButton = (ImageButton) epgView.contentView.findViewById(R.id.right_button);
        epgView.leftButton.setOnClickListener(new EpgView.PreviousDayClickListener(epgView));
        epgView.rightButton.setOnClickListener(new EpgView.NextDayClickListener(epgView));
        epgView.programList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        epgView.dateList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Calendar months are zero-based, hence the +1; the parts are not zero-padded, so month
        // index 2 and day 5 give "-3-5" rather than "-03-05".
        String currentDate = epgView.calendar.get(Calendar.YEAR) + "-"
                + (epgView.calendar.get(Calendar.MONTH) + 1) + "-"
                + epgView.calendar.get(Calendar.DAY_OF_MONTH);
        epgView.contentView.postDelayed(new EpgView.ShowProgramsTask(epgView, currentDate), 1500L);
        Calendar now = Calendar.getInstance();
        // "hh:mm a" is a 12-hour clock with a marker, e.g. 14:05 shows as "02:05 PM"; the text is
        // set once and not refreshed.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        epgView.channelTimeText.setText(timeFormat.format(now.getTime()));
        // labels for the next seven days, e.g. "12 Mar"
        for (int i = 0; i < 7; i++) {
            String[] dateLabels = epgView.dateLabels;
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i);
            String monthName = day.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            dateLabels[i] = day.get(Calendar.DAY_OF_MONTH) + " " + monthName;
        }
        epgView.dateList.setOnScrollListener(new EpgView.DayListScrollListener(epgView));
        // CheckTodayTask runs after 100 ms, well before the 1500 ms ShowProgramsTask posted above.
        epgView.uiHandler.postDelayed(new EpgView.CheckTodayTask(epgView), 100L);
        epgView.loadData();
        View view = epgView.contentView;
        topLinLayout.setVisibility(View.VISIBLE);
        if (view != null) {
            topLinLayout.setVisibility(View.VISIBLE);
            topLinLayout.addView(view);
        } else {
            topLinLayout.setVisibility(View.GONE);
        }
        // The wrapper is returned: contentView is already its child and could not be added to
        // another parent.
        return topLinLayout;
    }

    /**
     * Hides the given image view.
     *
     * @param v
     */
    public final void hideView(ImageView v) {
        // Used to drop an image view from layout entirely, freeing its space, unlike
        // View.INVISIBLE.
        v.setVisibility(View.GONE);
    }

    /**
     * Shows the outer loadingIndicator while resources load and, when the page finishes, hides it
     * and scrolls the parallax view; loadingIndicator must be non-null first.
     */
    public class WebClientListner extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIndicator.setVisibility(View.GONE);
            View v = view.getRootView();
            // The scroll target is the details card height minus the offset, e.g. a 900 px card
            // with a 300 px offset scrolls to 600; the root view must contain both detailsCard and
            // parallax_scrollView.
            int height = UiUtils.getScrollOffset(view.getContext());
            int firstHeight = v.findViewById(R.id.detailsCard).getHeight() - height;
            v.findViewById(R.id.parallax_scrollView)
                    .setScrollY(firstHeight);
        }
    }

    /**
     * create view type
     */
    public enum ViewType {
        VIEW_SUBSCRIPTION_PACKAGE,
        VIEW_BOTTOM_PAGE,
        VIEW_PLAYER_THUMBNAIL,
        VIEW_RELATED_PAGER,
        RELATED_LIST_VIEW,
        VIEW_EPG_LIST,
        VIEW_MEDIA_NEXT_ITEM
    }

    /**
     * Shared by every WebClientListner created from this factory; not set anywhere in this class.
     */
    public TextView loadingIndicator;

    /**
     * Server NTP seconds of the shown video's upload; null until known.
     */
    public static String uploadNtpTime;
}
