package com.velrimex.meter.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velrimex.meter.R;
import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Adapter for all User ListViews
public class UserListAdapter  extends BaseAdapter  implements Filterable{

	
	/**
	 * Adapter for user list rows, filterable by name. It reads the user's name, image and status
	 * from filteredUsers, and distance and age text from extraItems.
	 */
	private LayoutInflater inflater; 
	private AQuery imageLoader;
	private UserListFilter filter;
	List allUsers, filteredUsers ;
	ArrayList extraItems;
	private DisplayMetrics metrics;
	Context context;
	
	// initializer  
	public UserListAdapter(LayoutInflater inflater, List allUsers, Context context,ArrayList extraItems) {
		// allUsers is kept as given, and filteredUsers is a copy that UserListFilter clears and
		// refills.
		this.allUsers = allUsers;
		this.filteredUsers = new ArrayList();
		filteredUsers.addAll(allUsers);
		this.inflater = inflater; 
		this.imageLoader = new AQuery(context); 
		this.extraItems = extraItems;
		this.context = context;
		metrics = new DisplayMetrics();  
	}
	
	
	@Override
	public int getCount() {
		return filteredUsers.size();
	}

	@Override
	public Filter getFilter() {
		if(filter == null)
			filter = new UserListFilter(this);
		
		return filter;
	}
 
	@Override
	public Object getItem(int position) {
		return filteredUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// class object for view reuse
		UserListViewHolder holder = null;  
		
		// Views are set up only on first inflation; recycled rows reuse the tagged holder.
		if (convertView == null) {
			
			 holder = new UserListViewHolder(this);
		 
			// view inflater and view assignment
			convertView = inflater.inflate(R.layout.list_item_alluser_list, null);

			// avatar view object assignment
			holder.avatar = (RoundedImageView) convertView	.findViewById(R.id.iv_user_image_ListAllUser);
			// age text obj assign
			holder.age = (TextView) convertView.findViewById(R.id.tv_Age_ListAllUser);
			// distance text obj assign
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance_ListAllUser);
			// name text obj assign
			holder.name = (TextView) convertView.findViewById(R.id.tv_Name_ListAllUser);
			// status text obj assign
			holder.status = (TextView) convertView.findViewById(R.id.tv_Status_ListAllUser);
			 
			// customize the Avatar 
            holder.avatar.setCornerRadius(20);
            // The corner radius and border are set once per inflated row, so recycled rows keep
            // them.
            holder.avatar.setBorderWidth(0);
           
            // initaialize the view tag with recent specified holder
			convertView.setTag(holder);

		} else {
			holder = (UserListViewHolder) convertView.getTag();
		}
		
		UserDetail item = (UserDetail) filteredUsers.get(position);
		
		this.imageLoader.id(holder.avatar).image(item.getImageUrl()); 
		holder.name.setText(item.getName());													// Name in ListView
		// extraItems is indexed by the user's position in allUsers, and each entry must be a
		// HashMap with CharSequence values.
		holder.distance.setText((CharSequence) ((HashMap)extraItems.get(allUsers.indexOf(item))).get("distance"));	// Distance data in ListView
		holder.age.setText((CharSequence) ((HashMap)extraItems.get(allUsers.indexOf(item))).get("age"));	// Age data in ListView
		holder.status.setText(item.getStatus()); 									// user Status message in Adapter 
		
		return convertView;

	}
	
	

}
