/*
 * Lists MCC types as single text rows, showing either the name alone or the value followed by the
 * name. Items are only appended through addItems, and each call refreshes the list. getView reuses
 * convertView when given and keeps the text view lookup in the row's tag.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albeza.albeza_v2.model.MccType;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

	private Context context;
	private List<MccType> items = new ArrayList<MccType>();
	/**
	 * Chosen once in the constructor and read on every getView to pick the display format.
	 */
	private Boolean showNameOnly = true;
	/**
	 * Holds only the text built during the most recent getView call, since the field is
	 * overwritten for each row.
	 */
	private String displayText;
	
	private MccType selected = null;
	private boolean enabled = true;
	HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	
	public SimpleListAdapter(Context context, boolean showNameOnly) {
		super();
		this.context = context;
		this.showNameOnly = showNameOnly;
	}
	
	public void addItems(List<MccType> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v;
		SimpleListHolder holder;
		// A recycled row already carries its holder from an earlier inflation, so only new rows
		// call findViewById.
		if (convertView != null) {
			v = convertView;
			holder = (SimpleListHolder) v.getTag();
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false);
			holder = new SimpleListHolder();
			holder.textView = (TextView) v.findViewById(R.id.tv_simple_list);
			v.setTag(holder);
		}
		if (showNameOnly) {
			displayText = items.get(position).getSysName();
		} else {
			// Joins value and name with three spaces, so value A and name B show as "A   B".
			displayText = items.get(position).getSysValue() + "   " + items.get(position).getSysName();
		}
		// A null name in name-only mode skips setText, so the row keeps whatever text it already
		// had.
		if (displayText != null) {
			holder.textView.setText(displayText);
		}
		return v;
	}

	class SimpleListHolder {
		public RadioButton radioButton;
		public TextView textView;
	}

	public MccType getSelected() {
		return selected;
	}

}
