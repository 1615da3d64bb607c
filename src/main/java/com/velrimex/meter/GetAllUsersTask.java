/*
 * Loads one page of users from the server and shows it in the RecentChatList screen as a list,
 * grid or map. onPreExecute shows a progress dialog, doInBackground runs fetchUsers, which sends a
 * paged GET and parses the JSON array into the task's own buffers, and onPostExecute runs
 * showResult, which appends those buffers to chatList's lists and rebuilds the view picked by the
 * "view" preference. The page offset is the current size of chatList.userList, and
 * canLoadMoreUsers is reset by the constructors and cleared on the last page or on failure.
 * Results are codes: "0" loaded or no more rows, "1" parse failure, "5" network or HTTP failure.
 */
package com.velrimex.meter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.velrimex.meter.adapters.UserGridAdapter;
import com.velrimex.meter.adapters.UserListAdapter;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.messaging.TlsSocketFactory;
import com.velrimex.meter.other.AppPreferences;
import com.velrimex.meter.register.DelayedDismisser;
import com.velrimex.meter.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so params and result are Object; the result is the String code from fetchUsers,
 * cast back in onPostExecute.
 */
class GetAllUsersTask extends AsyncTask {
    ProgressDialog progressDialog;
    /**
     * gender, minAge and maxAge are query values for search mode only; gender is also reassigned
     * during parsing to each row's localized gender label, after the URL has been built.
     * resultCode holds the "code" of the first array element.
     */
    String gender, minAge, maxAge, resultCode;
    /**
     * searchMode picks search_user.php with filters over get_user.php with uid; keepScroll, set
     * only by the second constructor, stops showResult from moving the list or grid position.
     */
    boolean searchMode, keepScroll;

    // The page read in the background; showResult adds it to the lists the adapters read.
    final ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>(), nearbyUsers = new ArrayList<HashMap<String, String>>();
    /**
     * Each fully parsed row adds one UserDetail here in the same order as its map in users; nearby
     * rows go into both nearby lists together.
     */
    final ArrayList<UserDetail> details = new ArrayList<UserDetail>(), nearbyDetails = new ArrayList<UserDetail>();

    /**
     * The screen whose lists, views, flags and strings this task reads and writes; the task
     * appends to those lists in showResult rather than keeping its own copy.
     */
    final RecentChatList chatList;


    /**
     * Search constructor: stores the filters and re-enables paging; with clearLists true it
     * empties all four chatList lists, so the request asks from start 0 and the results replace
     * the old ones instead of following them.
     */
    public GetAllUsersTask(RecentChatList chatList, boolean searchMode, String minAge, String maxAge, String gender, boolean clearLists) {
        this.chatList = chatList;
        this.searchMode = searchMode;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.gender = gender;
        // Each new task re-enables paging; fetchUsers and showResult turn it off again when the
        // server reports no more rows or the request fails.
        chatList.canLoadMoreUsers = true;


        if (clearLists) {
            chatList.userList.clear();
            chatList.nearbyUserList.clear();
            chatList.nearbyUserDetailList.clear();
            chatList.userDetailList.clear();
        }


    }


    /**
     * Constructor without filters: scroll both empties the four lists and sets keepScroll, so a
     * full reload starts at offset 0 and showResult leaves the scroll position alone; with scroll
     * false the page is appended after the existing rows.
     */
    public GetAllUsersTask(RecentChatList chatList, boolean searchMode, boolean scroll) {
        this.chatList = chatList;
        this.searchMode = searchMode;
        this.keepScroll = scroll;

        chatList.canLoadMoreUsers = true;

        if (scroll) {
            chatList.userList.clear();
            chatList.nearbyUserList.clear();
            chatList.nearbyUserDetailList.clear();
            chatList.userDetailList.clear();
        }


    }





