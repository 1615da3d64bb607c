/*
 * Holds the image, delete button and loading spinner of one photo cell; PhotosAdapter creates a
 * new one on every getView call.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 
 *    View Holder for photo adapter
 */
class PhotoViewHolder {
    final PhotosAdapter adapter;
	ImageView image;
	ImageButton deleteButton;
	ProgressBar loader;

    PhotoViewHolder(PhotosAdapter photosAdapter) {
        adapter = photosAdapter;
    }

}
