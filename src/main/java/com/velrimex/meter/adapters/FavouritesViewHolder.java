/*
 * Holds the rounded image and the name and status views of one favourites row, so
 * FavouritesAdapter can reuse them without looking them up again.
 */
package com.velrimex.meter.adapters;

import android.widget.TextView;

import com.velrimex.meter.widget.RoundedImageView;

/**
 * 
 * Favourites view Holder
 * 
 */
class FavouritesViewHolder {
    final FavouritesAdapter adapter;
    TextView name, status;
    RoundedImageView image;

    FavouritesViewHolder(FavouritesAdapter favouritesAdapter) {
        adapter = favouritesAdapter;
    }
}
