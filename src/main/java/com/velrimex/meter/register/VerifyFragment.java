package com.velrimex.meter.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrimex.meter.R;
import com.velrimex.meter.RegisterActivity;
import com.velrimex.meter.messaging.ResponseCallback;
import com.velrimex.meter.messaging.ServerRequests;
import com.velrimex.meter.messaging.ServerResponse;
import com.velrimex.meter.util.CommonUtils;

/**
 * Registration step 2: sends the code the user received with the registered email and GCM id.
 * On success the returned user is stored (by the request) and the profile step opens.
 */
public class VerifyFragment extends BaseRegisterFragment implements ResponseCallback
{
	EditText codeField;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.verify, container, false);
		codeField = (EditText) findView(R.id.et_code_verify);
		findView(R.id.btn_verify).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		String code = codeField.getText().toString().trim();
		// The code is trimmed first, so a code of only spaces counts as empty.
		if (code.length() == 0) {
			codeField.setError(getString(R.string.error_message_no_code));
		} else if (!CommonUtils.isNetworkAvailable(getActivity())) {
			CommonUtils.showNoInternetToast(getActivity());
		} else {
			// Kept in a field so VerifyResultRunnable can dismiss it when the reply comes.
			progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait");
			// The activity must be a RegisterActivity, or the cast throws; its gcmId goes along
			// with the code.
			new ServerRequests(getActivity(), this).verifyUser(getEmail(), code, ((RegisterActivity) getActivity()).gcmId);
		}
	}

	/**
	 * Called on the request's background thread.
	 */
	@Override
	public void onResponse(ServerResponse response)
	{
		FragmentActivity activity = getActivity();
		// A detached fragment has no activity to post to, so the reply is dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new VerifyResultRunnable(this, activity, response));
	}
}
