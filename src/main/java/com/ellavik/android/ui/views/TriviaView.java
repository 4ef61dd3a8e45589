/*
 * Builds the layout for one trivia card from a BaseCardData and wires its two tap actions. The
 * constructor keeps the context, card and an inflater, and createView then inflates the card
 * layout, fills in the poster, date and title, and returns that layout. The returned layout, not
 * this View, carries the card's UI. Tapping the share icon runs shareOnWhatsapp. Tapping the card
 * plays a shake and, when it ends, calls openTrivia. Both paths cast the context to Activity, so
 * it must be one.
 */
package com.ellavik.android.ui.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;

public class TriviaView extends View {

    public Context context;
    public LayoutInflater inflater;
    public CustomTextView titleView;
    public CustomTextView subtitleView;
    public CustomTextView durationView;
    /**
     * The card being shown; createView and the tap handler both read it, so it must be non-null
     * before createView runs.
     */
    public BaseCardData card;
    @InjectView(R.id.card_image_view)
    public NetworkImageView mCardNetworkImageView;
    public String tag = "";


    public TriviaView(Context context, BaseCardData data) {
        super(context);
        this.context = context;
        this.card = data;
        inflater = LayoutInflater.from(this.context);
        init();
    }

    public View createView() {
        //Inflating the Layout
        LinearLayout cardLayout = (LinearLayout) inflater.inflate(R.layout.card_trivia, null);
        mCardNetworkImageView = (NetworkImageView)cardLayout.findViewById(R.id.trivia_cover_poster);
        // A null or empty image uri shows the placeholder drawable instead of starting a network
        // load.
        if(this.card.imgUri != null && !this.card.imgUri.equals("")){
            UiUtils.loadImage(mCardNetworkImageView,this.card.imgUri,context);
        }else {
            mCardNetworkImageView.setImageResource(R.drawable.mini_player_default_placeholder);
        }
        durationView = (CustomTextView) cardLayout.findViewById(R.id.trivia_duration);
        titleView = (CustomTextView) cardLayout.findViewById(R.id.textView_title_trivia);
        titleView.setMovementMethod(new ScrollingMovementMethod());

        if (this.card.startDate != null) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(Util.formatDate(this.card.startDate));
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the layout when the card has no
            // start date.
            durationView.setVisibility(View.INVISIBLE);
        }

        FontUtil.setPrimaryFont(titleView);
        if(this.card.title != null){
            titleView.setText(this.card.title);
        }

        // Only the Hindi setting switches to the language font; every other language keeps the
        // primary font set just above.
        if (ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) {
            FontUtil.setLanguageFont(titleView, LocalLanguageUtil.LANGUAGE.HINDI);
            FontUtil.setLanguageFont(subtitleView, LocalLanguageUtil.LANGUAGE.HINDI);
        }

        cardLayout.findViewById(R.id.imageView_watsapp_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                shareOnWhatsapp();
            }
        });

        cardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content opens only from onAnimationEnd, so the shake plays out before the
                // screen changes.
                final Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                v.startAnimation(shakeAnim);
                shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        openTrivia(card);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        return cardLayout;
    }

    /**
     * Picks the message by operator type, records the share, then sends an ACTION_SEND text aimed
     * only at the com.whatsapp package. The intent starts, with request code 101, only when
     * Util.isIntentSupported accepts it. A missing target activity is swallowed, so without that
     * app installed nothing happens.
     */
    public final void shareOnWhatsapp() {

        String msg;
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
            msg = "Watch Movies, Video and much more on your mobile from  \n https://play.google.com/store/apps/details?id=com.example.movieapp";
        } else {
            msg = "Watch live tv on your mobile from  \n https://play.google.com/store/apps/developer?id=Example+Studio";
        }

        Analytics.getInstance().trackCustomEvent("whatsapp", "share", "trivia");
        Analytics.getInstance().trackMovie("whatsapp");

        Activity activity = (Activity) TriviaView.this.context;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.whatsapp");
        i.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            if (Util.isIntentSupported(i, activity)) {
                activity.startActivityForResult(i, 101);
            }
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * This overloads View.setTag(Object) rather than overriding it. getTag returns only the String
     * stored here, so a tag set through the Object form is not seen by getTag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void init() {

    }

    /**
     * Opens the card's content by id and then posts PlayBackPauseEvent. A null card, a null id or
     * the id "0" is ignored: nothing opens and no pause is posted.
     */
    public void openTrivia(BaseCardData card) {
        if(card != null && card._id != null && !card._id.equalsIgnoreCase("0")) {
            Util.openContent((Activity)context, card._id);
            BusProvider.getInstance().post(new PlayBackPauseEvent());
        }
    }
}
