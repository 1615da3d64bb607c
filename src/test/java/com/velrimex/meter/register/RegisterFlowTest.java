package com.velrimex.meter.register;

import static com.velrimex.meter.StartSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.velrimex.meter.CountryCodesActivity;
import com.velrimex.meter.Desclaimer;
import com.velrimex.meter.R;
import com.velrimex.meter.RecentChatList;
import com.velrimex.meter.RegisterActivity;
import com.velrimex.meter.SplashActivity;
import com.velrimex.meter.StubServer;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
import com.velrimex.meter.util.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gallery: content://media/... rows whose _data is the file the test made. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and set by pick() before each result is delivered. Every query returns this one
         * path, whatever the URI.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { "_data" });
            c.addRow(new Object[] { path });
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The platform geocoder's service: every point lies in Marunouchi. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address place = new Address(Locale.JAPAN);
            place.setAddressLine(0, "Marunouchi");
            return Collections.singletonList(place);
        }
    }

    @Before
    public void server() {
        StubServer.ensureRunning();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    private static Fragment step(RegisterActivity a) {
        // The current registration step is the fragment in fl_container_register.
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_container_register);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Accepting the disclaimer opens the registration, which gets its GCM id. */
    private static RegisterActivity openRegistration() {
        Desclaimer terms = Robolectric.buildActivity(Desclaimer.class).setup().get();
        terms.findViewById(R.id.btn_accept_desclaimer).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // Waits for the GCM id, so step 1 has one to send.
        waitFor(() -> a.gcmId);
        return a;
    }

    /** Step 1: code from the list, number, email, then Register. */
    private static void registerStep(RegisterActivity a, String email) {
        a.findViewById(R.id.btn_phone_code).performClick();
        // The request for a result is taken before the plain started intent. The assert checks
        // that it opened CountryCodesActivity.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CountryCodesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        CountryCodesActivity codes = Robolectric.buildActivity(CountryCodesActivity.class, pick.intent).setup().get();
        ListView list = codes.getListView();
        // Row 2 of the country list must be +44, as asserted below.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Hands the picker's result code and intent back to the registration.
        shadowOf(a).receiveResult(pick.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertEquals("+44", text(a, R.id.btn_phone_code));
        // nanoTime % 1000 varies the number between runs. A remainder of 42 gives "770090042", so
        // the length changes with the remainder.
        type(a, R.id.et_no_register, "7700900" + (System.nanoTime() % 1000));
        type(a, R.id.et_email_register, email);
        a.findViewById(R.id.btn_register).performClick();
        // Registering succeeded once the verify step replaces the form.
        waitFor(() -> step(a) instanceof VerifyFragment);
    }

    /** Where a verified user resumes: step 3 in first-registration mode. */
    private RegisterActivity resumeAtProfile(String name) throws Exception {
        // "register_two" marks verification as done, and the "Register" key selects
        // first-registration mode. Together they open the activity straight at the profile step.
        signIn(newUser(name), "register_two");
        MeterStorage.putValue(app, "Register", "1");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTrue(step(a) instanceof MyProfileFragment);
        return a;
    }

    private static void pickDate(Activity a, int year, int month, int day) {
        a.findViewById(R.id.tv_bdate_myprofile).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, so (1990, 2, 7) is 7 March 1990, stored as
        // "1990-03-07".
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so whatever the OK button posted has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File pick(RegisterActivity a, String name) throws Exception {
        return pick(a, name, 640, 480);
    }

    /** A picture or clip in the gallery, picked for the request the fragment started. */
    private File pick(RegisterActivity a, String name, int width, int height) throws Exception {
        // A real JPEG of the given size, so decoding and upload have actual content.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40, 120, 200));
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set before the result is delivered, so Gallery's query returns this file.
        Gallery.path = f.getAbsolutePath();
        // The fragment must have started ACTION_PICK for a result. That request is answered with a
        // media URI, which Gallery resolves.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return f;
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        // getContentLengthLong is -1 when the length is unknown, so a reply without a length fails
        // here, as does an empty one.
        assertTrue(c.getContentLengthLong() > 0);
        c.disconnect();
        return code;
    }

    @Test
    public void stepOneSendsCodeNumberEmailAndGcmIdThenOpensVerify() throws Exception {
        RegisterActivity a = openRegistration();
        // Both fields empty: both errors show at once, after a single click.
        type(a, R.id.et_email_register, "");
        type(a, R.id.et_no_register, "");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.error_message_no_email), ((EditText) a.findViewById(R.id.et_email_register)).getError().toString());
        assertEquals(app.getString(R.string.error_message_no_no), ((EditText) a.findViewById(R.id.et_no_register)).getError().toString());

        String email = "step1" + System.nanoTime() + "@example.com";
        registerStep(a, email);
        // The form's GPS updates stop once the verify step has replaced it.
        assertTrue(shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        // The server keeps the GCM id of step 1: a push to the new user reaches it.
        String id = post("https://api.example/veryfiedcode.php", "email", email, "promo_code", code(email)).getJSONObject("details").getString("id");
        String from = newUser("sender").getString("id");
        post("https://api.example/send_push.php", "USER_ID", from, "FRIEND_ID", id, "MESSAGE", "hi", "TYPE", "1");
        // Exactly one push reached the GCM id sent in step 1.
        assertEquals(1, StubServer.takePushes(a.gcmId).size());
        // register_one is the flag for a finished step 1.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("register_one", false));
    }

    @Test
    public void stepTwoVerifiesTheCodeStoresTheUserAndOpensTheProfile() {
        RegisterActivity a = openRegistration();
        String email = "step2" + System.nanoTime() + "@example.com";
        registerStep(a, email);
        a.findViewById(R.id.btn_verify).performClick();
        assertEquals(app.getString(R.string.error_message_no_code), ((EditText) a.findViewById(R.id.et_code_verify)).getError().toString());
        String code = code(email);
        // The real code plus one, wrapped to four digits: 9999 becomes "0000", and 0042 becomes
        // "0043".
        type(a, R.id.et_code_verify, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        a.findViewById(R.id.btn_verify).performClick();
        EditText field = (EditText) a.findViewById(R.id.et_code_verify);
        waitFor(() -> field.getError() != null && app.getString(R.string.error_message_wrong_code).equals(field.getError().toString()));
        // After a wrong code there is still no stored user, so the id is -1.
        assertEquals(-1, new UserPrefs(app).getUser().getUserId());
        type(a, R.id.et_code_verify, code);
        a.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> step(a) instanceof MyProfileFragment);
        UserDetail me = new UserPrefs(app).getUser();
        assertTrue(me.getUserId() > 0);
        assertEquals(email, me.getPhone());
        assertTrue(new UserPrefs(app).isRegisterTwo());
        assertTrue(MeterStorage.hasKey(app, "Register"));
        // During first registration the profile shows no back button.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.btn_Back_myprofile).getVisibility());
    }

    @Test
    @Config(shadows = Places.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stepThreeSendsTheProfileWithPictureAndPlaceThenTheNextLaunchGoesHome() throws Exception {
        RegisterActivity a = resumeAtProfile("step3");
        MyProfileFragment f = (MyProfileFragment) step(a);
        type(a, R.id.et_display_name, "Aki");
        a.findViewById(R.id.tv_genderC_myprofile).performClick();
        // Item 0 of the gender list is stored as R.string.male.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickDate(a, 1990, 2, 7);
        a.findViewById(R.id.tv_BloodGroup_myprofile).performClick();
        // Item 2 of the blood groups is stored upper-cased, as R.string.ab.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        type(a, R.id.et_Work_myprofile, "Designer");
        a.findViewById(R.id.iv_user_picture_myprofile).performClick();
        // Item 1 of the picture menu leads to the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick(a, "me.jpg");
        // The picked picture must be encoded before saving.
        waitFor(() -> f.encodedPicture);
        a.findViewById(R.id.btn_location_myprofile).performClick();
        // The map click is driven directly. The Places shadow turns this point into Marunouchi.
        f.map.getOnMapClickListener().onMapClick(new LatLng(35.68, 139.76));
        f.mapDialog.findViewById(R.id.btnOk_promptMapView).performClick();
        assertTrue(text(a, R.id.tv_address_myprofile).startsWith("Marunouchi"));

        a.findViewById(R.id.btn_save_myprofile).performClick();
        Intent next = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(RecentChatList.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(new UserPrefs(app).isRegisterThree());
        assertFalse(MeterStorage.hasKey(app, "Register"));
        UserDetail me = new UserPrefs(app).getUser();
        assertEquals("Aki", me.getName());
        // The stored user's getters are crossed with the profile fields. getCountry holds the
        // gender, getRegion the birth date, getBirthday the blood group, getMobile the work
        // (upper-cased) and getGender the "lat,lng" pair.
        assertEquals(app.getString(R.string.male), me.getCountry());
        assertEquals("1990-03-07", me.getRegion());
        assertEquals(app.getString(R.string.ab).toUpperCase(), me.getBirthday());
        assertEquals("DESIGNER", me.getMobile());
        assertEquals("35.68,139.76", me.getGender());
        // The uploaded picture is served under images/ by the name that getEmail holds.
        assertEquals(200, status("http://app.example/images/" + me.getEmail()));

        // With register_three set, a fresh launch goes straight to the chat list.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(RecentChatList.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void profileChecksStopAtTheFirstMissingField() throws Exception {
        RegisterActivity a = resumeAtProfile("checks");
        Calendar today = Calendar.getInstance();
        // Before any pick, the field shows today with a 1-based month and no zero padding, so
        // March shows as 3.
        assertEquals("DOB: " + today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DAY_OF_MONTH), text(a, R.id.tv_bdate_myprofile));
        a.findViewById(R.id.btn_save_myprofile).performClick();
        // Save checks name, gender, blood group and work in that order, and stops at the first one
        // missing.
        assertEquals(app.getString(R.string.hint_enter_display_name), ((EditText) a.findViewById(R.id.et_display_name)).getError().toString());
        type(a, R.id.et_display_name, "Ren");
        a.findViewById(R.id.btn_save_myprofile).performClick();
        assertEquals(app.getString(R.string.selectgender), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_genderC_myprofile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        a.findViewById(R.id.btn_save_myprofile).performClick();
        assertEquals(app.getString(R.string.selectblood), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_BloodGroup_myprofile).performClick();
        // Item 4 leaves the placeholder text, so the blood group still counts as unset. Item 3
        // then picks a real group.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(app.getString(R.string.text_bloodgroup), text(a, R.id.tv_BloodGroup_myprofile));
        a.findViewById(R.id.tv_BloodGroup_myprofile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        a.findViewById(R.id.btn_save_myprofile).performClick();
        assertEquals(app.getString(R.string.selectwork), ShadowToast.getTextOfLatestToast());
        // A birth date in the future is refused with a toast.
        pickDate(a, 2100, 0, 1);
        assertEquals(app.getString(R.string.please_choose_valid_bdate), ShadowToast.getTextOfLatestToast());
        // No check passed fully, so nothing was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownTimelineAndPhotosLoadAndGalleryPhotoAndVideoAreUploaded() throws Exception {
        RegisterActivity a = resumeAtProfile("tabs");
        MyProfileFragment f = (MyProfileFragment) step(a);
        a.findViewById(R.id.rb_photoes_movies_myprofile).performClick();
        String noData = app.getString(R.string.no_data_found);
        // A new user has no photos, so the tab shows the no-data dialog. It is dismissed through
        // its neutral button.
        AlertDialog none = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noData.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())) ? ShadowAlertDialog.getLatestAlertDialog() : null);
        none.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        a.findViewById(R.id.btn_add_photomovie_myprofile).performClick();
        f.chatMenuDialog.findViewById(R.id.tv_gellary_chat_menu).performClick();
        pick(a, "shot.jpg", 500, 500); // the size the upload scales to: kept as it is
        waitFor(() -> f.photoItems.size() == 1 && f.photosGrid.getAdapter() != null);
        assertEquals(app.getString(R.string.file_successfully_uploaded), ShadowToast.getTextOfLatestToast());
        // photoItems rows are maps whose "url" points at the uploaded file.
        assertEquals(200, status(((java.util.Map<?, ?>) f.photoItems.get(0)).get("url").toString()));

        a.findViewById(R.id.btn_add_photomovie_myprofile).performClick();
        f.chatMenuDialog.findViewById(R.id.tv_vodeo_chat_menu).performClick();
        pick(a, "clip.mp4");
        waitFor(() -> f.photoItems.size() == 2);
        // The list is newest first, so the video is row 0. Type "3" marks a video.
        java.util.Map<?, ?> video = (java.util.Map<?, ?>) f.photoItems.get(0);
        assertEquals("3", video.get("type"));
        assertTrue(video.get("url").toString().endsWith(".mp4"));
        assertEquals(200, status(video.get("url").toString()));
        assertEquals(2, f.photosGrid.getAdapter().getCount());

        // The timeline: both uploads, then the registration; the list pages on to the end.
        a.findViewById(R.id.rb_timeline_myprofile).performClick();
        waitFor(() -> f.timelineAdapter);
        assertEquals(3, f.timelineList.getAdapter().getCount());
        assertEquals(video.get("url"), f.timelineItems.get(0).get("timeline_url"));
        scrollToEnd(f.timelineList);
        // canLoadMore is static: one flag shared by every MyProfileFragment, false once the last
        // page is in.
        waitFor(() -> !MyProfileFragment.canLoadMore);
        // Ten more uploads: reopening the tab starts again from the newest row, and paging goes on.
        String newest = null;
        // Ten uploads make one page. Reopening shows exactly these 10, and scrolling to the end
        // adds the 3 older rows, giving 13.
        for (int i = 0; i < 10; i++) {
            newest = post("https://api.example/upload_timeline_image.php", "uid", f.userDetail.getUserId() + "", "content", "AAAA")
                    .getJSONObject("details").getString("url");
        }
        // Leaving the tab and coming back reloads the timeline from its first page.
        a.findViewById(R.id.rb_details_myprofile).performClick();
        a.findViewById(R.id.rb_timeline_myprofile).performClick();
        waitFor(() -> f.timelineItems.size() == 10);
        assertEquals(newest, f.timelineItems.get(0).get("timeline_url"));
        scrollToEnd(f.timelineList);
        waitFor(() -> f.timelineItems.size() == 13);
    }

    @Test
    public void aStoredBirthDateInAnotherFormatOpensTheProfileWithNoAge() throws Exception {
        // A dob not in the year-month-day form is shown as stored, with no age computed.
        signIn(newUser("dob").put("dob", "7/3/1990"), "register_two");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("7/3/1990", text(a, R.id.tv_bdate_myprofile));
        assertEquals("", text(a, R.id.tv_ageC_myprofile));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTheServerRefusesIsReportedAsNotUploaded() throws Exception {
        // A user the server does not know: upload_timeline_image.php answers success false.
        signIn(newUser("gone").put("id", "987654321"), "register_two");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.btn_add_photomovie_myprofile).performClick();
        ((MyProfileFragment) step(a)).chatMenuDialog.findViewById(R.id.tv_gellary_chat_menu).performClick();
        pick(a, "refused.jpg");
        String error = app.getString(R.string.error_occurred_while_uploading);
        // The refusal shows only as this error toast, so the test waits for it.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reloadsOfTimelineAndPhotosChangeTheShownRowsOnTheUiThreadAndEndQuietlyOnceTheScreenIsLeft() throws Exception {
        JSONObject me = newUser("reload");
        post("https://api.example/upload_timeline_image.php", "uid", me.getString("id"), "content", "AAAA");
        signIn(me, "register_two");
        // The controller is kept, so the activity can be paused, stopped and destroyed later.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = c.get();
        MyProfileFragment f = (MyProfileFragment) step(a);
        a.findViewById(R.id.rb_timeline_myprofile).performClick();
        waitFor(() -> f.timelineAdapter);
        a.findViewById(R.id.rb_photoes_movies_myprofile).performClick();
        waitFor(() -> f.photosGrid.getAdapter());
        Object row = f.timelineItems.get(0), photo = f.photoItems.get(0);
        // Both tabs reload while their rows are shown; the loads end off the UI thread, which is not idled.
        a.findViewById(R.id.rb_timeline_myprofile).performClick();
        a.findViewById(R.id.rb_photoes_movies_myprofile).performClick();
        // Gives both reloads time to finish off the main thread. The main looper is not idled, so
        // anything they posted to it has not run.
        Thread.sleep(3000);
        // The same row objects are still shown, so the reloads did not replace the lists from
        // their worker threads.
        assertSame(row, f.timelineItems.get(0));
        assertSame(photo, f.photoItems.get(0));
        // Leaving the screen and then idling runs the posted updates after destroy. They must end
        // without throwing.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
