package com.velrimex.meter.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velrimex.meter.R;
import com.velrimex.meter.StartSupport;
import com.velrimex.meter.StubServer;
import com.velrimex.meter.database.BlockedUserStore;
import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * ServerRequests' calls against the server stand-in, read as their callers read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    /**
     * Replies can arrive from a worker thread or from the main looper. A blocking queue lets
     * reply() wait for either.
     */
    private final BlockingQueue<ServerResponse> replies = new LinkedBlockingQueue<ServerResponse>();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureRunning();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ServerRequests requests() {
        return new ServerRequests(activity, replies::add);
    }

    /** The next reply handed to the listener, on a worker thread or through the main looper. */
    private ServerResponse reply() throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. Each round idles the main looper first,
        // so replies posted to the UI thread reach the queue.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ServerResponse response = replies.poll(20, TimeUnit.MILLISECONDS);
            if (response != null) {
                return response;
            }
        }
        throw new AssertionError("the listener got no reply");
    }

    /** Registers and verifies a new user; the stored user is then this one. */
    private UserDetail signUp(String name) throws InterruptedException {
        // nanoTime makes every sign-up email, and the register id built from it, unique, so
        // repeated sign-ups never reuse an address.
        String email = name + System.nanoTime() + "@test.example";
        requests().register("+81", "9012345678", email, "reg-" + email);
        assertTrue(reply().success);
        // StartSupport.code gives the code issued for this email. The register id must match the
        // one sent to register.
        requests().verifyUser(email, StartSupport.code(email), "reg-" + email);
        assertTrue(reply().success);
        return new UserPrefs(activity).getUser();
    }

    @Test
    public void sendMessageEchoesTheMessageWithItsNewId() throws Exception {
        UserDetail friend = signUp("friend");
        // Signed up last, so the user stored in UserPrefs is this one, the sender.
        UserDetail me = signUp("me");

        requests().sendMessage(me.getUserId() + "", friend.getUserId() + "", "やあ", "1", false);
        MessageModel sent = reply().getMessageModel();
        assertTrue(sent.getMessageId() > 0);
        assertEquals(me.getUserId(), sent.getSenderId());
        assertEquals(friend.getUserId(), sent.getReceiverId());
        assertEquals("やあ", sent.getMessage());
        assertEquals(1, sent.getMessageType());
    }

    @Test
    public void fetchGroupListStoresTheGroups() throws Exception {
        UserDetail friend = signUp("member");
        UserDetail me = signUp("admin");
        String name = "Team" + System.nanoTime();
        // The group is made by a direct post, not through ServerRequests. Only fetchGroupList is
        // under test, and membe_ids carries the member list.
        assertTrue(new ServerResponse(new HttpPoster().post("https://chat.example/create_group.php", Arrays.<NameValuePair>asList(
                new BasicNameValuePair("id", me.getUserId() + ""), new BasicNameValuePair("name", name),
                new BasicNameValuePair("membe_ids", friend.getUserId() + ""))), true).success);

        requests().fetchGroupList(me.getUserId() + "");
        UserDetail group = null;
        // The groups land in BlockedUserStore, not in a reply, so the store is polled: up to 500 ×
        // 20 ms, matching on the unique group name.
        for (int i = 0; i < 500 && group == null; i++) {
            Thread.sleep(20);
            for (UserDetail stored : new BlockedUserStore(activity).getGroups()) {
                if (name.equals(stored.getName())) {
                    group = stored;
                }
            }
        }
        assertNotNull(group);
        // On a stored group, getPoints holds the id of the user who created it.
        assertEquals(me.getUserId(), group.getPoints());
    }

    @Test
    public void aSendTheServerRefusesShowsTheToastAndEndsItsWorker() throws Exception {
        UserDetail me = signUp("lonely");
        // Receiver "0" is a user the server refuses, so the send fails.
        requests().sendMessage(me.getUserId() + "", "0", "hello?", "1", false);
        assertFalse(reply().success);
        // Waits until no thread has a SendMessageTask frame, so the worker has ended. The looper
        // is then idled to run what it posted before the toast is read.
        StartSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(SendMessageTask.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_no_message_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAGroupAnswersTheListenerOnceWithTheReply() throws Exception {
        int member = StartSupport.newUser("leaver").getInt("id"), admin = StartSupport.newUser("keeper").getInt("id");
        int group = StartSupport.post("https://chat.example/create_group.php", "id", admin + "", "name", "Club",
                "membe_ids", member + "").getJSONObject("details").getInt("id");
        // The listener may add from a worker thread while the test reads, so the list must be
        // thread-safe.
        List<ServerResponse> answers = new CopyOnWriteArrayList<ServerResponse>();
        new ServerRequests(activity, answers::add).removeAndExitGroup(member + "", group + "");
        // After the first non-null answer, 300 ms more gives a second call time to show. Exactly
        // one answer is expected.
        StartSupport.waitFor(() -> answers.stream().anyMatch(Objects::nonNull));
        StartSupport.idleFor(300);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).success);
    }

    @Test
    public void anEditTheServerAnswersWithoutAProfileStillReachesTheListener() throws Exception {
        // User "0" with every optional field null gets a reply with no profile. The listener must
        // still be called, with success false.
        requests().edit("0", "Nobody", null, null, null, null, null, null, null, null, null);
        assertFalse(reply().success);
    }
}
