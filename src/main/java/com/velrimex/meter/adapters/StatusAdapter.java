/*
 * Lists status strings and shows a mark icon on the one equal to selected. Rows are recycled
 * through StatusGridViewHolder, so every bind sets the icon's visibility in both branches.
 * setSelected only changes the stored value; the caller must call notifyDataSetChanged for the
 * mark to move.
 */
package com.velrimex.meter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrimex.meter.R;

import java.util.List;

/**
 * 
 * Status adapter
 * 
 */
public class StatusAdapter extends BaseAdapter {

	private List statuses;
	private String selected;
	private Context context;

	public StatusAdapter(String selected, Context context, List statuses) {
		super();
		this.context = context;
		this.selected = selected;
		this.statuses = statuses;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		StatusGridViewHolder held;
		 
		 if (cView == null) {

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			cView = li.inflate(R.layout.list_item_user_status, null);

			held = new StatusGridViewHolder(this);
			held.title = (TextView) cView.findViewById(R.id.tv_status_status_list);
			held.icon = (ImageView) cView.findViewById(R.id.iv_is_current_status);

			cView.setTag(held);

		 }
		 else {
			 held = (StatusGridViewHolder) cView.getTag();
		 }

		String status = (String) statuses.get(position);

		held.title.setText(status);

		// The comparison uses String equals, so a null selected marks no row, while a null entry
		// in statuses throws here.
		if (status.equals(selected)) {
			held.icon.setVisibility(View.VISIBLE);

		} else {
			held.icon.setVisibility(View.GONE);
		}

		return cView;

	}
}
