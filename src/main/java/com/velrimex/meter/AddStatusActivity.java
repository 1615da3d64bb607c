package com.velrimex.meter;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

/**
 * Adds a new status: the keyboard's Go stores the typed text in the status history and as the
 * user's status through StatusActivity.saveStatus, and closes the screen.
 */
public class AddStatusActivity extends LastSeenActivity {

	EditText statusInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_status);
		statusInput = (EditText) findViewById(R.id.et_status_addStatus);
		statusInput.setOnEditorActionListener(new AddStatusEditorListener(this));
	}

	/** Empty input is ignored and the screen stays open. */
	void submitStatus() {
		// The text is passed as typed and not trimmed; StatusActivity.saveStatus decides what is
		// stored.
		StatusActivity.saveStatus(this, statusInput.getText().toString());
	}
}
