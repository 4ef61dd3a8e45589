/*
 * Supplies day labels for a list, inflating a fresh row with bold 12sp text for each position, and
 * prefixes only the first row with the current weekday's short name.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellavik.android.ui.views.CustomTextView;
import com.ooredoo.aptv.R;

import java.util.Calendar;
import java.util.Locale;

public class DateStringAdapter extends BaseAdapter {

	private Context context;
	private String[] dayNames;
	public int firstDayOffset = 1;

	public DateStringAdapter(Context context, String[] dayNames) {
		this.context = context;
		this.dayNames = new String[dayNames.length];
		this.dayNames = dayNames;
	}

	@Override
	public int getCount() {
		return dayNames.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_day, null);
		String dayOfWeek;
		CustomTextView dayItem = (CustomTextView) view.findViewById(R.id.day_item);
		dayItem.setTypeface(dayItem.getTypeface(), Typeface.BOLD);
		dayOfWeek = "";
		Calendar calendar = Calendar.getInstance();
		// Today's weekday name in the device locale, read again each time a row is built.
		dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

		// Only row 0 gets the prefix: the first three letters of today's name, a comma, then the
		// label, so Monday with label X shows Mon,X. A day name of two characters or fewer skips
		// the prefix.
		if ((position == 0) && (dayOfWeek.length() > 2) && (dayNames.length > position)) {

			dayItem.setText(dayOfWeek.substring(0, 3) + "," + dayNames[position]);

		} else {
			if (dayNames.length > position) {
				dayItem.setText(dayNames[position]);
			}

		}
		dayItem.setTextSize(12);

		return view;
	}

}
