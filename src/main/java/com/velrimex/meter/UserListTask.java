/*
 * Loads one page of users for RecentChatList, either a search with gender, age range and group
 * filters or the current user's own list, and shows it in the list, grid or map view chosen by the
 * stored "view" value. The constructor sets the loading flag and, on refresh, empties the screen's
 * four lists; doInBackground reads the JSON into this task's own lists, and showUsers appends them
 * to the screen's lists on the UI thread before choosing the layout. Paging uses the "start"
 * parameter, the number of rows already held. A progress dialog is shown from onPreExecute until
 * showUsers dismisses it.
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
import com.velrimex.meter.messaging.TlsSocketFactory;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.other.MeterStorage;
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
import java.util.Arrays;
import java.util.Date;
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

class UserListTask extends AsyncTask {
	final RecentChatList chatList;
	ProgressDialog progressDialog;
	boolean searching;
	/**
	 * When true the constructor clears the screen's lists and showUsers skips moving the selection
	 * back to older rows.
	 */
	boolean refresh;
	/**
	 * Search filters read only when searching is true; the constructor does not set them, so they
	 * must be assigned before execute for a search.
	 */
	String gender;
	String resultCode;
	String ageFrom;
	String ageTo;
	String groupId;
	// The page read in the background; showUsers adds it to the lists the adapters read.
	final ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>(), nearMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * nearDetails pairs with nearMaps and takes only rows within 20 km.
	 */
	final ArrayList<UserDetail> details = new ArrayList<UserDetail>(), nearDetails = new ArrayList<UserDetail>();

	public UserListTask(RecentChatList chatList, boolean searching, boolean refresh, String groupId) {
		this.chatList = chatList;
		this.searching = searching;
		this.refresh = refresh;
		this.groupId = groupId;
		RecentChatList.loading = true;
		// Clearing here, before doInBackground reads userList.size(), makes a refresh request
		// start at 0.
		if (refresh) {
			this.chatList.userList.clear();
			this.chatList.nearbyUserList.clear();
			this.chatList.nearbyUserDetailList.clear();
			this.chatList.userDetailList.clear();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Copies the Object varargs into a String[] for loadUsers; Arrays.copyOf throws
		// ArrayStoreException if any element is not a String.
		return loadUsers(Arrays.copyOf(params, params.length, String[].class));
	}

	@SuppressLint("SimpleDateFormat")
	protected String loadUsers(String... params) {

		try {

			List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			TlsSocketFactory sf = new TlsSocketFactory(keyStore);
			sf.setHostnameVerifier(TlsSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// start is the count already loaded: with 40 rows held the server is asked for rows
			// from 40.
			nameValuePairs.add(new BasicNameValuePair("start", "" + chatList.userList.size()));

			String uri;
			// A search sends gender, age1, age2 and fid; otherwise uid and fid go to the per-user
			// endpoint, both after the shared start pair.
			if (searching) {

				nameValuePairs.add(new BasicNameValuePair("gender", gender));
				nameValuePairs.add(new BasicNameValuePair("age1", ageFrom));
				nameValuePairs.add(new BasicNameValuePair("age2", ageTo));
				nameValuePairs.add(new BasicNameValuePair("fid", groupId));

				String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");

				uri = "https://api.example/search_user.php?"
						+ paramString;
			} else {
				// Needs chatList.currentUser to be set; its id is sent as uid.
				String id = Integer.toString(chatList.currentUser.getId());
				nameValuePairs.add(new BasicNameValuePair("uid", id));
				nameValuePairs.add(new BasicNameValuePair("fid", groupId));
				uri = "https://api.example/get_user_check.php?"
						+ URLEncodedUtils.format(nameValuePairs, "UTF-8");
			}

			Log.v("Get All User URI", "" + uri);

			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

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
				// Unlike MapListTask, a non-200 status returns "5" at once, after closing the
				// content stream to release the connection.
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					resp.getEntity().writeTo(out);
					out.close();

					tempResponse = out.toString();
				} else {
					// Closes the connection.
					resp.getEntity().getContent().close();
					return "5";

				}

			} catch (ClientProtocolException cpe) {
				// A protocol error also returns "5", so parsing never sees a null body from this
				// path.
				Log.v("Error:", cpe.toString());
				return "5";

			}

			try {
				JSONArray array = new JSONArray(tempResponse);
				Log.v("All User JSON Size", "" + array.length());

				// The first element's "code" gates the page: "0" reads every element as a user,
				// and any other code returns "0" with no rows, which showUsers handles as an empty
				// success.
				resultCode = array.getJSONObject(0).getString("code");

				if (resultCode.equals("0")) {
					for (int i = 0; i < array.length(); i++) {

						JSONObject object = array.getJSONObject(i);
						HashMap hashMap = new HashMap();
						UserDetail detail = new UserDetail();
						// A non-numeric id throws out of the loop and returns "1", yet the rows
						// already in maps are still merged by showUsers.
						detail.setId(Integer.parseInt(object.getString("id")));
						if (!object.getString("gender").equals("null"))
							detail.setName(object.getString("name"));
						else
							detail.setName(object.getString("name"));

						detail.setStatus(object.getString("status"));

						hashMap.put("location", object.getString("location"));
						detail.setLocation(object.getString("location"));

                        try {
                            // Distance needs a location and a device latitude whose text is not
                            // "0.0"; the location is split as "lat,lng", and a bad part lands in
                            // the catch that marks it not found.
                            if (!object.getString("location").equals("null") && !(String
                                    .valueOf(RecentChatList.latitude).equals("0.0"))) {
                                    String[] locationString = object.getString("location")
                                            .split(",");

                                    float[] distance = new float[3];
                                    Location.distanceBetween(RecentChatList.latitude,
                                            RecentChatList.longitude,
                                            Double.valueOf(locationString[0]),
                                            Double.valueOf(locationString[1]), distance);

                                    if (distance != null && distance.length > 0) {

                                        // Meters to floored km: 18750 m gives 18.75, floored to
                                        // 18.0, so distancekm is "18.0", which passes the 20 km
                                        // check below.
                                        String dist = String.valueOf(Math
                                                .floor((distance[0] / 1000.0)));
                                        detail.setStatus(object.getString("status"));
                                        hashMap.put("distance", dist
                                                + chatList.getString(R.string.km));
                                        hashMap.put("distancekm", dist);

                                    } else {
                                        hashMap.put("distance", 0+chatList.getString(R.string.km));
                                        hashMap.put("distancekm", "50000");

                                    }
                            } else {
                                detail.setStatus(object.getString("status"));
                                hashMap.put("distance", chatList.getString(R.string.location_not_found));
                                // Rows without a distance get "50000" in distancekm, which keeps
                                // them out of the nearby lists.
                                hashMap.put("distancekm", "50000");

                            }

                        } catch (Exception exp) {
                            hashMap.put("distance", chatList.getString(R.string.location_not_found));
                            hashMap.put("distancekm", "50000");
                        }


						// The gender text is stored in the UserDetail's country field.
						detail.setCountry(object.getString("gender"));

						// -----Adding DOB to user details-------
						detail.setDob(object.getString("dob"));

						String[] ages;

						// dob is examined only when non-empty; the map's "age" always holds the
						// raw dob text, or "" when it is empty, never the computed age.
						if (object.getString("dob") != null
								&& !object.getString("dob").equals("")) {

							try {
								// calculateAge returns an array whose first element is tested
								// against "0"; any exception from it keeps the raw dob.
								ages = chatList.calculateAge(object.getString("dob"));

								if (!ages[0].toString().equals("0")) {

									// A gender equal to the male string is labelled male and any
									// other non-"null" value female; this reuses the task's gender
									// field after the search query has already been built from it.
									if (!object.getString("gender").equals(
											"null")) {

										if (object
												.getString("gender")
												.equals(chatList
														.getResources()
														.getString(
																R.string.male)))
											gender = chatList.getResources()
													.getString(R.string.male);
										else
											gender = chatList
													.getResources()
													.getString(R.string.female);

										// The labelled name built here is replaced by the plain
										// name set after the dob block.
										detail
												.setName(object.getString("name")
														+ "性別:"
														+ gender
														+ " 年齢:"
														+ chatList.calculateAge(object
																.getString("dob"))[0]
																.toString());
										hashMap.put("age",
												object.getString("dob"));
									} else {
										hashMap.put("age",
												object.getString("dob"));
									}

								} else {
									hashMap.put("age",
											object.getString("dob"));
								}
							} catch (Exception exp) {
								hashMap.put("age", object.getString("dob"));
							}

						} else {
							hashMap.put("age", "");
						}

						detail.setName(object.getString("name"));
						detail.setCountry(object.getString("gender"));
						detail.setImage(object.getString("image"));
						detail.setAddress(object.getString("phone"));
						detail.setPhoneCode(object.getString("phone_code"));
						detail.setPhone(object.getString("email"));
						// Unread count starts at 0 for every row.
						detail.setUnreadCount(0);
						hashMap.put("id", object.getString("id"));
						hashMap.put("name", object.getString("name"));
						hashMap.put("gender", object.getString("gender"));

						hashMap.put("online", object.getString("online"));
						hashMap.put("cnt", object.getString("cnt"));

						Date dt = new Date();
						long epochMilli = dt.getTime();

						// A formatter is made per row; last_seen is parsed as "yyyy-MM-dd
						// HH:mm:ss" in the default time zone and stored as epoch milliseconds
						// text.
						SimpleDateFormat formats = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						if (!object.getString("last_seen").equals("")) {
							try {
								Date last_seen_date = formats.parse(object
										.getString("last_seen"));
								hashMap.put("last_seen", Long
										.toString(last_seen_date.getTime()));
							} catch (ParseException pex) {
								// Unparsable last_seen text falls back to the current time.
								hashMap.put("last_seen", Long
										.toString(epochMilli));
								Log.v("Error in Parsing:", "" + pex.toString());
							}

						} else {
							// For an empty last_seen the second put replaces the first, so the map
							// keeps the empty string rather than the current time.
							hashMap.put("last_seen", Long.toString(epochMilli));
							hashMap.put("last_seen", object
									.getString("last_seen"));

						}

						maps.add(hashMap);

						// Nearby needs a location and distancekm at most 20: "18.0" qualifies,
						// while a row marked "50000" never does.
						if (!object.getString("location").equals("null")) {
							if (Double.parseDouble(hashMap
									.get("distancekm").toString()) <= 20) {
								nearMaps.add(hashMap);
								nearDetails.add(detail);
							}
						}
						details.add(detail);

					}

				} else {
					return "0";
				}

			} catch (Exception se) {
				Log.v("Get All User", "Exception --->" + se.toString());
				// Parse failures return "1"; rows collected in maps so far are still merged by
				// showUsers.
				return "1";
			}

		} catch (IOException e) {
			Log.v("Get All User 2", "Exception---->" + e.toString());
			// "5" covers I/O errors from the request or from reading the body.
			return "5";

		} catch (KeyStoreException e) {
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
		// Reached after a full page and after a key store or TLS setup error, both reported as
		// "0".
		return "0";

	}

	/**
	 * Runs on the UI thread: merges this page into the screen's lists whatever the result, then on
	 * "0" or "1" picks the layout from the stored "view" value ("1" list, "2" grid, "3" map); any
	 * other code clears loading and shows an error toast.
	 */
	protected void showUsers(String result) {
		chatList.userList.addAll(maps);
		chatList.nearbyUserList.addAll(nearMaps);
		chatList.nearbyUserDetailList.addAll(nearDetails);
		chatList.userDetailList.addAll(details);

		chatList.loadingView.setVisibility(View.GONE);
		chatList.emptyView.setVisibility(View.GONE);
		chatList.userListView.onRefreshComplete();

		if (result.equals("0") || result.equals("1")) {
			if ((MeterStorage
					.getValue(chatList.getApplicationContext(), "view")
					.equals("1"))) {

				chatList.contentLayout.setVisibility(View.GONE);
				chatList.userListLayout.setVisibility(View.VISIBLE);
				chatList.userGridView.setVisibility(View.GONE);
				chatList.mapContainer.setVisibility(View.GONE);
				chatList.userListView.setVisibility(View.VISIBLE);

				Log.v("User List Size", "" + chatList.userList.size());

				// A new adapter is built over the full merged lists on every load, so the view
				// starts from the top unless the selection below moves it.
				chatList.userListAdapter = new UserListAdapter(chatList.getLayoutInflater(), chatList.userDetailList,
						chatList.getApplicationContext(), chatList.userList);

				chatList.userListView.setAdapter(chatList.userListAdapter);

				// On a paged load with more than 100 rows the selection moves back 100 from the
				// end: with 150 rows it lands on row 50.
				if ((chatList.userList.size() > 100) && !refresh) {
					chatList.userListView.setSelection(chatList.userList.size()
							- 100);
					chatList.userListAdapter.notifyDataSetChanged();
					chatList.userListAdapter.notifyDataSetInvalidated();
				}

			} else if ((MeterStorage.getValue(chatList.getApplicationContext(), "view").equals("2"))) {

				chatList.userListLayout.setVisibility(View.GONE);
				chatList.contentLayout.setVisibility(View.VISIBLE);
				chatList.userGridView.setVisibility(View.VISIBLE);
				chatList.userListView.setVisibility(View.GONE);
				chatList.mapContainer.setVisibility(View.GONE);

				chatList.userGridAdapter = new UserGridAdapter(chatList.getLayoutInflater(), chatList.userDetailList, chatList.getApplicationContext(), chatList.userList);

				chatList.userGridView.setAdapter(chatList.userGridAdapter);

				// The grid is told more items may follow and is handed the merged user list.
				chatList.userGridView.setHasMoreItems(true);
				chatList.userGridView.onFinishLoading(true, chatList.userList);

				if ((chatList.userList.size() > 100) && !refresh) {
					chatList.userGridView.setSelection(chatList.userList.size()
							- 100);
					chatList.userGridAdapter.notifyDataSetChanged();
					chatList.userGridAdapter.notifyDataSetInvalidated();
				}

			} else if ((MeterStorage
					.getValue(chatList.getApplicationContext(), "view")
					.equals("3"))) {
				chatList.loadingView.setVisibility(View.GONE);
				chatList.contentLayout.setVisibility(View.VISIBLE);
				chatList.userListLayout.setVisibility(View.VISIBLE);
				chatList.mapContainer.setVisibility(View.VISIBLE);
				chatList.userGridView.setVisibility(View.GONE);
				chatList.userListView.setVisibility(View.GONE);

				// Map mode rebuilds through refreshList; its errors are printed so the dialog is
				// still dismissed below.
				try {
					chatList.refreshList();
				} catch (Exception exp) {
					exp.printStackTrace();
				}

			}
		}

		else {
			// Only this error branch clears RecentChatList.loading in this class.
			RecentChatList.loading = false;
			CommonUtils.showToast(chatList.getResources().getString(R.string.alert_error_in_loading_contatcs), chatList.getApplicationContext());

		}

		// Dismissed for every result code.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		progressDialog = new ProgressDialog(chatList);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle(chatList.getString(R.string.loading));
		progressDialog.setMessage(chatList.getString(R.string.alert_please_wait));
		// The user cannot cancel the dialog by back press; DelayedDismisser is handed it with a
		// delay of 5000 ms.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);

		// Setting Cancel Listener and showing Dialog
		progressDialog
				.setOnCancelListener(new TimeoutCancelListener(this));

		progressDialog.show();
		DelayedDismisser.dismissAfterDelay(progressDialog, 5000);

	}

	@Override
	protected void onPostExecute(Object result) {
		showUsers((String) result);

	}
}
