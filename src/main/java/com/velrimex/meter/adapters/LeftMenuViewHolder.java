/*
 * Holds the icon and title views of one side-menu row; LeftMenuAdapter.getView fills it and
 * attaches it as the row's tag.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for left menu .
 * 
 */

class LeftMenuViewHolder {
    final LeftMenuAdapter adapter;
	ImageView icon;
	TextView title;

    LeftMenuViewHolder(LeftMenuAdapter leftMenuAdapter) {
        adapter = leftMenuAdapter;
    }
}
