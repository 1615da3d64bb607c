/*
 * Lets the signed-in user view and edit their profile (name, sex, date of birth, blood group,
 * work, status, picture and map location), browse their timeline and photos, and upload new photos
 * or videos. onCreateView loads the stored user from UserPrefs into the views, wires every control
 * to helper listeners that call back into the package-level methods here, and prepares a map
 * dialog for picking a location. saveProfile checks the fields and sends them through
 * ServerRequests; onResponse closes the progress dialog and, during registration, moves on to the
 * chat list. Several values live in static fields, so they are shared by every instance and
 * survive recreation of the fragment.
 */
package com.velrimex.meter.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.costum.android.widget.LoadMoreListView;
import com.velrimex.meter.R;
import com.velrimex.meter.RecentChatList;
import com.velrimex.meter.adapters.StatusAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.other.GpsLocator;
import com.velrimex.meter.other.LocationAgeHelper;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;
import com.velrimex.meter.util.UserPrefs;
import com.velrimex.meter.widget.ExpandableHeightGridView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyProfileFragment extends BaseRegisterFragment implements
		LocationListener, View.OnTouchListener, ResponseCallback {
	/**
	 * Date of birth as "year-month-day"; updateDobAndAge fills it with an unpadded month and day,
	 * and a stored value is copied in as is.
	 */
	static String dob = null;
	/**
	 * Sex text sent with the profile; saveProfile overwrites it from genderView before each send.
	 */
	static String gender = "0";

	static String bloodGroup;
	static String work;
	/**
	 * "lat,lon" text of the chosen location, or "" when there is none; saveProfile uses
	 * editWithLocation only when it is non-empty.
	 */
	private static String location = "";
	/**
	 * "0" while the registration key is stored and "1" otherwise; it is set in onCreateView and
	 * passed with every profile save.
	 */
	static String registerFlag = "1";

	private EditText displayNameEdit;

	private EditText workEdit;

	UserDetail userDetail;

	ImageButton locationButton;
	String imagePath;
	Bitmap bitmap;
	String encodedPicture;
	ImageView pictureView;
	private ProgressDialog progressDialog;
	private Uri imageUri;
	private File imageFile;

	TextView ageView;
	TextView statusView;
	TextView bloodGroupView;
	ExpandableHeightGridView photosGrid;
	TextView genderView;
	TextView dobView;
	TextView addressView;

	RadioButton detailsRadio;
	RadioButton timelineRadio;
	RadioButton photosRadio;

	PhotoTimelineTask photosTask;

	List<String> statusList;
	private BlockedUserStore statusDatabase;
	private UserDetail currentUser;

	private ListView statusListView;
	TimelineLoadTask timelineTask;
	private StatusAdapter statusAdapter;
	Dialog statusDialog;
	private TextView currentStatusView;
	Dialog addStatusDialog;

	/**
	 * Draggable marker for the map dialog, placed at latitude and longitude when the view is
	 * built.
	 */
	static MarkerOptions markerOptions = null;
	Dialog mapDialog;
	Calendar calendar;
	int year;
	int month;
	int day;
	GoogleMap map;
	GpsLocator locationTracker;
	private UserDetail savedUserDetail;

	LoadMoreListView timelineList;

	com.velrimex.meter.adapters.TimelineAdapter timelineAdapter;

	/**
	 * Static paging flag for the timeline list; it is set back to true each time the timeline tab
	 * starts a fresh load.
	 */
	static boolean canLoadMore = true;

	List<UserDetail> timelineDetails;

	ArrayList<HashMap<String, String>> timelineItems;

	ArrayList photoItems;

	LinearLayout detailsLayout;

	LinearLayout timelineLayout;

	LinearLayout photosLayout;
	double latitude;
	double longitude;
	Dialog chatMenuDialog;

	/**
	 * Statuses written into the status store by seedDefaultStatuses when the store holds none, so
	 * the status list is never empty on first use.
	 */
	private static final String[] DEFAULT_STATUSES = {
		"暇です。話しかけて！",
		"気軽に話そう",
		"忙しいので返信遅くなります。",
		"趣味の話がしたい",
		"お茶しませんか？",
		"趣味の話がしたい",
		"電池切れるから急いで！",
		"顔無しさんNG",
		"友達募集",
		"信頼できる方のみ",
	};

	/**
	 * Callback for the birth-date picker; it is built with this fragment so the chosen date can
	 * reach the year, month and day fields.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateSetListener(
			MyProfileFragment.this);

	/**
	 * Walks the view tree depth first and makes every SurfaceView at any depth transparent; nested
	 * groups are searched by recursion, and plain views are left alone.
	 */
	private void clearSurfaceBackgrounds(ViewGroup container) {
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				clearSurfaceBackgrounds((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * The labels array is handed to the listener as well, so it can turn the clicked index into
	 * the matching text.
	 */
	final void showGenderDialog() {
		final CharSequence[] items = {
				getResources().getString(R.string.male),
				getResources().getString(R.string.female) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources()
				.getString(R.string.hint_select_gender));
		builder.setCancelable(true);
		builder.setItems(items, new GenderDialogListener(MyProfileFragment.this, items));

		builder.show();
	}

	/**
	 * Four blood groups followed by a cancel entry; the listener receives the same array to map
	 * the clicked index back to its label.
	 */
	final void showBloodGroupDialog() {
		final CharSequence[] items = {
				getResources().getString(R.string.a),
				getResources().getString(R.string.b),
				getResources().getString(R.string.ab),
				getResources().getString(R.string.o),
				getResources().getString(R.string.alert_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources()
				.getString(R.string.select_blood_group));
		builder.setCancelable(true);
		builder.setItems(items, new BloodGroupDialogListener(MyProfileFragment.this, items));

		builder.show();
	}

	/**
	 * With a path, the first decode only reads the size (inJustDecodeBounds); without one, the
	 * size comes from the bitmap already held, and with neither the method returns before doing
	 * anything.
	 */
	final void scaleAndSavePicture(String path) {
		BitmapFactory.Options outDimens = new BitmapFactory.Options();
		outDimens.inJustDecodeBounds = true;
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		if (path != null) {
			BitmapFactory.decodeFile(path, outDimens);
			bitmapWidth = outDimens.outWidth;
			bitmapHeight = outDimens.outHeight;
		} else if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		} else {
			return;
		}
		// Scale down so the picture ends up roughly 500 pixels wide
		int divider = (int) ((float) bitmapWidth / 500 + 0.5f);
		if (divider == 0) {
			divider = 1;
		}
		// A file is decoded again, subsampled by inSampleSize; a bitmap already in memory is
		// resized instead, to width and height divided by the same factor.
		if (path != null) {
			outDimens.inJustDecodeBounds = false;
			outDimens.inSampleSize = divider;
			AppLog.log("RegisterStepThree", "from gallery  " + divider);
			bitmap = BitmapFactory.decodeFile(path, outDimens);
		} else {
			bitmapWidth /= divider;
			bitmapHeight /= divider;
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
					bitmapHeight, true);
		}

		// SaveImageRunnable works on the new bitmap field off the main thread, so the field must
		// be set before this thread starts.
		new Thread(new SaveImageRunnable(MyProfileFragment.this)).start();
	}

	/**
	 * month is kept 1-based (onCreateView adds 1 to Calendar.MONTH), and none of the parts is
	 * zero-padded; the same text goes into the dob field that saveProfile sends.
	 */
	final void updateDobAndAge() {
		dobView.setText("DOB: "
				+ (new StringBuilder().append(year).append("-").append(month)
						.append("-").append(day).append("")));
		dob = year + "-" + month + "-" + day;

		// Any failure in the age calculation is logged, and ageView keeps its old text.
		try {
			ageView.setText(LocationAgeHelper.calculateAge(year, month, day) + "");
		} catch (Exception e) {
			Log.e("Error in Age Set", e.toString());
		}
	}

	/**
	 * Needs showStatusDialog to have run first, since it sets currentUser, currentStatusView and
	 * statusAdapter. The status lives in the occupation field; the server edit sends only id, name
	 * and occupation, with every other argument null.
	 */
	final void postStatus(String status) {
		currentUser.setOccupation(status);

		new ServerRequests(getActivity()).edit(
				currentUser.getUserId() + "", currentUser.getName(),
				currentUser.getOccupation(), null, null, null, null, null,
				null, null, null);

		// Saved locally as well, so later reads from UserPrefs see the new status at once.
		UserPrefs userPrefs = new UserPrefs(getActivity());

		userPrefs.saveUser(currentUser);

		currentStatusView.setText(currentUser.getOccupation());

		// Moves the list's selection mark to the new status and redraws the list.
		statusAdapter.setSelected(currentUser.getOccupation());

		statusAdapter.notifyDataSetChanged();
	}

	/**
	 * Makes sure the picture folders exist, then reserves a fresh, timestamped, empty jpg file and
	 * returns its file Uri as the camera output target; imageFile is kept so onActivityResult can
	 * find the photo under request code 203.
	 */
	final Uri createCameraImageUri() {
		imageFile = null;
		File photoDir = new File(Environment.getExternalStorageDirectory()
				+ "Fresh IM");
		if (!photoDir.exists()) {
			photoDir.mkdir();
		}
		photoDir = new File(Environment.getExternalStorageDirectory()
				+ "Fresh IM/profiles");
		if (!photoDir.exists()) {
			photoDir.mkdir();
		}
		imagePath = Environment.getExternalStorageDirectory()
				+ "/Fresh IM/profiles/Camera_" + System.currentTimeMillis()
				+ ".jpg";
		imageFile = new File(imagePath);
		// The name has millisecond precision, so a clash is unlikely; if one happens the old file
		// is deleted and an empty one is created in its place.
		if (imageFile.exists()) {
			imageFile.delete();
		}
		if (!imageFile.exists()) {
			try {
				new File(imageFile.getParent()).mkdirs();
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppLog.log("RegisterStepThree", "imagePath" + imagePath);
		imageUri = Uri.fromFile(imageFile);
		return imageUri;
	}

	/**
	 * An empty status is ignored. Otherwise the text is added to the status store and becomes the
	 * occupation of the user stored in UserPrefs; the local statusDatabase hides the field of the
	 * same name.
	 */
	final void saveStatus(String status) {
		if (status.length() != 0) {
			BlockedUserStore statusDatabase = new BlockedUserStore(
					getActivity());
			statusDatabase.addStatus(status);

			UserPrefs userPrefs = new UserPrefs(getActivity());
			UserDetail currentUser = userPrefs.getUser();

			currentUser.setOccupation(status);

			new UserPrefs(getActivity()).saveUser(currentUser);
		}
	}

	/**
	 * A two-entry list, camera then gallery, whose clicks ImageSourceListener handles by index.
	 */
	private Dialog createPhotoSourceDialog() {
		return new AlertDialog.Builder(getActivity())
				.setAdapter(
						new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_list_item_1,
								new String[] {
										getResources()
												.getString(R.string.text_camera),
										getResources().getString(
												R.string.text_gallery) } ),
						new ImageSourceListener(MyProfileFragment.this)).create();
	}

	/**
	 * Creates only the top app folder under external storage, one level, if it is missing.
	 */
	final void createAppFolder() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Fresh IM");
		if (!folder.exists()) {
			folder.mkdir();
		}

	}

	/**
	 * A blank name falls back to the stored name. The checks run in this order: name, sex, date of
	 * birth, blood group, work; the first one that fails shows an error and stops the save.
	 */
	private void saveProfile() {
		String display_name = displayNameEdit.getText().toString().trim();
		if (display_name.length() == 0) {
			display_name = userDetail.getName();
		}

		if (display_name.length() == 0) {
			displayNameEdit
					.setError(getString(R.string.hint_enter_display_name));
		} else if (genderView.getText()
				.toString()
				.equals(getResources()
						.getString(R.string.hint_select_gender))) {
			Toast.makeText(getActivity(), getString(R.string.selectgender),
					Toast.LENGTH_SHORT).show();
		} else if (dobView.getText().toString().equals("")) {
			Toast.makeText(getActivity(), getString(R.string.selectdob),
					Toast.LENGTH_SHORT).show();
		} else if (bloodGroupView
				.getText()
				.toString()
				.equals(getResources().getString(R.string.text_bloodgroup))) {
			Toast.makeText(getActivity(), getString(R.string.selectblood),
					Toast.LENGTH_SHORT).show();
		} else if (workEdit.getText().toString().equals("")) {
			Toast.makeText(getActivity(), getString(R.string.selectwork),
					Toast.LENGTH_SHORT).show();
		} else {

			// Copies the checked texts into the static fields; blood group and work are sent in
			// upper case.
			if (genderView.getText()
					.toString()
					.equals(getResources().getString(
							R.string.hint_select_gender))) {
				gender = "";
			} else {
				gender = genderView.getText().toString();
			}

			if (dobView.getText()
					.toString()
					.equals(getResources().getString(
							R.string.hint_select_bdate))) {
				dob = "";
			}

			if (bloodGroupView.getText()
					.toString()
					.equals(getResources()
							.getString(R.string.text_bloodgroup))) {
				bloodGroup = "";
			} else {
				bloodGroup = bloodGroupView.getText().toString().toUpperCase();
			}

			if (workEdit.getText().toString().equals("")) {
				work = "";
			} else {
				work = workEdit.getText().toString().toUpperCase();
			}

			// The progress dialog closes on its own after five seconds, when it is cancelled, or
			// in onResponse, whichever comes first.
			progressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.saving), getResources().getString(
					R.string.alert_please_wait));

			DelayedDismisser.dismissAfterDelay(progressDialog, 5 * 1000);

			progressDialog
					.setOnCancelListener(new SaveCancelListener(MyProfileFragment.this));

			ServerRequests serverRequests = new ServerRequests(getActivity(),MyProfileFragment.this);

			// With a location, the "lat,lon" text kept in userDetail's gender field is sent as an
			// extra argument in front of the blood group.
			if(!location.equals("")){
				serverRequests.editWithLocation(userDetail.getUserId() + "",
						displayNameEdit.getText().toString().trim(),
						userDetail.getOccupation(), encodedPicture,
						userDetail.getCity(), userDetail.getAddress(),
						gender, dob,
						userDetail.getGender(), bloodGroup, work,
						registerFlag);
				
			}else{
				serverRequests.edit(userDetail.getUserId() + "",
						displayNameEdit.getText().toString().trim(),
						userDetail.getOccupation(), encodedPicture,
						userDetail.getCity(), userDetail.getAddress(),
						gender, dob, bloodGroup, work,
						registerFlag);
			}
			
		}
	}

	/**
	 * Reuses the chat menu layout and keeps only camera, gallery and video; those three entries
	 * route their clicks back to onClick.
	 */
	private void showChatMenu() {

		chatMenuDialog = new Dialog(getActivity());
		chatMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chatMenuDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		chatMenuDialog.setContentView(R.layout.dialog_chat_menu);
		chatMenuDialog.findViewById(R.id.tv_camera_chat_menu)
				.setOnClickListener(this);
		chatMenuDialog.findViewById(R.id.tv_gellary_chat_menu)
				.setOnClickListener(this);
		chatMenuDialog.findViewById(R.id.tv_vodeo_chat_menu)
				.setOnClickListener(this);
		chatMenuDialog.findViewById(R.id.tv_location_chat_menu).setVisibility(
				View.GONE);
		chatMenuDialog.findViewById(R.id.tv_contact_chat_menu).setVisibility(
				View.GONE);
		chatMenuDialog.findViewById(R.id.tv_file_chat_menu).setVisibility(
				View.GONE);
		chatMenuDialog.show();
	}

	/**
	 * Loads the current user and the stored statuses; when the store is empty it is seeded and
	 * read again, so the adapter always receives a list.
	 */
	final void showStatusDialog() {

		statusDialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		statusDialog.setCancelable(true);
		statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		statusDialog.setContentView(R.layout.activity_status);
		UserPrefs userPrefs = new UserPrefs(getActivity());
		currentUser = userPrefs.getUser();

		statusDatabase = new BlockedUserStore(getActivity());
		statusList = statusDatabase.getStatuses();

		if (statusList.size() == 0) {
			seedDefaultStatuses();
			statusList = statusDatabase.getStatuses();
		}

		statusDialog.findViewById(R.id.btn_Back_statusList).setOnClickListener(
				new DismissStatusClickListener(MyProfileFragment.this));

		statusDialog.findViewById(R.id.btn_AddStatus_statusList)
				.setOnClickListener(new AddStatusClickListener(MyProfileFragment.this));

		// The adapter is given the current occupation so that entry is shown as selected.
		statusAdapter = new StatusAdapter(currentUser.getOccupation(),
				getActivity(), statusList);

		statusListView = (ListView) statusDialog
				.findViewById(R.id.lv_status_screen);
		statusListView.setAdapter(statusAdapter);
		statusListView.setOnItemClickListener(new StatusItemClickListener(MyProfileFragment.this));

		currentStatusView = (TextView) statusDialog
				.findViewById(R.id.tv_current_status);
		currentStatusView.setText(currentUser.getOccupation());
		// The profile's own status line is refreshed as well, so it matches the stored user.
		statusView.setText(currentUser.getOccupation());
		statusDialog.show();

	}

	private void seedDefaultStatuses() {
		for (int index = 0; index < DEFAULT_STATUSES.length; index++) {
			statusDatabase.addStatus(DEFAULT_STATUSES[index]);
		}
	}

	/**
	 * The add-status popup passes its EditText to InputConfirmListener, which reads the new text
	 * when Save is tapped.
	 */
	final void showAddStatusDialog() {
		addStatusDialog = new Dialog(getActivity());
		addStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addStatusDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		addStatusDialog.setContentView(R.layout.popup_add_status);
		EditText statusEdit = (EditText) addStatusDialog
				.findViewById(R.id.et_new_status_popupAddStatus);
		addStatusDialog.findViewById(R.id.tv_Save_popupAddStatus)
				.setOnClickListener(new InputConfirmListener(MyProfileFragment.this, statusEdit));
		addStatusDialog.show();
	}

	/**
	 * Takes the first geocoder result and joins its first three address lines with ", ". Any
	 * failure, such as no result (get(0) throws) or a lookup error, is logged and null is
	 * returned. When setLocationOnField is true, the address is shown and "lat,lon" is stored in
	 * location and in userDetail's gender field.
	 */
	public String reverseGeocode(Double lat, Double lon,
			boolean setLocationOnField) {
		String address = null;
		try {
			Log.v("Latitude- Longt in Set Location 2", "Latitude: " + lat
					+ " *** Longitude: " + lon);
			// The hint toast is shown on every call; a failure while showing it is ignored, so the
			// lookup still runs.
			try {
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.touch_to_create_map),
						Toast.LENGTH_LONG).show();

			} catch (Exception e) {
			}

			Geocoder geocoder = new Geocoder(getActivity(),
					Locale.getDefault());

			List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
			address = addresses.get(0).getAddressLine(0) + ", "
					+ addresses.get(0).getAddressLine(1) + ", "
					+ addresses.get(0).getAddressLine(2);

			if (setLocationOnField) {
				addressView.setText(address);
				location = Double.toString(lat) + "," + Double.toString(lon);
				userDetail.setGender(location);
			}
			Log.v("Address:", "" + address);

		} catch (Exception e) {
			Log.v("setLocation", "Exception in setLocation: " + e.toString());
		}
		return address;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Lifts StrictMode limits for this thread, so the blocking calls made here on the main
		// thread, such as the geocoder lookup, are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		rootView = inflater.inflate(R.layout.myprofile, container, false);
		com.androidquery.util.AQUtility.setCacheDir(new File(CommonUtils.getStoragePath()));
		userDetail = new UserPrefs(getActivity()).getUser();
		detailsLayout = (LinearLayout) findView(R.id.ll_details_myprofile);
		timelineLayout = (LinearLayout) findView(R.id.ll_timeline_myprofile);
		photosLayout = (LinearLayout) findView(R.id.ll_photomoview_myprofile);
		photosGrid = (ExpandableHeightGridView) findView(R.id.gv_photomovie_myprofile);
		photoItems = new ArrayList();

		photosTask = new PhotoTimelineTask(MyProfileFragment.this, userDetail.getUserId()
				+ "");

		detailsRadio = (RadioButton) findView(R.id.rb_details_myprofile);
		timelineRadio = (RadioButton) findView(R.id.rb_timeline_myprofile);
		photosRadio = (RadioButton) findView(R.id.rb_photoes_movies_myprofile);
		detailsRadio.setOnClickListener(this);
		timelineRadio.setOnClickListener(this);
		photosRadio.setOnClickListener(this);

		findView(R.id.btn_add_photomovie_myprofile).setOnClickListener(this);
		dobView = (TextView) findView(R.id.tv_bdate_myprofile);
		statusView = (TextView) findView(R.id.tv_status_user_myprofile);
		ageView = (TextView) findView(R.id.tv_ageC_myprofile);
		genderView = (TextView) findView(R.id.tv_genderC_myprofile);
		addressView = (TextView) findView(R.id.tv_address_myprofile);
		locationButton = (ImageButton) findView(R.id.btn_location_myprofile);
		timelineList = (LoadMoreListView) findView(R.id.lv_timeline_myprofile);
		timelineItems = new ArrayList<HashMap<String, String>>();
		timelineDetails = new ArrayList<UserDetail>();
		timelineTask = new TimelineLoadTask(MyProfileFragment.this, userDetail
				.getUserId()
				+ "", true);
		timelineList.setOnTouchListener(this);
		timelineList.setOnLoadMoreListener(new TimelineLoadMoreListener(MyProfileFragment.this));
		timelineList.setOnItemClickListener(new UserItemClickListener(MyProfileFragment.this));
		LocationAgeHelper.requestLastLocation(getActivity(), getActivity());
		locationTracker = new GpsLocator(getActivity());
		if (locationTracker.canGetLocation()) {
			latitude = locationTracker.getLatitude();
			longitude = locationTracker.getLongitude();
		}

		pictureView = (ImageView) findView(R.id.iv_user_picture_myprofile);
		pictureView.setOnClickListener(this);
		// The picture view is sized to its background bitmap, so an image loaded later keeps the
		// same frame.
		Bitmap bitmapNow = ((BitmapDrawable) pictureView.getBackground())
				.getBitmap();

		int width = bitmapNow.getWidth();
		int height = bitmapNow.getHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);
		pictureView.setLayoutParams(params);

		displayNameEdit = (EditText) findView(R.id.et_display_name);
		bloodGroupView = (TextView) findView(R.id.tv_BloodGroup_myprofile);
		workEdit = (EditText) findView(R.id.et_Work_myprofile);
		findView(R.id.btn_save_myprofile).setOnClickListener(this);

		UserPrefs userPrefs = new UserPrefs(getActivity());
		
		  Log.v("Edit Profile","0");
		 
		savedUserDetail = userPrefs.getUser();
		// Date fields start at today's date, so the date of birth and age first show today; a
		// stored date of birth below replaces both texts.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		updateDobAndAge();
		if (savedUserDetail != null) {
			
			
			// Stored profile fields are reused. The region holds the date of birth as yyyy-MM-dd,
			// the country holds the sex, the birthday holds the blood group, the mobile holds the
			// work text, the email holds the picture name, and the gender holds "lat,lon". The server
			// sends "" for a field not yet set.
			Log.v("Edit Profile","1");
			
			Log.v("Image", ""+savedUserDetail.getEmail());
			Log.v("Name", ""+savedUserDetail.getName());
			Log.v("DOB", ""+savedUserDetail.getRegion());
			Log.v("Sex", ""+savedUserDetail.getCountry());
			Log.v("Status", ""+savedUserDetail.getOccupation());
			Log.v("Location", ""+savedUserDetail.getGender());
			displayNameEdit.setText(savedUserDetail.getName());
			workEdit.setText(savedUserDetail.getMobile());

			AQuery aQuery = new AQuery(getActivity());
			AppLog.log("RegisterStepThree", "Image :: http://app.example/images/"
					 + savedUserDetail.getEmail());
			aQuery.id(pictureView).image("http://app.example/images/"
					 + savedUserDetail.getEmail());

			if (!TextUtils.isEmpty(savedUserDetail.getBirthday())) {
				bloodGroupView.setText(savedUserDetail.getBirthday());
			}
			if (!TextUtils.isEmpty(savedUserDetail.getRegion())) {
				dobView.setText(savedUserDetail.getRegion()
						+ "");
				dob = savedUserDetail.getRegion();
				// Date.getYear counts from 1900 and getMonth from 0, so both are shifted back
				// before the age is worked out.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(dob);
					Log.v("Year:", "" + (date.getYear() + 1900));
					Log.v("Month:", "" + (date.getMonth() + 1));
					Log.v("Day:", "" + date.getDate());
					ageView.setText(LocationAgeHelper.calculateAge(
							date.getYear() + 1900, date.getMonth() + 1, date.getDate())
							+ "");
				} catch (ParseException e) {
					// A stored date not in yyyy-MM-dd shows no age, as no stored date does.
					ageView.setText("");
					e.printStackTrace();
				}
			} else {
				ageView.setText("");
			}
			if (!TextUtils.isEmpty(savedUserDetail.getCountry())) {
				// Sex is shown as male only for these exact stored values; any other non-empty
				// text is shown as female.
				if (savedUserDetail.getCountry().equals("Male")
						|| savedUserDetail.getCountry().equals("男性")
						|| savedUserDetail.getCountry().equals("男性")) {
					genderView.setText(getResources().getString(R.string.male));
				} else {
					genderView.setText(getResources()
							.getString(R.string.female));
				}
			} else {
				genderView.setText(""
						+ getResources().getString(
								R.string.hint_select_gender));
			}
			if (savedUserDetail.getOccupation() != null) {
				statusView.setText(savedUserDetail.getOccupation());
			}
			findView(R.id.btn_Back_myprofile).setOnClickListener(
					new FinishClickListener(MyProfileFragment.this));
			// The stored "lat,lon" is split into latitude and longitude, replacing any GPS
			// reading. Text without a comma or number makes the parse throw, and the catch then
			// clears location.
			try {
				location = userDetail.getGender();
				if (location != null && !location.equals("")) {
					String[] separated = location.split(",");
					Log.v("Split location String latitude", separated[0]);
					Log.v("Split location String Longitude", separated[1]);
					latitude = Double.valueOf(separated[0]);
					longitude = Double.valueOf(separated[1]);
					reverseGeocode(Double.valueOf(latitude),
							Double.valueOf(longitude), true);
				} else {
					addressView.setText(getResources().getString(
							R.string.address_not_found));
					location = "";
				}

			} catch (Exception ex) {
				location = "";
			}
			addressView.setOnTouchListener(this);
			addressView.setMovementMethod(new ScrollingMovementMethod());

		}

		// While the registration key is stored, the back button is hidden and saves are sent with
		// flag "0".
		if (MeterStorage.hasKey(getActivity(), "Register")) {
			findView(R.id.btn_Back_myprofile).setVisibility(View.GONE);
			registerFlag = "0";
		} else {
			registerFlag = "1";
		}
		// No listener is set when the stored sex is one of the male values; other stored values
		// get ChangeGenderClickListener, and a null value gets GenderClickListener. An exception
		// here, for example with no stored user, leaves genderView without a listener.
		try {
		if (savedUserDetail.getCountry() != null) {
			if (savedUserDetail.getCountry().equals("Male")
					|| savedUserDetail.getCountry().equals("男性")) {
			} else {
				genderView.setOnClickListener(new ChangeGenderClickListener(MyProfileFragment.this));
			}
		} else {
			genderView.setOnClickListener(new GenderClickListener(MyProfileFragment.this));
		}
		} catch(Exception ex){
			
		}
		bloodGroupView.setOnClickListener(new BloodGroupClickListener(MyProfileFragment.this));
		ageView.setOnClickListener(new DobForwardClickListener(MyProfileFragment.this));
		dobView.setOnClickListener(new ShowDatePickerListener(MyProfileFragment.this));
		statusView.setOnClickListener(new StatusClickListener(MyProfileFragment.this));

		// The map dialog is built once here and only shown later by ShowMapClickListener; its
		// address box starts with the address for the current coordinates.
		mapDialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mapDialog.setCancelable(true);
		mapDialog.setContentView(R.layout.prompt_mapview);
		Button btnOK = (Button) mapDialog
				.findViewById(R.id.btnOk_promptMapView);
		ImageButton btnCancel = (ImageButton) mapDialog
				.findViewById(R.id.btnCancel_promptMapView);
		final EditText addressEdit = (EditText) mapDialog
				.findViewById(R.id.et_address_promptMapView);
		addressEdit.setText(reverseGeocode(Double.valueOf(latitude),
				Double.valueOf(longitude), false));

		try {
			markerOptions = new MarkerOptions().draggable(true).position(
					new LatLng(latitude, longitude));
			markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0));

		} catch (Exception ex) {

		}

		// Map setup is wrapped as a whole: if the map fragment or map is missing, the exception is
		// printed and the map, OK and cancel listeners are never set.
		try {
			map = ((MapFragment) getActivity().getFragmentManager()
					.findFragmentById(R.id.map_promptMapView)).getMap();

			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setMyLocationEnabled(true);
			map.getUiSettings().a(false);
			map.getUiSettings().c(true);
			map.getUiSettings().b(true);
			map.getUiSettings().e(true);
			map.getUiSettings().d(true);
			map.getUiSettings().a(true);

			map.addMarker(markerOptions);
			// The camera opens centred on the marker position at zoom level 16.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latitude, longitude)).zoom(16).build();
			map.a(CameraUpdateFactory.newCameraPosition(cameraPosition));
			if (map == null) {

				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.unable_to_create_map),
						Toast.LENGTH_SHORT).show();
			}

			map.setOnMapClickListener(new MapClickListener(MyProfileFragment.this, addressEdit));

			map.setOnMarkerDragListener(new MarkerDragListener(MyProfileFragment.this, addressEdit));

			btnOK.setOnClickListener(new ConfirmLocationListener(MyProfileFragment.this));

			btnCancel.setOnClickListener(new DismissMapClickListener(MyProfileFragment.this));

		} catch (Exception e) {
			e.printStackTrace();
		}
		locationButton.setOnClickListener(new ShowMapClickListener(MyProfileFragment.this));

		clearSurfaceBackgrounds((ViewGroup) rootView);
		return rootView;

	}

	/**
	 * userDetail is read again from UserPrefs, but the status line is refreshed from the copy
	 * loaded in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UserPrefs userPrefs = new UserPrefs(getActivity());
		userDetail = userPrefs.getUser();
		if (savedUserDetail.getOccupation() != null) {
			statusView.setText(savedUserDetail.getOccupation());
		}
	}

	/**
	 * Keeps each fix as "lat,lon" in the static location and in the gender field of the user
	 * stored in UserPrefs; failures while saving are ignored, and the other values are only
	 * logged.
	 */
	@Override
	public void onLocationChanged(Location location) {

		Log.v("----------", "----------");
		Log.v("Latitude", String.valueOf(location.getLatitude()));
		Log.v("Longitude", String.valueOf(location.getLongitude()));

		if (!String.valueOf(location.getLatitude()).equals("")) {
			MyProfileFragment.location = String.valueOf(location.getLatitude()) + "," +
					 String.valueOf(location.getLongitude()) ;
			 try {
					
			 UserPrefs userPrefs = new UserPrefs(getActivity());
			 	UserDetail 	currentUser = userPrefs.getUser(); 	
		 		currentUser.setGender(MyProfileFragment.location);
		 			 new UserPrefs(getActivity()).saveUser(currentUser);
		 		 } catch(Exception ex){
					
		 		 }
			 }

		Log.v("Accuracy", String.valueOf(location.getAccuracy()));
		Log.v("Altitude", String.valueOf(location.getAltitude()));
		Log.v("Time", String.valueOf(location.getTime()));
		Log.v("Speed", String.valueOf(location.getSpeed()));
		Log.v("Bearing", String.valueOf(location.getBearing()));
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.v("Status", "OUT_OF_SERVICE");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.v("Status", "TEMPORARILY_UNAVAILABLE");
			break;
		case LocationProvider.AVAILABLE:
			Log.v("Status", "AVAILABLE");
			break;
		}

	}

	/**
	 * Handles the save button, the picture, the three tabs, the add button and the chat-menu
	 * entries. Each tab shows its own layout and hides the other two.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_save_myprofile) {
			saveProfile();
		} else if (view.getId() == R.id.iv_user_picture_myprofile) {
			createPhotoSourceDialog().show();
		} else if (view.getId() == R.id.rb_details_myprofile) {
			detailsLayout.setVisibility(View.VISIBLE);
			timelineLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
		} else if (view.getId() == R.id.rb_timeline_myprofile) {
			detailsLayout.setVisibility(View.GONE);
			timelineLayout.setVisibility(View.VISIBLE);
			photosLayout.setVisibility(View.GONE);
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				// An AsyncTask can run only once, so a fresh task is built each time. A new one is
				// not started while the previous one is still running. It reloads from the first
				// row, so paging starts again.
				if (timelineTask.getStatus() != AsyncTask.Status.RUNNING) {
					canLoadMore = true;
					timelineTask = new TimelineLoadTask(MyProfileFragment.this, userDetail
							.getUserId()
							+ "", true);
					timelineTask.execute();
				}
			} else {
				CommonUtils.showNoInternetToast(getActivity());
			}
		} else if (view.getId() == R.id.rb_photoes_movies_myprofile) {
			detailsLayout.setVisibility(View.GONE);
			timelineLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.VISIBLE);
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				// As with the timeline, a fresh task is built because an AsyncTask can run only
				// once, and none is started while the previous one is still running.
				if (photosTask.getStatus() != AsyncTask.Status.RUNNING) {
					photosTask = new PhotoTimelineTask(MyProfileFragment.this, userDetail
							.getUserId()
							+ "");
					photosTask.execute();
				}
			} else {
				CommonUtils.showNoInternetToast(getActivity());
			}
		} else if (view.getId() == R.id.btn_add_photomovie_myprofile) {
			showChatMenu();
		} else {
			// Request codes chosen here must match onActivityResult: 203 is the camera (output
			// written to the reserved file), 201 is the gallery and 202 is a video.
			switch (view.getId()) {
			case R.id.tv_camera_chat_menu:
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						createCameraImageUri());
				startActivityForResult(cameraIntent, 203);
				break;
			case R.id.tv_gellary_chat_menu:
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 201);
				break;
			case R.id.tv_vodeo_chat_menu:
				Intent videoIntent = new Intent(Intent.ACTION_PICK);
				videoIntent.setType("video/*");
				startActivityForResult(videoIntent, 202);
				break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only one branch runs per result, since each returns. Codes 101 and 102 decode a profile
		// picture on a worker thread, 201 and 203 upload an image, and 202 uploads a video.
		if (101 == requestCode && resultCode == Activity.RESULT_OK) {
			AppLog.log("RegisterStepThree", "Path is imagePath::" + imagePath);
			new Thread(new CameraBitmapTask(MyProfileFragment.this)).start();
			return;
		}
		if (requestCode == 102 && resultCode == Activity.RESULT_OK
				&& data != null) {
			imagePath = CommonUtils.getImagePathFromUri(data.getData(),
					getActivity()); 
			new Thread(new GalleryBitmapTask(MyProfileFragment.this)).start();
			return;
		}

		if (requestCode == 201 && resultCode == Activity.RESULT_OK
				&& data != null) {
			String path = CommonUtils.getImagePathFromUri(data.getData(),
					getActivity());
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				new ImageUploadTask(MyProfileFragment.this, path).execute();
			} else {
				CommonUtils.showNoInternetToast(getActivity());
			}
			return;
		}

		if (requestCode == 202 && resultCode == Activity.RESULT_OK
				&& data != null) {
			String path = CommonUtils.getImagePathFromUri(data.getData(),
					getActivity());
			
			
			
			Log.v("Path of Video",""+path);
			
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				new UploadVideoTask(MyProfileFragment.this, path).execute();
			} else {
				CommonUtils.showNoInternetToast(getActivity());
			}
			return;
		}

		// The camera returns no path for its output, so the file reserved by createCameraImageUri
		// is uploaded.
		if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
			String path = imageFile.getAbsolutePath();
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				new ImageUploadTask(MyProfileFragment.this, path).execute();
			} else {
				CommonUtils.showNoInternetToast(getActivity());
			}
		}
	}

	/**
	 * Always closes the progress dialog. Only a successful response while the registration key is
	 * stored clears the key, records the step with markRegistered(3), opens RecentChatList and
	 * closes this activity.
	 */
	@Override
	public void onResponse(ServerResponse response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppLog.log("RegisterStepThree", "response :: " + response.getBody());
		if (response != null && response.success
				&& MeterStorage.hasKey(getActivity(), "Register")) {
			MeterStorage.removeKey(getActivity(), "Register");
			markRegistered(3);
			startActivity(new Intent(getActivity(), RecentChatList.class));
			getActivity().finish();
		}
	}

	// Splits a "yyyy-M-d" date into years, months and days elapsed until today
	public Integer[] parseDobToParts(String date) {

		Integer returnValues[];
		returnValues = new Integer[3];
		String dobData[];
		dobData = date.split("-", 0);

		int dob_year = Integer.parseInt(dobData[0]);

		int dob_month = Integer.parseInt(dobData[1]);

		int dob_day = Integer.parseInt(dobData[2]);

		Date d = new Date(dob_year, dob_month - 1, dob_day);
		
		Date birthDate = new Date(dob_year, dob_month - 1, dob_day);

		Calendar now = Calendar.getInstance();

		int now_year = now.get(Calendar.YEAR);
		int now_month = now.get(Calendar.MONTH) + 1;
		int now_day = now.get(Calendar.DAY_OF_MONTH);

		// Months borrow from years: now month 3 and birth month 5 give -2, so one year is dropped
		// and the month count becomes (-2 + 12) % 12 = 10.
		int age_year = now_year - dob_year;
		int age_month;
		int age_day;
		int due_months_this_year_to_dob_year = now_month - dob_month;
		if (due_months_this_year_to_dob_year < 0) {
			age_year--;
		}
		age_month = (due_months_this_year_to_dob_year + 12) % 12;
		int due_days_this_months_to_dob_month = now_day - dob_day;
		// When the day of the month has not been reached yet, the day count is rebuilt from the
		// length of the month, and one month, with a year if the months were 0, is borrowed.
		if (due_days_this_months_to_dob_month < 0) {
			Calendar cal2 = Calendar.getInstance();
			cal2.set(d.getYear(), d.getMonth(), d.getDay());
			d = new Date(d.getYear(), d.getMonth(), cal2
					.getActualMaximum(Calendar.DAY_OF_MONTH));
			Long diff = d.getTime() - birthDate.getTime();
			due_days_this_months_to_dob_month = (int) (diff / (1000 * 60 * 60 * 24))
					+ now_day;
			if (age_month == 0) {
				age_year--;
			}
			age_month = (age_month + 11) % 12;
		}
		age_day = due_days_this_months_to_dob_month;
		// The result holds years, months and days, in that order.
		returnValues[0] = age_year;
		returnValues[1] = age_month;
		returnValues[2] = age_day;
		return returnValues;
	}

	// Keeps the parent from taking over touches while a scrollable child is pressed
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// The event is still passed to the view, so the timeline list and the address text keep
		// scrolling; returning true marks it as handled.
		v.onTouchEvent(event);
		return true;
	}

}
