/*
 * Shows a filterable list of users, each row with a rounded image, a name and an occupation. It
 * keeps the full list in users and the shown subset in filteredUsers. getCount, getItem and
 * getView all read filteredUsers, which the lazily created FavouritesFilter rebuilds from users
 * before notifying the list. Row views are recycled through a FavouritesViewHolder stored as the
 * view's tag.
 */
package com.velrimex.meter.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapter extends BaseAdapter implements Filterable {

	List users;
	List filteredUsers;
	private AQuery imageLoader;
	private LayoutInflater inflater;
	private FavouritesFilter filter;

	public FavouritesAdapter(LayoutInflater layoutInflater,
			List list, Context context) {
		super();
		users = list;
		// This is a separate copy, so the filter can clear it without touching the caller's list
		// held in users.
		filteredUsers = new ArrayList();
		filteredUsers.addAll(list);
		inflater = layoutInflater;

		imageLoader = new AQuery(context);

	}

	@Override
	public int getCount() {
		return filteredUsers.size();
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and reused, so every filtering request on this adapter goes
		// through the same instance.
		if (filter == null) {
			filter = new FavouritesFilter(this);
		}

		return filter;
	}

	@Override
	public Object getItem(int position) {
		return filteredUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		FavouritesViewHolder holder;
		if (cView == null) {
			holder = new FavouritesViewHolder(this);

			cView = inflater.inflate(R.layout.list_item_favourites, null);
			holder.image = (RoundedImageView) cView
					.findViewById(R.id.iv_user_image_Favourites);
			holder.name = (TextView) cView.findViewById(R.id.tv_Name_Favourites);
			holder.status = (TextView) cView.findViewById(R.id.tv_Status_Favourites);
			cView.setTag(holder);
		} else {
			holder = (FavouritesViewHolder) cView.getTag();
		}

		UserDetail user = (UserDetail) filteredUsers.get(position);

		Log.v("Image Fav", user.getEmail() + "");
		// The email value is passed as the image URL, 144 as AQuery's target width, and no_img as
		// the fallback image.
		imageLoader.id(holder.image).image(user.getEmail(), true, true, 144,
				R.drawable.no_img);
		holder.name.setText(user.getName());
		holder.status.setText(user.getOccupation());

		return cView;
	}

}
