/*
 * Supplies the rows of the side menu: one row per entry of titles, each showing that title and an
 * icon chosen by the row's position. getItem returns null and getItemId returns 0, so callers can
 * tell rows apart by position alone.
 */
package com.velrimex.meter.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrimex.meter.R;

/**
 * Left menu adapter. Views are inflated anew for every row, without
 * recycling.
 * 
 */
public class LeftMenuAdapter extends BaseAdapter {

	Activity activity;
	Context context;
	String titles[];

	public LeftMenuAdapter(Activity activity, Context context, String[] titles) {
		super();
		this.activity = activity;
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so the holder attached as the tag below is never read back by
		// this adapter.
		LeftMenuViewHolder holder = new LeftMenuViewHolder(this);

		v = layoutInflater.inflate(R.layout.menu_item, null);

		holder.icon = (ImageView) v.findViewById(R.id.iv_image_LeftMenuItem);
		holder.title = (TextView) v.findViewById(R.id.tv_Name_LeftMenuItem);

		// position indexes titles directly and stays in bounds because getCount returns
		// titles.length.
		holder.title.setText(titles[position]);

		// Icons are tied to positions 0 to 8, not to title text. Reordering titles moves labels
		// away from their icons, and rows at position 9 or above keep whatever image the layout
		// defines.
		if (position == 0)
			holder.icon.setImageResource(R.drawable.side_menu_my_page);
		if (position == 1)
			holder.icon.setImageResource(R.drawable.side_menu_settings);
		if (position == 2)
			holder.icon.setImageResource(R.drawable.side_menu_pictures_view);
		if (position == 3)
			holder.icon.setImageResource(R.drawable.side_menu_list_view);
		if (position == 4)
			holder.icon.setImageResource(R.drawable.side_menu_map_view);
		if (position == 5)
			holder.icon.setImageResource(R.drawable.side_menu_inbox_history);
		if (position == 6)
			holder.icon.setImageResource(R.drawable.side_menu_pointer_add);
		if (position == 7)
			holder.icon.setImageResource(R.drawable.side_menu_friend_list);
		if (position == 8)
			holder.icon.setImageResource(R.drawable.side_menu_time_line);

		v.setTag(holder);

		return v;
	}

}
