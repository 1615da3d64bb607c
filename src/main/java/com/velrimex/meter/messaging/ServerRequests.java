/*
 * Front end through which screens start server calls: each public method builds one task and runs
 * it on a new thread, most after a network check that shows a toast and returns when offline. The
 * tasks read the activity, listener and handler fields and some write the shared response field,
 * so one instance's state is seen by all its running tasks. Results come back through the listener
 * or, for some tasks, through local storage, and which thread the listener runs on depends on the
 * task.
 */
package com.velrimex.meter.messaging;

import android.app.Activity;
import android.os.Handler;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MessagePreferences;
import com.velrimex.meter.util.AppLog;
import com.velrimex.meter.util.CommonUtils;
import com.velrimex.meter.util.UserPrefs;

public class ServerRequests {

    /**
     * Refreshed by sendMessage from MessagePreferences; it keeps its old value when no message is
     * stored or parsing fails.
     */
    int messageCounter;
    Activity activity;
    ResponseCallback listener;
    Handler handler;
    /**
     * Written by the register tasks just before they queue their callbacks, which read it back on
     * the UI thread.
     */
    ServerResponse response;

    /**
     * Each constructor makes the Handler on the calling thread, binding it to that thread's
     * Looper; a thread without one makes new Handler() throw, and edit callbacks run on whichever
     * thread built this object.
     */
    public ServerRequests() {
        handler = new Handler();
    }

    /**
     * Without a listener, tasks that check the listener skip their callbacks.
     */
    public ServerRequests(Activity activity) {
        handler = new Handler();
        this.activity = activity;
    }

    public ServerRequests(Activity activity, ResponseCallback listener) {
        handler = new Handler();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts at once with no network check, unlike most methods here.
     */
    public void fetchLastSeen(String id) {
        new Thread(new FetchLastSeenTask(this, id)).start();
    }

    public void removeAndExitGroup(String memberIds, String groupId) {
        // the task takes the two values in reverse order
        new Thread(new RemoveAndExitGroupTask(this, groupId, memberIds)).start();
    }

    /**
     * Uses the private toast helper, which tolerates a null activity, where register and edit call
     * CommonUtils directly.
     */
    public void verifyUser(String email, String promoCode, String registerId) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new VerifyUserTask(this, email, promoCode, registerId)).start();
    }

    /**
     * Sends the default locale as well; registerWithLocation sends a location instead.
     */
    public void register(String code, String mobile, String email, String registerId) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showNoInternetToast(activity);
            return;
        }
        new Thread(new RegisterTask(this, code, mobile, email, registerId)).start();

    }

    public void registerWithLocation(String code, String mobile, String email, String registerId, String location) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showNoInternetToast(activity);
            return;
        }
        new Thread(new RegisterLocationTask(this, code, mobile, email, registerId, location)).start();

    }

    /**
     * Pass null for a field to leave it out of the post; id is always sent.
     */
    public void edit(String id, String name, String status, String image, String code, String mobile, String sex, String dob, String bloodType, String work, String flag) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showNoInternetToast(activity);
            return;
        }

        new Thread(new EditProfileTask(this, id, name, status, image, code, mobile, sex, dob, bloodType, work, flag)).start();
    }

    public void editWithLocation(String id, String name, String status, String image, String code, String mobile, String sex, String dob, String location, String bloodType, String work, String flag) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showNoInternetToast(activity);
            return;
        }

        new Thread(new EditProfileLocationTask(this, id, name, status, image, code, mobile, sex, dob, location, bloodType, work, flag)).start();
    }

    /**
     * The counter is refreshed from MessagePreferences before the network check, so it updates
     * even when offline; any exception there, such as a non-numeric stored value, is swallowed and
     * leaves the old count.
     */
    public void sendMessage(String user_id, String friend_id, String body, String file_type, boolean isGroupMessage) {
        AppLog.log("sendMessage", "id :: " + user_id + " friend_id ::" + friend_id + " message :: " + body + " type :" + file_type + "isGroupMessage :" + isGroupMessage);

        UserPrefs userPrefs = new UserPrefs(activity);
        UserDetail userDetail = userPrefs.getUser();
        try {
            if (MessagePreferences.hasMessage(activity, Integer.toString(userDetail.getUserId()))) {
                messageCounter = Integer.parseInt(MessagePreferences.getMessageForGender(activity, Integer.toString(userDetail.getUserId())));
            }
            AppLog.log("sendMessage", "MESSAGE COUNTER fmsg:" + MessagePreferences.getMessageForGender(activity, Integer.toString(userDetail.getUserId())));
        } catch (Exception e) {
        }

        if (!CommonUtils.isNetworkAvailable(activity)) {
            CommonUtils.showNoInternetToast(activity);
            return;
        }

        new Thread(new SendMessageTask(this, user_id, friend_id, body, file_type, isGroupMessage)).start();
    }


    /**
     * No network check and no listener: the result only lands in BlockedUserStore.
     */
    public void fetchGroupList(String user_id) {
        new Thread(new GroupListTask(this, user_id)).start();
    }

    /**
     * Starts without a network check.
     */
    public void setLastSeen(String id, String status) {
        new Thread(new SetLastSeenTask(this, id, status)).start();
    }

    public void reportUser(String id, String reportId, String reportText) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new ReportUserTask(this, id, reportId, reportText)).start();
    }

    public void fetchBlockedUsers(String id) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new BlockedUsersTask(this, id)).start();
    }

    public void blockTimeline(String uid, String flag) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new BlockTimelineTask(this, uid, flag)).start();
    }

    /**
     * The flag argument reaches BlockUserTask as its status value.
     */
    public void blockProfile(String uid, String blockedUserId, String flag) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new BlockUserTask(this, uid, blockedUserId, flag)).start();
    }


    public void blockLocation(String uid, String flag) {

        if (!CommonUtils.isNetworkAvailable(activity)) {
            showNoInternetToast();
            return;
        }

        new Thread(new BlockLocationTask(this, uid, flag)).start();
    }


    /**
     * Skips the toast when no activity is set.
     */
    private void showNoInternetToast() {
        if (activity != null) {
            CommonUtils.showNoInternetToast(activity);
        }

    }
}
