package com.velrimex.meter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists country dialing codes; the picked code (e.g. "+81") goes back as the "codes" extra.
 */
public class CountryCodesActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows are the resource array's entries, in its order.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.country_codes)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Each entry reads "<code> <country>", e.g. "+81 Japan".
		String code = ((String) l.getItemAtPosition(position)).split(" ")[0];
		// Only the code goes back. An entry without a space would go back whole.
		setResult(RESULT_OK, new Intent().putExtra("codes", code));
		// Finishing right away returns the result to the caller.
		finish();
	}
}
