/*
 * Shows the cards for one service type and genre in a card list, with a horizontal strip of
 * language toggles above it. onCreateView builds the list and its scroll listener, then calls
 * fetchCards at once when the fragment is visible to the user, or two seconds later otherwise. The
 * cache callback replaces cardData, gathers its languages and lets setupLanguageView rebuild
 * cards. The cards list is the one instance the adapter shows, so the add, insert, replace and
 * remove language methods change it in place and are followed by refreshCardAdapter. Language
 * choices persist in default SharedPreferences under key_language_selected plus the language name,
 * and scrolling posts up-scrolled or down-scrolled bus events.
 */
package com.ellavik.android.ui.fragment;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellavik.android.adapter.LangAdapter;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.LanguageSelectedEvent;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.events.ListViewUpScrolledEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.ellavik.android.ui.views.LoadMoreCardView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.LocalLanguageUtil;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.ooredoo.aptv.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.listener.SwipeOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CardsExplorerFragment extends BaseFragment {

    /**
     * Within this class it is only written by newInstance and round-tripped through the saved
     * state bundle.
     */
    public String contentText = "???";
    /**
     * The adapter is built over this exact list, so it must be mutated in place, never reassigned,
     * once the adapter exists; onCreateView recreates it before building a new adapter.
     */
    ArrayList<Card> cards;
    TextView slideNotificationText;
    RelativeLayout slideLangNotificationLayout;
    ImageView langImage;
    TextView langLabel;
    FrameLayout frameLang;
    TextView loadMoreText;
    public String logTag;
    CardListView cardListView;
    /**
     * First visible position as of the last scroll-state change; onScroll's parameter of the same
     * name shadows it and never updates it.
     */
    int firstVisibleItem;
    /**
     * Deepest position sent to analytics so far; starting at 1 means positions 0 and 1 are never
     * reported.
     */
    int lastReportedPosition = 1;
    int autoHideSensitivity = 0;
    /**
     * Direction of the last posted scroll event; starting true means nothing is posted until the
     * list is first judged scrolled down.
     */
    boolean isScrolledUp = true;
    /**
     * Latest fetch result; it starts empty, so the first onCreateView builds no cards, while a
     * later one rebuilds from the data already fetched.
     */
    List<BaseCardData> cardData = new ArrayList<>();
    /**
     * Distinct language strings seen across all successful fetches; it is never cleared, and
     * setupLanguageView sorts it in place.
     */
    ArrayList<String> languages = new ArrayList<>();
    /**
     * Running sum of clamped scroll steps, reset whenever the step direction flips.
     */
    int scrollOffset = 0;
    int autoHideMinY = 0;
    View rootView = null;
    /**
     * Debounce flag: cleared when a scroll event is posted and set back 400 ms later, so at most
     * one direction event goes out per 400 ms.
     */
    boolean scrollEventAllowed = true;
    Runnable scrollLock = new Runnable() {
        public final void run() {
            scrollEventAllowed = true;
        }
    };
    private String serviceType = "???";
    String genre = "???";
    private int slideNotificationHeight;
    private CardArrayAdapter cardAdapter;
    private Button loadMoreButton;
    private HorizontalScrollView slideNotificationScroll;
    private LinearLayout langsContainer;
    private LangAdapter langAdapter;
    private int autoShowSensitivity = 0;

/**
 * contentText is content repeated 20 times with single spaces and no trailing space: "ab"
 * becomes 59 characters. It is not put into the arguments, so it survives only through
 * onSaveInstanceState.
 */
public static CardsExplorerFragment newInstance(String content, String serviceType, String genre)
{
  CardsExplorerFragment fragment = new CardsExplorerFragment();
  StringBuilder builder = new StringBuilder();
  for (int i = 0; i < 20; i++)
    builder.append(content).append(" ");
  builder.deleteCharAt(builder.length() - 1);
  // ServiceType and Genre go into the arguments so onCreate can read them when there is no saved
  // state.
  Bundle bundle = new Bundle();
  bundle.putString("ServiceType", serviceType);
  bundle.putString("Genre", genre);
  fragment.setArguments(bundle);
  fragment.contentText = (builder.toString());
  return fragment;
}
@Override
  public final void onCreate( Bundle savedInstanceState)
  {
    // Needs an attached activity with a non-null action bar; the bar is forced visible each time
    // this fragment is created.
    if (!getActivity().getActionBar().isShowing())
      getActivity().getActionBar().show();
    super.onCreate(savedInstanceState);
    // Saved state wins only when it has the content key; onSaveInstanceState writes all three keys
    // together, and the early return skips the arguments.
    if ((savedInstanceState != null) && (savedInstanceState.containsKey("TestFragment:Content")))
    {
      this.contentText = savedInstanceState.getString("TestFragment:Content");
      this.genre = savedInstanceState.getString("Genre");
      this.serviceType = savedInstanceState.getString("ServiceType");
      return;
    }
    // Arguments are assumed present, as newInstance always sets them.
    Bundle arguments = getArguments();
    this.genre = arguments.getString("Genre");
    this.serviceType = arguments.getString("ServiceType");
  }

  @Override
  public final void onPause()
  {
    super.onPause();
  }

  @Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
   rootView = inflater.inflate(R.layout.fragment_explorer, null);
    slideLangNotificationLayout = (RelativeLayout)this.rootView.findViewById(R.id.slidelangnotificationlayout);
    // Entries that are null are skipped; each remaining entry becomes one set-up ExplorerCard.
    cards = new ArrayList<>();

    ButterKnife.inject(this, this.rootView);

     for (int i = 0; i < cardData.size(); i++)
     {
       if (cardData.get(i) == null)
         continue;
       ExplorerCard card = new ExplorerCard(getActivity(), cardData.get(i), null);
       card.setUp();
       cards.add(card);
     }
         // The card adapter shares the cards list, and the animation adapter wrapping it is what
         // the list view receives; setAbsListView links it to the list before setAdapter.
         cardAdapter = new CustomAdapter(getActivity(), cards);
         cardListView = ((CardListView)this.rootView.findViewById(R.id.mylist));
    SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(this.cardAdapter);
          animAdapter.setAbsListView( cardListView);

        loadMoreButton = (Button)this.rootView.findViewById(R.id.btnLoadMore);
        loadMoreText = (TextView)this.rootView.findViewById(R.id.loadmore_textview);
        slideNotificationScroll = (HorizontalScrollView)this.rootView.findViewById(R.id.slidenotificationlayout);
        // MOBITEL never shows the language strip.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL)
            slideNotificationScroll.setVisibility(View.GONE);
          // Pixel values read before the scroll listener is attached, since onScroll clamps and
          // compares against them.
          this.autoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
    this.autoHideSensitivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);
    this.autoShowSensitivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_show_sensivity);

     // Adapter and listener are attached only when R.id.mylist exists in the layout.
     if (this.cardListView != null) {
            cardListView.setAdapter(animAdapter);
    // The listener does two jobs: it turns item-level scroll movement into debounced up or down
    // bus events, and it keeps paging counters.
    cardListView.setOnScrollListener(new SwipeOnScrollListener() {
      private boolean scrollingDown;
      private int visibleThreshold = 1;
      // pageCount rises once each time the item count grows while isLoading is set; previousPage
      // is never changed here, so a shrink resets pageCount to 0.
      private int pageCount = 0;
      private int previousTotal = 0;
      private boolean isLoading = true;
      private int previousPage = 0;
      // First visible position seen by the previous onScroll call, used only to tell the step
      // direction.
      int lastFirstVisibleItem = 0;
      final CardsExplorerFragment fragment = CardsExplorerFragment.this;


      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Calls from any view other than the fragment's card list are ignored.
        if (view.getId() == this.fragment.cardListView.getId()) {
          int currentFirstVisibleItem = this.fragment.cardListView.getFirstVisiblePosition();
          if (currentFirstVisibleItem > this.fragment.firstVisibleItem)
            this.scrollingDown = false;
          else if (currentFirstVisibleItem < this.fragment.firstVisibleItem) {
            this.scrollingDown = true;
          }

          // Uses the position stored at the previous state change, so reports lag one change.
          // Example: stored 0, fling to item 6: 0 is not above 1, stored becomes 6; at the next
          // state change 6 is reported and becomes lastReportedPosition.
          if (this.fragment.firstVisibleItem > this.fragment.lastReportedPosition)
          {
              Analytics.getInstance().trackScrollPosition(this.fragment.firstVisibleItem);
            this.fragment.lastReportedPosition = this.fragment.firstVisibleItem;
          }
          this.fragment.firstVisibleItem = currentFirstVisibleItem;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // With firstVisibleItem 0 or 1, topPosition is 0 and counts as scrolled up whenever
        // autoHideMinY is positive; past item 1 it is Integer.MAX_VALUE and never passes that
        // test.
        int topPosition = firstVisibleItem <= 1 ? 0 : Integer.MAX_VALUE;
        // Direction is measured in items, not pixels: moving toward the top gives
        // Integer.MIN_VALUE, no change gives 0, moving down gives Integer.MAX_VALUE, all cut to
        // plus or minus the sensitivity below.
        int scrollDist = this.lastFirstVisibleItem - firstVisibleItem > 0 ? Integer.MIN_VALUE : this.lastFirstVisibleItem == firstVisibleItem ? 0 : Integer.MAX_VALUE;

        // Example with sensitivity 8: moving from item 3 to 5 gives +8. If the sensitivity is 0,
        // every step becomes 0, the offset stays 0, which satisfies 0 <= -0, so the list always
        // counts as scrolled up.
        if (scrollDist > this.fragment.autoHideSensitivity)
          scrollDist = this.fragment.autoHideSensitivity;
        else if (scrollDist < -this.fragment.autoHideSensitivity) {
          scrollDist = -this.fragment.autoHideSensitivity;
        }

        // On a direction flip the offset restarts from this step; otherwise it accumulates.
        // Example: offset +16, step -8 gives offset -8, which meets -8 <= -8, so one step toward
        // the top flips the state to scrolled up.
        if (Math.signum(scrollDist) * Math.signum(this.fragment.scrollOffset) < 0.0F)
          this.fragment.scrollOffset = scrollDist;
        else {
          this.fragment.scrollOffset += scrollDist;
        }

        // Scrolled down needs both first visible position above 1 and an offset above minus the
        // sensitivity; a step with no movement keeps the offset as it is.
        boolean scrolledUp = topPosition < this.fragment.autoHideMinY || this.fragment.scrollOffset <= -this.fragment.autoHideSensitivity;

        // A change blocked by the debounce is not lost: isScrolledUp stays unchanged, so the next
        // onScroll after the 400 ms re-evaluates and posts it.
        if ((scrolledUp != this.fragment.isScrolledUp) && (this.fragment.scrollEventAllowed))
        {
          this.fragment.scrollEventAllowed = false;
          this.fragment.rootView.postDelayed(new Runnable()
          {
            public void run() {
              fragment.scrollEventAllowed = true;
            }
          }
          , 400L);
          if (scrolledUp)
            BusProvider.getInstance().post(new ListViewUpScrolledEvent());
          else {
            BusProvider.getInstance().post(new ListViewDownScrolledEvent());
          }
          this.fragment.isScrolledUp = scrolledUp;
        }

        this.lastFirstVisibleItem = firstVisibleItem;

        // A shrinking item count restores pageCount and lowers previousTotal; an empty list also
        // re-arms isLoading so the next growth counts as a page.
        if (totalItemCount < this.previousTotal) {
          this.pageCount = this.previousPage;
          this.previousTotal = totalItemCount;
          if (totalItemCount == 0) {
            this.isLoading = true;
          }
        }

        // isLoading starts true, so the first onScroll with any items counts as page 1. Example:
        // total 10 gives previousTotal 10 and pageCount 1.
        if ((this.isLoading) && (totalItemCount > this.previousTotal)) {
          this.isLoading = false;
          this.previousTotal = totalItemCount;
          this.pageCount += 1;
        }

        // Example: total 10, visible 4, first 5: 10 - 4 = 6 <= 5 + 1, so isLoading is set and the
        // next growth to 15 makes pageCount 2. Nothing here fetches more items; it only sets the
        // flag.
        if ((!this.isLoading) && (totalItemCount - visibleItemCount <= firstVisibleItem + this.visibleThreshold))
        {
          this.isLoading = true;
        }
      }
    });
  }

  // Fragments not visible to the user wait two seconds before fetching.
  if (getUserVisibleHint())
  {
 fetchCards();
}
else
{
  this.rootView.postDelayed(new Runnable()
  {
    public void run() {
      CardsExplorerFragment.this.fetchCards();
    }
  }
  , 2000L);
}

