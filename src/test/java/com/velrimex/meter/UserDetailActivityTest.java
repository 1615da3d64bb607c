package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.newUser;
import static com.velrimex.meter.StartSupport.signIn;
import static com.velrimex.meter.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.models.UserDetail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserDetailActivityTest.TokyoGeocoder.class)
public class UserDetailActivityTest {

	/** The device's geocoder: every point is in Chiyoda, Tokyo. */
	@Implements(Geocoder.class)
	public static class TokyoGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The activity joins these as line + ", " + admin area + locality: "1-1 Chiyoda,
			// TokyoChiyoda".
			Address address = new Address(Locale.JAPAN);
			address.setAddressLine(0, "1-1 Chiyoda");
			address.setAdminArea("Tokyo");
			address.setLocality("Chiyoda");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Today minus 20 years plus one day puts the 20th birthday tomorrow, so the age shown is 19.
	 */
	static final String BIRTHDAY_TOMORROW = LocalDate.now().minusYears(20).plusDays(1).toString();
	UserDetail me;
	UserDetail friend;

	@Before
	public void users() throws Exception {
		StubServer.ensureRunning();
		me = signIn(newUser("Me"), "register_three");
		// Every field is set, so each label on the profile screen has a value to check.
		friend = profile(newUser("Hanako").getString("id"), "name", "Hanako", "status", "Hello", "dob", BIRTHDAY_TOMORROW,
				"sex", "Male", "blood_type", "AB", "work", "Cook", "location", "35.68,139.69", "image", png());
	}

	/** Edits the user on the server and returns the profile the reply carries, as the app keeps it. */
	static UserDetail profile(String id, String... fields) throws Exception {
		// The form is "id", id, then the given key-value pairs.
		String[] form = new String[fields.length + 2];
		form[0] = "id";
		form[1] = id;
		System.arraycopy(fields, 0, form, 2, fields.length);
		return new ServerResponse(ChatFixture.post("edit_profile.php", form), true).getProfile();
	}

