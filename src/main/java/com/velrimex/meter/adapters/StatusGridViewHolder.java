/*
 * Holds the icon and title views of one item, along with the StatusAdapter given at construction.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class StatusGridViewHolder {
	final StatusAdapter parent;
	ImageView icon;
	TextView title; 
 
 StatusGridViewHolder(StatusAdapter parent) {
	this.parent = parent;
}
}
