/*
 * Holds the avatar icon and name views of one grid cell. UserGridAdapter stores it as the view's
 * tag for reuse.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class UserGridViewHolder {

	final UserGridAdapter parent;
	ImageView icon;
	TextView name; 

	UserGridViewHolder(final UserGridAdapter parent) {
		this.parent = parent;
	}

}
