/*
 * Drives the registration form. onCreateView pre-fills the phone field from the SIM line number
 * and the email field from the first account name that looks like an email, and starts GPS updates
 * that keep the static userLocation as "latitude,longitude". A register click validates both
 * fields, opens a progress dialog and calls registerWithLocation or register on ServerRequests,
 * with this fragment as the callback. onResponse then dismisses the progress dialog on the UI
 * thread and, on success, stores the server's old_email, marks the user registered and switches
 * the activity to VerifyFragment. The phone-code button opens CountryCodesActivity, whose "codes"
 * result becomes the button text.
 */
package com.velrimex.meter.register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velrimex.meter.CountryCodesActivity;
import com.velrimex.meter.R;
import com.velrimex.meter.messaging.ServerResponse;

import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Registration screen: collects phone code, number and email, then sends them with the activity's
 * GCM id and, when a GPS fix has arrived, the location.
 */
public class RegisterFragment extends BaseRegisterFragment implements com.velrimex.meter.messaging.ResponseCallback , LocationListener{

	private EditText emailField, phoneNumberField;
	private Button phoneCodeButton;
	/**
	 * Static, so a fix received by an earlier instance is still sent after the fragment is
	 * recreated; an empty value means no fix yet and selects the call without location.
	 */
	private static String userLocation = "";

	// May return empty string
	private String findGmailAddress() {
		// Any account type counts: the first name in AccountManager order that matches the email
		// pattern is returned, whether it is a Gmail address or not.
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity().getApplication()).getAccounts();

		for (Account account : accounts) {
			if (pattern.matcher(account.name).matches()) {
				final String emailAddress = account.name;
				com.velrimex.meter.util.AppLog.log("RegisterFragment", "============= gmail email :::"+emailAddress);
				return emailAddress;
			}
		}
		return "";
	}

	private void showMessageDialog(final String message) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(getActivity());
		messageDialog.setMessage(message);
		// The OK listener dismisses the dialog and also replaces this fragment with a
		// VerifyFragment.
		messageDialog.setPositiveButton(android.R.string.ok, new RegisterDialogClickListener(this));
	}
	
	private void attemptRegistration() {
		// Both checks run before returning, so an empty email and an empty number each get their
		// own error at the same time; input made only of spaces counts as empty.
		boolean cancel = false;
		if (emailField.getText().toString().trim().length() == 0) {
			emailField.setError(getString(R.string.error_message_no_email));
			cancel = true;
		}
		if (phoneNumberField.getText().toString().trim().length() == 0) {
			phoneNumberField.setError(getActivity().getString(R.string.error_message_no_no));
			cancel = true;
		}
		if (cancel) {
		} else {
			// When offline only a toast is shown; no progress dialog is opened and no request is
			// sent.
			if (!com.velrimex.meter.util.CommonUtils.isNetworkAvailable(getActivity())) {
				com.velrimex.meter.util.CommonUtils.showToast("No Internet Connection", getActivity());
			} else {
				// Kept in the field so DismissProgressRunnable can close it once onResponse
				// arrives.
				progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait");
				// The verify step sends this email, or the "old_email" a known user is registered with.
				setEmail(emailField.getText().toString());
				com.velrimex.meter.util.AppLog.log("RegisterFragment", "============= user location :::"+userLocation);
				// Code and number are trimmed before sending, but the email is sent exactly as
				// typed.
				if(!userLocation.equals(""))
				{
					new com.velrimex.meter.messaging.ServerRequests(getActivity(), this).registerWithLocation(
							phoneCodeButton.getText().toString().trim(),
							phoneNumberField.getText().toString().trim(), 
							emailField.getText().toString(),
							((com.velrimex.meter.RegisterActivity) getActivity()).gcmId, userLocation);
				}
				else
				{
					new com.velrimex.meter.messaging.ServerRequests(getActivity(), this).register(
							phoneCodeButton.getText().toString().trim(),
							phoneNumberField.getText().toString().trim(), 
							emailField.getText().toString(),
							((com.velrimex.meter.RegisterActivity) getActivity()).gcmId);
				}
			}
		}
	}
	
	private void openCountryCodes() {
		Intent intent = new Intent(getActivity(), CountryCodesActivity.class);
		// Request code 100 must match the check in onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onResponse(final ServerResponse serverResponse) {
		// A detached fragment has no activity; the response is then ignored entirely, including
		// the progress-dialog dismissal.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new DismissProgressRunnable(this));
			Log.v("Response:", serverResponse.response + "");
			com.velrimex.meter.util.AppLog.log("RegisterFragment", "response :: "+serverResponse.getJson().toString());
			if (serverResponse != null && serverResponse.success) {
				try {
					// If the JSON has no old_email, getString throws, the error is printed and the
					// email set in attemptRegistration is kept.
					setEmail(serverResponse.getJson().getString("old_email"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				markRegistered(1);
				showMessageDialog(serverResponse.response);
				((com.velrimex.meter.RegisterActivity) getActivity()).replaceFragment(new VerifyFragment(), true);
			}
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned extras must hold "codes"; its value becomes the phone-code button text.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			phoneCodeButton.setText(data.getExtras().getString("codes"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Other view ids fall through and do nothing.
		switch (view.getId()) {
			case R.id.btn_register:
				attemptRegistration();
				break;
			case R.id.btn_phone_code:
				openCountryCodes();
				break;
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register, container, false);
		// Set up the registration form.
		findView(R.id.btn_register).setOnClickListener(this);
		phoneNumberField = (EditText) findView(R.id.et_no_register);
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);	
		phoneNumberField.setText(telephonyManager.getLine1Number());
		
		emailField = (EditText) findView(R.id.et_email_register);
		// Empty when no account name matches the email pattern.
		emailField.setText(findGmailAddress());
		phoneCodeButton = (Button) findView(R.id.btn_phone_code);
		phoneCodeButton.setOnClickListener(this);
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every GPS fix, and each one overwrites
		// userLocation.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		return rootView;
	}

	private LocationManager locationManager;

	@Override
	public void onDestroyView() {
		// GPS updates stop once the form is left; onCreateView asks for them again.
		locationManager.removeUpdates(this);
		super.onDestroyView();
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.v("----------","----------");
		Log.v("Latitude", String.valueOf(location.getLatitude()));
		Log.v("Longitude", String.valueOf(location.getLongitude()));
		// Stores the fix as "latitude,longitude"; for example, 12.5 and 77.25 give "12.5,77.25".
		if(!String.valueOf(location.getLatitude()).equals(""))
			userLocation = new StringBuilder(String.valueOf(location.getLatitude())).append(",").append(String.valueOf(location.getLongitude())).toString();

		Log.v("Accuracy", String.valueOf(location.getAccuracy()));
		Log.v("Altitude", String.valueOf(location.getAltitude()));
		Log.v("Time", String.valueOf(location.getTime()));
		Log.v("Speed", String.valueOf(location.getSpeed()));
		Log.v("Bearing", String.valueOf(location.getBearing()));
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch(status){
			case LocationProvider.AVAILABLE:
				Log.v("Status", "AVAILABLE");
				break;
			case LocationProvider.OUT_OF_SERVICE:
				Log.v("Status", "OUT_OF_SERVICE");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v("Status", "TEMPORARILY_UNAVAILABLE");
				break;
		}
	}

	/**
	 * Package-visible so DismissProgressRunnable can close it; null until a registration attempt
	 * passes validation and the network check.
	 */
	ProgressDialog progressDialog;
}
