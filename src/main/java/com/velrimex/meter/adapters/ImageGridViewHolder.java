/*
 * Holds one icon ImageView together with the ImageAdapter given at construction.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;

class ImageGridViewHolder {
	final ImageAdapter parent;
	ImageView icon;

	ImageGridViewHolder(ImageAdapter parent) {
		this.parent = parent;
	}
}
