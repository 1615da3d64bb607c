/*
 * Shows a grid of photo and video items sized from the screen width passed in; each item is a
 * HashMap with type, url and uid keys. Type "2" items load their url as an image through AQuery.
 * Type "3" items get a thumbnail made from a local video file, or a film icon if that fails, and
 * any other type gets no image. Each cell's delete button is hidden unless uid equals
 * currentUserId, and it is wired to a PhotoDeleteListener whose path ends with DeletePhotoTask
 * removing the entry from photos.
 */
package com.velrimex.meter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Adapter for loading photos
 * 
 * 
 */
public class PhotosAdapter extends BaseAdapter {

	private AQuery imageLoader;
	ArrayList photos;
	Context context;
	int width;
	private LayoutInflater inflater;
	String currentUserId;

	public PhotosAdapter(LayoutInflater layoutInflater, Context context,
			ArrayList photos, int width, String userId) {
		super();

		inflater = layoutInflater;
		this.imageLoader = new AQuery(context); // imageLoader object
		this.photos = photos;
		this.context = context;
		this.width = width;
		this.currentUserId = userId;

	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		PhotoViewHolder holder;
		holder = new PhotoViewHolder(this);
		cView = inflater.inflate(R.layout.item_photoes, null);
		holder.image = (ImageView) cView
				.findViewById(R.id.iv_image_itemPhotoes);
		holder.deleteButton = (ImageButton) cView
				.findViewById(R.id.btn_Delete_itemPhotoes);
		holder.loader = (ProgressBar) cView
				.findViewById(R.id.pbr_imageload_itemPhotoes);
		cView.setTag(holder);

		// Each cell takes a third of the width minus 10 pixels and is 5/4 as tall as it is wide.
		// For a width of 720, itemWidth is 230 and itemHeight is 230 + 57 = 287.
		int itemWidth = (width / 3) - 10;
		int itemHeight = itemWidth + (itemWidth / 4);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		holder.image.setLayoutParams(params);

		// 2-image 3-movie
		if (((String) ((HashMap) photos.get(position)).get("type")).equals("2"))
			imageLoader
					.id(holder.image)
					.progress(holder.loader)
					.image((String) ((HashMap) photos.get(position)).get("url"),
							true, true, itemHeight, R.drawable.inner_bg_noimg);

		else if (((String) ((HashMap) photos.get(position)).get("type"))
				.equals("3")) {

			String videoPath = (String) ((HashMap) photos.get(position))
					.get("url");

			try {
				// videoPath must be a local file path. A null url makes new File throw, and the
				// catch below turns that into the film icon.
				if (new File(videoPath).exists()) {
					Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoPath,
							MediaStore.Video.Thumbnails.MICRO_KIND);

					if (videoThumb != null) {
						imageLoader.id(holder.image).image(videoThumb).progress(holder.loader);
					} else {
						holder.image.setImageResource(R.drawable.film_icon);
					}
				} else {
					AppLog.log("Photo Movie Adapter", "File Does not Exits");
					holder.image.setImageResource(R.drawable.film_icon);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.image.setImageResource(R.drawable.film_icon);
			}

		}

		// The check uses equals on currentUserId, so an item with no uid also hides the button;
		// the listener is attached either way.
		if (!currentUserId.equals(((HashMap) photos.get(position)).get("uid")))
			holder.deleteButton.setVisibility(View.GONE);

		holder.deleteButton.setOnClickListener(new PhotoDeleteListener(this,
				position));

		return cView;
	}
}
