/*
 * Holds the rounded avatar and the name, age, distance and status views of one user row.
 * UserListAdapter stores it as the row's tag.
 */
package com.velrimex.meter.adapters;

import android.widget.TextView;

import com.velrimex.meter.widget.RoundedImageView;

class UserListViewHolder {

	final UserListAdapter parent;
	
	RoundedImageView avatar;
	TextView name, age, distance, status;
	
	UserListViewHolder(final UserListAdapter parent) {
		this.parent = parent;
	}

}
