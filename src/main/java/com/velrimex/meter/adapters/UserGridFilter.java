package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters UserGridAdapter users by a case-insensitive substring match on the name.
 */
class UserGridFilter extends Filter {

	final UserGridAdapter adapter;

	UserGridFilter(UserGridAdapter adapter) {
		super();
		this.adapter = adapter;

	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		FilterResults results = new FilterResults();

		// Builds a new list and hands it back through FilterResults; publishResults puts it in
		// the adapter's list on the UI thread.
		List matches = new ArrayList();
		// A blank or all-space constraint restores every user. A null constraint throws here.
		if (constraint.toString().trim().length() == 0) {
			matches.addAll(adapter.allUsers);
		} else {
			for (int i = 0; i < adapter.allUsers.size(); i++) {
				UserDetail user = (UserDetail) adapter.allUsers
						.get(i);

				// Both sides are lowercased and trimmed, so "  ann" matches "Joanne".
				if (user.getName().toLowerCase().trim()
						.contains(constraint.toString().toLowerCase().trim()))

				{
					matches.add(user);
				}
			}
		}

		results.count = matches.size();
		results.values = matches;
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.filteredUsers.clear();
		adapter.filteredUsers.addAll((List) results.values);
		// refresh the adapter to new filtered data
		adapter.notifyDataSetChanged();
	}

}
