/*
 * Lists users with unread messages; each row shows the user's image, a black name, the industry
 * and an unread count. The count comes from MeterStorage, keyed by the user id as a string: a row
 * shows the stored value when that key exists and hides the count otherwise. Every row is inflated
 * anew from the favourites layout, with the info icon hidden and the right arrow shown.
 */
package com.velrimex.meter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;

import java.util.List;

/**
 * Unread message's favourites adapter.
 *
 */
public class UnreadFavouritesAdapter extends BaseAdapter {

	private List users;
	private AQuery imageLoader;
	private LayoutInflater inflater;
	Context context;

	/**
	 * Adapter's constructor
	 * 
	 * @param layoutInflater
	 *            Layout Inflator
	 * @param list
	 *            user list
	 * @param context
	 */
	public UnreadFavouritesAdapter(LayoutInflater layoutInflater, List list, Context context) {
		super();
		users = list;
		inflater = layoutInflater; 

		imageLoader = new AQuery(context);

		this.context = context;

	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		UnreadFavouritesViewHolder viewHolder;

		viewHolder = new UnreadFavouritesViewHolder(this);

		// Each call inflates a fresh view and ignores cView, so the visibility changes below
		// always start from the layout's defaults.
		cView = inflater.inflate(R.layout.list_item_favourites, null);
		viewHolder.image = (ImageView) cView.findViewById(R.id.iv_user_image_Favourites);
		viewHolder.name = (TextView) cView.findViewById(R.id.tv_Name_Favourites);
		viewHolder.status = (TextView) cView.findViewById(R.id.tv_Status_Favourites);
		viewHolder.unreadCount = (TextView) cView.findViewById(R.id.tv_UnreadMSG_Favourites);
		cView.findViewById(R.id.iv_info_Favourites).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_rightarrow_Favourites).setVisibility(View.VISIBLE);
		cView.setTag(viewHolder);

		UserDetail ud = (UserDetail) users.get(position);

		// The email value is handed to AQuery as the image address, with no fallback image.
		imageLoader.id(viewHolder.image).image(ud.getEmail());
		viewHolder.name.setText(ud.getName());
		viewHolder.name.setTextColor(inflater.getContext().getResources()
				.getColor(R.color.black));

		MeterStorage.hasKey(context, ud.getUserId() + "");

		viewHolder.status.setText(ud.getIndustry());

		// The count text is whatever string MeterStorage holds under this user's id, shown
		// unchanged.
		if (MeterStorage.hasKey(context, ud.getUserId()+"")) {
			viewHolder.unreadCount.setVisibility(View.VISIBLE);
			viewHolder.unreadCount.setText(MeterStorage.getValue(context, ud
					.getUserId() + ""));
		} else {
			viewHolder.unreadCount.setVisibility(View.GONE);
		}

		return cView;

	}

}
