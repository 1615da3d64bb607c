package com.velrimex.meter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.costum.android.widget.LoadMoreListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.paging.gridview.PagingGridView;
import com.velrimex.meter.adapters.FavouritesAdapter;
import com.velrimex.meter.adapters.LeftMenuAdapter;
import com.velrimex.meter.adapters.TimelineAdapter;
import com.velrimex.meter.adapters.UnreadFavouritesAdapter;
import com.velrimex.meter.adapters.UserGridAdapter;
import com.velrimex.meter.adapters.UserListAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.LocationAgeHelper;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.services.ContactUpdateServices;
import com.velrimex.meter.util.LocationCallback;
import com.velrimex.meter.util.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: every user as a grid, a list or a map (pref "view": "2", "1", "3"), a search
 * by age and gender, the timeline of every user, recent chats and friends from the local
 * database, and the left menu. The tasks and listeners fill and page it through these fields.
 */
public class RecentChatList extends LastSeenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher, LocationCallback {

	// The search dialog opens with "Male" checked and no age limit (" ").
	static String searchGender = "Male", searchAgeFrom = " ", searchAgeTo = " ";
	/**
	 * Static, so these values are shared by every instance and kept while the process lives.
	 */
	static boolean searchMode, loading;
	/**
	 * These are 0 until the first location fix, and the map centres on 0,0 until then.
	 */
	static double latitude, longitude, currentLatitude, currentLongitude;

	UserDetail currentUser;
	/**
	 * Each user is a row of string fields from the server; the tasks fill these lists.
	 */
	final ArrayList<HashMap<String, String>> userList = new ArrayList<>(), nearbyUserList = new ArrayList<>(),
			timelineList = new ArrayList<>();
	final ArrayList<UserDetail> userDetailList = new ArrayList<>(), nearbyUserDetailList = new ArrayList<>(),
			timelineUserDetailList = new ArrayList<>();
	/**
	 * Reset to true in showTimeline, so paging restarts from the first page.
	 */
	boolean canLoadMoreUsers = true, canLoadMoreTimeline = true;
	LoadMoreListView userListView;
	PagingGridView userGridView;
	View loadingView, loadMoreView, listModeButton, gridModeButton, mapModeButton, timelineModeButton,
			filterButton, searchButton, mapContainer, timelineView, emptyView,
			contentLayout, userListLayout;
	UserListAdapter userListAdapter;
	UserGridAdapter userGridAdapter;
	TimelineAdapter timelineAdapter;
	LoadTimelineTask timelineTask;
	Dialog searchDialog;
	// The tasks build a new grid or list adapter on every load; this reads the one on show.
	final BaseAdapter userAdapter = new BaseAdapter() {
		// Count 0: this adapter only lends getItem and never shows rows of its own.
		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			// Asks whichever of the grid and the list is showing.
			return (userGridView.getVisibility() == View.VISIBLE ? userGridAdapter : userListAdapter).getItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	};

