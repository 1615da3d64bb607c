/*
 * Shows users in a grid of avatar and name cells and supports filtering by name. allUsers keeps
 * the list passed in, while filteredUsers starts as a copy and is what getCount, getItem and
 * getView read. The UserGridFilter returned by getFilter rewrites filteredUsers and calls
 * notifyDataSetChanged. Avatars load asynchronously through AQuery from each user's image URL.
 */
package com.velrimex.meter.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

public class UserGridAdapter extends BaseAdapter implements Filterable {

	List allUsers, filteredUsers;
	private LayoutInflater inflater;
	ArrayList extraItems;

	private AQuery imageLoader;
	int cellWidth, cellHeight;
	private UserGridFilter filter;

	public UserGridAdapter(LayoutInflater inflater, List users,
			Context context, ArrayList extraItems) {
		this.allUsers = users;
		this.filteredUsers = new ArrayList();
		filteredUsers.addAll(users);
		this.inflater = inflater;
		this.imageLoader = new AQuery(context);
		this.extraItems = extraItems;
	}

	@Override
	public int getCount() {
		return filteredUsers.size();
	}

	@Override
	public Filter getFilter() {

		// One filter is created on the first call and reused on later calls.
		if (filter == null)
			filter = new UserGridFilter(this);

		return filter;
	}

	@Override
	public Object getItem(int position) {
		return filteredUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// class object for view reuse
		UserGridViewHolder holder = null;

		// New cells are inflated and their views cached in a holder tag; recycled cells read the
		// holder back from the tag.
		if (convertView == null) {

			holder = new UserGridViewHolder(this);

			// view inflater and view assignment
			convertView = inflater
					.inflate(R.layout.grid_item_alluser, null);

			// avatar view object assignment
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_propic_itemGrid);
			// name text obj assign
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_Name_itemGrid);
			// background to grab the cell's size in pixel
			Bitmap backgroundBitmap = ((BitmapDrawable) holder.icon.getBackground())
					.getBitmap();
			// The icon's background must be a BitmapDrawable, and its pixel size becomes the
			// icon's fixed layout size; a 120x120 bitmap sizes the icon 120x120. cellWidth and
			// cellHeight keep the last size measured.
			cellWidth = backgroundBitmap.getWidth();
			cellHeight = backgroundBitmap.getHeight();
			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
					cellWidth, cellHeight);
			holder.icon.setLayoutParams(layoutParameters);

			// initaialize the view tag with recent specified holder
			convertView.setTag(holder);

		} else {
			// Recycled cells skip inflation and sizing and only rebind the avatar and name below.
			holder = (UserGridViewHolder) convertView.getTag();
		}

		// get the current user for populating data
		UserDetail user = (UserDetail) filteredUsers.get(position);

		// load Avatar and in background
		this.imageLoader.id(holder.icon).image(user.getImageUrl());

		// write name
		holder.name.setText(user.getName());

		return convertView;

	}

}
