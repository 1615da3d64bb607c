/*
 * Binds chat messages from a database cursor into list rows that show either a sent layout or a
 * received layout, chosen by comparing the row's user_id with the current user. newView inflates a
 * row once and caches its child views in a ChatViewHolder stored as the view's tag. bindView runs
 * for every new or reused row, reads that tag and fills it from the current cursor row. The
 * message_type column picks the rendering: 1 text, 2 image, 3 video thumbnail, 4 map location, 5
 * sticker and 6 contact. Images load asynchronously through AQuery.
 */
package com.velrimex.meter.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.velrimex.meter.R;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.AppLog;

import java.io.File;

public class ChatAdapter extends CursorAdapter {

	/**
	 * currentUser's id marks sent rows; otherUser decides whether the conversation is a group,
	 * which adds sender names to received rows.
	 */
	private UserDetail currentUser, otherUser;
	private AQuery imageLoader;
	private ImageOptions imageOptions;
	/**
	 * Both folder paths are fixed at class load from the external storage root. stickerPath ends
	 * with a separator, so a sticker file name is appended directly; imagePath has none, so case 3
	 * adds one.
	 */
	private static final String SDCARD_LOCATION = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final String stickerPath = SDCARD_LOCATION + File.separator
			+ "Fresh IM" + File.separator + "sticker" + File.separator;
	private static final String imagePath = Environment
			.getExternalStorageDirectory().getAbsoluteFile()
			+ File.separator
			+ "Fresh IM"
			+ File.separator
			+ "images";

	/**
	 * The cursor must provide user_id, message_id, message_type, message, time and display_name
	 * columns, because bindView reads them by name. Passing true asks CursorAdapter to requery
	 * automatically when the cursor's content changes.
	 */
	public ChatAdapter(Context context, Cursor c, UserDetail currentUser,
			UserDetail otherUser, BlockedUserStore blockedUserStore) {
		super(context, c, true);
		this.currentUser = currentUser;
		this.otherUser = otherUser;
		this.imageLoader = new AQuery(context);

		imageOptions = new ImageOptions();
		imageOptions.fileCache = true;
		imageOptions.memCache = true;

	}

