package com.velrimex.meter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrimex.meter.adapters.UserSelectAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Picks friends for a new named group (create_group.php), or adds them to the group passed as
 * extra "group" (join_unjoin_group.php). Started for a result: RESULT_OK once that is done.
 */
public class SelectGroupUserList extends LastSeenActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	final List<Integer> selectedIds = new ArrayList<>();
	UserDetail group;
	String groupName, groupImage;
	BlockedUserStore groupStore;
	ProgressDialog progressDialog;
	private List<UserDetail> users;
	private UserSelectAdapter adapter;
	private EditText nameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group_user_list);
		groupStore = new BlockedUserStore(this);
		group = getIntent().getParcelableExtra("group");
		nameText = (EditText) findViewById(R.id.et_group_name_select_group);
		nameText.setVisibility(group == null ? View.VISIBLE : View.GONE);
		users = groupStore.getUsers();
		ListView list = (ListView) findViewById(R.id.lv_users_select_group);
		list.setAdapter(adapter = new UserSelectAdapter(getLayoutInflater(), users, this));
		list.setOnItemClickListener(this);
		findViewById(R.id.btn_back_select_group).setOnClickListener(this);
		findViewById(R.id.btn_done_select_group).setOnClickListener(this);
	}

	/** A tap ticks or unticks the user. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserDetail user = users.get(position);
		user.setSubscribed(!user.isSubscribed());
		if (user.isSubscribed()) {
			selectedIds.add(user.getUserId());
		} else {
			selectedIds.remove(Integer.valueOf(user.getUserId()));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		groupName = nameText.getText().toString().trim();
		if (v.getId() == R.id.btn_back_select_group) {
			finish();
		} else if (group == null && groupName.length() == 0) {
			CommonUtils.showToast(getString(R.string.enter_group_name), this);
		} else if (selectedIds.isEmpty()) {
			CommonUtils.showToast(getString(R.string.select_group_users), this);
		} else {
			progressDialog = ProgressDialog.show(this, getString(R.string.loading),
					getString(R.string.alert_please_wait), true, true);
			new Thread(group == null ? new CreateGroupRunnable(this) : new JoinGroupRunnable(this)).start();
		}
	}

	// The three callbacks below run on the request's thread.

	void onGroupCreated() {
		runOnUiThread(new FinishWithOkRunnable(this));
	}

	void onCreateFailed() {
		DelayedDismisser.dismissAfterDelay(progressDialog, 0);
		runOnUiThread(new GroupCreateFailedRunnable(this));
	}

	/** A reply without success throws, so JoinGroupRunnable shows it as its error. */
	void onJoinResponse(String response) throws Exception {
		if (!new JSONObject(response).getBoolean("success")) {
			throw new Exception(getString(R.string.group_not_joined));
		}
		runOnUiThread(new FinishWithOkRunnable(this));
		runOnUiThread(new OpenRecentChatsRunnable(this));
	}
}
