/*
 * Shows favourite entries, each a map of string fields, as rows of names. Every getView call
 * rebinds the row's text and turns all entries into card objects, so the click listener can pick
 * the card at the row's position. A click on a subscribed card posts a play-list event on the
 * BusProvider bus, and the content type decides which event. An unsubscribed card shows a message
 * instead. The items list is held, not copied, and every method reads it directly.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.FavoritesToPlayListEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouritesListAdapter extends BaseAdapter{
	public Context context;
	public List<HashMap<String,String>> items;
	
	public FavouritesListAdapter(Context context ,  List<HashMap<String,String>> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf compares maps by content, so two equal entries both give the lower index; for
		// distinct entries the id equals the position.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is inflated once; text and the click listener are bound on every call, so a
		// recycled convertView shows and plays this position's item.
		if (convertView == null) {

			LayoutInflater mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.list_item_favourites, null);
		}

			final TextView favClickView = (TextView)convertView.findViewById(R.id.favourite_name_listview);
			favClickView.setText(items.get(position).get("SERVICE_NAME"));
			
			// "FLAG1" == 1 marks a video item, anything else is a live channel
			final List<BaseCardData>cards = new ArrayList<BaseCardData>();
			// Index k in cards matches index k in items, which the click listener relies on when
			// it reads cards.get(position).
			for(int k=0;k<items.size();k++) {
				BaseCardData card;
				// An empty FLAG1 gives a live card; non-numeric text makes parseInt throw
				// NumberFormatException.
				if(items.get(k).get("FLAG1").length()>0 && Integer.parseInt(items.get(k).get("FLAG1"))==1) {
					
					card = new VideoCardData();
					
				}else {
					card = new LiveCardData();
				}
					card.title=items.get(k).get("SERVICE_NAME");
					card.imgUri=items.get(k).get("PICTUREURI");
					card.info=items.get(k).get("DESCRIPTION");
					card.serviceID=items.get(k).get("SERVICE_ID_NAME");
					card.language=items.get(k).get("LANGAUGE");
					card.validFrom=items.get(k).get("VALIDFROM");
					card.globalID=items.get(k).get("PDR_ID2");
					
					cards.add(card);
			}
			
			
			favClickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Content types other than LIVETV and VOD do nothing on click.
					if(cards.get(position).getSubscriptionStatus()==true){
						// Live cards post AddCardToPlayList with false. VOD cards first call
						// onBackPressed on the context, which must be a MainActivity, then post
						// FavoritesToPlayListEvent with true.
						if(cards.get(position).getContentType() == BaseCardData.ContentType.LIVETV){
							BusProvider.getInstance().post(new AddCardToPlayList(cards.get(position),false));							
						}else if(cards.get(position).getContentType() == BaseCardData.ContentType.VOD){
							((MainActivity) context).onBackPressed();
							BusProvider.getInstance().post(new FavoritesToPlayListEvent(cards.get(position),true));	
						}
					}else{
						UiUtils.showMessage(context.getString(R.string.not_subscribed_msg),context);
					}
				}
			});
		return convertView;		
	}



}
