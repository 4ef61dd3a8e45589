/*
 * A cardslib card that displays one BaseCardData item and turns taps into events posted on the
 * BusProvider bus. The constructor stores the context, data and type, then setUp adds a thumbnail
 * and, for Explorer cards, a click listener. Later the library calls setupInnerViewElements with
 * the inflated layout; it finds the views, fills them from cardData and wires the menu, play,
 * favourite and top-left corner listeners. Visibility and click behaviour depend on the card type,
 * the static AppApplication.operatorType, and the item's subscription state and content type.
 * Binding and play clicks also write the shared sessionData.notSubscribed flag.
 */
package com.ellavik.android.ui.cards;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.DetailsRupeeClick;
import com.ellavik.android.events.FavouriteEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardThumbnail;

public class ExplorerCard extends Card {

    /**
     * Explorer cards open details when tapped; Details cards get no card click listener and hide
     * the corner, favourite, info and menu views.
     */
    public enum CardType {Explorer, Details}


    /**
     * Annotated for the view injector, but setupInnerViewElements also looks both views up by id
     * itself.
     */
    @InjectView(R.id.card_image_view) NetworkImageView mCardNetworkImageView;
    @InjectView(R.id.card_menu) ImageButton mMenuButton;


    TextView channelView;

    private ViewFlipper viewFlipper;


    TextView titleView;
    private TextView timeView;

    TextView infoView;
    ImageView relatedVideoView;

    RelativeLayout favouriteLayout;
    RelativeLayout playButtonLayout;

    LinearLayout topLeftCornerLayout;
    ImageView favouriteButton;
    LinearLayout bottomShader;

    /**
     * Replaced with a new engine on each setupInnerViewElements call, and used only to check
     * whether cardData.serviceID is a favourite.
     */
    public AptvEngineImpl engine = null;
    BaseCardData cardData;

    Context context;

    CardType cardType;

    /**
     * Constructor with a custom inner layout
     *
     */

    private ExplorerCard(Context context, int innerLayout, BaseCardData cardData, CardType cardType) {
        super(context, innerLayout);
        // context and cardType must be set before setUp, because setUp builds the thumbnail from
        // context and installs the click listener by cardType.
        this.context = context;
        this.cardData = cardData;
        // A null type falls back to Explorer, so setUp and the listeners always see one of the two
        // values.
        if(cardType == null)
            this.cardType = CardType.Explorer;
        else
            this.cardType = cardType;
        setUp();

    }

    /**
     * Constructor using the explorer card layout
     *
     */
    public ExplorerCard(Context context,BaseCardData cardData , CardType cardType) {
        // Every public instance uses the card_explorer inner layout.
        this(context, R.layout.card_explorer, cardData, cardType);
    }


