package com.velrimex.meter.adapters;

import android.widget.Filter;

import com.velrimex.meter.models.UserDetail;

/**
 * 
 * Filter for filtering favourites list
 * 
 */
class FavouritesFilter extends Filter {
    /**
     * Filter that rebuilds the adapter's filteredUsers in place from adapter.users.
     */
    final FavouritesAdapter adapter;

    FavouritesFilter(FavouritesAdapter favouritesAdapter) {
        adapter = favouritesAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // The list is cleared before matching, so each call starts from the full source list
        // rather than from the last result.
        adapter.filteredUsers.clear();

        // An empty or whitespace-only constraint restores every user. A null constraint would
        // throw here.
        if (constraint.toString().trim().length() == 0) {
            adapter.filteredUsers.addAll(adapter.users);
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
                    adapter.filteredUsers.add(ud);
            }
        }
        results.count = adapter.filteredUsers.size();
        // Results hold only a count; publishResults does not read values and just redraws from
        // filteredUsers.
        results.values = results;

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.notifyDataSetChanged();
    }
}
