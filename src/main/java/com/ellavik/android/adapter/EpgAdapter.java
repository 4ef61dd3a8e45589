/*
 * Lists a channel's programme guide entries, each row showing the programme name, its start and
 * end times as HH:mm, and an icon whose look and click action depend on whether the programme is
 * on now, upcoming or over. Rows are recycled through a ViewHolder stored as the view's tag. A
 * string tag on the icon records the row's current state, so a recycled listener can check which
 * state it belongs to. A running programme can be sent to the player through the event bus, an
 * upcoming one can get a reminder, and a finished one shows the play icon when it has a playable
 * asset.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EpgAdapter extends BaseAdapter {
	public List<EpgContent> contents = new ArrayList<EpgContent>();
	Context context;
	BaseCardData cardData;
	private int viewType = 1;

	public EpgAdapter(Context context, List<EpgContent> list, BaseCardData cardData) {
		super();
		this.context = context;
		this.contents = list;
		this.cardData = cardData;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.epg_item, null);
			EpgAdapter.ViewHolder viewHold = new EpgAdapter.ViewHolder();
			viewHold.title = (CustomTextView) convertView.findViewById(R.id.title);
			viewHold.time = (CustomTextView) convertView.findViewById(R.id.time_programme);
			viewHold.reminder = (ImageView) convertView.findViewById(R.id.reminder);
			convertView.setTag(viewHold);
		}
		// Odd positions use the lighter colour and even positions the grey one, which gives
		// alternating row shading.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.whiter_epf));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.greyer_epg));
		}
		EpgAdapter.ViewHolder hold = (EpgAdapter.ViewHolder) convertView.getTag();
		hold.title.setTextSize(12);
		hold.time.setTextSize(12);
		final EpgContent epgContent = contents.get(position);

		// Times are parsed and shown only when name, start and end are all non-empty; an entry
		// with only a name shows a blank time instead.
		if (epgContent.Name != null && epgContent.Name.length() > 0 && epgContent.StartTime != null
				&& epgContent.StartTime.length() > 0 && epgContent.EndTime != null && epgContent.EndTime.length() > 0) {

			final Date startDate = parseDate(epgContent.StartTime);
			// Input text follows yyyy-MM-dd HH:mm:ss and the output keeps hours and minutes, so a
			// start of 18:30:00 and an end of 19:15:00 show as 18:30 - 19:15.
			SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			String startTime = outputFormat.format(startDate);

			Date endDate = parseDate(epgContent.EndTime);
			String endTime = outputFormat.format(endDate);

			// reset viewHolder with new data
			hold.title.setText(epgContent.Name);
			hold.time.setText(startTime + " - " + endTime);

			final Date programStartDate = parseDate(epgContent.StartTime);
			final Date programEndDate = parseDate(epgContent.EndTime);
			Date currentDate = new Date();

			// Both comparisons are strict: a current time exactly at the start or end instant
			// matches no branch, and the row keeps the icon, tag and listener it already had.
			if (currentDate.before(programEndDate) && currentDate.after(programStartDate)) {
				hold.reminder.setTag(R.string.reminder_image_tag, "Playable");
				hold.reminder.setVisibility(View.VISIBLE);
				hold.reminder.setImageResource(R.drawable.epg_currently_playing_icon);
				hold.reminder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag and the subscription flag are both read at click time;
						// subscribed users get the card posted as an AddCardToPlayList event, and
						// everyone else gets a toast.
						if (((String) v.getTag(R.string.reminder_image_tag)).equalsIgnoreCase("Playable")
								&& cardData.getSubscriptionStatus()) {
							BusProvider.getInstance().post(new AddCardToPlayList(cardData, false));
						} else {
							Toast.makeText(context, "You are not yet Subscribed to this Channel.Please Subscribe.", Toast.LENGTH_LONG)
							.show();
						}
					}
				});
			} else if (currentDate.before(programStartDate)) {

				hold.reminder.setVisibility(View.VISIBLE);
				hold.reminder.setImageResource(R.drawable.epg_set_reminder_icon);
				hold.reminder.setTag(R.string.reminder_image_tag, "Reminder");
				hold.reminder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A recycled row keeps this listener: only a row still tagged "Reminder" sets one.
						if (((String) v.getTag(R.string.reminder_image_tag)).equalsIgnoreCase("Reminder")) {
							// The reminder is set for the programme's start, titled with the card
							// title and carrying the programme name after the notification
							// message.
							ReminderUtil.scheduleReminder(context, programStartDate, cardData.title,
									context.getString(R.string.reminder_notification_message) + epgContent.Name, cardData.serviceID);
							UiUtils.showToast(context.getString(R.string.reminder_set_success), context);
						}
					}
				});

			} else if (currentDate.after(programEndDate)) {

				hold.reminder.setTag(R.string.reminder_image_tag, "Recorded");
				// a recycled row's running or upcoming listener goes
				hold.reminder.setOnClickListener(null);

				// A finished programme shows the play icon only when its asset type is "1" and its
				// asset URL is present and differs from the no_url string; otherwise the icon is
				// hidden but still takes up its space.
				if (epgContent.assetType != null && epgContent.assetType.equals("1") && epgContent.assetUrl != null
						&& !epgContent.assetUrl.equalsIgnoreCase(context.getString(R.string.no_url))) {
					hold.reminder.setVisibility(View.VISIBLE);
					hold.reminder.setImageResource(R.drawable.epg_currently_playing_icon);

				} else {
					hold.reminder.setVisibility(View.INVISIBLE);
				}

				// Only runs a scale animation on press and returns false, so the touch event is
				// not consumed.
				hold.reminder.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Animation mAnimation;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_scale);
							v.startAnimation(mAnimation);
							break;
						}

						return false;
					}
				});

			}
		} else if (epgContent.Name != null && epgContent.Name.length() > 0) {
			hold.title.setText(epgContent.Name);
			hold.time.setText("");
			hold.reminder.setImageResource(Integer.MIN_VALUE);
		}

		return convertView;
	}

	/*
	 * Utility to parse string to date with hardcoded date pattern
	 */
	private static Date parseDate(String dateText) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date result = null;
		try {
			result = formatter.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Caches the row's three child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		CustomTextView title;
		CustomTextView time;
		ImageView reminder;
	}

}