	/**
	 * Builds a Google Static Maps request with one large red marker at latitude,longitude, at zoom
	 * 20 and 560x560 pixels. The values are inserted as given.
	 */
	private String buildMapUrl(String latitude, String longitude) {
		return "http://maps.googleapis.com/maps/api/staticmap?" + "zoom=20"
				+ "&size=560x560" + "&markers=size:large|color:red|" + latitude
				+ "," + longitude + "&sensor=false";
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder was attached by newView. Rows are recycled, so every visibility below is set
		// on each bind rather than relying on the inflated defaults.
		ChatViewHolder holder = (ChatViewHolder) view.getTag();

		boolean isReceived = false;

		// Rows whose user_id equals the current user's id are sent messages and use mainLayout.
		// All other rows are received messages and use mainLayoutFriend.
		if (cursor.getInt(cursor.getColumnIndex("user_id")) == currentUser.getUserId()) {
			holder.mainLayout.setVisibility(View.VISIBLE);
			holder.mainLayoutFriend.setVisibility(View.GONE);
			isReceived = false;

		} else {

			// Only group conversations show the sender's display_name on a received message.
			if (otherUser.isGroup()) {
				holder.displayName.setVisibility(View.VISIBLE);
				holder.displayName.setText(cursor.getString(cursor
						.getColumnIndex("display_name")));

			} else {
				holder.displayName.setVisibility(View.GONE);
			}

			holder.mainLayout.setVisibility(View.GONE);
			holder.mainLayoutFriend.setVisibility(View.VISIBLE);
			isReceived = true;
		}

		int messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
		int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
		String messageText = cursor.getString(cursor.getColumnIndex("message"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		String sent;
		// The stored flag is keyed by the message id as a decimal string, so id 42 gives key "42".
		// A present key yields "0" and a single tick; an absent key yields "1" and the blue double
		// tick.
		if (MeterStorage.hasKey(
				context,
				Integer.toString(cursor.getInt(cursor
						.getColumnIndex("message_id"))))) {

			sent = "0";
		} else {
			sent = "1";
		}

		// The tag carries the flag, and the icon choice below reads it back from the tag.
		holder.readFlag.setTag(sent);

		if (holder.readFlag.getTag().toString().equals("1")) {
			holder.readFlag.setImageResource(R.drawable.double_tick_blue);
		} else {
			holder.readFlag.setImageResource(R.drawable.single_tick);

		}

		switch (messageType) {
		// Text messages show the text view, hide the image part and set the time on the matching
		// side.
		case 1:
			if (!isReceived) {
				holder.messageText.setText(messageText);
				holder.messageImage.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.GONE);
				holder.userTime.setText(time);
			} else {
				holder.messageTextFriend.setText(messageText);
				holder.messageImageFriend.setVisibility(View.GONE);
				holder.messageTextFriend.setVisibility(View.VISIBLE);
				holder.imageLayoutFriend.setVisibility(View.GONE);
				holder.friendTime.setText(time);
			}
			break;
		// Sent images load with the message value used as the image URL, and the sent side's
		// progress bar is shown while they load.
		case 2:
			if (!isReceived) {
				holder.messageText.setVisibility(View.GONE);
				holder.messageImage.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.VISIBLE);
				this.imageLoader.id(holder.messageImage).progress(holder.progressBar).image(messageText);
			} else {
				holder.messageTextFriend.setVisibility(View.GONE);
				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.imageLayoutFriend.setVisibility(View.VISIBLE);
				// A received image loads from the media server only once storage holds "VIDEOMSG"
				// followed by the id, so id 42 needs "VIDEOMSG42". Until then the unlock icon is
				// shown, with no progress bar.
				if (MeterStorage.hasKey(context, "VIDEOMSG" + messageId)) {
					this.imageLoader.id(holder.messageImageFriend).progress(holder.progressBarFriend)
							.image("http://media-server.example/images/" + messageText);
				} else {
					this.imageLoader.id(holder.messageImageFriend).image(R.drawable.unlock_icon);

				}
			}
			break;
		case 3:
			// img and prog point at the side being bound, so the thumbnail code below serves both
			// directions.
			ImageView img = null;
			ProgressBar prog = null;
			if (isReceived) {
				img = holder.messageImageFriend;
				prog = holder.progressBarFriend;
			} else {
				img = holder.messageImage;
				prog = holder.progressBar;
			}

			if (!isReceived) {
				holder.messageText.setVisibility(View.GONE);
				holder.messageImage.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.VISIBLE);
			} else {
				holder.messageTextFriend.setVisibility(View.GONE);
				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.imageLayoutFriend.setVisibility(View.VISIBLE);
				// A received video is kept under the images folder, so its bare file name becomes
				// a full path; for example, "clip.mp4" becomes imagePath + "/clip.mp4". A sent
				// row's message is used as the local path unchanged.
				messageText = imagePath + File.separator + messageText;
			}
			AppLog.log("ChatAdapter", "Local Path ::" + messageText);

			try {

				// A micro-kind thumbnail is decoded from the local file. A missing file, a null
				// thumbnail or any exception shows the film icon instead.
				if (new File(messageText).exists()) {
					Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(
							messageText, MediaStore.Video.Thumbnails.MICRO_KIND);
					if (videoThumb != null) {
						this.imageLoader.id(img).progress(prog).image(videoThumb);
					} else {
						img.setImageResource(R.drawable.film_icon);
					}

				} else {
					AppLog.log("ChatAdapter", "File Does not Exits");
					img.setImageResource(R.drawable.film_icon);
				}
			} catch (Exception e) {
				e.printStackTrace();
				img.setImageResource(R.drawable.film_icon);
			}

			break;
		case 4:
			// The message holds "latitude,longitude"; "12.9,77.6" splits into two parts and
			// produces a map URL. A null message or a value with no comma gives no URL, so no
			// image request is made. Parts after the second are ignored.
			String[] coordinates = messageText != null ? messageText
					.split(",") : new String[0];
			String url = coordinates.length > 1 ? buildMapUrl(coordinates[0],
					coordinates[1]) : null;
			if (!isReceived) {
				holder.messageImage.setVisibility(View.VISIBLE);
				holder.messageText.setVisibility(View.GONE);
				if (url != null)
					this.imageLoader.id(holder.messageImage).progress(holder.progressBar).image(url);
			} else {
				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.messageTextFriend.setVisibility(View.GONE);
				if (url != null)
					this.imageLoader.id(holder.messageImageFriend).progress(holder.progressBarFriend).image(url);

			}

			break;
		// Stickers load from the local sticker folder by file name; "smile.png" resolves to
		// stickerPath + "smile.png".
		case 5:
			if (!isReceived) {
				holder.messageText.setVisibility(View.GONE);
				holder.messageImage.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.VISIBLE);
				AppLog.log("ChatAdapter", "Sticker Image Path :: "
						+ stickerPath + messageText);
				this.imageLoader.id(holder.messageImage).progress(holder.progressBar).image(stickerPath + messageText);
			} else {
				holder.messageTextFriend.setVisibility(View.GONE);
				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.imageLayoutFriend.setVisibility(View.VISIBLE);
				AppLog.log("ChatAdapter", "Sticker Image Path :: "
						+ stickerPath + messageText);
				this.imageLoader.id(holder.messageImageFriend).progress(holder.progressBarFriend)
						.image(stickerPath + messageText);

			}

