/*
 * Fills list rows from an array of char sequences: each row is inflated from the given layout, or
 * reused when Android passes a recycled view, and its text is set to the item at that position.
 */
package com.seltatix.gaspol.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomOptionArrayAdapter extends ArrayAdapter<CharSequence> {
	private final Context context;
	private final int layoutResourceId;
	private TextView optionTextView;
	private CharSequence entry;
	

	public CustomOptionArrayAdapter(Context context,
			CharSequence [] mOptions, int moreFilterLayout) {
		super(context, moreFilterLayout, mOptions);
		
		this.context = context;
		this.layoutResourceId = moreFilterLayout;
		
	}
	
	private void showDialog(String msg) {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The context must be an Activity because its layout inflater is used; any other
			// context throws ClassCastException here.
			convertView = ((Activity) this.context).getLayoutInflater()
					.inflate(layoutResourceId,
							parent, false);
		}

		entry = getItem(position);

		// As for the ArrayAdapter it extends, the row layout is the text view itself.
		optionTextView = (TextView) convertView;

		optionTextView.setText(entry);
	
		return convertView;
	}
}
