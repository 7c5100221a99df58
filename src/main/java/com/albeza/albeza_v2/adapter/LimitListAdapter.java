/*
 * Shows limit records as editable rows and writes user edits straight back into those same
 * records, so getLimits returns the edited values. setLimits must be called before the list asks
 * for a count, because getCount reads the array length. getView builds one view per position and
 * keeps it in a map instead of recycling. It turns coded fields into labels, then either locks the
 * five amount fields or attaches watchers. Each watcher copies the field's text into the record
 * whose index is stored in the field's tag.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

import java.util.HashMap;

public class LimitListAdapter extends BaseAdapter {

	private Context context;
	private Button button;
	/**
	 * Holds the caller's array itself, so watcher edits change these record objects in place.
	 */
	private SubmitProto.LimitRecord[] limits;

	/**
	 * Row views keyed by position. An entry is created the first time a position is shown and
	 * reused on every later call for it, so convertView is never consulted.
	 */
	HashMap<Integer, View> views = new HashMap<>();

	public LimitListAdapter(Context context, Button button) {
		super();
		this.context = context;
		this.button = button;
	}

	/**
	 * The views map is not cleared here. Rows already built are refilled from the new records on
	 * their next getView, and their existing watchers then write into the new array, since they
	 * read the field at change time.
	 */
	public void setLimits(SubmitProto.LimitRecord[] limits) {
		this.limits = limits;
		notifyDataSetChanged();
	}

	public SubmitProto.LimitRecord[] getLimits() {
		return limits;
	}

	@Override
	public int getCount() {
		return limits.length;
	}

	@Override
	public Object getItem(int position) {
		return getLimit(position);
	}

	public SubmitProto.LimitRecord getLimit(int position) {
		return limits[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SubmitProto.LimitRecord limit = limits[position];
		View v;
		LimitHolder holder;
		if (views.get(position) == null) {
			// 无缓存
			v = LayoutInflater.from(context).inflate(R.layout.item_service_limit_list, null);

			holder = new LimitHolder(v);
			v.setTag(holder);

			views.put(position, v);
		} else {
			// 有缓存
			v = views.get(position);
			holder = (LimitHolder) v.getTag();
		}
		holder.nameText.setRightText(limit.name);

		String cardType = null;
		// cardType is a numeric string: 0, 1 and 2 map to the labels for any card, credit card and
		// debit card. Any other number leaves the label null, and a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		switch (Integer.parseInt(limit.cardType)) {
			case 0:
				cardType = "不限";
				break;
			case 1:
				cardType = "信用卡";
				break;
			case 2:
				cardType = "储蓄卡";
				break;
		}
		holder.cardTypeText.setRightText(cardType);

		String time = null;
		// timeType uses the same scheme (0 any time, 1 working days, 2 holidays), with the same
		// null and parse outcomes.
		switch (Integer.parseInt(limit.timeType)) {
			case 0:
				time = "不限";
				break;
			case 1:
				time = "工作日";
				break;
			case 2:
				time = "节假日";
				break;
		}
		holder.timeText.setRightText(time);

		// If watchers are already attached, each setText fires afterTextChanged, which writes the
		// same text back into the record. The tag already holds this position because each view
		// belongs to one position.
		holder.minimumAmountEdit.setText(limit.minimumAmount);
		holder.singleLargestEdit.setText(limit.singleLargest);
		holder.singleDayLargestEdit.setText(limit.singleDayLargest);
		holder.dayCardLargestEdit.setText(limit.dayCardLargest);
		holder.dayCardLargestCountEdit.setText(limit.dayCardLargestCount);

		holder.minimumAmountEdit.setTag(Integer.valueOf(position));
		holder.singleLargestEdit.setTag(Integer.valueOf(position));
		holder.singleDayLargestEdit.setTag(Integer.valueOf(position));
		holder.dayCardLargestEdit.setTag(Integer.valueOf(position));
		holder.dayCardLargestCountEdit.setTag(Integer.valueOf(position));

		// 为1时不允许修改，否则允许修改
		if ("1".equals(limit.readOnly)) {
			// Read-only rows disable all five fields, drop their background and right-align the
			// text so the values read as plain labels. No watcher is added in this branch.
			holder.minimumAmountEdit.setEnabled(false);
			holder.singleLargestEdit.setEnabled(false);
			holder.singleDayLargestEdit.setEnabled(false);
			holder.dayCardLargestEdit.setEnabled(false);
			holder.dayCardLargestCountEdit.setEnabled(false);

			holder.minimumAmountEdit.setBackground(null);
			holder.singleLargestEdit.setBackground(null);
			holder.singleDayLargestEdit.setBackground(null);
			holder.dayCardLargestEdit.setBackground(null);
			holder.dayCardLargestCountEdit.setBackground(null);

			holder.minimumAmountEdit.setGravity(Gravity.RIGHT);
			holder.singleLargestEdit.setGravity(Gravity.RIGHT);
			holder.singleDayLargestEdit.setGravity(Gravity.RIGHT);
			holder.dayCardLargestEdit.setGravity(Gravity.RIGHT);
			holder.dayCardLargestCountEdit.setGravity(Gravity.RIGHT);
		} else {

			// TextWatcher：把输入内容写回对应的限额记录
			class LimitTextWatcher implements TextWatcher {

				private EditText editText;

				public LimitTextWatcher(EditText editText) {
					super();
					this.editText = editText;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				/**
				 * Copies the whole new text into the record field chosen by the edit field's id.
				 * For example, typing 500 into the minimum field of row 2 sets
				 * limits[2].minimumAmount to 500.
				 */
				@Override
				public void afterTextChanged(Editable s) {
					int position = (Integer) editText.getTag();
					switch (editText.getId()) {
						case R.id.et_limit_minimum_amount:
							limits[position].minimumAmount = s.toString();
							break;
						case R.id.et_limit_single_largest:
							limits[position].singleLargest = s.toString();
							break;
						case R.id.et_limit_single_day_largest:
							limits[position].singleDayLargest = s.toString();
							break;
						case R.id.et_limit_day_card_largest:
							limits[position].dayCardLargest = s.toString();
							break;
						case R.id.et_limit_day_card_largest_count:
							limits[position].dayCardLargestCount = s.toString();
							break;
					}
				}
			}
			EditText [] ets = {
					holder.minimumAmountEdit,
					holder.singleLargestEdit,
					holder.singleDayLargestEdit,
					holder.dayCardLargestEdit,
					holder.dayCardLargestCountEdit };
			for(int idx = 0, num = ets.length; idx < num; idx ++ ) {
				EditText et = ets[idx];
				et.setTag(Integer.valueOf(position));
				// Watchers are added only on a holder's first editable bind, so repeated getView
				// calls for a row do not stack listeners.
				if (!holder.watched) {
					et.addTextChangedListener(new LimitTextWatcher(ets[idx]));
				}
			}
			holder.watched = true;
		}

		return v;
	}

	/**
	 * Per-row view lookups, done once at inflation and stored as the row view's tag.
	 */
	class LimitHolder {
		public LeftRightText nameText;
		public LeftRightText cardTypeText;
		public LeftRightText timeText;
		public EditText minimumAmountEdit;
		public EditText singleLargestEdit;
		public EditText singleDayLargestEdit;
		public EditText dayCardLargestEdit;
		public EditText dayCardLargestCountEdit;
		public boolean watched;

		public LimitHolder(View rootView) {
			nameText = (LeftRightText) rootView.findViewById(R.id.lrt_limit_name);
			cardTypeText = (LeftRightText) rootView.findViewById(R.id.lrt_limit_card_type);
			timeText = (LeftRightText) rootView.findViewById(R.id.lrt_limit_time);
			minimumAmountEdit = (EditText) rootView.findViewById(R.id.et_limit_minimum_amount);
			singleLargestEdit = (EditText) rootView.findViewById(R.id.et_limit_single_largest);
			singleDayLargestEdit = (EditText) rootView.findViewById(R.id.et_limit_single_day_largest);
			dayCardLargestEdit = (EditText) rootView.findViewById(R.id.et_limit_day_card_largest);
			dayCardLargestCountEdit = (EditText) rootView.findViewById(R.id.et_limit_day_card_largest_count);
		}
	}
}
