package com.velrimex.meter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrimex.meter.adapters.ChatAdapter;
import com.velrimex.meter.adapters.GroupMembersAdapter;
import com.velrimex.meter.adapters.ImageAdapter;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.services.ImageUploadingServices;
import com.velrimex.meter.services.StickerManageServices;
import com.velrimex.meter.services.VideoUploadService;
import com.velrimex.meter.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with a user, or with a group when otherUser.isGroup(): the messages from the
 * local database, the other user's last seen (asked again every 15 s), and sending text, images,
 * videos, stickers, locations and contacts. Received videos and full-size images cost coins.
 */
public class ChatActivity extends LastSeenActivity implements ResponseCallback {

	/**
	 * Each request code tells onActivityResult which picker answered. Location has no picker and
	 * so has no code.
	 */
	private static final int PICK_IMAGE = 1, TAKE_PHOTO = 2, PICK_VIDEO = 3, PICK_CONTACT = 4;

	UserDetail currentUser, otherUser;
	BlockedUserStore chatDb, database;
	ChatAdapter chatAdapter;
	ListView messageList;
	Intent intent;
	UpdateUnreadTask updateUnreadTask;
	FetchUnreadTask fetchUnreadTask;
	PopupWindow popup, stickerPopup;
	View popupOverlay, stickerButton;
	int keyboardHeight;
	boolean keyboardVisible;
	TextView lastSeenView;
	Thread lastSeenThread;
	Handler handler;
	private View root;
	private EditText messageField;
	private GridView stickerGrid;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts only reload the list while
	 * this screen is in front.
	 */
	private final BroadcastReceiver updateReceiver = new MessageUpdateReceiver(this);
	/**
	 * A video VideoUploadService has uploaded comes back here to be sent.
	 */
	private final BroadcastReceiver videoReceiver = new VideoMessageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		currentUser = userDetail;
		// Must be present, because otherUser is used below without a null check.
		otherUser = getIntent().getParcelableExtra("friend_detail");
		// Both fields hold the same store, so either name reaches the same database.
		chatDb = database = new BlockedUserStore(this);
		// Its pending messages are all removed in onDestroy.
		handler = new ChatActivityHandler(this);
		updateUnreadTask = new UpdateUnreadTask(this);
		fetchUnreadTask = new FetchUnreadTask(this);

		root = findViewById(R.id.ll_root_chat);
		messageList = (ListView) findViewById(R.id.lv_messages_chat);
		messageList.setOnItemClickListener(new MessageClickListener(this));
		((TextView) findViewById(R.id.tv_name_chat)).setText(otherUser.getName());
		lastSeenView = (TextView) findViewById(R.id.tv_last_seen_chat);
		messageField = (EditText) findViewById(R.id.et_message_chat);
		popupOverlay = findViewById(R.id.v_overlay_chat);
		findViewById(R.id.btn_back_chat).setOnClickListener(new ChatBackClickListener(this));
		findViewById(R.id.btn_attach_chat).setOnClickListener(new ToolbarClickListener(this));
		findViewById(R.id.btn_plus_chat).setOnClickListener(new FooterClickListener(this));
		findViewById(R.id.btn_action_chat).setOnClickListener(new ChatActionClickListener(this));
		findViewById(R.id.btn_send_chat).setOnClickListener(new SendClickListener(this));
		stickerButton = findViewById(R.id.btn_sticker_chat);
		stickerButton.setOnClickListener(new StickerButtonClickListener(this));
		findViewById(R.id.ll_sticker_chat).setOnClickListener(new ChatProxyClickListener(this));

