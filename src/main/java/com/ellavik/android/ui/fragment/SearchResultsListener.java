/*
 * Each successful fetch builds a fresh SearchListAdapter over the results and wraps it in a
 * swing-in animation adapter. Both the adapter and a new tap listener are installed on the
 * fragment's suggestionList. The tap listener keeps the results list of its own fetch, so taps
 * always look up the newest results. Taps are not handled here; they become events on the shared
 * bus.
 */
package com.ellavik.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ellavik.android.adapter.SearchListAdapter;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.List;

    /**
     * Fills the suggestion list from search results and sends each item tap either to user
     * validation or to the details screen.
     */
    public class SearchResultsListener implements CacheManager.OnCacheResultFetchListener {

        public final SearchSuggestions fragment;

        public SearchResultsListener(SearchSuggestions fragment) {
            super();
            this.fragment = fragment;
        }

        /**
         * results is final because the anonymous tap listener below reads it after this method has
         * returned.
         */
        @Override
        public void onCacheResultFetchSuccess(final List<BaseCardData> results) {
            // Rows use the platform's simple_list_item_1 layout, with each result's text in text1.
            this.fragment.suggestionAdapter = new SearchListAdapter(this.fragment.getActivity(), android.R.layout.simple_list_item_1,
                    android.R.id.text1, results);

            // The wrapper needs the list view set before it becomes the list's adapter, so that it
            // can animate rows as they appear.
            final SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(this.fragment.suggestionAdapter);
            animAdapter.setAbsListView(this.fragment.suggestionList);
            this.fragment.suggestionList.setAdapter(animAdapter);
            // Setting a new listener replaces the one from the previous fetch, so an older results
            // list is no longer reached.
            this.fragment.suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Tap position i indexes straight into the fetched result list, so the list must
                // show exactly those results in order, with no header rows.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Unsubscribed content on these operators needs the user validated first
                    if (((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)) && !results.get(i).getSubscriptionStatus()) {
                        // Example: on ETISALAT, an item whose getSubscriptionStatus is false posts
                        // ValidateUserInput with the tapped view, false and the Explorer card
                        // type. A subscribed item, or any item on another operator, posts
                        // DetailsFragmentEvent instead.
                        BusProvider.getInstance().post(new ValidateUserInput(view, false, results.get(i), ExplorerCard.CardType.Explorer));
                    } else {
                        BusProvider.getInstance().post(new DetailsFragmentEvent(results.get(i)));
                    }
                }
            });
        }

        /**
         * A failed fetch changes nothing, so the list keeps whatever it showed before.
         */
        @Override
        public void onCacheResultFetchFailed(String error) {

        }

    }
