package com.velrimex.meter.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrimex.meter.R;

import java.util.List;

/**
 * 
 * Image grid adapter: one icon cell per image file path (the chat's sticker panel)
 * 
 */
public class ImageAdapter extends BaseAdapter {

	private List<String> paths;
	private Context context;

	public ImageAdapter(Context context, List<String> paths) {
		super();
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		ImageGridViewHolder held;

		if (cView == null) {
			cView = LayoutInflater.from(context).inflate(R.layout.grid_item_sticker, null);
			held = new ImageGridViewHolder(this);
			held.icon = (ImageView) cView.findViewById(R.id.iv_sticker_item);
			cView.setTag(held);
		} else {
			held = (ImageGridViewHolder) cView.getTag();
		}

		held.icon.setImageURI(Uri.parse(paths.get(position)));
		return cView;
	}
}
