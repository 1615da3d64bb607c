package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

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

		// Rebuilds the adapter's list directly instead of handing a new list back through
		// FilterResults.
		adapter.filteredUsers.clear();
		// A blank or all-space constraint restores every user. A null constraint throws here.
		if (constraint.toString().trim().length() == 0) {
			adapter.filteredUsers.addAll(adapter.allUsers);
		} else {
			for (int i = 0; i < adapter.allUsers.size(); i++) {
				UserDetail namedetail = (UserDetail) adapter.allUsers
						.get(i);

				// Both sides are lowercased and trimmed, so "  ann" matches "Joanne".
				if (namedetail.getName().toLowerCase().trim()
						.contains(constraint.toString().toLowerCase().trim()))

				{
					adapter.filteredUsers.add(namedetail);
				}
			}
		}

		results.count = adapter.filteredUsers.size();
		// values refers to the results object itself. publishResults ignores it and just refreshes
		// the adapter.
		results.values = results;
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// refresh the adapter to new filtered data
		adapter.notifyDataSetChanged();
	}

}
