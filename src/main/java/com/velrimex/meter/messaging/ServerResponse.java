package com.velrimex.meter.messaging;

import com.velrimex.meter.models.MessageModel;
import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply {"success":bool,"message":"..","details":<object|array>}, or a push payload
 * {"details":{..}}. Nothing here throws: a null or unparsable text gives success false and an empty
 * JSON object.
 */
public class ServerResponse {

    public boolean success;
    /**
     * The reply's "message" text, or "" when it has none.
     */
    public String response;
    private final String body;
    /**
     * The object starts empty so every opt getter below works on null or unparsable text.
     */
    private JSONObject json = new JSONObject();

    /**
     * Every caller passes parse true; with false only the text is kept.
     */
    public ServerResponse(String body, boolean parse) {
        this.body = body;
        if (parse && body != null) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                // An array reply, such as get_block_user.php's, leaves the object empty.
            }
        }
        // optBoolean gives false for a missing key, so a reply without "success" counts as a
        // failure.
        success = json.optBoolean("success");
        response = json.optString("message");
    }

    public JSONObject getJson() {
        return json;
    }

    public String getBody() {
        return body;
    }

    /**
     * Same as getProfile; null when there is no "details" object.
     */
    public UserDetail getUser() {
        return getProfile();
    }

    /**
     * The user in "details", in the app's storage scheme (image in email, status in occupation,
     * ...), as UserPrefs stores it; null when the reply carries no user.
     */
    public UserDetail getProfile() {
        JSONObject details = json.optJSONObject("details");
        if (details == null) {
            return null;
        }
        UserDetail user = new UserDetail();
        // optInt gives 0 and optString gives "" for a missing key, so absent fields never throw.
        user.setUserId(details.optInt("id"));
        user.setName(details.optString("name"));
        // Keys do not match setter names (status to occupation, email to phone, ...). A pairing
        // changed here must change wherever that stored field is read.
        user.setOccupation(details.optString("status"));
        user.setEmail(details.optString("image"));
        user.setPhone(details.optString("email"));
        user.setAddress(details.optString("phone"));
        user.setCity(details.optString("phone_code"));
        user.setRegion(details.optString("dob"));
        user.setCountry(details.optString("gender"));
        user.setGender(details.optString("location"));
        user.setBirthday(details.optString("blood_type"));
        user.setMobile(details.optString("work"));
        return user;
    }

    /**
     * The groups in "details"; empty when there are none.
     */
    public List<UserDetail> getGroupList() {
        List<UserDetail> groups = new ArrayList<UserDetail>();
        JSONArray details = json.optJSONArray("details");
        // A missing or non-array "details" gives an empty list, and entries that are not objects
        // are skipped.
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject group = details.optJSONObject(i);
            if (group != null) {
                groups.add(toGroup(group));
            }
        }
        return groups;
    }

    /**
     * The group a "who" 4 push announces.
     */
    public UserDetail parseGroup() {
        JSONObject details = json.optJSONObject("details");
        // null when the push has no "details" object.
        return details == null ? null : toGroup(details);
    }

    /**
     * A group in the storage scheme: image in email, admin id in points, verified marks a group.
     */
    private static UserDetail toGroup(JSONObject group) {
        UserDetail detail = new UserDetail();
        detail.setUserId(group.optInt("id"));
        detail.setName(group.optString("name"));
        detail.setEmail(group.optString("image"));
        detail.setPoints(group.optInt("admin_id"));
        detail.setVerified(true);
        return detail;
    }

    /**
     * Never null (SendMessageTask reads it before checking success): an empty message when the
     * reply carries none.
     */
    public MessageModel getMessageModel() {
        MessageModel message = parseMessage();
        return message == null ? new MessageModel() : message;
    }

    /**
     * Same as parseMessage; may be null.
     */
    public MessageModel getMessage() {
        return parseMessage();
    }

    /**
     * Same as parseMessage; may be null.
     */
    public MessageModel getResult() {
        return parseMessage();
    }

    /**
     * The message in "details" (a message.php reply or a push); null when there is none. A push
     * also names the sender.
     */
    public MessageModel parseMessage() {
        JSONObject details = json.optJSONObject("details");
        if (details == null) {
            return null;
        }
        MessageModel message = new MessageModel();
        message.setMessageId(details.optInt("message_id"));
        message.setUserId(details.optInt("user_id"));
        message.setFriendId(details.optInt("friend_id"));
        message.setGroupId(details.optInt("group_id"));
        message.setContent(details.optString("message"));
        message.setType(details.optInt("type"));
        message.setTimestamp(details.optString("time"));
        // "who" lands in status, so a group push (4) carries that value here too.
        message.setStatus(details.optInt("who"));
        // The default is null, not "", so a reply without "name" leaves the sender unnamed.
        message.setSenderName(details.optString("name", null));
        return message;
    }
}
