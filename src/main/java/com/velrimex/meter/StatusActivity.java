package com.velrimex.meter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.meter.adapters.StatusAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.UserPrefs;

import java.util.List;

/**
 * Lets the user pick a status from saved history or add a new one. The chosen status is stored as
 * the user's occupation.
 */
public class StatusActivity extends LastSeenActivity implements
		OnClickListener, OnItemClickListener, ResponseCallback {
	/**
	 * The default list repeats one entry, so seeding stores it twice.
	 */
	private static final String[] statusMessages = {
			// Daily Status
			"暇です。話しかけて！", "気軽に話そう", "忙しいので返信遅くなります。", "趣味の話がしたい",
			"お茶しませんか？", "趣味の話がしたい", "電池切れるから急いで！", "顔無しさんNG", "友達募集",
			"信頼できる方のみ" };

	Dialog addStatusDialog;
	private StatusAdapter statusAdapter;
	private List statusList;
	private BlockedUserStore statusHistory;
	private ListView statusListView;
	private TextView currentStatusView;
	private UserDetail currentUser;

	/**
	 * Set the given status on the user and upload the profile to the server.
	 * 
	 * @param status
	 *            new status of the user
	 */
	private void requestStatusUpdate(String status) {
		// Cleared in onResponse, whatever the result.
		setProgressBarIndeterminateVisibility(true);
		// Changed locally first. It is saved to UserPrefs only when the server replies with
		// success.
		currentUser.setOccupation(status);
		new ServerRequests(this, this).edit(currentUser.getUserId()+ "", 
				currentUser.getName(), currentUser.getOccupation(), null,
								null, null, null, null, null, null, null);
	}

	/**
	 * Save a non-empty status to the database and the stored user, then close
	 * the screen.
	 * 
	 * @param activity
	 *            the screen to close
	 * @param status
	 *            new status
	 */
	static void saveStatus(Activity activity, String status) {
		// Empty input is ignored and the dialog stays open. Any non-empty text is stored and
		// closes the screen without contacting the server.
		if (status.length() != 0) {
			BlockedUserStore customStatus = new BlockedUserStore(activity);
			customStatus.addStatus(status);

			UserDetail detail = new UserPrefs(activity).getUser();
			detail.setOccupation(status);
			new UserPrefs(activity).saveUser(detail);

			activity.finish();
		}
	}

	/**
	 * Load the list of previously entered statuses or use a list of default
	 * statuses, if no previous statuses are saved. Also sets up the list view
	 * and current status view.
	 */
	private void loadStatuses() {
		// Reloaded on every call, so onResume picks up changes made by saveStatus or elsewhere.
		currentUser = new UserPrefs(this).getUser();
		statusList = statusHistory.getStatuses();
		// Seeding happens only when history is empty, so defaults are added at most once while at
		// least one status is stored.
		if (statusList.size() == 0) {
			seedDefaultStatuses();
			statusList = statusHistory.getStatuses();
		}

		AppLog.log("StatusActivity", "siz" + statusList.size());

		statusAdapter = new StatusAdapter(currentUser.getOccupation(), this,
				statusList);
		statusListView = (ListView) findViewById(R.id.lv_status_screen);
		statusListView.setAdapter(statusAdapter);
		statusListView.setOnItemClickListener(this);
		currentStatusView = (TextView) findViewById(R.id.tv_current_status);
		currentStatusView.setText(currentUser.getOccupation());
	}

	/**
	 * Save the default status messages to the database to bootstrap the app.
	 */
	private void seedDefaultStatuses() {
		for (int i = 0; i < statusMessages.length; i++) {
			statusHistory.addStatus(statusMessages[i]);
		}
	}

	/**
	 * Show Add New Status Dialog
	 */
	private void showAddStatusDialog() {
		addStatusDialog = new Dialog(this);
		addStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addStatusDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		addStatusDialog.setContentView(R.layout.popup_add_status);

		EditText newStatusInput = (EditText) addStatusDialog
				.findViewById(R.id.et_new_status_popupAddStatus);

		TextView btnSave = (TextView) addStatusDialog
				.findViewById(R.id.tv_Save_popupAddStatus);
		btnSave.setOnClickListener(new StatusSubmitClickListener(this,
				newStatusInput));

		addStatusDialog.show();
	}

	/*
	 * ----------Listener Methods----------
	 */

	@Override
	public void onResponse(ServerResponse response) {
		setProgressBarIndeterminateVisibility(false);

		// On failure the in-memory occupation stays changed but is neither saved nor shown. A
		// later loadStatuses replaces it from UserPrefs.
		if (response.success) {
			new UserPrefs(this).saveUser(currentUser);
			currentStatusView.setText(currentUser.getOccupation());
			statusAdapter.setSelected(currentUser.getOccupation());
			statusAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_Back_statusList:
			finish();
			break;

		case R.id.btn_AddStatus_statusList:

			showAddStatusDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Needed for setProgressBarIndeterminateVisibility. Both features must be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_status);

		// Set Back Click Listener
		findViewById(R.id.btn_Back_statusList).setOnClickListener(this);

		// Set Add Status Click Listener
		findViewById(R.id.btn_AddStatus_statusList).setOnClickListener(this);

		// Initialize status history
		statusHistory = new BlockedUserStore(this);
		// Runs here and again in onResume, so the first start loads twice.
		loadStatuses();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into statusList. This holds only while the adapter was built
		// from this same list.
		requestStatusUpdate((String) statusList.get(position));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		loadStatuses();
	}

}
