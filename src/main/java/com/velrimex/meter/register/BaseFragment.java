/*
 * Fragment base that looks up child views inside rootView, returning null until a subclass sets
 * rootView.
 */
package com.velrimex.meter.register;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment
{
	protected View rootView;

	protected View findView(int id)
	{
		return rootView != null ? rootView.findViewById(id) : null;
	}
}
