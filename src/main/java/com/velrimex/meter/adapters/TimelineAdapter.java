/*
 * Shows timeline rows, each with a text and a time. The row count comes from a private copy of
 * itemList, but the displayed values come from extraItems at the same position. extraItems
 * therefore needs at least as many entries, and each entry must be a HashMap whose "text" and
 * "time" values are CharSequences.
 */
package com.velrimex.meter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {

	private List items;
	ArrayList extraItems;
	private LayoutInflater inflater;
	private AQuery imageLoader;

	public TimelineAdapter(LayoutInflater inflater, List itemList,
			Context context, ArrayList extraItems) {
		this.inflater = inflater;
		this.imageLoader = new AQuery(context);
		// The given list is copied, so later changes to itemList do not change the row count.
		this.items = new ArrayList();
		items.addAll(itemList);
		this.extraItems = extraItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and layout are made on every call and convertView is not reused; the
		// ViewHolder lint suppression covers this.
		TimelineViewHolder holder = new TimelineViewHolder(this);

		convertView = inflater.inflate(R.layout.list_item_timeline, null);

		holder.text = (TextView) convertView
				.findViewById(R.id.tv_text_listitemTimeline);

		holder.time = (TextView) convertView
				.findViewById(R.id.tv_time_listitemTimeline);

		convertView.setTag(holder);

		// Write the data to different fields
		holder.time.setText((CharSequence) ((HashMap) extraItems
				.get(position)).get("time"));			// write time
		holder.text.setText((CharSequence) ((HashMap) extraItems
				.get(position)).get("text"));			// write text

		return convertView;
	}

}
