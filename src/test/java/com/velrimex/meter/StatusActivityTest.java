package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.newUser;
import static com.velrimex.meter.StartSupport.signIn;
import static com.velrimex.meter.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.util.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing and adding the signed-in user's status against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

	UserPrefs prefs;
	String email;

	@Before
	public void signedIn() throws Exception {
		StubServer.ensureRunning();
		// Each test registers a fresh user, so statuses set by other tests cannot show up here.
		JSONObject me = newUser("Me");
		email = me.getString("email");
		signIn(me, "register_three");
		prefs = new UserPrefs(RuntimeEnvironment.getApplication());
	}

	@Test
	public void choosesASavedStatusAndAddsANewOne() throws Exception {
		StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
		ListView list = (ListView) status.findViewById(R.id.lv_status_screen);
		// The status list is expected to hold nine entries for a new user.
		assertEquals(9, list.getAdapter().getCount());
		String chosen = (String) list.getAdapter().getItem(2);

		// No row view is passed, only position 2.
		list.performItemClick(null, 2, 0);

		TextView current = (TextView) status.findViewById(R.id.tv_current_status);
		// The choice reaches the server asynchronously, so the test waits until the label shows
		// it.
		waitFor(() -> chosen.equals(current.getText().toString()));
		assertEquals(chosen, prefs.getUser().getOccupation());
		// Reading the status back through the verify call proves it was stored on the server, not
		// only in the local prefs.
		assertEquals(chosen, StartSupport.post("https://api.example/veryfiedcode.php", "email", email, "promo_code", StartSupport.code(email)).getJSONObject("details").getString("status"));

		status.findViewById(R.id.btn_AddStatus_statusList).performClick();
		((EditText) status.addStatusDialog.findViewById(R.id.et_new_status_popupAddStatus)).setText("Reading");
		status.addStatusDialog.findViewById(R.id.tv_Save_popupAddStatus).performClick();
		// These assertions follow the click without waiting, so saving a new status updates the
		// prefs and the status store before the click returns.
		assertTrue(status.isFinishing());
		assertEquals("Reading", prefs.getUser().getOccupation());
		assertTrue(new BlockedUserStore(status).getStatuses().contains("Reading"));
	}

	@Test
	public void addStatusActivitySavesOnGoAndIgnoresEmptyText() {
		AddStatusActivity add = Robolectric.buildActivity(AddStatusActivity.class).setup().get();
		EditText input = (EditText) add.findViewById(R.id.et_status_addStatus);

		// With empty text, GO must leave the activity open.
		input.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertFalse(add.isFinishing());

		input.setText("Cooking");
		input.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(add.isFinishing());
		assertEquals("Cooking", prefs.getUser().getOccupation());
		assertTrue(new BlockedUserStore(add).getStatuses().contains("Cooking"));
	}
}
