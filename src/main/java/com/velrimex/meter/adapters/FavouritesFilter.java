package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Filter for filtering favourites list
 * 
 */
class FavouritesFilter extends Filter {
    /**
     * Filter that matches adapter.users into a new list; publishResults puts it in filteredUsers.
     */
    final FavouritesAdapter adapter;

    FavouritesFilter(FavouritesAdapter favouritesAdapter) {
        adapter = favouritesAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A new list for each call, so each call starts from the full source list rather than
        // from the last result.
        List matches = new ArrayList();

        // An empty or whitespace-only constraint restores every user. A null constraint would
        // throw here.
        if (constraint.toString().trim().length() == 0) {
            matches.addAll(adapter.users);
        }
        else {
            for (int i = 0; i < adapter.users.size(); i++) {
                UserDetail ud = (UserDetail) adapter.users.get(i);
                // Matching is case-insensitive and substring-based on name, country or region. For
                // example, "uk" matches the country "UK". A null name, country or region throws.
                if (ud.getName().toLowerCase().trim()
                        .contains(constraint.toString().toLowerCase().trim())
                        || ud.getCountry().toLowerCase().trim()
                                .contains(constraint.toString().toLowerCase().trim())
                        || ud.getRegion().toLowerCase().trim()
                                .contains(constraint.toString().toLowerCase().trim()))
                    matches.add(ud);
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
        adapter.notifyDataSetChanged();
    }
}
