/*
 * Fetches users near the device's stored coordinates as a JSON array, adds each row to
 * RecentChatList's user lists and switches that screen to its map layout. doInBackground returns a
 * code string that onPostExecute hands to showMapList: "5" for an I/O failure, "1" when parsing
 * fails, and "0" otherwise. Each row becomes both a HashMap of display strings and a UserDetail,
 * and rows with a location also go to the nearby lists.
 */
package com.velrimex.meter;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.velrimex.meter.messaging.TlsSocketFactory;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

class MapListTask extends AsyncTask {
	final RecentChatList chatList;
	/**
	 * Holds the "code" of the first array element; stays null if the request fails before parsing.
	 */
	String resultCode;

	MapListTask(RecentChatList chatList) {
		this.chatList = chatList;
	}

	@Override
	protected Object doInBackground(Object... args) {
		return loadMapList((String[]) args);
	}

	@SuppressLint("SimpleDateFormat")
	protected String loadMapList(String... args) {
		try {

			List<NameValuePair> params = new LinkedList<NameValuePair>();

			// An empty key store is loaded so the TlsSocketFactory can be built; hostname checks
			// use the browser-compatible rule.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			TlsSocketFactory sf = new TlsSocketFactory(keyStore);
			sf.setHostnameVerifier(TlsSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// The static coordinates on RecentChatList are sent as text, e.g. a latitude of 35.6
			// becomes "35.6".
			params.add(new BasicNameValuePair("lat", "" + RecentChatList.latitude));
			params.add(new BasicNameValuePair("lng", "" + RecentChatList.longitude));
			String paramString = URLEncodedUtils.format(params, "UTF-8");

			String uri = "https://api.example/get_map_list.php?" + paramString;
			Log.v("Get Map List URI", "" + uri);

			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
			// A new client is built on each call, with plain HTTP on port 80 and the TLS factory
			// on 443.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					httpParameters, registry);
			HttpClient client = new DefaultHttpClient(ccm, httpParameters);

			HttpGet httpGet = null;
			HttpResponse resp = null;
			httpGet = new HttpGet(uri);

			String tempResponse = null;
			try {
				resp = client.execute(httpGet);
				// Only a 200 body is kept; any other status leaves tempResponse null and releases
				// the connection by closing the content stream.
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					resp.getEntity().writeTo(out);
					out.close();

					tempResponse = out.toString();

				} else {
					// Closes the connection.
					resp.getEntity().getContent().close();
				}

			} catch (ClientProtocolException cpe) {
				// A protocol error is only logged, so parsing below then runs with a null body.
				Log.v("Error:", cpe.toString());

			}

			try {
				JSONArray array = new JSONArray(tempResponse);
				Log.v("All MAP LIST JSON Size", "" + array.length());
				// The first element's "code" decides success; when it is "0", every element, the
				// first included, is read as a user row.
				resultCode = array.getJSONObject(0).getString("code");

				if (resultCode.equals("0")) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap hashMap = new HashMap();
						UserDetail detail = new UserDetail();
						// parseInt throws on a non-numeric id, which ends the parse with "1"; rows
						// added before it stay in the lists.
						detail.setId(Integer.parseInt(object.getString("id")));

						if (!object.getString("gender").equals("null"))
							detail.setName(object.getString("name"));
						else
							detail.setName(object.getString("name"));

						hashMap.put("location", object.getString("location"));
						detail.setLocation(object.getString("location"));

                        try {
                            // Distance is computed only when the row has a location and the device
                            // latitude's text is not "0.0".
                            if (!object.getString("location").equals("null") && !(String
                                    .valueOf(RecentChatList.latitude).equals("0.0"))) {


                                // The location is read as "lat,lng"; a missing comma or a
                                // non-numeric part throws into the catch below, which marks the
                                // row as not found.
                                String[] locationString = object.getString("location")
                                        .split(",");


                                float[] distance = new float[3];
                                Location.distanceBetween(RecentChatList.latitude,
                                        RecentChatList.longitude,
                                        Double.valueOf(locationString[0]),
                                        Double.valueOf(locationString[1]), distance);


                                if (distance != null && distance.length > 0) {

                                    // Meters are floored to whole km: 12345.6 m gives 12.3456,
                                    // floored to 12.0, so distance is "12.0" plus the km string
                                    // and distancekm is "12.0".
                                    String dist = String.valueOf(Math
                                            .floor((distance[0] / 1000.0)));
                                    hashMap.put("distance", dist
                                            + chatList.getString(R.string.km));
                                    hashMap.put("distancekm", dist);

                                } else {
                                    hashMap.put("distance", 0+chatList.getString(R.string.km));
                                    hashMap.put("distancekm", "50000");


                                }
                            } else {
                                hashMap.put("distance", chatList.getString(R.string.location_not_found));
                                hashMap.put("distancekm", "50000");

                            }

                        } catch (Exception exp) {
                            hashMap.put("distance", chatList.getString(R.string.location_not_found));
                            hashMap.put("distancekm", "50000");
                        }
						// The UserDetail keeps the gender text in its country field.
						detail.setCountry(object.getString("gender"));
						detail.setName(object.getString("name"));
						detail.setCountry(object.getString("gender"));
						hashMap.put("id", object.getString("id"));
						hashMap.put("name", object.getString("name"));
						hashMap.put("gender", object.getString("gender"));

						// Rows go straight into the screen's lists during doInBackground, whereas
						// UserListTask collects them first and merges them in showUsers.
						chatList.userList.add(hashMap);

						// Any row whose location is not the text "null" counts as nearby here; no
						// distance cutoff is applied.
						if (!object.getString("location").equals("null")) {
							chatList.nearbyUserList.add(hashMap);
							chatList.nearbyUserDetailList.add(detail);
						}
						chatList.userDetailList.add(detail);

					}
				}

			} catch (Exception se) {
				Log.v("Get All User", "Exception --->" + se.toString());
				return "1";
			}

		} catch (IOException e) {
			Log.v("Get All User 2", "Exception---->" + e.toString());
			// I/O failures, including one while reading the body, return "5".
			return "5";

		} catch (KeyStoreException e) {
			// Key store and TLS setup errors are printed and fall through to return "0".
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
	 * Runs on the UI thread from onPostExecute: hides the loading and empty views and ends the
	 * pull-to-refresh before looking at the result code.
	 */
	protected void showMapList(String result) {
		chatList.loadingView.setVisibility(View.GONE);
		chatList.emptyView.setVisibility(View.GONE);
		chatList.userListView.onRefreshComplete();

		// "1" is handled like success, so a parse failure still shows the map with whatever rows
		// were added.
		if (result.equals("0") || result.equals("1")) {
			chatList.loadingView.setVisibility(View.GONE);
			chatList.contentLayout.setVisibility(View.VISIBLE);
			chatList.userListLayout.setVisibility(View.VISIBLE);
			chatList.mapContainer.setVisibility(View.VISIBLE);
			chatList.userGridView.setVisibility(View.GONE);
			chatList.userListView.setVisibility(View.GONE);

			try {
				chatList.refreshList();
			} catch (Exception exp) {
				exp.printStackTrace();
			}

		}

		else {
			// Only this error branch clears RecentChatList.loading in this class.
			RecentChatList.loading = false;
			CommonUtils.showToast(chatList.getResources().getString(R.string.alert_error_in_loading_contatcs), chatList.getApplicationContext());

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		showMapList((String) result);
	}

}
