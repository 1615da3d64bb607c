package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters UserListAdapter users by a case-insensitive substring match on the name.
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

		// Builds a new list on the filtering thread; publishResults puts it in the adapter's list
		// and triggers the refresh.
		List matches = new ArrayList();
		// A blank constraint shows all users again. A null constraint throws.
		if (constraint.toString().trim().length() == 0) {
			matches.addAll(adapter.allUsers);
		} else {
			for (int i = 0; i < adapter.allUsers.size(); i++) {
				UserDetail user=(UserDetail) adapter.allUsers.get(i);
				
				
					
					
				// Both the name and the constraint are lowercased and trimmed before the contains
				// check.
				if(user.getName().toLowerCase().trim()
							.contains(constraint.toString()
									.toLowerCase().trim()))
					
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
