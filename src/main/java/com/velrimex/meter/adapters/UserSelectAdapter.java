/*
 * Lists users for selection; each row has an image, a name and a check box that mirrors the user's
 * isSubscribed flag. It extends ArrayAdapter but overrides getCount and getView, so rows come from
 * its own users reference and the list_item_user_list layout, not the simple layout passed to
 * super. Rows are recycled through UserSelectViewHolder, and the check box is set on every bind so
 * recycled rows match their user.
 */
package com.velrimex.meter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.models.UserDetail;

import java.util.List;

/**
 * User Select Adapter
 * 
 */
public class UserSelectAdapter extends ArrayAdapter {

	private List users;
	private AQuery imageLoader;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * @param layoutInflater
	 * @param list
	 * @param context
	 */
	public UserSelectAdapter(LayoutInflater layoutInflater,
			List list, Context context) {

		// The base ArrayAdapter receives the same list, so getItem, which is not overridden here,
		// returns entries from it.
		super(context, android.R.layout.simple_list_item_1, list);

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
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		UserSelectViewHolder holder;
		if (cView == null) {
			holder = new UserSelectViewHolder(this);

			cView = inflater.inflate(R.layout.list_item_user_list, null);

			holder.image = (ImageView) cView.findViewById(R.id.iv_user_image);
			holder.name = (TextView) cView.findViewById(R.id.tv_user_name);
			holder.checkBox = (CheckBox) cView
					.findViewById(R.id.chb_user_is_selected);
			cView.setTag(holder);
		} else {
			holder = (UserSelectViewHolder) cView.getTag();
		}

		holder.name.setTextColor(context.getResources().getColor(
				R.color.black));

		UserDetail ud = (UserDetail) users.get(position);

		imageLoader.id(holder.image).image(ud.getEmail());
		holder.name.setText(ud.getName());
		holder.checkBox.setChecked(ud.isSubscribed());

		return cView;

	}
}
