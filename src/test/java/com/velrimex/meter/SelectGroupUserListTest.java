package com.velrimex.meter;

import static com.velrimex.meter.RecentChatListTest.FAR;
import static com.velrimex.meter.RecentChatListTest.register;
import static com.velrimex.meter.RecentChatListTest.unique;
import static com.velrimex.meter.RecentChatListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.UserDetail;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Creating a group from the home screen's "New group" button; adding members is in ChatActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupUserListTest {
	private BlockedUserStore store;
	private UserDetail ann;

	@BeforeClass
	public static void server() {
		StubServer.ensureRunning();
	}

	@Before
	public void friends() throws Exception {
		RecentChatListTest.signIn();
		store = new BlockedUserStore(RuntimeEnvironment.getApplication());
		store.saveUser(ann = register(unique("Ann"), "Female", 22, FAR));
		store.saveUser(register(unique("Bob"), "Male", 23, FAR));
	}

	private static SelectGroupUserList pick(Intent intent, String name, int... rows) {
		SelectGroupUserList screen = Robolectric.buildActivity(SelectGroupUserList.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_group_name_select_group)).setText(name);
		// Clicking a row toggles its pick, so the same row twice leaves nothing picked.
		for (int row : rows) {
			RecentChatListTest.click((ListView) screen.findViewById(R.id.lv_users_select_group), row);
		}
		screen.findViewById(R.id.btn_done_select_group).performClick();
		return screen;
	}

	@Test
	public void aNewGroupIsCreatedStoredAndListed() throws Exception {
		ActivityController<RecentChatList> controller = Robolectric.buildActivity(RecentChatList.class).setup();
		RecentChatList home = controller.get();
		RecentChatListTest.click((ListView) home.findViewById(R.id.lv_left_menu_recent), 5);
		home.findViewById(R.id.btn_new_group_recent).performClick();
		// The screen is opened for a result. The result is handed back by hand below.
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		String name = unique("Friends");
		SelectGroupUserList create = pick(started, name, 0, 1);
		assertEquals(2, create.selectedIds.size());
		waitFor(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		List<UserDetail> groups = store.getGroups();
		assertEquals(name, groups.get(0).getName());
		// Creating the group pushes to its members, with the group name in the payload.
		assertTrue(RecentChatListTest.takePushes(ann).contains(name));
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
		// The pause and resume make the home screen reload recent chats, with the new group at the
		// top.
		controller.pause().resume();
		ListView chats = (ListView) home.findViewById(R.id.lv_recent_chats_recent);
		assertEquals(name, ((UserDetail) chats.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aNameAndAPickAreRequired() {
		// With no name, the toast asks for one before picks are checked.
		SelectGroupUserList screen = pick(new Intent(), "", 0);
		assertEquals(screen.getString(R.string.enter_group_name), ShadowToast.getTextOfLatestToast());
		screen = pick(new Intent(), "Nobody", 0, 0);
		assertEquals(screen.getString(R.string.select_group_users), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aRefusedGroupShowsItsToastAndStays() throws Exception {
		UserDetail gone = new UserDetail();
		gone.setUserId(Integer.MAX_VALUE);
		ChatFixture.signIn(gone); // the server knows no such account and refuses the group
		SelectGroupUserList create = pick(new Intent(), unique("Lost"), 0);
		waitFor(() -> "Group Not Created try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());
	}

	@Test
	public void aFailedJoinShowsItsToastAndStays() throws Exception {
		UserDetail gone = new UserDetail();
		gone.setUserId(Integer.MAX_VALUE);
		// A "group" extra makes this a join of that group. The name may be empty. A failed join
		// must close its progress dialog.
		SelectGroupUserList join = pick(new Intent().putExtra("group", gone), "", 0);
		waitFor(() -> join.getString(R.string.group_not_joined).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(join.progressDialog.isShowing());
		assertFalse(join.isFinishing());
	}
}
