/*
 * Handles the picture-source dialog choice by starting a camera capture or a gallery pick for the
 * profile fragment.
 */
package com.velrimex.meter.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class ImageSourceListener implements DialogInterface.OnClickListener
{
	final MyProfileFragment fragment;

	ImageSourceListener(MyProfileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Item 0 is the camera and item 1 the gallery; any other index starts nothing.
		if(which == 0)
		{
			// Use the camera to take a new picture

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to the fragment-made URI instead of returning it in
			// the result.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.createCameraImageUri());
			// Results come back to the fragment under request code 101 for the camera and 102 for
			// the gallery.
			fragment.startActivityForResult(cameraIntent, 101);
		}
		else if(which == 1)
		{
			// Choose a picture from the gallery

			Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(galleryIntent, 102);
		}
	}
}
