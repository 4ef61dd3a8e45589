/*
 * Shows one row per language key, as an image when resourceIds maps the key to a drawable id and
 * as the key's text otherwise.
 */
package com.ellavik.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LangAdapter extends BaseAdapter {
	private Context context;
	private HashMap<String, Integer> resourceIds;
	private HashMap<String, String> langNames;
	/**
	 * Row order and row count come from this list, and each entry is also the lookup key into
	 * resourceIds.
	 */
	private ArrayList<String> languages;
	private LayoutInflater inflater;

	public LangAdapter(Context context, HashMap<String, Integer> resourceIds, ArrayList<String> languages, HashMap<String, String> langNames) {
		super();
		this.context = context;
		this.resourceIds = resourceIds;
		this.languages = languages;
		this.langNames = langNames;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the language at that position.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A row is inflated only when none is passed in; its content is bound on every call, so a
		// recycled row shows this position's language.
		if (view == null) {
			view = inflater.inflate(R.layout.button_sliding, null);
		}
			ImageView iv = (ImageView) view.findViewById(R.id.lang_image);
			FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_lang);
			TextView lang = (TextView) view.findViewById(R.id.textView_lang);

			Resources resources = context.getResources();
			// The image and the text frame are never shown together: a mapped drawable hides the
			// text frame, while an unmapped key hides the image and shows the raw key in the
			// default language colour.
			if (resourceIds.get(languages.get(pos)) != null) {
				frame.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				iv.setImageDrawable(resources.getDrawable(resourceIds.get(languages.get(pos))));
			} else {
				frame.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				lang.setText(languages.get(pos));
				lang.setTextColor(resources.getColor(R.color.default_lang_color));
			}

		return view;
	}
}