	private ListView menuList, chatsList, friendsList;
	private View newGroupButton;
	private EditText filterText;
	private FavouritesAdapter friendsAdapter;
	private LocationTracker locationTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_chat_list);
		currentUser = userDetail;
		// the friends among the phone's contacts and the groups the user is in
		startService(new Intent(this, ContactUpdateServices.class));
		// The group list is requested once per create, with no callback here.
		new ServerRequests(this).fetchGroupList("" + currentUser.getUserId());
		userListView = (LoadMoreListView) findViewById(R.id.lv_users_recent);
		userGridView = (PagingGridView) findViewById(R.id.gv_users_recent);
		loadingView = findViewById(R.id.ll_loading_recent);
		loadMoreView = findViewById(R.id.pb_load_more_recent);
		emptyView = findViewById(R.id.tv_empty_recent);
		contentLayout = findViewById(R.id.fl_content_recent);
		userListLayout = findViewById(R.id.fl_user_list_recent);
		mapContainer = findViewById(R.id.fl_map_recent);
		timelineView = findViewById(R.id.tv_timeline_recent);
		filterText = (EditText) findViewById(R.id.et_filter_recent);
		menuList = (ListView) findViewById(R.id.lv_left_menu_recent);
		chatsList = (ListView) findViewById(R.id.lv_recent_chats_recent);
		friendsList = (ListView) findViewById(R.id.lv_friends_recent);
		// button() also makes this screen the click listener, which onClick then sorts by id.
		listModeButton = button(R.id.btn_list_mode_recent);
		gridModeButton = button(R.id.btn_grid_mode_recent);
		mapModeButton = button(R.id.btn_map_mode_recent);
		timelineModeButton = button(R.id.btn_timeline_mode_recent);
		filterButton = button(R.id.btn_filter_recent);
		searchButton = button(R.id.btn_search_recent);
		newGroupButton = button(R.id.btn_new_group_recent);
		// Only the listener is needed for the menu button, not the view.
		button(R.id.btn_menu_recent);
		userGridView.setPagingableListener(new LoadMoreListener(this));
		userGridView.setOnItemClickListener(new SearchResultClickListener(this));
		userListView.setOnLoadMoreListener(new ListRefreshCallback(this, currentUser));
		userListView.setOnItemClickListener(new FriendItemClickListener(this, currentUser));
		menuList.setAdapter(new LeftMenuAdapter(this, this, getResources().getStringArray(R.array.left_menu)));
		menuList.setOnItemClickListener(this);
		chatsList.setOnItemClickListener(this);
		friendsList.setOnItemClickListener(this);
		// Typing filters only while the filter field is visible (see onTextChanged).
		filterText.addTextChangedListener(this);
		// ListRefreshCallback reads the task's status before the first timeline load.
		timelineTask = new LoadTimelineTask(this, "" + currentUser.getUserId(), true);
		try {
			locationTracker = new LocationTracker(this);
			// The last known location may be null. onLocationUpdate ignores null.
			onLocationUpdate(locationTracker.getLastLocation());
			locationTracker.startUpdates(this);
		} catch (SecurityException e) {
			// without the location permission no distance is known and the map stays empty
		}
		String view = MeterStorage.getValue(this, "view");
		// Without a saved mode, the users show as a grid ("2").
		showUsers(view == null ? "2" : view);
		// The intent that started this screen may carry a view request.
		askToView();
	}

	private View button(int id) {
		View v = findViewById(id);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets askToView read the new request. getIntent would otherwise
		// still return the first one.
		setIntent(intent);
		askToView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from a chat or a new group: the local lists may have changed
		if (chatsList.getVisibility() == View.VISIBLE || friendsList.getVisibility() == View.VISIBLE) {
			showLocal(chatsList.getVisibility() == View.VISIBLE ? chatsList : friendsList);
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the location permission was missing at create.
		if (locationTracker != null) {
			locationTracker.stopUpdates();
		}
		super.onDestroy();
	}

	/** A request to view this user's details (extra "friend_id") is accepted or rejected. */
	private void askToView() {
		// Without "friend_id" no dialog opens.
		if (getIntent().hasExtra("friend_id")) {
			new AlertDialog.Builder(this).setMessage(R.string.view_request)
					.setPositiveButton(R.string.accept, new AcceptViewDialogListener(this, currentUser))
					.setNegativeButton(R.string.reject, new RejectViewDialogListener(this, currentUser)).show();
		}
	}

	@Override
	public void onLocationUpdate(Location location) {
		if (location != null) {
			// The search position and the current one both start at the new fix.
			latitude = currentLatitude = location.getLatitude();
			longitude = currentLongitude = location.getLongitude();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any button not matched below is btn_search_recent, the only other one wired through
		// button().
		if (id == R.id.btn_menu_recent) {
			menuList.setVisibility(menuList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.btn_list_mode_recent) {
			showUsers("1");
		} else if (id == R.id.btn_grid_mode_recent) {
			showUsers("2");
		} else if (id == R.id.btn_map_mode_recent) {
			showUsers("3");
		} else if (id == R.id.btn_timeline_mode_recent) {
			showTimeline();
		} else if (id == R.id.btn_filter_recent) {
			filterText.setVisibility(filterText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.btn_new_group_recent) {
			startActivityForResult(new Intent(this, SelectGroupUserList.class), 1);
		} else {
			showSearch();
		}
	}

	/** Left menu rows, in the icon order of LeftMenuAdapter; other lists open a chat. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chats and friends lists hold UserDetail items, and a tap opens a chat with that user
		// or group.
		if (parent != menuList) {
			startActivity(new Intent(this, ChatActivity.class).putExtra("friend_detail",
					(UserDetail) parent.getItemAtPosition(position)));
			return;
		}
		menuList.setVisibility(View.GONE);
		// Rows 0 to 7 are matched here. Position 8 and any later row open the timeline.
		switch (position) {
		case 0:
			showOwnProfile();
			break;
		case 1:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case 2:
			showUsers("2");
			break;
		case 3:
			showUsers("1");
			break;
		case 4:
			showUsers("3");
			break;
		case 5:
			showLocal(chatsList);
			break;
		case 6:
			startActivity(new Intent(this, SettingActivity.class).putExtra("purchase_coin", "1"));
			break;
		case 7:
			showLocal(friendsList);
			break;
		default:
			showTimeline();
		}
	}

	/** Shows the users' views (local null) or one local list, and leaves the timeline. */
	private void show(ListView local) {
		// With local null, the users' layout shows and the map is left as the mode set it.
		userListLayout.setVisibility(local == null ? View.VISIBLE : View.GONE);
		if (local != null) {
			mapContainer.setVisibility(View.GONE);
		}
		chatsList.setVisibility(local == chatsList ? View.VISIBLE : View.GONE);
		friendsList.setVisibility(local == friendsList ? View.VISIBLE : View.GONE);
		newGroupButton.setVisibility(local == chatsList ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(View.GONE);
		timelineView.setVisibility(View.GONE);
		// hidden first, so clearing it filters nothing while a new load fills the lists
		filterText.setVisibility(View.GONE);
		// Clearing the filter always comes after hiding it (see the comment above).
		filterText.setText("");
		filterText.setVisibility(local == friendsList ? View.VISIBLE : View.GONE);
		// These four buttons show in every case.
		for (View v : new View[] { mapModeButton, timelineModeButton, filterButton, searchButton }) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/** Every user, not a search, in view mode "1" list, "2" grid or "3" map. */
	void showUsers(String mode) {
		// Saved first, so the next launch opens in the same mode.
		MeterStorage.putValue(this, "view", mode);
		// Leaves search mode, so the load is of every user.
		searchMode = false;
		show(null);
		// the list's adapter reads userList, which the new task empties
		userListView.setAdapter(null);
		new GetAllUsersTask(this, false, true).execute(new String[0]);
	}

	void showTimeline() {
		show(null);
		timelineView.setVisibility(View.VISIBLE);
		userListView.setAdapter(null);
		// Emptied before the first page loads, so the new timeline does not repeat the old rows.
		timelineList.clear();
		timelineUserDetailList.clear();
		canLoadMoreTimeline = true;
		// A new task each time, because a task runs only once.
		timelineTask = new LoadTimelineTask(this, "" + currentUser.getUserId(), true);
		timelineTask.execute(new String[0]);
	}

	/** Recent chats with their unread counts, then groups; or friends, by name, with the filter. */
	void showLocal(ListView list) {
		show(list);
		BlockedUserStore store = new BlockedUserStore(this);
		// Recent chats come first, and groups are appended after them below.
		List<UserDetail> users = list == chatsList ? store.getRecentChats() : store.getUsers();
		if (list == chatsList) {
			users.addAll(store.getGroups());
			list.setAdapter(new UnreadFavouritesAdapter(getLayoutInflater(), users, this));
		} else {
			// Kept in friendsAdapter so that onTextChanged can filter it.
			list.setAdapter(friendsAdapter = new FavouritesAdapter(getLayoutInflater(), users, this));
		}
		// The empty view shows when no chats, groups or friends are stored.
		emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void showSearch() {
		show(null);
		// Reset so the value matches the radio button checked on each opening. The ages keep the
		// last search's values.
		searchGender = "Male";
		searchDialog = new Dialog(this);
		searchDialog.setContentView(R.layout.popup_search);
		((RadioGroup) searchDialog.findViewById(R.id.rg_gender_popupSearch))
				.setOnCheckedChangeListener(new GenderRadioListener(this));
		searchDialog.findViewById(R.id.btn_search_popupSearch).setOnClickListener(new SearchDialogSubmitListener(this,
				(EditText) searchDialog.findViewById(R.id.et_age_from_popupSearch),
				(EditText) searchDialog.findViewById(R.id.et_age_to_popupSearch)));
		searchDialog.findViewById(R.id.btn_cancel_popupSearch).setOnClickListener(new DismissDialogListener(this));
		searchDialog.show();
	}

	/** The signed-in user's own profile ("my page"). */
	void showOwnProfile() {
		startActivity(new Intent(this, EditProfileActivity.class));
	}

	/** One marker per user within 20 km, titled with the name that MarkerInfoClickListener matches. */
	void showUsersOnMap() {
		GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_recent)).getMap();
		map.clear();
		for (HashMap<String, String> user : nearbyUserList) {
			// "location" is "latitude,longitude", such as "35.68,139.69". A value without a comma
			// or a number throws.
			String[] at = user.get("location").split(",");
			map.addMarker(new MarkerOptions().title(user.get("name"))
					.position(new LatLng(Double.parseDouble(at[0]), Double.parseDouble(at[1]))));
		}
		// MarkerInfoClickListener finds the user by the marker's title.
		map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
		// centred on this user, zoomed to show about 20 km around
		map.a(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng(currentLatitude, currentLongitude)).zoom(10).build()));
	}

	void refreshList() {
		// The map is redrawn from nearbyUserList as it stands.
		showUsersOnMap();
	}

	/** The age in whole years of a "yyyy-MM-dd" birth date, as the only element; "0" outside 0..99. */
	String[] calculateAge(String dob) {
		// "1990-05-17" splits into 1990, 5 and 17. A part that is not a number throws
		// NumberFormatException.
		String[] parts = dob.split("-");
		return new String[] { "" + LocationAgeHelper.calculateAge(Integer.parseInt(parts[0]),
				Integer.parseInt(parts[1]), Integer.parseInt(parts[2])) };
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The friends list's adapter while it shows, and otherwise the grid's or the list's.
		Filterable adapter = friendsList.getVisibility() == View.VISIBLE ? friendsAdapter
				: userGridView.getVisibility() == View.VISIBLE ? userGridAdapter : userListAdapter;
		// The adapter is null before its first load. A hidden filter field filters nothing, which
		// is why show() hides it before clearing.
		if (adapter != null && filterText.getVisibility() == View.VISIBLE) {
			adapter.getFilter().filter(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