return this.rootView;
}

 void fetchCards()
{
  // The callback may run after the view or activity is gone, which is why the success path checks
  // getActivity first.
  AppApplication.getCacheManager().fetchServices_By_ServiceType_And_Genre(serviceType, genre, getActivity(), new CacheManager.OnCacheResultFetchListener()
  {
    // Failures are ignored: the list, loadMoreText and cards keep whatever state they had.
    @Override
    public final void onCacheResultFetchFailed(String errorMessage)
    {
    }

    @Override
    public final void onCacheResultFetchSuccess(List<BaseCardData> baseCardDataList) {
      // A detached fragment drops the result without touching cardData.
      if (CardsExplorerFragment.this.getActivity() == null)
        return;
      CardsExplorerFragment.this.cardData = baseCardDataList;
      CardsExplorerFragment.this.cardListView.setVisibility(View.VISIBLE);
      CardsExplorerFragment.this.loadMoreText.setVisibility(View.GONE);
      // cards is emptied here and refilled only through setupLanguageView, so a result with no
      // languages leaves the list empty.
      CardsExplorerFragment.this.cards.clear();
      for (int i = 0; i < CardsExplorerFragment.this.cardData.size(); i++) {
        if (CardsExplorerFragment.this.cardData.get(i) != null) {
          // contains is case-sensitive, so "Hindi" and "hindi" both get kept; null entries and
          // null languages are skipped.
          String language = ((BaseCardData)CardsExplorerFragment.this.cardData.get(i)).language;
          if ((language != null) && (CardsExplorerFragment.this.cardData.size() > 0) && (!CardsExplorerFragment.this.languages.contains(language)))
            CardsExplorerFragment.this.languages.add(language);
        }
      }
        // For MOBITEL, any language equal to "sinhala" ignoring case marks both the capitalized
        // and lower-case Sinhala keys as selected.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
        for (int j = 0; j < CardsExplorerFragment.this.languages.size(); j++)
        {
          if (CardsExplorerFragment.this.languages.get(j).equalsIgnoreCase("sinhala")) {
            SharedPreferences currentPref = PreferenceManager.getDefaultSharedPreferences(CardsExplorerFragment.this.getActivity());
            SharedPreferences.Editor editor = currentPref.edit();
          editor.putBoolean(CardsExplorerFragment.this.getString(R.string.key_language_selected) + "Sinhala", true).commit();
          editor.putBoolean(CardsExplorerFragment.this.getString(R.string.key_language_selected) + "sinhala", true).commit();
        }
        }
      }

       if ((CardsExplorerFragment.this.languages != null) && (CardsExplorerFragment.this.languages.size() > 0))
      {
        CardsExplorerFragment.this.setupLanguageView(CardsExplorerFragment.this.rootView);
        // The load-more card is added only with at least two cards and always last;
        // replaceLanguageCards inserts before the last element, keeping re-added cards above it.
        if (CardsExplorerFragment.this.cards.size() >= 2) {
          LoadMoreCardView lastCard = new LoadMoreCardView(CardsExplorerFragment.this.getActivity());
          lastCard.setSwipeable(false);
          CardsExplorerFragment.this.cards.add(lastCard);
        }
      }

      // Runs even when no language was found, so the adapter shows the emptied list.
      CardsExplorerFragment.this.refreshCardAdapter();
    }
  });
}

