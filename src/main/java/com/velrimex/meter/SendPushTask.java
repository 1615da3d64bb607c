/*
 * Sends a push request to a friend through a GET to send_push.php and reports the outcome with a
 * toast. doInBackground runs sendPush with the current user's id plus the friend id, message and
 * type given to the constructor, and onPostExecute passes the resulting code to showSendResult. No
 * progress dialog is shown.
 */
package com.velrimex.meter;

import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class SendPushTask extends AsyncTask {

    final RecentChatList chatList;
    String code;
    String friendId;
    String message;
    String type;

    public SendPushTask(RecentChatList chatList, String friendId, String message, String type) {

        this.chatList = chatList;
        this.friendId = friendId;
        this.message = message;
        this.type = type;
    }


    /**
     * Returns "0" only when the body parses as a JSON object whose "Code" is "0"; any other code,
     * a non-200 status, a protocol error or a parse failure gives "1", and other IOExceptions give
     * "5". The arguments are not read.
     */
    protected String sendPush(String... params) {
        try {

            List localParams = new LinkedList();

            localParams.add(new BasicNameValuePair("USER_ID", Integer.toString(chatList.currentUser.getId())));
            localParams.add(new BasicNameValuePair("FRIEND_ID", friendId));
            localParams.add(new BasicNameValuePair("MESSAGE", message));
            localParams.add(new BasicNameValuePair("TYPE", type));

            // All four values are URL-encoded as UTF-8 into the query string.
            String uri = "https://api.example/send_push.php?" + URLEncodedUtils.format(localParams, "UTF-8");

            Log.v("Send Push URI", "" + uri);

            String responseText = null;

            // A DefaultHttpClient with its default scheme setup, without the TlsSocketFactory used
            // by GetAllUsersTask.
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            HttpGet get = new HttpGet(uri);
            try {
                response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    entity.writeTo(out);
                    out.close();
                    responseText = out.toString();

                } else {
                    // The stream is closed to release the connection; responseText stays null, so
                    // parsing below fails and returns "1".
                    response.getEntity().getContent().close();

                }
            } catch (ClientProtocolException e) {
                // responseText also stays null here, which leads to "1" below.
                Log.v("Error:", e.toString());
            }


            try {
                Log.v("Send Push JSON", responseText);
                JSONObject resultObj = new JSONObject(responseText);
                // The key read is "Code" with a capital C.
                code = resultObj.getString("Code");

                return code.equals("0") ? "0" : "1";

            } catch (Exception e) {
                Log.v("Send Push", "Exception --->" + e.toString());
                return "1";
            }


        } catch (IOException e) {
            Log.v("Send Push 2", "Exception---->" + e.toString());
            return "5";
        }


    }

    /**
     * Only "0" counts as sent; "1" and "5" both show the same error toast.
     */
    protected void showSendResult(String result) {
        if (result.equals("0")) {

            CommonUtils.showToast(chatList.getResources().getString(R.string.text_your_response_is_successfully_sended_to_client), chatList.getApplicationContext());

        } else {

            CommonUtils.showToast(chatList.getResources().getString(R.string.text_error_occurred_during_sending_response), chatList.getApplicationContext());
        }


    }


    @Override
    protected Object doInBackground(Object... params) {
        return sendPush((String[]) params);
    }


    @Override
    protected void onPostExecute(Object result) {
        showSendResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

}
