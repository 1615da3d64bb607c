package com.velrimex.meter;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.util.UserPrefs;

/**
 * Adds a new status: the keyboard's Go stores the typed text in the status history and as the
 * user's status, as StatusActivity.saveStatus does, and closes the screen.
 */
public class AddStatusActivity extends LastSeenActivity {

	EditText statusInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_status);
		statusInput = (EditText) findViewById(R.id.et_status_addStatus);
		statusInput.setOnEditorActionListener(new AddStatusEditorListener(this));
	}

	/** Empty input is ignored and the screen stays open. */
	void submitStatus() {
		String status = statusInput.getText().toString();
		if (status.length() != 0) {
			new BlockedUserStore(this).addStatus(status);
			userDetail.setOccupation(status);
			new UserPrefs(this).saveUser(userDetail);
			finish();
		}
	}
}
