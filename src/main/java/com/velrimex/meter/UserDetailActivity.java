/*
 * Shows another user's profile, received as the "friend_detail" parcelable extra, and onCreate
 * does its setup only when that extra is present. onCreate fills the detail fields, derives an age
 * from the yyyy-MM-dd value in getRegion(), and turns the "lat,long" string in getGender() into an
 * address through updateAddress. It also loads the picture with AQuery, starts the like-count
 * request and builds a map dialog centred on that point. onClick switches among the details,
 * timeline and photo panels, starting a fresh load when none is running. Block and report actions
 * go through separate listener classes, and server replies arrive in onResponse.
 */
package com.velrimex.meter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.costum.android.widget.LoadMoreListView;
import com.velrimex.meter.adapters.TimelineAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.GpsLocator;
import com.velrimex.meter.other.LocationAgeHelper;
import com.velrimex.meter.util.CommonUtils;
import com.velrimex.meter.util.UserPrefs;
import com.velrimex.meter.widget.ExpandableHeightGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserDetailActivity extends LastSeenActivity implements View.OnClickListener, View.OnTouchListener, ResponseCallback {

	// Google Map
	private GoogleMap googleMap;
	/**
	 * Static, so one marker is shared by every instance of this activity; each onCreate overwrites
	 * it.
	 */
	static MarkerOptions markerOptions = null;
	ProgressDialog progressDialog;

	/**
	 * Static holder for the friend's "lat,long" string. updateAddress with showAndStore true
	 * replaces it with a two-decimal form, and a failed parse in onCreate resets it to empty.
	 */
	static String currentLocation = "";
	Dialog reportDialog, menuDialog;

	UserDetail friendDetail, currentUser;
	TextView nameText, bloodGroupText, workText, addressText, birthDateText, ageText, genderText, likeCountText;
	ImageButton likeButton, locationButton;
	LinearLayout detailsLayout, timelineLayout, photosLayout;
	RadioButton detailsRadio, timelineRadio, photosRadio;
	LoadMoreListView timelineListView;
	TimelineAdapter timelineAdapter;
	ArrayList<HashMap<String, String>> timelineList;
	/**
	 * An AsyncTask can run only once, so onClick builds new instances instead of re-executing
	 * these. onCreate creates the first ones, so the status checks in onClick never see null.
	 */
	TimelineTask timelineTask;
	PhotoVideoTask photosTask;
	ArrayList photoList;
	
	String likedFlag;
	String likeCount;
	
	/**
	 * Both default to 0.0. They are set from GpsLocator when it can get a location, then
	 * overwritten by the friend's stored location when that parses.
	 */
	double latitude;
	double longitude;
	
	static int pendingRequest = 0;
	/**
	 * Static, and reset to true in each onCreate, so every new profile screen starts with paging
	 * enabled.
	 */
	static boolean canLoadMore = true;

	ExpandableHeightGridView photoGridView;
	List timelineItems;

	BlockedUserStore blockedUserStore;
	GpsLocator gpsLocator;

	HashMap<String, String> requestParams = new HashMap<String, String>();
	Tracker tracker;
	Dialog mapDialog;

	/**
	 * Creates the tracker lazily on first use; synchronized so concurrent callers share the single
	 * instance.
	 */
	synchronized Tracker getTracker() {
		 if (tracker == null) {
		 GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		 }
		 return tracker;
	}

	/**
	 * Builds a new untitled, bottom-anchored dialog on each call. The block item's label switches
	 * to the unblock text when BlockedUserStore reports the friend as blocked.
	 */
	public void showMenuDialog() {

		menuDialog = new Dialog(this);
		menuDialog.setCancelable(true);
		menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.popup_menu_userdetail);
		menuDialog.getWindow().setGravity(Gravity.BOTTOM);

		TextView blockText = (TextView) menuDialog.findViewById(R.id.tv_blockuser_popupMenuUerDetail);
		TextView reportText = (TextView) menuDialog.findViewById(R.id.tv_reportuser_popupMenuUerDetail);
		ImageButton cancelButton = (ImageButton) menuDialog.findViewById(R.id.btn_Cancel_popupMenuUerDetail);

		// The store is opened only for this one lookup and closed right after, so it is not held
		// open while the dialog shows.
		blockedUserStore.open();
		if (blockedUserStore.isUserBlocked(friendDetail.getUserId())) {
			blockText.setText(getResources().getString(R.string.unblock_user));
		}
		blockedUserStore.close();

		cancelButton.setOnClickListener(new CloseMenuDialogClickListener(this));

		blockText.setOnClickListener(new BlockUserClickListener(this));

		reportText.setOnClickListener(new ReportMenuClickListener(this));

		menuDialog.show();

	}

	/**
	 * Single handler for every view registered with setOnClickListener(this) in onCreate; ids not
	 * listed here are ignored.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		
		case R.id.btn_Back_detail:
			finish();
			break;

		case R.id.iv_user_pic_user_detail:
			// The image is kept in getEmail() (getImageUrl() gives its URL); the server default
			// picture counts as no photo.
			if (friendDetail.getEmail() != null && friendDetail.getEmail().trim().length() != 0 && !friendDetail.getEmail().equals("users/default.jpg")) {
				Intent intent = new Intent(this, FullScreenImage.class);
				intent.putExtra("image_url", friendDetail.getImageUrl());
				this.startActivity(intent);
			}
			else
			{
				CommonUtils.showToast(getString(R.string.text_no_photo), this);
			}
			break;

		case R.id.tv_user_chat_list_view:
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("friend_detail", friendDetail);
			startActivity(intent);
			break;

		case R.id.btn_like_detail:
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				// Both user ids go to the task as decimal strings, with the "" + prefix doing the
				// conversion.
				new LikeUserTask(this, "" + currentUser.getUserId(), "" + friendDetail.getUserId()).execute(new String[0]);
			} else {
				CommonUtils.showNoInternetToast(getApplicationContext());
			}
			break;

		case R.id.rb_details_detail:
			detailsLayout.setVisibility(View.VISIBLE);
			timelineLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			break;

		case R.id.rb_timeline_detail:
			detailsLayout.setVisibility(View.GONE);
			timelineLayout.setVisibility(View.VISIBLE);
			photosLayout.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				// Skips the request while an earlier timeline load is still running, so repeated
				// taps don't stack loads.
				if (timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
					timelineTask = new TimelineTask(this, Integer.toString(friendDetail.getUserId()), false);
					timelineTask.execute(new String[0]);
				}
			} else {
				CommonUtils.showNoInternetToast(getApplicationContext());
			}
			break;

		case R.id.rb_photoes_movies_detail:
			detailsLayout.setVisibility(View.GONE);
			timelineLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.VISIBLE);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				// Same guard for the photo grid: a new PhotoVideoTask is built each time, since
				// the finished one cannot be executed again.
				if (photosTask.getStatus() != AsyncTask.Status.RUNNING) {
					photosTask = new PhotoVideoTask(this, Integer.toString(friendDetail.getUserId()));
					photosTask.execute(new String[0]);
				}
			} else {
				CommonUtils.showNoInternetToast(getApplicationContext());
			}
			break;

		case R.id.btn_Menu_UserDetail:
			showMenuDialog();
			break;
		}

	}

	// Returns the years, months and days elapsed since a yyyy-MM-dd date
	public Integer[] calculateAgeParts(String dobStr) {
		// Example: born 1990-05-20, today 2024-03-25. yearDiff is 34 and monthDiff -2, so
		// yearOffset becomes -1 and monthDiff 10. dayDiff is 5, giving {33, 10, 5}. Input that
		// isn't three dash-separated integers throws.
		int yearOffset = 0;
		Integer[] parts = new Integer[3];
		String[] dobParts = dobStr.split("-", 0);
		int myYear = Integer.parseInt(dobParts[0]);
		int myMonth = Integer.parseInt(dobParts[1]);
		int myDay = Integer.parseInt(dobParts[2]);
		// These deprecated constructors treat the year as an offset from 1900. The dates are used
		// only through getYear, getMonth and getDate, or as a difference within one month, so the
		// offset cancels out.
		Date dateBefore = new Date(myYear, myMonth - 1, myDay);
		Date dateAfter = new Date(myYear, myMonth - 1, myDay);
		Calendar mydate = Calendar.getInstance();
		int currentYear = mydate.get(Calendar.YEAR);
		int currentMonth = mydate.get(Calendar.MONTH) + 1;
		int currentDay = mydate.get(Calendar.DATE);
		int yearDiff = currentYear - myYear;
		int monthDiff = currentMonth - myMonth;
		if (monthDiff < 0) {
			yearOffset = -1;
		}
		// Wraps a negative month difference into 0..11, for example -2 to 10, after the year has
		// already been lowered by one above.
		monthDiff = (monthDiff + 12) % 12;
		int dayDiff = currentDay - myDay;
		// When today's day comes before the birth day, one month is borrowed. The day count
		// becomes the days left in the birth month plus today's day. Example: born 1990-03-28,
		// today 2024-03-10: 31 - 28 = 3, plus 10 gives 13. A monthDiff of 0 also lowers the year,
		// giving {33, 11, 13}.
		if (dayDiff < 0) {
			Calendar cal = Calendar.getInstance();
			cal.set(dateBefore.getYear(), dateBefore.getMonth(), dateBefore.getDate());
			Date lastDay = new Date(dateBefore.getYear(), dateBefore.getMonth(), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			// The milliseconds between the birth day and the last day of its month, divided by one
			// day's milliseconds, give the days left in that month.
			long mSec = (lastDay.getTime()) - (dateBefore.getTime());
			long days = mSec / (24 * 60 * 60 * 1000);
			dayDiff = (int) days + currentDay;
			if (monthDiff == 0) {
				yearOffset--;
			}
			// Takes back the borrowed month, wrapping 0 around to 11.
			monthDiff = (monthDiff + 11) % 12;
		}
		int year = yearDiff + yearOffset;
		parts[0] = year;
		parts[1] = monthDiff;
		parts[2] = dayDiff;
		return parts;
	}

	@Override
	public void onResponse(ServerResponse result) {

		// runOnUiThread runs the result handler on the main thread, whichever thread delivers the
		// callback, so the runnable can update views.
		runOnUiThread(new BlockUserResultRunnable(this, result));

	}

	/**
	 * Builds a new untitled report dialog on each call. The send listener receives the description
	 * EditText together with this activity.
	 */
	final void showReportDialog() {
		reportDialog = new Dialog(this);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		reportDialog.setContentView(R.layout.popup_report_user);

		EditText reportDescriptionText = (EditText) reportDialog.findViewById(R.id.et_desc_popupReportUser);
		TextView sendButton = (TextView) reportDialog.findViewById(R.id.tv_Send_popupReportUser);

		sendButton.setOnClickListener(new ReportUserClickListener(this, reportDescriptionText));

		reportDialog.show();

	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, since the framework rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_detail);
		try {

			Log.v("USERDETAIL", friendDetail.getUserId() + "");
			Log.v("USERDETAIL", friendDetail.getName());
			Log.v("USERDETAIL", friendDetail.getRegion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Everything below depends on this extra; without it the layout is shown but no views are
		// bound and no listeners are set.
		friendDetail = getIntent().getParcelableExtra("friend_detail");

		if (friendDetail != null) {
			currentUser = new UserPrefs(getApplicationContext()).getUser();

			blockedUserStore = new BlockedUserStore(getApplicationContext());

			birthDateText = (TextView) findViewById(R.id.tv_bdate_detail);
			ageText = (TextView) findViewById(R.id.tv_ageC_detail);
			genderText = (TextView) findViewById(R.id.tv_genderC_detail);
			addressText = (TextView) findViewById(R.id.tv_address_detail);
			likeCountText = (TextView) findViewById(R.id.tv_likecnt_detail);
			locationButton = (ImageButton) findViewById(R.id.btn_location_detail);
			likeButton = (ImageButton) findViewById(R.id.btn_like_detail);
			likeButton.setOnClickListener(this);

			nameText = (TextView) findViewById(R.id.tv_name_user_detail);
			bloodGroupText = (TextView) findViewById(R.id.tv_bloodgroup_detail);
			workText = (TextView) findViewById(R.id.tv_work_detail);
			detailsLayout = (LinearLayout) findViewById(R.id.ll_details_detail);
			timelineLayout = (LinearLayout) findViewById(R.id.ll_timeline_detail);
			photosLayout = (LinearLayout) findViewById(R.id.ll_photomoview_detail);
			photoGridView = (ExpandableHeightGridView) findViewById(R.id.gv_photomovie_detail);

			photoList = new ArrayList();
			// Created up front, like timelineTask below, so onClick can check their status before
			// the first load; neither is executed here.
			photosTask = new PhotoVideoTask(this, Integer.toString(friendDetail.getUserId()));

			detailsRadio = (RadioButton) findViewById(R.id.rb_details_detail);
			timelineRadio = (RadioButton) findViewById(R.id.rb_timeline_detail);
			photosRadio = (RadioButton) findViewById(R.id.rb_photoes_movies_detail);

			detailsRadio.setOnClickListener(this);
			timelineRadio.setOnClickListener(this);
			photosRadio.setOnClickListener(this);

			findViewById(R.id.btn_add_photomovie_detail).setVisibility(View.GONE);
			timelineListView = (LoadMoreListView) findViewById(R.id.lv_timeline_detail);
			timelineList = new ArrayList();
			canLoadMore = true;
			timelineTask = new TimelineTask(this, Integer.toString(friendDetail.getUserId()), false);

			timelineItems = new ArrayList();
			timelineListView.setOnTouchListener(this);
			timelineListView.setOnLoadMoreListener(new UserDetailRefreshListener(this));
			timelineListView.setOnItemClickListener(new TimelineItemClickListener(this));

			LocationAgeHelper.requestLastLocation(this, getApplicationContext());
			gpsLocator = new GpsLocator(getApplicationContext());
			if (gpsLocator.canGetLocation()) {
				latitude = gpsLocator.getLatitude();
				longitude = gpsLocator.getLongitude();
			}

			TextView name = (TextView) findViewById(R.id.tv_name_user_detail);
			name.setText(friendDetail.getName());

			TextView occupation = (TextView) findViewById(R.id.tv_status_user_detail);
			occupation.setText(friendDetail.getOccupation());

			if (friendDetail != null) {

				Log.v("Friedn ID", "" + friendDetail.getUserId());
				Log.v("Image", "" + friendDetail.getEmail());
				Log.v("Name", "" + friendDetail.getName());
				Log.v("DOB", "" + friendDetail.getRegion());
				Log.v("Sex", "" + friendDetail.getCountry());
				Log.v("Location", "L" + friendDetail.getGender());

				// Values follow the layout ids: the blood-group view gets getBirthday() and the
				// work view gets getMobile().
				bloodGroupText.setText(friendDetail.getBirthday());
				workText.setText(friendDetail.getMobile());
				try {
					// An empty value or "0000-00-00" counts as not set. Otherwise the raw value is
					// shown and parsed for the age.
					if (friendDetail.getRegion() != null && !friendDetail.getRegion().equals("") && !friendDetail.getRegion().equals("0000-00-00")) {
						birthDateText.setText("" + friendDetail.getRegion());
						DateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
						Date myDate = null;
						try {
							// On a parse failure myDate stays null, so the age step below throws
							// and its catch shows the not-set text.
							myDate = dF.parse(friendDetail.getRegion());
						} catch (ParseException e) {

							e.printStackTrace();
						}

						try {
							// Converts Date's fields, which count years from 1900 and months from
							// zero, into a calendar year and a 1–12 month.
							int age = LocationAgeHelper.calculateAge(myDate.getYear() + 1900, myDate.getMonth() + 1, myDate.getDate());

							ageText.setText("" + age);
						} catch (Exception e) {
							ageText.setText(getResources().getString(R.string.not_set_age));
							Log.v("Exception in AGE SET", "" + e.toString());
						}
					} else {
						ageText.setText(getResources().getString(R.string.not_set_age));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Compares against fixed literals. Any other non-null value shows the female text,
				// and null leaves the view empty.
				if (friendDetail.getCountry() != null) {
					if (friendDetail.getCountry().equals("Male") || friendDetail.getCountry().equals("男性") || friendDetail.getCountry().equals("男性"))
						genderText.setText(getResources().getString(R.string.male));
					else
						genderText.setText(getResources().getString(R.string.female));
				} else
					genderText.setText("");

				currentLocation = friendDetail.getGender();

				try {
					// Expects "latitude,longitude". A value without a comma or with non-numeric
					// parts throws, and the catch shows the not-found text and clears the
					// location.
					if (currentLocation != null && !currentLocation.equals("")) {

						String arr[] = currentLocation.split(",");
						Log.v("Split location String latitude", arr[0]);
						Log.v("Split location String Longitude", arr[1]);
						latitude = Double.valueOf(arr[0]);
						longitude = Double.valueOf(arr[1]);
						// true makes updateAddress show the address and store the rounded
						// location. A failed lookup only logs, leaving the address view unchanged.
						updateAddress(latitude, longitude, true);
					} else {
						addressText.setText(getResources().getString(R.string.address_not_found));
						currentLocation = "";
					}
				} catch (Exception e) {
					addressText.setText(getResources().getString(R.string.address_not_found));
					currentLocation = "";
				}
				// Shares onTouch with the timeline list, so the address text can scroll inside its
				// parent.
				addressText.setOnTouchListener(this);
				addressText.setMovementMethod(new ScrollingMovementMethod());

			}

			ImageView userImage = (ImageView) findViewById(R.id.iv_user_pic_user_detail);
			userImage.setOnClickListener(this);

			// Sizes the image view to the bitmap of its layout background, then removes that
			// background. The cast requires the background to be a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) userImage.getBackground()).getBitmap();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
			userImage.setLayoutParams(params);

			try {
				// setBackground exists from Jelly Bean on; older versions take the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					userImage.setBackground(null);
				} else {
					userImage.setBackgroundDrawable(null);
				}
			} catch (Exception e) {

			}
			AQuery androidQuery = new AQuery(this);
			// Loads the picture only when getEmail() is non-blank. AQuery fetches getImageUrl()
			// with memory and file caching and a target width of 144, falling back to
			// button_friend_list.
			if (friendDetail.getEmail() != null && friendDetail.getEmail().trim().length() != 0) {
				androidQuery.id(userImage).image(friendDetail.getImageUrl(), true, true, 144, R.drawable.button_friend_list);
			}

			findViewById(R.id.tv_user_chat_list_view).setOnClickListener(this);
			findViewById(R.id.btn_Back_detail).setOnClickListener(this);
			findViewById(R.id.btn_Menu_UserDetail).setOnClickListener(this);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				// Fetches the like count for this pair of users on entry, passing the ids as
				// strings in the same way as the like button.
				new LikeCounterTask(this, "" + currentUser.getUserId(), "" + friendDetail.getUserId()).execute(new String[0]);
			} else {
				CommonUtils.showNoInternetToast(getApplicationContext());
			}
			// The map dialog is built once here and kept in mapDialog; its OK button is hidden,
			// leaving only cancel.
			mapDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mapDialog.setCancelable(true);
			mapDialog.setContentView(R.layout.prompt_mapview);

			Button okButton = (Button) mapDialog.findViewById(R.id.btnOk_promptMapView);
			okButton.setVisibility(View.GONE);
			ImageButton cancelButton = (ImageButton) mapDialog.findViewById(R.id.btnCancel_promptMapView);
			EditText mapAddressText = (EditText) mapDialog.findViewById(R.id.et_address_promptMapView);
			// false makes this a plain lookup that updates no views or fields; the text is null if
			// geocoding fails.
			mapAddressText.setText(updateAddress(latitude, longitude, false));
			try {
				// The marker uses the final coordinates: the friend's location when it parsed,
				// otherwise the device position or the 0.0 defaults.
				markerOptions = new MarkerOptions().draggable(true).position(new LatLng(latitude, longitude));
				markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0));
			} catch (Exception e) {

			}
			try {

				// Loading map
				googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_promptMapView)).getMap();
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().a(false);
				googleMap.getUiSettings().c(true);
				googleMap.getUiSettings().b(true);
				googleMap.getUiSettings().e(true);
				googleMap.getUiSettings().d(true);
				googleMap.getUiSettings().a(true);
				googleMap.addMarker(markerOptions);
				// Centres the camera on the same point at zoom 16.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16f).build();
				googleMap.a(CameraUpdateFactory.newCameraPosition(cameraPosition));
				// check if map is created successfully or not
				if (googleMap == null) {// map not created
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_create_map), Toast.LENGTH_SHORT).show();
				}
				// Registered only when the map calls above complete, since an exception jumps
				// straight to the catch.
				cancelButton.setOnClickListener(new CloseMapDialogClickListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}

			locationButton.setOnClickListener(new LocationRequiredClickListener(this));
		}
	}

	/**
	 * Reverse-geocodes to one address line; returns null if the lookup fails or finds nothing.
	 * When showAndStore is true it also updates the address view and rounds the stored location.
	 */
	public String updateAddress(Double latitude, Double longitude, boolean showAndStore) {
		String address = null;

		try {

			Log.v("Latitude- Longt in Set Location 2", "Latitude: " + latitude + " *** Longitude: " + longitude);
			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(this, Locale.getDefault());
			// Asks for at most one result. An empty list makes get(0) throw, and the catch turns
			// that into a null return.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			// The admin area and locality are joined with no separator between them.
			address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAdminArea() + addresses.get(0).getLocality();
			if (showAndStore) {
				addressText.setText(address);
				// A BigDecimal built from a double takes its exact binary value, then HALF_UP
				// rounds it to two places. For example, 35.6789 becomes 35.68 and 139.7654 becomes
				// 139.77, stored as "35.68,139.77".
				BigDecimal bigLat = new BigDecimal(latitude);
				BigDecimal bigLong = new BigDecimal(longitude);
				bigLat = bigLat.setScale(2, BigDecimal.ROUND_HALF_UP);
				bigLong = bigLong.setScale(2, BigDecimal.ROUND_HALF_UP);

				currentLocation = Double.toString(bigLat.doubleValue()) + "," + Double.toString(bigLong.doubleValue());
				// The rounded string is written to the current user through setGender, the same
				// accessor that holds a friend's location string.
				currentUser.setGender(currentLocation);
			}
			Log.v("Address:", "" + address);

		} catch (Exception e) {

			Log.v("setLocation", "Exception in setLocation: " + e.toString());
		}
		return address;

	}

	protected void onStart() {
		super.onStart();
		// Sends one screen-view hit each time the activity starts, under the name "Setting
		// Activity".
		Tracker t = getTracker();
		t.setScreenName("Setting Activity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Keep the parent from intercepting touches while this view is pressed
		switch (event.getAction()) {

		// ACTION_UP hands interception back to the parent; other actions leave the current setting
		// in place.
		case MotionEvent.ACTION_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		// The event is passed to the view by hand and true is returned, so dispatch does not call
		// onTouchEvent a second time.
		v.onTouchEvent(event);
		return true;
	}
}
