/*
 * Holds the image, name and check box of one user-selection row; it is created once per inflated
 * row and stored as that row's tag.
 */
package com.velrimex.meter.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * User select view holder for UserSelectAdapter
 */
class UserSelectViewHolder {
	ImageView image;

    final UserSelectAdapter adapter;
	TextView name;
	CheckBox checkBox;

    UserSelectViewHolder(UserSelectAdapter userSelectAdapter) {
        adapter = userSelectAdapter;
    }
}