    /**
     * Public, but also run by the constructor; it reads context, cardData and cardType, so these
     * must be set first.
     */
    public void setUp() {
        CardThumbnail thumb = new CardThumbnail(context);
        addCardThumbnail(thumb);

        setSwipeable(false);
        if (cardType == CardType.Explorer)
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, final View view) {
                    // Only for these two operators, an unsubscribed item is sent to validation and
                    // its details are not opened; card taps pass false where play taps pass true.
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT
                            || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {

                        if (!cardData.getSubscriptionStatus()) {

                            BusProvider.getInstance().post(new ValidateUserInput(view, false, cardData, cardType));

                            return;
                        }

                    }

                    // Disables the tapped view for 2000 ms so repeated taps do not post duplicate
                    // events.
                    view.setClickable(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // again makes it clickable after delay
                            view.setClickable(true);

                        }

                    }, 2000);

                    // The title is recorded as the current service name before the details event
                    // is posted.
                    VodServiceName.GetInstance().setServiceName(cardData.title);
                    // Subscribed items post the plain details event; others add the true flag, the
                    // same form the play button uses for unsubscribed Explorer cards.
                    if (cardData.getSubscriptionStatus()) {
                        BusProvider.getInstance().post(new DetailsFragmentEvent(cardData));
                    } else {

                        BusProvider.getInstance().post(new DetailsFragmentEvent(cardData, true));

                    }
                }
            });

        if (cardType == CardType.Details) {
            // Clears any listener for Details cards; because cardType is never null here, exactly
            // one of the two branches runs.
            setOnClickListener(null);
        }

    }

    /**
     * Returns an empty string rather than null when the item has no language.
     */
    public String getLanguage() {
        String language = "";

        if (cardData.language != null) {
            language = cardData.language;
        }

        return language;
    }

    /**
     * Called by cardslib with the inflated inner layout. Every lookup below expects the layout to
     * contain these ids, and cardData must be non-null.
     */
    @Override
    public void setupInnerViewElements(final ViewGroup innerLayout,View view) {
        //Retrieve elements

        mMenuButton = (ImageButton) innerLayout.findViewById(R.id.card_menu);





        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The popup only inflates and shows the menu; no item click listener is set on it.
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_item, popup.getMenu());
                popup.show();

            }
        });



        bottomShader = (LinearLayout) innerLayout.findViewById(R.id.bottom_shader);



        mCardNetworkImageView = (NetworkImageView) innerLayout.findViewById(R.id.card_image_view);

        // The placeholder is set before loading so it shows until the image arrives.
        mCardNetworkImageView.setDefaultImageResId(R.drawable.card_default_placeholder);

        UiUtils.loadImage(mCardNetworkImageView, cardData.imgUri, context);



        channelView = (TextView) innerLayout.findViewById(R.id.textView_channel);
        timeView = (TextView) innerLayout.findViewById(R.id.textView_time);
        titleView = (TextView) innerLayout.findViewById(R.id.textView_title);
        viewFlipper = (ViewFlipper) innerLayout.findViewById(R.id.viewflipper);


        titleView.setText(cardData.title);

        // VODAFONE hides the title entirely.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE)
            titleView.setVisibility(View.GONE);
        infoView = (TextView) innerLayout.findViewById(R.id.textView_info);
        infoView.setText(cardData.info);

        // INVISIBLE keeps the info line's space in the layout; Details cards later make it GONE.
        infoView.setVisibility(View.INVISIBLE);

        // Both line-info getters must return non-null strings; an empty one hides its row with
        // GONE so it takes no space.
        if (cardData.getFirstLineInfo().length() > 0) {
            channelView.setText(cardData.getFirstLineInfo());
            channelView.setVisibility(View.VISIBLE);
        } else {
            channelView.setText("");
            channelView.setVisibility(View.GONE);
        }
        if (cardData.getSecondLineInfo().length() > 0) {
            timeView.setText(cardData.getSecondLineInfo());
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }


        // Replaces the text set above; empty info falls back to the channel_top_header string.
        if (!TextUtils.isEmpty(cardData.info)) {
            infoView.setText(cardData.info);
        } else {
            infoView.setText(context.getResources().getString(R.string.channel_top_header));

        }






        playButtonLayout = (RelativeLayout) innerLayout.findViewById(R.id.play_button);

        engine = new AptvEngineImpl(context);

        favouriteLayout = (RelativeLayout)innerLayout.findViewById(R.id.favourite_image1);
        favouriteButton = (ImageView) favouriteLayout.findViewById(R.id.favourite_button);

        // The favourite star is shown only for TIGO, and its icon reflects the engine's current
        // favourite state.
        if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.TIGO) {

            favouriteButton.setVisibility(View.GONE);

        } else {


            if (engine.isFavourite(cardData.serviceID)) {
                //Setting the current state of button as favourited

                favouriteButton.setImageResource(R.drawable.icon_favourited);

            } else {
                //Setting the current state of button as NOT favourited
                favouriteButton.setImageResource(R.drawable.icon_favourite);

            }

            favouriteButton.setVisibility(View.VISIBLE);
        }

        topLeftCornerLayout = (LinearLayout) innerLayout.findViewById(R.id.topLeftCorner);

        relatedVideoView=(ImageView)innerLayout.findViewById(R.id.card_related_video);
        // MOBITEL hides the related-video marker.
        if(AppApplication.operatorType== AppApplication.OPERATOR_TYPES.MOBITEL)
            relatedVideoView.setVisibility(View.GONE);



        // Captured once at bind time; the play click below checks the live status for validation
        // but uses this value for everything after.
        final boolean subscribed = cardData.getSubscriptionStatus();
        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same validation gate as the card click, with true marking a play tap.
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT
                        || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {

                    if (!cardData.getSubscriptionStatus()) {

                        BusProvider.getInstance().post(new ValidateUserInput(view, true, cardData, cardType));

                        return;
                    }

                }
                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.anim_click);
                view.startAnimation(animation);

                if (!subscribed) {

                    // For TIGO, an unsubscribed play still queues the item, after flagging the
                    // session as not subscribed.
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {

                        sessionData.getInstance().notSubscribed = true;

                        BusProvider.getInstance().post(new AddCardToPlayList(cardData, false));
                    }

                    // Then Explorer cards open details in the unsubscribed form, while Details
                    // cards post the rupee click event.
                    if (cardType == ExplorerCard.CardType.Explorer) {

                        BusProvider.getInstance().post(new DetailsFragmentEvent(cardData, true));

                    } else if (cardType == ExplorerCard.CardType.Details) {

                        BusProvider.getInstance().post(new DetailsRupeeClick());
                    }

                } else {

                    // Subscribed plays never open details; they only clear the session flag and
                    // queue the item.
                    sessionData.getInstance().notSubscribed = false;
                    BusProvider.getInstance().post(new AddCardToPlayList(cardData, false));


                }
            }
        });



        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BusProvider.getInstance().post(new FavouriteEvent(cardData, innerLayout, view));
            }
        });



        topLeftCornerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.anim_click);
                view.startAnimation(animation);



                // For live TV, a tap on the corner posts validation, with a null card type, only
                // when the item is already a favourite; otherwise it does nothing.
                if (cardData.getContentType() == BaseCardData.ContentType.LIVETV) {

                    if (engine.isFavourite(cardData.serviceID)) {

                        BusProvider.getInstance().post(new ValidateUserInput(view, true, cardData,null));
                    }
                } else {

                    // open the details once the animation has ended
                    view.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                            BusProvider.getInstance().post(new DetailsFragmentEvent(cardData, true));


                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();

                }

            }
        });



        // live TV cards flip automatically


        if (cardData.getContentType() == BaseCardData.ContentType.LIVETV){
            // Live TV: the flipper auto-starts, the play tab shows play or subscribe art according
            // to subscription, and the corner is shown only for subscribed items.
            viewFlipper.setAutoStart(true);

            ImageView image=(ImageView)innerLayout.findViewById(R.id.play_button_image);

            if (subscribed  ) {

                image.setImageResource(R.drawable.card_play_tab);

            } else {
                image.setImageResource(R.drawable.card_subscribe_tab);
            }

            topLeftCornerLayout.setVisibility(subscribed?View.VISIBLE:View.GONE);

        } else {

            // Non-live items write their subscription state into the shared session flag during
            // binding, so the last card bound decides its value; their play button and corner are
            // hidden.
            if(subscribed){
                sessionData.getInstance().notSubscribed = false;

            } else{
                sessionData.getInstance().notSubscribed = true;

            }


            playButtonLayout.setVisibility(View.GONE);

            topLeftCornerLayout.setVisibility(View.GONE);

        }



        if (cardType == ExplorerCard.CardType.Details) {
            // Above Jelly Bean the shader background is removed; on Jelly Bean and older it stays.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                bottomShader.setBackground(null);
            }

            topLeftCornerLayout.setVisibility(View.GONE);

            favouriteLayout.setVisibility(View.GONE);

            infoView.setVisibility(View.GONE);

            mMenuButton.setVisibility(View.GONE);
            // Also clears the inner layout's own click listener, so taps on a Details card reach
            // only child listeners such as the play button.
            innerLayout.setOnClickListener(null);



        }







    }


    /**
     * Adds nothing to the library's inner view creation.
     */
    @Override
    public View getInnerView(Context context, ViewGroup parent) {

        return super.getInnerView(context, parent);
    }


}
