package com.velrimex.meter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Shows the image at the "image_url" extra over the whole screen; a tap or back closes it.
 */
public class FullScreenImage extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		// Black fills the screen around an image that does not match its shape.
		image.setBackgroundColor(Color.BLACK);
		image.setOnClickListener(this);
		setContentView(image);
		// The image is cached in memory and on file at full width (0), and inner_bg_noimg shows if
		// loading fails.
		new AQuery(this).id(image).image(getIntent().getStringExtra("image_url"), true, true, 0, R.drawable.inner_bg_noimg);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