    /**
     * Runs on the background thread and ignores its arguments; every input comes from fields and
     * chatList. It returns "5" for a non-200 status, a protocol error or any IOException, "1" when
     * the body cannot be parsed as expected, and "0" otherwise, including when the server code is
     * not "0" and when the keystore setup throws.
     */
    @SuppressLint("SimpleDateFormat")
    protected String fetchUsers(String... params) {
        try {
            List localParams = new LinkedList();
            KeyStore trustStore = null;
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes the default-type keystore with no entries; it is handed
            // to TlsSocketFactory, which is registered for https below.
            trustStore.load(null, null);
            TlsSocketFactory sf = new TlsSocketFactory(trustStore);


            // The offset is the number of rows already held: with 40 users loaded the request
            // carries start=40, and after a constructor cleared the lists it carries start=0.
            localParams.add(new BasicNameValuePair("start", "" + chatList.userList.size()));

            BasicHttpParams httpParams;
            String body = null;
            String uri = null;

            // Search mode sends gender, age1 and age2 from the constructor; otherwise the current
            // user's id is sent as uid, with start in both cases.
            if (searchMode) {
                localParams.add(new BasicNameValuePair("gender", gender));
                localParams.add(new BasicNameValuePair("age1", minAge));
                localParams.add(new BasicNameValuePair("age2", maxAge));
            } else {
                localParams.add(new BasicNameValuePair("uid", Integer.toString(chatList.currentUser.getId())));
            }

            if (searchMode) {
                // format URL-encodes each pair as UTF-8 in list order, giving a query such as
                // start=40&uid=7 after the question mark.
                uri = "https://api.example/search_user.php?" + URLEncodedUtils.format(localParams, "UTF-8");
            } else {
                uri = "https://api.example/get_user.php?" + URLEncodedUtils.format(localParams, "UTF-8");
            }


            Log.v("Get All User URI", "" + uri);


            httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            // Plain http goes through port 80 and https through the TlsSocketFactory built above
            // on port 443; the thread-safe connection manager serves this one client.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            HttpClient client = new DefaultHttpClient(ccm, httpParams);


            HttpResponse response;

            HttpGet get = new HttpGet(uri);
            try {
                response = client.execute(get);
                // Only a 200 status yields a body; for any other status the entity stream is
                // closed to release the connection and the task reports "5".
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    entity.writeTo(out);
                    out.close();
                    // toString() decodes the bytes with the platform default charset.
                    body = out.toString();

                } else {
                    response.getEntity().getContent().close();
                    return "5";

                }
            } catch (ClientProtocolException e) {
                Log.v("Error:", e.toString());
                return "5";
            }


            try {
                // The body must be a JSON array; the status "code" is read from its first element.
                JSONArray resultObj = new JSONArray(body);
                Log.v("All User JSON Size", "" + resultObj.length());

                resultCode = resultObj.getJSONObject(0).getString("code");

                if (resultCode.equals("0")) {
                    // The loop starts at index 0, so the element carrying "code" is parsed as a
                    // user too; if it lacks a field such as "id", getString throws and the page
                    // reports "1".
                    for (int i = 0; i < resultObj.length(); i++) {

                        JSONObject currentObject = resultObj.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        UserDetail userDetail = new UserDetail();


                        // parseInt throws on a non-numeric id and ends the page with "1"; rows
                        // parsed before it stay in the buffers and are still merged by showResult.
                        userDetail.setId(Integer.parseInt(currentObject.getString("id")));

                        // org.json's getString returns a JSON null as the text "null", which is
                        // why fields are compared with that string throughout.
                        if (!currentObject.getString("gender").equals("null")) {
                            userDetail.setName(currentObject.getString("name"));
                        } else {
                            userDetail.setName(currentObject.getString("name"));
                        }
                        userDetail.setStatus(currentObject.getString("status"));
                        map.put("location", currentObject.getString("location"));
                        userDetail.setLocation(currentObject.getString("location"));

                        try {
                            // Distance is computed only when the row has a location, expected as
                            // "lat,lng", and RecentChatList.currentLatitude does not print as
                            // "0.0".
                            if (!currentObject.getString("location").equals("null") && !String.valueOf(RecentChatList.currentLatitude).equals("0.0")) {
                                String[] coordinates = currentObject.getString("location").split(",");
                                float[] distance = new float[3];
                                // distanceBetween writes the metres between the two points into
                                // distance[0]; a missing comma or a non-numeric part throws and is
                                // handled by the catch below.
                                Location.distanceBetween(RecentChatList.currentLatitude, RecentChatList.currentLongitude, Double.valueOf(coordinates[0]), Double.valueOf(coordinates[1]), distance);

                                if (distance != null && distance.length > 0) {
                                    // Metres are floored to whole kilometres: 12345.6 m gives
                                    // 12.0, so "distance" becomes "12.0" plus the km suffix and
                                    // "distancekm" becomes "12.0".
                                    String kilometer = String.valueOf(Math.floor(distance[0] / 1000.0));
                                    userDetail.setStatus(currentObject.getString("status"));
                                    map.put("distance", kilometer + chatList.getString(R.string.km));
                                    map.put("distancekm", kilometer);
                                } else {
                                    map.put("distance", 0 + chatList.getString(R.string.km));
                                    map.put("distancekm", "50000");
                                }

                            } else {

                                userDetail.setStatus(currentObject.getString("status"));
                                map.put("distance", chatList.getString(R.string.location_not_found));
                                // 50000 marks an unknown distance; it is above the 20 km limit
                                // checked below, so such users never reach the nearby lists.
                                map.put("distancekm", "50000");

                            }
                        } catch (Exception ex) {

                            // Any failure in the distance step, such as malformed coordinates,
                            // falls back to the not-found text and the 50000 marker instead of
                            // dropping the row.
                            map.put("distance", chatList.getString(R.string.location_not_found));
                            map.put("distancekm", "50000");

                        }

                        userDetail.setCountry(currentObject.getString("gender"));
                        userDetail.setDob(currentObject.getString("dob"));


                        // An empty dob leaves "age" blank; in every other branch "age" holds the
                        // raw dob string, not the computed age.
                        if (currentObject.getString("dob") == null || currentObject.getString("dob").equals("")) {
                            map.put("age", "");
                        } else {
                            try {
                                // calculateAge returns an array whose first element is compared
                                // with "0"; when it differs and gender is known, the name is set
                                // to a label built from name, gender and age.
                                Object[] age = chatList.calculateAge(currentObject.getString("dob"));

                                if (!age[0].toString().equals("0")) {
                                    if (!currentObject.getString("gender").equals("null")) {
                                        if (currentObject.getString("gender").equals(chatList.getResources().getString(R.string.male))) {
                                            gender = chatList.getResources().getString(R.string.male);
                                        } else {
                                            gender = chatList.getResources().getString(R.string.female);
                                        }
                                        userDetail.setName(currentObject.getString("name") + "性別:"+ gender + " 年齢:" + age[0].toString());
                                        map.put("age", currentObject.getString("dob"));
                                    } else {
                                        map.put("age", currentObject.getString("dob"));
                                    }
                                } else {
                                    map.put("age", currentObject.getString("dob"));
                                }
                            } catch (Exception ex) {
                                map.put("age", currentObject.getString("dob"));
                            }

                        }

                        // These setters run after the age block, so name and country end up as the
                        // raw name and gender text whatever was set earlier; address is filled
                        // from phone and phone from email.
                        userDetail.setName(currentObject.getString("name"));
                        userDetail.setCountry(currentObject.getString("gender"));
                        userDetail.setImage(currentObject.getString("image"));
                        userDetail.setAddress(currentObject.getString("phone"));
                        userDetail.setPhoneCode(currentObject.getString("phone_code"));
                        userDetail.setPhone(currentObject.getString("email"));
                        // blood_type and work are copied only when non-empty and not "null";
                        // otherwise their setters are not called.
                        if (!currentObject.getString("blood_type").equals("") && !currentObject.getString("blood_type").equals("null")) {
                            userDetail.setBloodType(currentObject.getString("blood_type"));
                        }

                        if (!currentObject.getString("work").equals("") && !currentObject.getString("work").equals("null")) {
                            userDetail.setWork(currentObject.getString("work"));
                        }
                        userDetail.setCount((0));
                        map.put("id", currentObject.getString("id"));
                        map.put("name", currentObject.getString("name"));
                        map.put("gender", currentObject.getString("gender"));
                        map.put("online", currentObject.getString("online"));
                        map.put("cnt", currentObject.getString("cnt"));

                        long currentUnixTime = new Date().getTime();

                        long otherUnixTime;
                        // last_seen is parsed as yyyy-MM-dd HH:mm:ss in the device's default time
                        // zone and stored as milliseconds since the epoch; a parse failure stores
                        // the current time instead.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (!currentObject.getString("last_seen").equals("")) {
                            try {

                                Date resultDate = format.parse(currentObject.getString("last_seen"));
                                otherUnixTime = resultDate.getTime();
                                map.put("last_seen", Long.toString(otherUnixTime));
                            } catch (ParseException ex) {
                                map.put("last_seen", Long.toString(currentUnixTime));
                                Log.v("Error in Parsing:", "" + ex.toString());
                            }

                        } else {
                            // For an empty value the second put replaces the first, so the map
                            // keeps the empty string.
                            map.put("last_seen", Long.toString(currentUnixTime));
                            map.put("last_seen", currentObject.getString("last_seen"));
                        }


                        // The same map object is added to nearbyUsers below, so keys put on it
                        // afterwards also appear in this users entry.
                        users.add(map);


                        // users within 20 km are also kept in the nearby lists
                        if (!currentObject.getString("location").equals("null")) {
                            // distancekm is set on every path above, so this parse succeeds:
                            // "12.0" qualifies, exactly 20.0 still counts, and the "50000" marker
                            // never does.
                            if (Double.parseDouble(map.get("distancekm")) <= 20) {

                                map.put("image", currentObject.getString("image"));
                                map.put("phone", currentObject.getString("phone"));
                                map.put("phone_code", currentObject.getString("phone_code"));
                                map.put("email", currentObject.getString("email"));
                                map.put("dob", currentObject.getString("dob"));
                                map.put("status", currentObject.getString("status"));
                                map.put("blood_type", currentObject.getString("blood_type"));
                                map.put("work", currentObject.getString("work"));

                                nearbyUsers.add(map);
                                nearbyDetails.add(userDetail);


                            }
                        }


                        details.add(userDetail);

                    }


                    // A page with code "0" leaves paging on however few rows it held; only a
                    // non-"0" code turns it off.
                    return "0";
                } else {
                    // A non-"0" code means no further rows; paging stops but "0" is returned so
                    // showResult still redraws the rows already loaded.
                    chatList.canLoadMoreUsers = false;
                    return "0";
                }
            } catch (Exception e) {
                // Any JSON or parse error ends the page with "1"; showResult treats "1" like
                // success and shows whatever rows were parsed.
                Log.v("Get All User", "Exception --->" + e.toString());
                return "1";

            }


        } catch (IOException e) {
            // An IOException from execute or writeTo reports "5", which makes showResult stop
            // paging and show the loading error.
            Log.v("Get All User 2", "Exception---->" + e.toString());
            return "5";
        } catch (KeyStoreException e) {
            // Keystore and TLS setup errors are only printed and fall through to "0" with empty
            // buffers, so the view is redrawn with the rows it already had.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        return "0";


    }

    /**
     * Runs on the main thread after fetchUsers; the buffers are merged first so the adapters built
     * below see the new page, and the loading indicators are hidden for every result.
     */
    protected void showResult(String result) {
        chatList.userList.addAll(users);
        chatList.nearbyUserList.addAll(nearbyUsers);
        chatList.nearbyUserDetailList.addAll(nearbyDetails);
        chatList.userDetailList.addAll(details);

        chatList.loadingView.setVisibility(View.GONE);
        chatList.loadMoreView.setVisibility(View.GONE);
        chatList.userListView.onLoadMoreComplete();


        // Codes "0" and "1" both redraw; the "view" preference picks the mode, "1" list, "2" grid,
        // "3" map, and any other value changes no views.
        if (result.equals("0") || result.equals("1")) {

            if (AppPreferences.getValue(chatList.getApplicationContext(), "view").equals("1")) {

                chatList.listModeButton.setVisibility(View.GONE);
                chatList.gridModeButton.setVisibility(View.VISIBLE);
                chatList.userGridView.setVisibility(View.GONE);
                chatList.mapContainer.setVisibility(View.GONE);
                chatList.userListView.setVisibility(View.VISIBLE);

                Log.v("User List Size", "" + chatList.userList.size());

                // A new adapter is built on every call over chatList's full lists, replacing the
                // previous one.
                chatList.userListAdapter = new UserListAdapter(chatList.getLayoutInflater(), chatList.userDetailList, chatList.getApplicationContext(), chatList.userList);

                chatList.userListView.setAdapter(chatList.userListAdapter);

                // When more than 100 rows are held and keepScroll is false, the position moves to
                // size minus 100: 130 rows select row 30.
                if (chatList.userList.size() > 100) {
                    if (!keepScroll) {
                        chatList.userListView.setSelection((chatList.userList.size()) - 100);
                        chatList.userListAdapter.notifyDataSetChanged();
                        chatList.userListAdapter.notifyDataSetInvalidated();
                    }
                }


            } else if (AppPreferences.getValue(chatList.getApplicationContext(), "view").equals("2")) {
                chatList.gridModeButton.setVisibility(View.GONE);
                chatList.listModeButton.setVisibility(View.VISIBLE);
                chatList.userGridView.setVisibility(View.VISIBLE);
                chatList.userListView.setVisibility(View.GONE);
                chatList.mapContainer.setVisibility(View.GONE);


                chatList.userGridAdapter = new UserGridAdapter(chatList.getLayoutInflater(), chatList.userDetailList, chatList.getApplicationContext(), chatList.userList);


                chatList.userGridView.setAdapter(chatList.userGridAdapter);
                chatList.userGridView.setHasMoreItems(true);
                chatList.userGridView.onFinishLoading(true, chatList.userList);


                if (chatList.userList.size() > 100) {
                    if (!keepScroll) {
                        chatList.userGridView.setSelection(chatList.userList.size() - 100);
                        chatList.userGridAdapter.notifyDataSetChanged();
                        chatList.userGridAdapter.notifyDataSetInvalidated();
                    }
                }


            } else if (AppPreferences.getValue(chatList.getApplicationContext(), "view").equals("3")) {
                chatList.mapModeButton.setVisibility(View.GONE);
                chatList.listModeButton.setVisibility(View.VISIBLE);
                chatList.gridModeButton.setVisibility(View.VISIBLE);
                chatList.mapContainer.setVisibility(View.VISIBLE);
                chatList.userGridView.setVisibility(View.GONE);
                chatList.userListView.setVisibility(View.GONE);

                // Map errors are printed and ignored so the dialog below is still dismissed.
                try {
                    chatList.showUsersOnMap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } else {
            // Only "5" reaches here: paging stays off until a new task is created, and an error
            // toast is shown.
            chatList.canLoadMoreUsers=false;
            CommonUtils.showToast(chatList.getResources().getString(R.string.alert_error_in_loading_contatcs), chatList.getApplicationContext());

        }


        // The dialog may already be closed by the 5000 ms delayed dismissal; it is dismissed here
        // as well.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


    @Override
    protected Object doInBackground(Object... params) {

        // The varargs are passed on, but fetchUsers does not read them.
        return fetchUsers((String[]) params);
    }


    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        // setCancelable(false) blocks cancelling with the back key; the cancel listener closes the
        // screen if the dialog is cancelled some other way, and DelayedDismisser is asked to close
        // it after 5000 ms.
        progressDialog = new ProgressDialog(chatList);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setTitle(chatList.getString(R.string.loading));
        progressDialog.setMessage(chatList.getString(R.string.alert_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new GetAllUsersCancelListener(this));
        progressDialog.show();
        DelayedDismisser.dismissAfterDelay(progressDialog, 5000);

    }

}