			break;
		case 6:
			// The contact is comma-separated: part 0 is the shown name and part 3, when present,
			// is the picture name. For "Ann,555,x,ann.jpg" the row shows "Ann" and loads ann.jpg.
			// A null message gives an empty name.
			String[] contactParts = messageText != null ? messageText
					.split(",") : new String[0];
			String contactText = contactParts.length > 0 ? contactParts[0] : "";
			String contactpic = contactParts.length > 3 ? contactParts[3] : null;
			String finalMessageText = contactText + "\nclick to save contact";

			if (!isReceived) {
				holder.messageImage.setVisibility(View.VISIBLE);
				holder.messageText.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.VISIBLE);

				if (contactpic != null)
					holder.messageText.setVisibility(View.VISIBLE);

				holder.messageImage.setVisibility(View.VISIBLE);
				holder.messageText.setText(finalMessageText);

				// The picture request is skipped when the part is blank or is the literal text
				// "null".
				if (contactpic != null && contactpic.trim().length() != 0
						&& !contactpic.equals("null"))
					this.imageLoader.id(holder.messageImage).image("http://media-server.example/images/" + contactpic);

			} else {
				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.messageTextFriend.setVisibility(View.VISIBLE);
				holder.imageLayoutFriend.setVisibility(View.VISIBLE);

				if (contactpic != null)
					holder.messageTextFriend.setVisibility(View.VISIBLE);

				holder.messageImageFriend.setVisibility(View.VISIBLE);
				holder.messageTextFriend.setText(finalMessageText);

				if (contactpic != null && contactpic.trim().length() != 0
						&& !contactpic.equals("null"))
					this.imageLoader.id(holder.messageImageFriend).image("http://media-server.example/images/" + contactpic);
			}

			break;
		// Other types change nothing beyond the side selection and read flag already set above.
		default:
			break;
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Each newly inflated row gets its own holder, which keeps the row's views for later
		// binds.
		ChatViewHolder holder = new ChatViewHolder(this);

		// Inflating without a parent root means the layout root's layout attributes are not
		// resolved against a parent. The SuppressLint annotation silences that warning.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_item_chat, null);

		holder.messageText = (TextView) view
				.findViewById(R.id.tv_message_chat_item);
		holder.sendTime = (TextView) view
				.findViewById(R.id.tv_send_time_chat_item);
		holder.senderName = (TextView) view
				.findViewById(R.id.tv_user_sender_name_chat_item);
		holder.userTime = (TextView) view
				.findViewById(R.id.tv_time_user_chat_item);

		holder.readFlag = (ImageView) view
				.findViewById(R.id.iv_readflag_chat_item);

		holder.messageDivider = (ImageView) view
				.findViewById(R.id.iv_message_devider);
		holder.sendStatus = (ImageView) view
				.findViewById(R.id.iv_mesage_send_status);
		holder.mainLayout = (RelativeLayout) view
				.findViewById(R.id.rl_main_chat_item);

		holder.messageImage = (ImageView) view
				.findViewById(R.id.iv_message_image);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		holder.imageLayout = (RelativeLayout) view
				.findViewById(R.id.rl_image_part);

		// Send-status icons are hidden once here, and bindView never changes them.
		holder.sendStatus.setVisibility(View.GONE);

		holder.messageTextFriend = (TextView) view
				.findViewById(R.id.tv_message_chat_item_f);
		holder.sendTime = (TextView) view
				.findViewById(R.id.tv_send_time_chat_item);
		holder.senderNameFriend = (TextView) view
				.findViewById(R.id.tv_user_sender_name_chat_item_f);
		holder.messageDividerFriend = (ImageView) view
				.findViewById(R.id.iv_message_devider_f);
		holder.sendStatusFriend = (ImageView) view
				.findViewById(R.id.iv_mesage_send_status_f);
		holder.mainLayoutFriend = (RelativeLayout) view
				.findViewById(R.id.rl_main_chat_item_f);

		holder.messageImageFriend = (ImageView) view
				.findViewById(R.id.iv_message_image_f);
		holder.progressBarFriend = (ProgressBar) view
				.findViewById(R.id.pb_loading_f);
		holder.imageLayoutFriend = (RelativeLayout) view
				.findViewById(R.id.rl_image_part_f);

		holder.sendStatusFriend.setVisibility(View.GONE);

		// The display-name view is only shown or hidden by bindView in the received branch.
		holder.displayName = (TextView) view
				.findViewById(R.id.tv_display_name);
		holder.friendTime = (TextView) view
				.findViewById(R.id.tv_time_friend_chat_item);
		// The tag is how bindView finds these views again without calling findViewById.
		view.setTag(holder);

		return view;
	}

}
