package com.velrimex.meter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Terms shown before registration; accepting them opens the registration.
 */
public class Desclaimer extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desclaimer);
		// Accepting is the only way on from the terms.
		findViewById(R.id.btn_accept_desclaimer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
		// Finished, so going back from registration does not show the terms again.
		finish();
	}
}