	/** A 48 x 36 picture, base64 as the app uploads it. */
	static String png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The picture is an all-black 48 × 36 image. The width 48 is what showsTheUploadedPicture
		// checks for.
		ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getMimeEncoder().encodeToString(out.toByteArray());
	}

	static UserDetailActivity open(UserDetail user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("friend_detail", user);
		return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static boolean showsTheUploadedPicture(ImageView view) {
		Drawable d = view.getDrawable();
		// Only a bitmap 48 pixels wide counts as the uploaded picture.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
	}

	static boolean toasted(Activity activity, int text) {
		return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheProfileAndItsLikeCount() throws Exception {
		// The like is posted before the screen opens, so the first count loaded is 1.
		ChatFixture.post("user_like.php", "uid", "" + me.getUserId(), "like_id", "" + friend.getUserId());
		UserDetailActivity a = open(friend);

		assertEquals("Hanako", text(a, R.id.tv_name_user_detail));
		assertEquals("Hello", text(a, R.id.tv_status_user_detail));
		assertEquals(BIRTHDAY_TOMORROW, text(a, R.id.tv_bdate_detail));
		assertEquals("19", text(a, R.id.tv_ageC_detail));
		assertEquals(a.getString(R.string.male), text(a, R.id.tv_genderC_detail));
		assertEquals("AB", text(a, R.id.tv_bloodgroup_detail));
		assertEquals("Cook", text(a, R.id.tv_work_detail));
		assertEquals("1-1 Chiyoda, TokyoChiyoda", text(a, R.id.tv_address_detail));
		waitFor(() -> text(a, R.id.tv_likecnt_detail).equals("1"));
		waitFor(() -> showsTheUploadedPicture((ImageView) a.findViewById(R.id.iv_user_pic_user_detail)));
	}

	@Test
	public void likingRaisesTheCountAndLocksTheButton() {
		UserDetailActivity a = open(friend);
		// Waiting for 0 first makes sure the later 1 comes from the click.
		waitFor(() -> text(a, R.id.tv_likecnt_detail).equals("0"));

		a.likeButton.performClick();

		waitFor(() -> text(a, R.id.tv_likecnt_detail).equals("1"));
		assertFalse(a.likeButton.isEnabled());
		assertEquals(R.drawable.liked_btn, shadowOf(a.likeButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void blocksUnblocksAndReports() throws Exception {
		UserDetailActivity a = open(friend);
		BlockedUserStore store = new BlockedUserStore(a);

		a.findViewById(R.id.btn_Menu_UserDetail).performClick();
		a.menuDialog.findViewById(R.id.tv_blockuser_popupMenuUerDetail).performClick();
		waitFor(() -> toasted(a, R.string.user_blocked_successfully));
		store.open();
		assertTrue(store.isBlocked(friend.getUserId()));
		store.close();
		// The signed-in user is new, so the friend is the only entry in its block list.
		assertEquals("" + friend.getUserId(), new JSONArray(ChatFixture.post("get_block_user.php", "id", "" + me.getUserId()))
				.getJSONObject(0).getString("block_id"));

		a.findViewById(R.id.btn_Menu_UserDetail).performClick();
		TextView block = (TextView) a.menuDialog.findViewById(R.id.tv_blockuser_popupMenuUerDetail);
		// After a block, the same menu item offers the unblock.
		assertEquals(a.getString(R.string.unblock_user), block.getText().toString());
		block.performClick();
		waitFor(() -> toasted(a, R.string.user_unblocked_successfully));
		store.open();
		assertFalse(store.isBlocked(friend.getUserId()));
		store.close();

		a.findViewById(R.id.btn_Menu_UserDetail).performClick();
		a.menuDialog.findViewById(R.id.tv_reportuser_popupMenuUerDetail).performClick();
		a.reportDialog.findViewById(R.id.tv_Send_popupReportUser).performClick();
		// With no description, sending only toasts and keeps the dialog open. This is checked
		// without waiting.
		assertTrue(toasted(a, R.string.please_enter_description));
		assertTrue(a.reportDialog.isShowing());
		((EditText) a.reportDialog.findViewById(R.id.et_desc_popupReportUser)).setText("Spam");
		a.reportDialog.findViewById(R.id.tv_Send_popupReportUser).performClick();
		waitFor(() -> toasted(a, R.string.user_reported_success));
	}

	@Test
	public void timelinePagesAndPhotosShow() throws Exception {
		ChatFixture.post("upload_timeline_image.php", "uid", "" + friend.getUserId(), "content", png());
		// The nine status edits add timeline rows beyond the first page.
		for (int i = 0; i < 9; i++) {
			profile("" + friend.getUserId(), "status", "Status " + i);
		}
		// Pages start at 0 and 10, so rows counts the entries on the first two pages.
		int rows = new JSONArray(ChatFixture.post("get_timeline.php", "uid", "" + friend.getUserId(), "start", "0")).length()
				+ new JSONArray(ChatFixture.post("get_timeline.php", "uid", "" + friend.getUserId(), "start", "10")).length();
		UserDetailActivity a = open(friend);

		a.timelineRadio.performClick();
		waitFor(() -> a.timelineAdapter != null && a.timelineAdapter.getCount() >= 10);
		// Selecting row 9, the last of the first ten, triggers loading the next page.
		a.timelineListView.setSelection(9);
		// the next page joins the rows on the UI thread, with the list told
		shadowOf(Looper.getMainLooper()).idle();
		// get() blocks until the background part of the page load is done.
		a.timelineTask.get();
		// The list view's count must match the backing list, so the adapter has been told about
		// the new rows.
		assertEquals(a.timelineListView.getCount(), a.timelineList.size());
		waitFor(() -> a.timelineAdapter.getCount() == rows);
		assertEquals("Hanako Profile Updated", a.timelineList.get(0).get("text"));
		a.timelineListView.performItemClick(null, 0, 0);
		// Clicking this timeline row starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.photosRadio.performClick();
		// The one photo comes from the timeline upload at the start of this test.
		waitFor(() -> a.photoGridView.getAdapter() != null && a.photoGridView.getAdapter().getCount() == 1);
	}

	@Test
	public void pictureOpensFullScreenAndLocationOnTheMap() throws Exception {
		UserDetailActivity a = open(friend);

		a.findViewById(R.id.iv_user_pic_user_detail).performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
		// The image URL is built from the user's email field.
		assertEquals("http://app.example/images/" + friend.getEmail(), full.getStringExtra("image_url"));
		FullScreenImage image = Robolectric.buildActivity(FullScreenImage.class, full).setup().get();
		waitFor(() -> showsTheUploadedPicture((ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)));

		a.locationButton.performClick();
		assertTrue(a.mapDialog.isShowing());
		assertEquals("1-1 Chiyoda, TokyoChiyoda", text(a.mapDialog.findViewById(R.id.et_address_promptMapView)));

		// This user has only a name: no location and no picture.
		UserDetailActivity plain = open(profile(newUser("Plain").getString("id"), "name", "Plain"));
		plain.locationButton.performClick();
		assertFalse(plain.mapDialog.isShowing());
		assertTrue(toasted(plain, R.string.error_no_location_found));
		plain.findViewById(R.id.iv_user_pic_user_detail).performClick();
		assertTrue(toasted(plain, R.string.text_no_photo));
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void ageCountsOnlyBirthdaysReached() {
		UserDetailActivity a = open(friend);
		// Index 0 is the age in years. The day before a birthday still counts the earlier year.
		assertEquals(19, (int) a.calculateAgeParts(BIRTHDAY_TOMORROW)[0]);
		assertEquals(20, (int) a.calculateAgeParts(LocalDate.now().minusYears(20).toString())[0]);
	}

	@Test
	public void pagingEndsWithTheLastPageAndRestartsForTheNextProfile() {
		UserDetailActivity a = open(friend);
		a.timelineRadio.performClick();
		waitFor(() -> a.timelineAdapter != null);
		a.timelineListView.setSelection(a.timelineAdapter.getCount() - 1);
		// canLoadMore is static, so it stays false after the last page until another open resets
		// it.
		waitFor(() -> !UserDetailActivity.canLoadMore);

		open(friend);
		// Opening a profile again must reset the static flag, or paging would stay off for every
		// later profile.
		assertTrue(UserDetailActivity.canLoadMore);
	}

	@Test
	public void emptyTabsAndAFailedLikeSayWhy() throws Exception {
		ChatFixture.post("block_timeline.php", "uid", "" + friend.getUserId(), "flag", "1");
		UserDetailActivity a = open(friend);
		a.timelineRadio.performClick();
		waitFor(() -> a.getString(R.string.timeline_not_found).equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		a.photosRadio.performClick();
		// This friend has uploaded no photos, so the photos tab reports no data.
		waitFor(() -> a.getString(R.string.no_data_found).equals(message(ShadowAlertDialog.getLatestAlertDialog())));

		UserDetailActivity self = open(me);
		// The test expects liking your own profile to fail with please_try_again.
		self.likeButton.performClick();
		waitFor(() -> toasted(self, R.string.please_try_again));
	}

	static String message(AlertDialog dialog) {
		// A null dialog gives null, so waitFor keeps polling instead of throwing.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
