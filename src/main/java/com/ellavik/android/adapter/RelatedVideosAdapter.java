/*
 * Lists related video cards as rows with a thumbnail, a title and two detail lines, and makes each
 * row clickable. getView binds the card at the row's position from the shared cards list, and the
 * click listener reads that same list when tapped. Live cards start playback through
 * Util.playYoutubeVideo and post PlayBackPauseEvent on the bus, while VOD cards post
 * AddCardToPlayList. The constructor keeps the caller's context, which must be an Activity for the
 * live path, and the optional source card that gates analytics tracking.
 */
package com.ellavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.ui.views.FadeInNetworkImageView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;

import java.util.List;

public class RelatedVideosAdapter extends BaseAdapter{

	public Context context;
	public List<VideoCardData> cards;
	public LayoutInflater inflater;
	public BaseCardData sourceCard;

	public RelatedVideosAdapter(final Context context, List<VideoCardData> cards,BaseCardData mainCard) {
		this.context = context;
		this.cards = cards;
		inflater = LayoutInflater.from(this.context);
		sourceCard = mainCard;
	}

	@Override
	public int getCount() {

		// A null or an empty list both give zero rows, so getView is not asked for a card then.
		return (cards == null || cards.size() < 1)?0:cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.related_list_view, null);
		}

        FadeInNetworkImageView imageView = (FadeInNetworkImageView) convertView
                .findViewById(R.id.list_image);
        // With an images object present, imgUri is loaded only if images.values holds at least one
        // entry; without one, imgUri is loaded whenever it is not null.
        if(cards.get(position).images!=null) {
				if (cards.get(position).images.values.size() > 0) {
					UiUtils.loadImage(imageView,cards.get(position).imgUri,context);
                }
			}else{
				if(cards.get(position).imgUri!=null) {
					UiUtils.loadImage(imageView,cards.get(position).imgUri,context);
				}
			}
        
        TextView titleView = (CustomTextView) convertView
                .findViewById(R.id.title);
        CustomTextView timeAgo = (CustomTextView) convertView
                .findViewById(R.id.title_season);
        TextView videoLength = (CustomTextView)convertView.findViewById(R.id.title_duration);
        TextView videoQuality = (CustomTextView)convertView.findViewById(R.id.title_type);
        VideoCardData card = cards.get(position);
        // The time-ago text from startDate is written first, so a non-empty firstLine replaces it
        // in the same view.
        if(cards.get(position).startDate!=null) {
        	videoLength.setText(Util.getTimeAgo(cards.get(position).startDate));
        }
		if(!TextUtils.isEmpty(card.firstLine)){
			videoLength.setText(card.firstLine);
		}
		if(!TextUtils.isEmpty(card.secondLine)){
			videoQuality.setText(card.secondLine);
		}
		// Either branch shows card.title; with generalInfo present it is shown only when
		// generalInfo.title is not null.
		if(cards.get(position).generalInfo!=null) {
			if(cards!=null && cards.get(position)!=null && cards.get(position).generalInfo.title!=null) {
				if(cards.get(position).generalInfo!=null) { 
					titleView.setText((cards.get(position).title));
				}
			}
		}else {
			if(cards.get(position)!=null) {
				titleView.setText(cards.get(position).title);
			}
		}

        convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cards.get(position)!=null) {
					// Live cards shake the row, then play by the card's _id; the cast requires the
					// context to be an Activity.
					if(cards.get(position).getContentType() == BaseCardData.ContentType.LIVETV){
						v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						String id = cards.get(position)._id;
						Util.playYoutubeVideo((Activity)context,id);
						// Purchase tracking runs only when a source card was passed to the
						// constructor.
						if(sourceCard != null) {
								Analytics.getInstance().trackPurchase();
						}
						BusProvider.getInstance().post(new PlayBackPauseEvent());
					}else if(cards.get(position).getContentType() == BaseCardData.ContentType.VOD){
						// VOD cards are queued with false, then the row shakes; other content
						// types ignore the click.
						BusProvider.getInstance().post(new AddCardToPlayList(cards.get(position),false));
						v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
					}}}});
		return convertView;
	}
}
