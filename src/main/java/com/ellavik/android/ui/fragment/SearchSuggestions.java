/*
 * Fragment holding a search suggestion list. search sends the query to Analytics and asks the
 * application's cache manager for results, passing a SearchResultsListener bound to this fragment.
 * onCreateView inflates the layout, looks up the list, and prepares an empty SearchListAdapter.
 * getFragmentTag returns the fixed tag "SearchSuggestions".
 */
package com.ellavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellavik.android.adapter.SearchListAdapter;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Analytics;
import com.ooredoo.aptv.R;

import java.util.ArrayList;

public class SearchSuggestions extends BaseFragment {
    public View rootView;
    public SearchListAdapter suggestionAdapter;
    public ListView suggestionList;

    /**
     * Results arrive asynchronously in SearchResultsListener, which replaces the adapter of
     * suggestionList.
     */
    public void search(String search, String items) {
        // The query is sent to Analytics through trackChannel before the lookup starts.
        Analytics.getInstance().trackChannel(search);
        // getActivity must be non-null here, so search should only be called while the fragment is
        // attached.
        AppApplication.getCacheManager().getSearchViewResults(getActivity(), search,
                new SearchResultsListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.searchsuggestions, container, false);
        RelativeLayout searchsuggestionslayout = (RelativeLayout) rootView.findViewById(R.id.searchsuggestionslayout);
        searchsuggestionslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentTag();
            }
        });
        suggestionList = (ListView) rootView.findViewById(R.id.suggestionlist);
        // Starts with an empty list of results.
        suggestionAdapter = new SearchListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1, new ArrayList<>());

        // Every view creation reports a session start to Analytics.
        Analytics.getInstance().trackSessionStart();
        return rootView;
    }

    public static String getFragmentTag() {
        return "SearchSuggestions";
    }
}
