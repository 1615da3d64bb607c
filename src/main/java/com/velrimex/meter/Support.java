/*
 * Support screen that loads the stored user and hands sending to SupportSendClickListener. That
 * listener receives this activity and so can reach its supportTextField and userDetail fields.
 * onBackClickSupport only closes the screen; its public signature taking a View matches what an
 * android:onClick layout attribute requires.
 */
package com.velrimex.meter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

public class Support extends FragmentActivity {

	EditText supportTextField;
	Button sendButton;
	UserDetail userDetail;

	public void onBackClickSupport(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_support);

		supportTextField = (EditText) findViewById(R.id.et_SupportText_Support);
		sendButton = (Button) findViewById(R.id.btn_send_Support);

		userDetail = new UserPrefs(this).getUser();

		sendButton.setOnClickListener(new SupportSendClickListener(this));
	}

}
