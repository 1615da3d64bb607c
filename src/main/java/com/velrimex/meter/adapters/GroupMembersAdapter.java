/*
 * Lists the members of a group. Each row shows the member's name, a photo loaded through AQuery
 * with a progress bar, and an admin label. Rows are recycled through GroupMemberViewHolder, so
 * getView sets the label's visibility in both directions each time; otherwise a reused row could
 * keep an earlier member's label.
 */
package com.velrimex.meter.adapters;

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

import java.util.List;

/**
 * Group members adapter
 * 
 */
public class GroupMembersAdapter extends BaseAdapter {

	private Context context;
	private List members;
	private AQuery imageLoader;
	private UserDetail admin;

	private UserDetail currentUser;

	public GroupMembersAdapter(Context context, List members,
			UserDetail admin, UserDetail currentUser) {
		super();
		this.context = context;
		this.members = members;
		this.admin = admin;

		this.currentUser = currentUser;

		this.imageLoader = new AQuery(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupMemberViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The row is inflated with a null parent, so the layout root's layout parameters are
			// not resolved against the list.
			convertView = inflater.inflate(R.layout.list_item_group_members,
					null);
			holder = new GroupMemberViewHolder(this);

			holder.name = (TextView) convertView
					.findViewById(R.id.tv_user_name_group_member);
			holder.adminLabel = (TextView) convertView
					.findViewById(R.id.tv_admin_group_text);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_user_photo);
			convertView.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) convertView.getTag();
		}

		// A member is marked as admin when admin.getPoints() equals that member's getUserId().
		// Because admin is dereferenced for every row, it must be non-null.
		UserDetail ud = (UserDetail) members.get(position);

		// check if this user is admin of this group
		if (admin.getPoints() == ud
				.getUserId()) {
			holder.adminLabel.setVisibility(View.VISIBLE);
		}
		else {
			holder.adminLabel.setVisibility(View.GONE);
		}

		// this is to set photo
		imageLoader.id(holder.photo).progress(R.id.pb_loading).image(ud.getEmail());


		holder.name.setText(ud.getName());

		return convertView;

	}

}
