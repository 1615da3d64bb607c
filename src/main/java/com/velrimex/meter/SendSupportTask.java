/*
 * Sends the text of the Support screen's field, with the user id, to the support endpoint as a GET
 * query on a background thread. The reply is parsed as a JSON array, and the first object's code
 * becomes the result; parse failures give "1" and I/O failures give "5". On the main thread, "0"
 * shows Success and closes the Support screen, while any other value shows the retry text and
 * leaves it open.
 */
package com.velrimex.meter;

import android.os.AsyncTask;
import android.util.Log;

import com.velrimex.meter.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

class SendSupportTask extends AsyncTask {
    final Support activity;
    /**
     * Code read from the server reply; it is returned as the task result.
     */
    String code;

    SendSupportTask(Support activity) {
        this.activity = activity;
    }

    protected String sendSupportMessage(String[] params) {
        try {
            List query = new LinkedList();
            query.add(new BasicNameValuePair("uid", Integer.toString(this.activity.userDetail.getUserId())));
            // The field is read on the background thread; the text goes into the URL query,
            // form-encoded as UTF-8, so hello world becomes text=hello+world.
            query.add(new BasicNameValuePair("text", this.activity.supportTextField.getText().toString()));
            String url = "https://chat.example/support.php?" + URLEncodedUtils.format(query, "UTF-8");
            Log.v("Get Date URI", "" + url);

            // Parameters & Scheme
            BasicHttpParams httpParams = new BasicHttpParams();
            // HTTP/1.1 and a UTF-8 content charset are set on the params shared by the connection
            // manager and the client.
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            // The registry maps http to plain sockets on port 80 and https to SSL sockets on port
            // 443.
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // the default factory checks the server certificate and host name
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The client is built over a thread-safe connection manager using these params and
            // this registry.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams,
                    registry);
            HttpClient client = new DefaultHttpClient(ccm,
                    httpParams);

            HttpResponse httpResponse;
            String response;
            try {
                httpResponse = client.execute(new HttpGet(url));
                // Only a 200 reply's body is read; other statuses close the content stream so the
                // connection is released, and leave response null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(out);
                    out.close();
                    response = out.toString();
                } else {
                    httpResponse.getEntity().getContent().close();
                    response = null;
                }
            } catch (ClientProtocolException e) {
                Log.v("Error:", e.toString());
                response = null;
            }
            try {
                Log.v("Get Date JSON", response);
                // Expects a non-empty array; a null response, an empty array or a missing code key
                // throws and gives "1".
                JSONArray array = new JSONArray(response);
                JSONObject jsonObject = array.getJSONObject(0);
                String success = jsonObject.getString("code");
                this.code = success;
            } catch (Exception e) {
                Log.v("Send Message", "Exception --->" + e.toString());
                return "1";
            }
        } catch (IOException e) {
            Log.v("Send Message 2", "Exception---->" + e.toString());
            return "5";
        }
        // A server code of "1" or "5" reaches onMessageSent exactly like a local failure.
        return this.code;
    }

    protected void onMessageSent(String result) {
        // Only "0" counts as sent; both toasts use the application context.
        if (result.equals("0")) {
            CommonUtils.showToast("Success", this.activity.getApplicationContext());
            this.activity.finish();
        } else
            CommonUtils.showToast(this.activity.getString(R.string.please_try_again), this.activity.getApplicationContext());
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is called with new String[0], so the varargs array is a String[] and this cast
        // holds.
        return sendSupportMessage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMessageSent((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