void refreshCardAdapter()
    {
              // Returns quietly if no adapter has been built yet.
              if (this.cardAdapter == null) {
      return;
                }
              this.cardAdapter.notifyDataSetChanged();
    }
@Override
    public final void onSaveInstanceState(Bundle bundle)
    {
    super.onSaveInstanceState(bundle);
    // Key names must match the ones onCreate reads; the content key is what onCreate checks to
    // decide that saved state exists.
    bundle.putString("TestFragment:Content", contentText);
    bundle.putString("ServiceType", serviceType);
    bundle.putString("Genre", genre);
  }

    void setupLanguageView(View view)
      {
      // Without a view or any language nothing changes, including strip visibility.
      if ((view != null) && (this.languages.size() > 0)) {
        ArrayList selectedLangs = new ArrayList();
        // Sorts the shared field in place, so languages stays sorted for later fetches.
        Collections.sort(this.languages, String.CASE_INSENSITIVE_ORDER);
        HashMap<String, String> langOperatorMapping = new HashMap<>();
        langOperatorMapping.put("AP", "Telugu,Hindi,Tamil");
        langOperatorMapping.put("KK", "Kannada,Telugu,Tamil");
        langOperatorMapping.put("TN", "Tamil,Telugu,English");
        langOperatorMapping.put("KL", "Malayalam,Urdu,English");
        langOperatorMapping.put("OR", "Oriya,Bengali,English");
        langOperatorMapping.put("WB", "Bengali,Hindi,English");
        langOperatorMapping.put("BH", "Hindi,Bhojpuri,English");
        langOperatorMapping.put("MPCG", "Hindi,English");
        langOperatorMapping.put("MH", "Marathi,Hindi,English");
        langOperatorMapping.put("GJ", "Gujarati,Hindi,English");
        langOperatorMapping.put("RJ", "Hindi,English,Punjabi");
        langOperatorMapping.put("Delhi", "Hindi,Punjabi,Hindi");
        langOperatorMapping.put("HY", "Hindi,Punjabi,Hindi");
        langOperatorMapping.put("HP", "Hindi,Punjabi,Hindi");
        langOperatorMapping.put("UP", "Hindi,Bhojpuri,English");
        langOperatorMapping.put("PB", "Punjabi,Hindi,English");
        langOperatorMapping.put("J&K", "Hindi,Urdu,English");
        langOperatorMapping.put("NE", "English,Bengali,Hindi");
        langOperatorMapping.put("AS", "Assamee,English,Hindi");

        // Drawable maps are keyed by exact spelling; a language spelled any other way gets no
        // drawable and is shown as a text label instead.
        HashMap unselectedlangimage = new HashMap();
        HashMap unselectedlangImagesMapping = new HashMap();
        unselectedlangimage.put("Assamee", R.drawable.assamese);
        unselectedlangimage.put("Bengali", R.drawable.bengali);
        unselectedlangimage.put("English", R.drawable.english);
        unselectedlangimage.put("Gujarati", R.drawable.gujrati);
        unselectedlangimage.put("Hindi", R.drawable.hindi);
        unselectedlangimage.put("Kannada", R.drawable.kannada);
        unselectedlangimage.put("Malayalam", R.drawable.malayalam);
        unselectedlangimage.put("Marathi", R.drawable.marathi);
        unselectedlangimage.put("Tamil", R.drawable.tamil);
        unselectedlangimage.put("Telugu", R.drawable.telugu);
        unselectedlangimage.put("Urdu", R.drawable.urdu);
        unselectedlangimage.put("Oriya", R.drawable.oriya);
        unselectedlangimage.put("Sanskrit", R.drawable.sanskrit);
        unselectedlangimage.put("Punjabi", R.drawable.punjabi);
        unselectedlangimage.put("Bhojpuri", R.drawable.bhojpuri);
        unselectedlangimage.put("Rajasthani", R.drawable.rajasthani);
        unselectedlangimage.put("Arabic", R.drawable.arabic);

        HashMap selectedlangimage = new HashMap();
        HashMap selectedlangImagesMapping = new HashMap();
        selectedlangimage.put("Assamee", R.drawable.assamese_selected);
        selectedlangimage.put("Bengali", R.drawable.bengali_selected);
        selectedlangimage.put("English", R.drawable.english_selected);
        selectedlangimage.put("Gujarati", R.drawable.gujrati_selected);
        selectedlangimage.put("Hindi", R.drawable.hindi_selected);
        selectedlangimage.put("Kannada", R.drawable.kannada_selected);
        selectedlangimage.put("Malayalam", R.drawable.malayalam_selected);
        selectedlangimage.put("Marathi", R.drawable.marathi_selected);
        selectedlangimage.put("Tamil", R.drawable.tamil_selected);
        selectedlangimage.put("Telugu", R.drawable.telugu_selected);
        selectedlangimage.put("Urdu", R.drawable.urdu_selected);
        selectedlangimage.put("Oriya", R.drawable.oriya_selected);
        selectedlangimage.put("Sanskrit", R.drawable.sanskrit_selected);
        selectedlangimage.put("Punjabi", R.drawable.punjabi_selected);
        selectedlangimage.put("Bhojpuri", R.drawable.bhojpuri_selected);
        selectedlangimage.put("Rajasthani", R.drawable.rajasthani_selected);
        selectedlangimage.put("Arabic", R.drawable.arabic_selected);

        // With no preferred languages in session data, Hindi then English lead the order.
        String operatorLangsStr = sessionData.getInstance().preferredLanguages;
        if (operatorLangsStr == null) {
          operatorLangsStr = "Hindi,English";
        }
        // The split absorbs spaces around commas, so "Tamil , English" yields Tamil and English.
        List<String> operatorLangs = Arrays.asList(operatorLangsStr.split("\\s*,\\s*"));
        ArrayList<String> otherLangs = new ArrayList<>();
        for (String language : this.languages) {
          otherLangs.add(language);
        }
        ArrayList<String> orderedLangs = new ArrayList<>();

        // operator's preferred languages come first, the rest keep their sorted order
        for (int i = 0; i < operatorLangs.size(); ++i) {
          for (int j = 0; j < this.languages.size(); ++j) {
            // Example: languages [English, Hindi, Tamil] with preferences "Tamil,English" give
            // [Tamil, English, Hindi]. The catalog's spelling is kept, whatever the preference's case.
            if ((((String)operatorLangs.get(i)).equalsIgnoreCase((String)this.languages.get(j)))) {
              // A language named twice in the preference string is added twice here, while remove
              // drops only one occurrence from otherLangs.
              orderedLangs.add(this.languages.get(j));
              otherLangs.remove(this.languages.get(j));
            }
          }
        }
        orderedLangs.addAll(otherLangs);
        // Despite its name, selectedLangs receives every language in display order; both image
        // mappings get an entry only where an unselected drawable exists.
        for (String l : orderedLangs) {
            selectedLangs.add(l);
          if (unselectedlangimage.get(l) != null) {
            unselectedlangImagesMapping.put(l,unselectedlangimage.get(l));
            selectedlangImagesMapping.put(l, selectedlangimage.get(l));
          }
        }
          if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
        slideNotificationScroll.setVisibility(View.GONE);
            }
        else {
            slideNotificationScroll.setVisibility(View.VISIBLE);
        }

        // langsContainer is assumed to hold no earlier rows; each row below is appended to it.
        this.langAdapter = new LangAdapter(getActivity(), unselectedlangImagesMapping, selectedLangs, LocalLanguageUtil.hindiTranslations);
        this.langsContainer = ((LinearLayout)view.findViewById(R.id.layout_langs));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reverse order matters. For languages [A, B], B goes first, so subscribed A cards end up
        // before subscribed B cards at the front, while unsubscribed B cards come before
        // unsubscribed A cards at the end.
        for (int s = selectedLangs.size() - 1; s >= 0; --s) {
          addLanguageCards((String)selectedLangs.get(s));
        }

        // When the locale was never changed, every language defaults to selected; after that, only
        // languages saved as selected start selected.
        Boolean allowSelection = Boolean.valueOf(!(prefs.getBoolean(getString(R.string.key_local_changed_once), false)));
        final Resources resources = getActivity().getResources();

        for (int k = 0; k < selectedLangs.size(); ++k) {
          // A fresh row is built for each language, with no recycled view and no parent.
          final View languageView = this.langAdapter.getView(k, null, null);
          languageView.setTag(selectedLangs.get(k));

          Boolean preSelected = Boolean.valueOf(prefs.getBoolean(getString(R.string.key_language_selected) + (String)selectedLangs.get(k), allowSelection.booleanValue()));
          // MOBITEL ignores saved choices here: only sinhala, ignoring case, starts selected.
          if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL)
              if ((((String)selectedLangs.get(k)).equalsIgnoreCase("sinhala")))
            preSelected = true;
              else
                  preSelected = false;
          this.langsContainer.addView(languageView);

          // These fields are overwritten by each row in turn; the click handler looks them up
          // again from the clicked view rather than trusting them.
          this.langImage = ((ImageView)languageView.findViewById(R.id.lang_image));
          this.frameLang = ((FrameLayout)languageView.findViewById(R.id.frame_lang));
          this.langLabel = ((TextView)languageView.findViewById(R.id.textView_lang));
          // The plain tag holds the language name and view_tag_select holds the state string that
          // the click handler toggles on.
          languageView.setTag(R.string.view_tag_select, "Unselected");
          if (preSelected.booleanValue())
          {
            languageView.setTag(R.string.view_tag_select, "Selected");
            // A language without a drawable falls back to a highlighted text label.
            if (selectedlangImagesMapping.get(selectedLangs.get(k)) != null)
          {
            this.langImage.setVisibility(View.VISIBLE);
            this.frameLang.setVisibility(View.GONE);
            this.langImage.setImageDrawable(resources.getDrawable(((Integer)selectedlangImagesMapping.get(selectedLangs.get(k))).intValue()));
          }
          else
          {
            this.langImage.setVisibility(View.GONE);
            this.frameLang.setVisibility(View.VISIBLE);
            this.langLabel.setText((String)selectedLangs.get(k));
            this.langLabel.setTextColor(this.getActivity().getResources().getColor(R.color.highlight_lang_color));
          }

          // The cards addLanguageCards already placed are removed first so they are not
          // duplicated, and removal lowers the card count the insert guard checks; the insert then
          // moves them to the top.
          removeLanguageCards((String)selectedLangs.get(k));
          insertLanguageCards((String)selectedLangs.get(k));
          refreshCardAdapter();
          }
        // Each click toggles the row between selected and unselected, updates its image or label,
        // shows the slide notification, reorders cards, saves the choice and posts
        // LanguageSelectedEvent.
        languageView.setOnClickListener( new View.OnClickListener( )
            {


              @Override
              public void onClick( View v)
              {
                Animation animation = AnimationUtils.loadAnimation(CardsExplorerFragment.this.getActivity(), R.anim.anim_click);
                languageView.startAnimation(animation);

                // Looked up from the clicked view, since the shared fields point at whichever row
                // was built last.
                CardsExplorerFragment.this.langImage = (ImageView)v.findViewById(R.id.lang_image);
                CardsExplorerFragment.this.frameLang = (FrameLayout)v.findViewById(R.id.frame_lang);
                CardsExplorerFragment.this.langLabel = (TextView)v.findViewById(R.id.textView_lang);
                  if (v.getTag(R.string.view_tag_select).equals("Unselected"))
                {
                  if (selectedlangImagesMapping.get((String)v.getTag()) != null )
                  {
                    CardsExplorerFragment.this.langImage.setVisibility(View.VISIBLE);
                    CardsExplorerFragment.this.frameLang.setVisibility(View.GONE);
                    CardsExplorerFragment.this.langImage.setImageDrawable(resources.getDrawable(((Integer)selectedlangImagesMapping.get((String)v.getTag())).intValue()));
                  }
                  else
                  {
                    CardsExplorerFragment.this.langImage.setVisibility(View.GONE);
                    CardsExplorerFragment.this.frameLang.setVisibility(View.VISIBLE);
                    CardsExplorerFragment.this.langLabel.setText((String)v.getTag());
                      CardsExplorerFragment.this.langLabel.setTextColor(CardsExplorerFragment.this.getActivity().getResources().getColor(R.color.highlight_lang_color));
                  }
                  v.setTag(R.string.view_tag_select, "Selected");

                  // Looked up from the view passed to setupLanguageView, not from the clicked row.
                  TextView slideNotificationText = (TextView)view.findViewById(R.id.slidenotificationtextview);
                      slideNotificationText.setText((String)v.getTag() + " " + CardsExplorerFragment.this.getResources().getString(R.string.msg_channels_added));
                    Analytics.getInstance().trackLanguageSelection((String)v.getTag(), false);

                   Animation slideAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up_and_down);
                  CardsExplorerFragment.this.slideLangNotificationLayout.startAnimation(slideAnim);
                  // Selecting moves the language's cards to the top: remove, then insert,
                  // refreshing after each.
                  CardsExplorerFragment.this.removeLanguageCards((String)v.getTag());

                  CardsExplorerFragment.this.refreshCardAdapter();

                  CardsExplorerFragment.this.insertLanguageCards((String)v.getTag());
                  CardsExplorerFragment.this.refreshCardAdapter();
                    // Saved per language, so the next setupLanguageView starts this row selected
                    // unless the operator is MOBITEL.
                    prefs.edit().putBoolean(CardsExplorerFragment.this.getString(R.string.key_language_selected) + (String)v.getTag(), true).commit();
                }
                else
                {
                  // Deselecting shows the unselected drawable, or the label in the default color
                  // when there is none.
                  if (unselectedlangImagesMapping.get((String)v.getTag()) != null )
                  {
                    CardsExplorerFragment.this.langImage.setVisibility(View.VISIBLE);
                    CardsExplorerFragment.this.frameLang.setVisibility(View.GONE);
                    CardsExplorerFragment.this.langImage.setImageDrawable(resources.getDrawable(((Integer)unselectedlangImagesMapping.get((String)v.getTag())).intValue()));
                  }
                  else
                  {
                    CardsExplorerFragment.this.langImage.setVisibility(View.GONE);
                    CardsExplorerFragment.this.frameLang.setVisibility(View.VISIBLE);
                    CardsExplorerFragment.this.langLabel.setText((String)v.getTag());
                      CardsExplorerFragment.this.langLabel.setTextColor(CardsExplorerFragment.this.getActivity().getResources().getColor(R.color.default_lang_color));
                  }
                  v.setTag(R.string.view_tag_select, "Unselected");


                  CardsExplorerFragment.this.slideNotificationText = (TextView)view.findViewById(R.id.slidenotificationtextview);
                      CardsExplorerFragment.this.slideNotificationText.setText((String)v.getTag() + " " + CardsExplorerFragment.this.getResources().getString(R.string.msg_channels_removed));

                  Animation slideAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up_and_down);
                  CardsExplorerFragment.this.slideLangNotificationLayout.startAnimation(slideAnim);

                  // With a single language in the strip the cards stay where they are; otherwise
                  // they move to just above the last card.
                  if (selectedLangs.size() > 1)
                        CardsExplorerFragment.this.replaceLanguageCards((String)v.getTag());
                  CardsExplorerFragment.this.refreshCardAdapter();

                    prefs.edit().putBoolean(CardsExplorerFragment.this.getString(R.string.key_language_selected) + (String)v.getTag(), false).commit();
                }
                // Posted on every click, whichever way the row was toggled.
                BusProvider.getInstance().post(new LanguageSelectedEvent());
              }
            });
        }


        this.slideNotificationHeight = ((int)getResources().getDimension( R.dimen.slide_notification_height));
        (new Handler()).postDelayed(new Runnable()
        {
          public void run() {
          }
        }
        , 20000L);
      }
    }
    /**
     * Subscribed cards go to index 0, which reverses their data order. All other cards are
     * appended at the end. Null entries and entries with a null language are skipped.
     */
    private void addLanguageCards(String language)
      {
    // Checked once on entry: it passes only while cards.size() <= cardData.size(). Example: 3 data
    // entries and 4 cards gives 3 > 3, false, so nothing is added.
    if (this.cardData.size() > this.cards.size() - 1)
    for (int i = 0; ; i++)
    {
      if (i >= this.cardData.size())
        return;
      if ((this.cardData.get(i) == null) || (this.cardData.get(i).language == null) || (!(this.cardData.get(i).language.equalsIgnoreCase(language))))
        continue;
      ExplorerCard card = new ExplorerCard(getActivity(), this.cardData.get(i), null);
      card.setUp();
      if (this.cardData.get(i).getSubscriptionStatus())
        this.cards.add(0, card);
      else {
        this.cards.add(this.cards.size(), card);
      }
    }
  }

  public final void insertLanguageCards(String language)
  {
    if (this.cardData.size() > this.cards.size() - 1)
    {
      // i counts subscribed cards placed in this call, so unsubscribed cards go just after them.
      // Example: data [S1, N1, S2] yields S2, S1, N1 at the top.
      int i = 0;
      for (int j = 0; j < this.cardData.size(); ++j) {
        if ((this.cardData.get(j) != null) && (this.cardData.get(j).language != null) && (this.cardData.get(j).language.equalsIgnoreCase(language))) {
          ExplorerCard card = new ExplorerCard(getActivity(), this.cardData.get(j), null);
          card.setUp();
          if (this.cardData.get(j).getSubscriptionStatus()) {
            this.cards.add(0, card);
            i++;
          } else {
            this.cards.add(i, card);
          }
        }
      }
    }
  }

  public final void replaceLanguageCards(String language)
  {
    if (this.cards.size() > 0) {
      // Walking backward keeps indexes valid while removing; only ExplorerCards with a matching
      // language are removed, so the load-more card stays.
      for (int i = this.cards.size() - 1; i >= 0; i--) {
        if ((!(this.cards.get(i) instanceof ExplorerCard)) || (!(((ExplorerCard)this.cards.get(i)).getLanguage().equalsIgnoreCase(language)))) continue;
        this.cards.remove(i);
      }
      // Cards are re-added only when some card remains to insert before; each goes at size - 1,
      // which keeps data order. Example: [X, L] plus c1, c2 gives [X, c1, c2, L].
      if ((this.cardData.size() > this.cards.size() - 1) && (this.cards.size() > 0)) {
        for (int j = 0; j < this.cardData.size(); j++) {
          if ((this.cardData.get(j) != null) && (this.cardData.get(j).language != null) && (this.cardData.get(j).language.equalsIgnoreCase(language))) {
            ExplorerCard card = new ExplorerCard(getActivity(), this.cardData.get(j), null);
            card.setUp();
            this.cards.add(this.cards.size() - 1, card);
          }
        }
      }
    }
  }

  public final void removeLanguageCards(String language)
  {
    if (this.cards.size() > 0) {
      // Backward walk, so removals do not skip neighbours; non-ExplorerCards are left in place.
      for (int i = this.cards.size() - 1; i >= 0; i--) {
        if ((!(this.cards.get(i) instanceof ExplorerCard)) || (!(((ExplorerCard)this.cards.get(i)).getLanguage().equalsIgnoreCase(language)))) continue;
        this.cards.remove(i);
      }
      // Set whenever the list was non-empty on entry, even if cards remain afterwards.
      this.loadMoreText.setText(getResources().getString(R.string.no_cards_to_show));
    }
  }

  @Override
  public final boolean canLoadMore()
  {
    // Adds nothing to the answer BaseFragment gives.
    return super.canLoadMore();
  }
}