		View options = getLayoutInflater().inflate(R.layout.popup_chat_options, null);
		// Focusable, so the popup takes touches and the back key dismisses it.
		popup = new PopupWindow(options, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setOnDismissListener(new ChatPopupDismissListener(this));
		options.findViewById(R.id.btn_close_chat_menu).setOnClickListener(new ChatPopupCloseListener(this));
		pickOption(options, R.id.tv_camera_chat_menu, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		pickOption(options, R.id.tv_gellary_chat_menu,
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
		pickOption(options, R.id.tv_vodeo_chat_menu,
				new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
		pickOption(options, R.id.tv_contact_chat_menu, new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_CONTACT);
		pickOption(options, R.id.tv_location_chat_menu, null, 0);

		stickerGrid = (GridView) getLayoutInflater().inflate(R.layout.popup_sticker, null);
		stickerGrid.setOnItemClickListener(new StickerItemClickListener(this));
		// not focusable, so the keyboard stays open under it
		stickerPopup = new PopupWindow(stickerGrid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		// Layout changes of the root are how the keyboard's height becomes known (see
		// onKeyboardShown).
		root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, root));

		// A group has no single last seen, so its members are loaded off the UI thread instead.
		if (otherUser.isGroup()) {
			new Thread(new GroupMembersLoader(this, otherUser)).start();
		} else {
			fetchLastSeen();
		}
		// This runs once per screen. An AsyncTask instance cannot be executed twice.
		updateUnreadTask.execute();
		startService(new Intent(this, StickerManageServices.class));
		refreshMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// The action strings must match the ones the senders broadcast, or nothing arrives.
		manager.registerReceiver(updateReceiver, new IntentFilter("message_update"));
		manager.registerReceiver(videoReceiver, new IntentFilter("send_message"));
	}

	@Override
	protected void onPause() {
		// This mirrors onResume: each resume registers both receivers once, so each pause must
		// unregister both.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(videoReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Null until a last-seen thread has been set, for example in a group chat.
		if (lastSeenThread != null) {
			lastSeenThread.interrupt();
		}
		// A null token removes every pending callback and message, so none runs against the
		// destroyed screen.
		handler.removeCallbacksAndMessages(null);
		// Popups still showing at destroy would leak their windows.
		popup.dismiss();
		stickerPopup.dismiss();
		super.onDestroy();
	}

	/**
	 * Reloads the conversation into the list; callable from any thread.
	 */
	void refreshMessages() {
		// runOnUiThread runs at once on the UI thread and posts from any other thread.
		runOnUiThread(new LoadChatMessagesRunnable(this));
	}

	void fetchLastSeen() {
		// The server takes the id as a string.
		new ServerRequests(this, new LastSeenListener(this)).fetchLastSeen("" + otherUser.getUserId());
	}

	/**
	 * Makes an option of the popup start a pick for its request code, or, without an intent, send
	 * the current location.
	 */
	private void pickOption(View options, int id, Intent pick, int requestCode) {
		options.findViewById(id).setOnClickListener(new PickOptionClickListener(this, pick, requestCode));
	}

	void showOptions() {
		popupOverlay.setVisibility(View.VISIBLE);
		popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows the stickers StickerManageServices has stored, or hides them when shown.
	 */
	void showStickers() {
		// A second tap on the sticker button hides the panel.
		if (stickerPopup.isShowing()) {
			stickerPopup.dismiss();
			return;
		}
		List<String> paths = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable, which leaves the grid
		// empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Fresh IM/sticker").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			paths.add(files[i].getPath());
		}
		stickerGrid.setAdapter(new ImageAdapter(this, paths));
		stickerPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Asks which of my messages the other side has read, unless that is being asked already.
	 */
	void fetchReadTicks() {
		// A task runs only once, so a pending or finished one is replaced by a new instance. A
		// running one is left alone.
		if (fetchUnreadTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUnreadTask = new FetchUnreadTask(this);
			fetchUnreadTask.execute();
		}
	}

	/**
	 * The info button: the members of a group, with a button to add more, or the other user's
	 * profile.
	 */
	void onActionClick() {
		if (otherUser.isGroup()) {
			// With a null listener, tapping a member row does nothing.
			new AlertDialog.Builder(this).setTitle(otherUser.getName()).setAdapter(new GroupMembersAdapter(this,
					chatDb.getGroupMembers(otherUser.getUserId()), otherUser, otherUser), null)
					.setPositiveButton(R.string.add_members, new AddGroupMembersClickListener(this)).show();
		} else {
			startActivity(new Intent(this, UserDetailActivity.class).putExtra("friend_detail", otherUser));
		}
	}

	void sendText() {
		// Trimmed, so a message of only spaces sends nothing.
		String text = messageField.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// The field is not cleared, so the refused text can still be edited.
		if (!CommonUtils.isTextAllowed(text)) {
			CommonUtils.showToast(getString(R.string.chat_blocked_text), this);
			return;
		}
		// Cleared only once the text is accepted.
		messageField.setText("");
		// Type 1 is a text message.
		send(newMessage(1, text));
	}

	MessageModel newMessage(int type, String content) {
		MessageModel model = new MessageModel();
		model.setUserId(currentUser.getUserId());
		model.setFriendId(otherUser.getUserId());
		model.setContent(content);
		model.setType(type);
		// Group messages start at status 2 and private ones at 1.
		model.setStatus(otherUser.isGroup() ? 2 : 1);
		model.setTimestamp(CommonUtils.getCurrentTimestamp());
		return model;
	}

	/**
	 * Stores the message as not yet confirmed and shows it; then sends it, or for an image (2) or
	 * a video (3) at content, hands it to the service that uploads it first.
	 */
	void send(MessageModel model) {
		// Stored before sending, so the message shows at once, even while an upload is still
		// running.
		chatDb.open();
		chatDb.insertMessage(model);
		chatDb.close();
		refreshMessages();
		if (model.getType() == 2 || model.getType() == 3) {
			// The local path goes to imagePath for the upload service.
			model.setImagePath(model.getContent());
			// True only for one-to-one chats.
			model.isPrivate = !otherUser.isGroup();
			startService(new Intent(this, model.getType() == 2 ? ImageUploadingServices.class
					: VideoUploadService.class).putExtra("data", model));
		} else {
			queueMessage(this, model);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and empty results stop here, so every branch below has data.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_CONTACT) {
			// The contact is read off the UI thread.
			new Thread(new ContactPickTask(this, data)).start();
		} else if (requestCode == TAKE_PHOTO) {
			// The time in milliseconds keeps each photo's file name unique within the cache
			// directory.
			File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			// Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra. Any
			// failure to read or write it shows selection_fail and sends nothing.
			try (FileOutputStream out = new FileOutputStream(photo)) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
				send(newMessage(2, photo.getPath()));
			} catch (Exception e) {
				CommonUtils.showToast(getString(R.string.selection_fail), this);
			}
		} else {
			// Only PICK_IMAGE and PICK_VIDEO reach here. A null path means the picked uri could
			// not be resolved to a file.
			String path = CommonUtils.getImagePathFromUri(data.getData(), this);
			if (path == null) {
				CommonUtils.showToast(getString(R.string.selection_fail), this);
			} else {
				// Type 2 is an image and 3 a video.
				send(newMessage(requestCode == PICK_IMAGE ? 2 : 3, path));
			}
		}
	}

	/**
	 * A tap on a received video or image that is not paid for offers it for coins; a paid image
	 * opens full size.
	 */
	void openMedia(int position) {
		final Cursor cursor = chatAdapter.getCursor();
		cursor.moveToPosition(position);
		final String name = cursor.getString(cursor.getColumnIndex("message"));
		// One key serves both images and videos: message_id 42 gives "VIDEOMSG42".
		final String key = "VIDEOMSG" + cursor.getInt(cursor.getColumnIndex("message_id"));
		int type = cursor.getInt(cursor.getColumnIndex("message_type"));
		// My own messages are never charged and open nothing here.
		if (cursor.getInt(cursor.getColumnIndex("user_id")) == currentUser.getUserId()) {
			return;
		}
		// Offered only when the video is neither paid for nor already downloaded. Otherwise the
		// tap does nothing.
		if (type == 3 && !MeterStorage.hasKey(this, key)
				&& !new File(Environment.getExternalStorageDirectory(), "Fresh IM/images/" + name).exists()) {
			confirm(R.string.download_video_confirm, new VideoDownloadClickListener(this, cursor, name),
					new CancelDialogListener(this));
		} else if (type == 2) {
			// Kept in a field so that PaidImageClickListener can check whether an image_url was
			// put on it.
			intent = new Intent(this, FullScreenImage.class);
			// Already paid: the image opens without asking.
			if (MeterStorage.hasKey(this, key)) {
				startActivity(intent.putExtra("image_url", "http://chat.example/images/" + name));
				return;
			}
			confirm(R.string.view_image_confirm, new PaidImageClickListener(this, name, key),
					new DeclineImageListener(this));
		}
	}

	private void confirm(int message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.alert_yes, yes)
				.setNegativeButton(R.string.alert_no, no).show();
	}

	/**
	 * Not enough coins: offers the coin purchase in Settings.
	 */
	void showCoinDialog(int kind) {
		confirm(R.string.not_enough_coins, new PurchaseCoinClickListener(this), new CloseDialogListener(this));
	}

	/**
	 * The server's echo of a sent message; a refused send only shows its toast (SendMessageTask).
	 */
	@Override
	public void onResponse(ServerResponse response) {
		// Refused sends are handled elsewhere; only a success updates the screen.
		if (response.success) {
			runOnUiThread(new UserUpdateTask(this, response));
		}
	}

	/**
	 * A contact's photo, sub-sampled; null when it can't be read.
	 */
	static Bitmap decodeUri(ChatActivity activity, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, which is a quarter of the
		// pixels.
		options.inSampleSize = 2;
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends the message on the UI thread (ServerRequests needs its Looper) and counts it in the
	 * day's message counter, which each send reports as fmsg.
	 */
	static void queueMessage(ChatActivity activity, MessageModel model) {
		// Both are posted in this order, so the counter always rises after the send starts.
		activity.runOnUiThread(new MessageSendTask(activity, model));
		activity.runOnUiThread(new MessageCounterRunnable(activity));
	}

	/**
	 * The sticker panel takes the keyboard's height.
	 */
	static void onKeyboardShown(ChatActivity activity, int keypadHeight) {
		activity.stickerPopup.setHeight(keypadHeight);
	}

	/**
	 * Shows the progress of a DownloadService download and reloads the list when it ends; on the
	 * UI thread, whichever thread reports.
	 */
	static class DownloadReceiver extends ResultReceiver {
		final ChatActivity activity;
		ProgressDialog progress;

		DownloadReceiver(ChatActivity activity, Handler handler) {
			// onReceiveResult runs on this handler when it is not null.
			super(handler);
			this.activity = activity;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Other result codes are ignored.
			if (resultCode == 8344) {
				// The "progress" value is a percentage; 100 ends the download.
				activity.runOnUiThread(new DownloadProgressRunnable(this, resultData.getInt("progress")));
			}
		}
	}
}
