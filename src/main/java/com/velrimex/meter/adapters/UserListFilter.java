package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

/**
 * Filters UserListAdapter users by a case-insensitive substring match on the name, in place.
 */
class UserListFilter extends Filter{

	final UserListAdapter adapter;
	
	UserListFilter(UserListAdapter adapter) {
			super(); 
		this.adapter = adapter;
		
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		FilterResults results = new FilterResults();

		// Changes the adapter's list directly on the filtering thread; publishResults only
		// triggers the refresh.
		adapter.filteredUsers.clear();
		// A blank constraint shows all users again. A null constraint throws.
		if (constraint.toString().trim().length() == 0) {
			adapter.filteredUsers.addAll(adapter.allUsers);
		} else {
			for (int i = 0; i < adapter.allUsers.size(); i++) {
				UserDetail namedetail=(UserDetail) adapter.allUsers.get(i);
				
				
					
					
				// Both the name and the constraint are lowercased and trimmed before the contains
				// check.
				if(namedetail.getName().toLowerCase().trim()
							.contains(constraint.toString()
									.toLowerCase().trim()))
					
				{
					adapter.filteredUsers.add(namedetail);
				}
			}
		}

		results.count = adapter.filteredUsers.size();
		// This self-reference is never read; the adapter's list already holds the outcome.
		results.values = results;
		return results;
	}
 
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// refresh the adapter to new filtered data 
		adapter.notifyDataSetChanged();
	}



}
