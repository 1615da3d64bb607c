/*
 * Caches the image, name, status and unread-count views of one row for UnreadFavouritesAdapter; it
 * is stored as the inflated row's tag.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for UnreadFavourites-list
 * 
 */
class UnreadFavouritesViewHolder {
    final UnreadFavouritesAdapter adapter;
	TextView name, status, unreadCount;
	ImageView image;

    UnreadFavouritesViewHolder(UnreadFavouritesAdapter unreadFavouritesAdapter) {
        adapter = unreadFavouritesAdapter;
    }
}
