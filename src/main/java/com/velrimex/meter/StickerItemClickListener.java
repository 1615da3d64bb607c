package com.velrimex.meter;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A sticker of the panel is sent by its file name.
 */
class StickerItemClickListener implements AdapterView.OnItemClickListener {
	final ChatActivity activity;

	StickerItemClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> grid, View cell, int position, long id) {
		activity.stickerPopup.dismiss();
		new ImageSelectionCallback(activity).onValue(new File((String) grid.getItemAtPosition(position)).getName(), 1);
	}
}
