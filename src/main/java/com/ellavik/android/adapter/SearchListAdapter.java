/*
 * Shows search result cards as rows, each with a title and a network-loaded thumbnail. The
 * constructor hands the given list to ArrayAdapter and also copies its entries into its own cards
 * list, which getView reads. A null list leaves cards empty.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.FadeInNetworkImageView;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends ArrayAdapter<BaseCardData>{
	public  ArrayList<BaseCardData> cards;
	public Context context;
	public LayoutInflater inflater;

	public SearchListAdapter(Context context, int resource, int textViewresourceId, List<BaseCardData> cardList) {
		super(context, resource,textViewresourceId,cardList);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		cards =  new ArrayList<BaseCardData>();

		if (cardList != null) {
			for (BaseCardData cardData : cardList) {
				cards.add(cardData);
			}
		}
	}

	@Override
	public View getView(final int position, View itemConvertView, ViewGroup parent) {
        if(itemConvertView == null){
        	itemConvertView = inflater.inflate(R.layout.searchresults, null); 
        }
        BaseCardData card = cards.get(position);
        // Each row view's id is set to its position, so a recycled row takes the id of the
        // position it now shows.
        itemConvertView.setId(position);
        // A view with no SearchCardHolder tag gets a new holder whose views are looked up here.
        SearchCardHolder holder = (SearchCardHolder) itemConvertView.getTag();
        
        if(holder==null){
        	holder = new SearchCardHolder();
        	 holder.titleView = (TextView) itemConvertView.findViewById(R.id.title);
        	 holder.thumbnailView = (FadeInNetworkImageView)itemConvertView.findViewById(R.id.thumbnailimage);
        }
        
        // Text and image are bound on every call, whether the holder is new or found.
        holder.card=card;
        holder.titleView.setText(card.title);
       UiUtils.loadImage(holder.thumbnailView, card.imgUri, context);
   

        return itemConvertView;
	}
}
