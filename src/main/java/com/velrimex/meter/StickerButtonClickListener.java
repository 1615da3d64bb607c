package com.velrimex.meter;

import android.view.View;

class StickerButtonClickListener implements View.OnClickListener {
	final ChatActivity activity;

	StickerButtonClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showStickers();
	}
}
