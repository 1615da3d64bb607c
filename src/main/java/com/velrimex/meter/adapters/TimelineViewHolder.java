/*
 * Holds the text and time views that TimelineAdapter fills for each row.
 */
package com.velrimex.meter.adapters;

import android.widget.TextView;

class TimelineViewHolder {

	final TimelineAdapter parent;
	TextView text, time;

	TimelineViewHolder(TimelineAdapter parent) {
		this.parent = parent;
	}
}
