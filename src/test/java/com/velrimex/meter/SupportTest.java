package com.velrimex.meter;

import static com.velrimex.meter.StartSupport.newUser;
import static com.velrimex.meter.StartSupport.signIn;
import static com.velrimex.meter.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A support message against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Test
	public void sendsAMessageAndClosesButSendsNothingEmpty() throws Exception {
		StubServer.ensureRunning();
		// The numeric user id is turned into a string to compare with the stored "uid".
		String id = signIn(newUser("Me"), "register_three").getUserId() + "";
		Support support = Robolectric.buildActivity(Support.class).setup().get();
		// Supports from other tests stay on the server, so the new entry is expected at index
		// "before".
		int before = StartSupport.kept().getJSONArray("supports").length();

		support.sendButton.performClick();
		// The test gives background work half a second, so a wrongly sent empty message would show
		// before the assertions.
		StartSupport.idleFor(500);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(support.isFinishing());

		((EditText) support.findViewById(R.id.et_SupportText_Support)).setText("The map is empty");
		support.sendButton.performClick();

		// The send is asynchronous. The activity finishing marks that it is done.
		waitFor(support::isFinishing);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		JSONArray sent = StartSupport.kept().getJSONArray("supports");
		assertEquals(before + 1, sent.length());
		assertEquals(id, sent.getJSONObject(before).getString("uid"));
		assertEquals("The map is empty", sent.getJSONObject(before).getString("text"));
	}
}
