/*
 * Caches the name, admin label and photo views of one group-member row; it is stored as the row's
 * tag for reuse.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * Group member view holder
 */
class GroupMemberViewHolder {
    final GroupMembersAdapter adapter;
	TextView name, adminLabel;

	ImageView photo;

    GroupMemberViewHolder(GroupMembersAdapter groupMembersAdapter) {
        adapter = groupMembersAdapter;
    }

}
