/*
 * Displays editable service rate rows and writes every edit straight back into the RateItem2
 * array, which getRates returns to the caller. Each row's rateType picks one of five input
 * sections, among them percentage, capped and ladder rates. A fixedRate of "1" locks that
 * section's inputs. Row views are cached per position instead of recycled, so each TextWatcher is
 * attached once, when its row is first built, and stays tied to that position. A touch listener on
 * the percentage input records the tapped row so its focus can be restored when rows are bound
 * again.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

import java.util.HashMap;

public class ServiceRateAdapter extends BaseAdapter {

	/**
	 * Edited in place: the watchers assign new strings into these elements, so the array passed to
	 * setRates is the one that collects user input.
	 */
	private cn.albeza.account.proto.SubmitProto.RateItem2[] rates;
	private Context context;
	/**
	 * Holds one inflated row per position for the adapter's lifetime, and convertView is ignored.
	 * setRates does not empty it, so after new data a position keeps its old view and the watchers
	 * attached to it.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	/**
	 * Position of the last row whose percentage input got ACTION_UP, or -1 when there is none;
	 * getView uses it to put focus back on that row.
	 */
	private Integer focusedPosition = -1;

	public ServiceRateAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the array and notifies the list; the cached row views are kept.
	 */
	public void setRates(cn.albeza.account.proto.SubmitProto.RateItem2[] rates) {
		this.rates = rates;
		notifyDataSetChanged();
	}

	public cn.albeza.account.proto.SubmitProto.RateItem2[] getRates() {
		return rates;
	}

	/**
	 * Uses the array length directly, so setRates must come first.
	 */
	@Override
	public int getCount() {
		return rates.length;
	}

	@Override
	public Object getItem(int position) {
		return rates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes the cached view for this position, inflating and caching it on first use. It then
	 * shows the section for rateType, fills it and wires edit listeners on first use only. Last it
	 * sets the three shared labels and the focus.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final cn.albeza.account.proto.SubmitProto.RateItem2 rate = rates[position]; 

		View rowView = null;
		RateViewHolder holder;
		// True only on the first getView for this position. The watcher blocks check it so that
		// binding a cached row again never stacks a second watcher.
		boolean newRow = viewCache.get(position) == null;
		if (viewCache.get(position) == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			rowView = mInflater.inflate(R.layout.item_service_rate_list, null);
			holder = new RateViewHolder(rowView);
			rowView.setTag(holder);
			viewCache.put(position, rowView);
		} else {
			rowView = viewCache.get(position);
			holder = (RateViewHolder) rowView.getTag();
		}
		Log.d("saki", " rateType " + rate.rateType);

		// rateType must parse as an integer or NumberFormatException is thrown. A value outside 1
		// to 5 matches no case and leaves section visibility as it was.
		switch (Integer.parseInt(rate.rateType)) {
		case 1: {
			holder.amount1Input.setVisibility(View.VISIBLE);
			holder.rate2Layout.setVisibility(View.GONE);
			holder.rate3Layout.setVisibility(View.GONE);
			holder.rate4Layout.setVisibility(View.GONE);
			holder.rate5Layout.setVisibility(View.GONE);
			// Once a watcher exists, this setText fires afterTextChanged and writes the same
			// string back into rates[position].amount.
			holder.amount1Input.setText(rate.amount);
			holder.amount1Input.setTag(position);

			// A fixed rate disables the input and flattens it to a white, unpadded field so it
			// reads as plain text.
			if ("1".equals(rate.fixedRate)) {
				Log.d("saki", " fixedRate " + rate.fixedRate);
				holder.amount1Input.setEnabled(false);
				holder.amount1Input.setBackgroundColor(Color.WHITE);
				holder.amount1Input.setPadding(0, 0, 0, 0);
			} else if (newRow) {

				// position is captured when the watcher is created, so every edit lands in
				// rates[position].amount.
				holder.amount1Input.addTextChangedListener(new TextWatcher() {
					EditText input;

					// Stores the EditText for the watcher body and returns this, so creating and
					// registering the watcher fit in one expression.
					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						rates[position].amount = s.toString();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.amount1Input));
			}
		}
			break;

		// Percentage rows are the only type wired to focusedPosition.
		case 2: { // 按费率%
			holder.rate2Layout.setVisibility(View.VISIBLE);
			holder.amount1Input.setVisibility(View.GONE);
			holder.rate3Layout.setVisibility(View.GONE);
			holder.rate4Layout.setVisibility(View.GONE);
			holder.rate5Layout.setVisibility(View.GONE);
			holder.rate2Input.setText(rates[position].rateValue);
			holder.rate2Input.setTag(position);
			if ("1".equals(rate.fixedRate)) {
				holder.rate2Input.setEnabled(false);
				holder.rate2Input.setBackgroundColor(Color.WHITE);
				holder.rate2Input.setPadding(0, 0, 0, 0);
			} else {
				// Set on every bind of a non-fixed row, replacing the previous listener. ACTION_UP
				// saves the tagged position, and returning false still lets the EditText take the
				// touch and focus.
				holder.rate2Input.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							focusedPosition = (Integer) v.getTag();
						}
						return false;
					}
				});

				// The watcher copies percentage edits into this row's rateValue.
				if (newRow)
				holder.rate2Input.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						rates[position].rateValue = s.toString();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.rate2Input));
			}
		}
			break;

		case 3: { // 封顶
			holder.rate3Layout.setVisibility(View.VISIBLE);
			holder.amount1Input.setVisibility(View.GONE);
			holder.rate2Layout.setVisibility(View.GONE);
			holder.rate4Layout.setVisibility(View.GONE);
			holder.rate5Layout.setVisibility(View.GONE);
			holder.rate3Input.setText(rate.rateValue);
			holder.safeLineInput.setText(rate.safeLine);
			holder.cappingInput.setText(rate.capping);
			// Only rate3Input gets a position tag; the capped-rate watchers use the captured
			// position instead.
			holder.rate3Input.setTag(position);
			if ("1".equals(rate.fixedRate)) {
				holder.rate3Input.setEnabled(false);
				holder.safeLineInput.setEnabled(false);
				holder.cappingInput.setEnabled(false);
				holder.rate3Input.setBackgroundColor(Color.WHITE);
				holder.safeLineInput.setBackgroundColor(Color.WHITE);
				holder.cappingInput.setBackgroundColor(Color.WHITE);
			} else if (newRow) {

				holder.rate3Input.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The three capped-rate watchers share this body and branch on the id of
						// the EditText passed to setInput. Example: typing 50 into safeLineInput
						// gives id et_safeLine, so rates[position].safeLine becomes "50".
						switch (input.getId()) {
						case R.id.et_rate3:
							Log.d("afterTextChanged", "rate3");
							rates[position].rateValue = s.toString();
							break;

						case R.id.et_safeLine:
							Log.d("afterTextChanged", "safeLine");
							rates[position].safeLine = s.toString();
							break;

						case R.id.et_capping:
							Log.d("afterTextChanged", "capping");
							rates[position].capping = s.toString();
							break;
						default:
							break;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.rate3Input));

				// Same routing body, bound to the safe line field.
				holder.safeLineInput.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						switch (input.getId()) {
						case R.id.et_rate3:
							Log.d("afterTextChanged", "rate3");
							rates[position].rateValue = s.toString();
							break;

						case R.id.et_safeLine:
							Log.d("afterTextChanged", "safeLine");
							rates[position].safeLine = s.toString();
							break;

						case R.id.et_capping:
							Log.d("afterTextChanged", "capping");
							rates[position].capping = s.toString();
							break;
						default:
							break;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.safeLineInput));

				// Same routing body, bound to the capping field.
				holder.cappingInput.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						switch (input.getId()) {
						case R.id.et_rate3:
							Log.d("afterTextChanged", "rate3");
							rates[position].rateValue = s.toString();
							break;

						case R.id.et_safeLine:
							Log.d("afterTextChanged", "safeLine");
							rates[position].safeLine = s.toString();
							break;

						case R.id.et_capping:
							Log.d("afterTextChanged", "capping");
							rates[position].capping = s.toString();
							break;
						default:
							break;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.cappingInput));
			}
		}
			break;

		// The amount is shown as plain text while the rate stays editable.
		case 4: {
			holder.rate4Layout.setVisibility(View.VISIBLE);
			holder.amount1Input.setVisibility(View.GONE);
			holder.rate2Layout.setVisibility(View.GONE);
			holder.rate3Layout.setVisibility(View.GONE);
			holder.rate5Layout.setVisibility(View.GONE);
			holder.rate4Input.setText(rate.rateValue);
			holder.amount4Text.setText(rate.amount);
			holder.rate4Input.setTag(position);
			if ("1".equals(rate.fixedRate)) {
				holder.rate4Input.setEnabled(false);
				holder.rate4Input.setBackgroundColor(Color.WHITE);
			} else if (newRow) {

				holder.rate4Input.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Reads the row index from the tag set on every bind rather than from the
						// captured position. Each cached view belongs to one position, so both
						// give the same index.
						int p = (Integer) input.getTag();
						rates[p].rateValue = s.toString();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.rate4Input));

			}
		}
			break;

		case 5: { // 阶梯费率
			holder.rate5Layout.setVisibility(View.VISIBLE);
			holder.amount1Input.setVisibility(View.GONE);
			holder.rate2Layout.setVisibility(View.GONE);
			holder.rate3Layout.setVisibility(View.GONE);
			holder.rate4Layout.setVisibility(View.GONE);
			// Both ladder rates are editable; the first tier's maximum is display-only.
			holder.ldr1RateInput.setText(rate.ladder1Rate);
			holder.ldr2RateInput.setText(rate.ladder2Rate);
			holder.ldr1MaxText.setText(rate.ladder1Max);
			holder.ldr1RateInput.setTag(position);
			holder.ldr2RateInput.setTag(position);
			if ("1".equals(rate.fixedRate)) {
				holder.ldr1RateInput.setEnabled(false);
				holder.ldr2RateInput.setEnabled(false);
				holder.ldr1RateInput.setBackgroundColor(Color.WHITE);
				holder.ldr2RateInput.setBackgroundColor(Color.WHITE);
			} else if (newRow) {

				holder.ldr1RateInput.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The input's id selects the field: et_ldr1_rate writes ladder1Rate and
						// et_ldr2_rate writes ladder2Rate, each at the index stored in that
						// input's tag.
						switch (input.getId()) {
						case R.id.et_ldr1_rate: {
								int p = (Integer) input.getTag();
								rates[p].ladder1Rate =  s.toString();
							}
							break;

						case R.id.et_ldr2_rate: {
								int p = (Integer) input.getTag();
								rates[p].ladder2Rate = s.toString();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.ldr1RateInput));

				// Same body as the first ladder watcher, bound to the second input.
				holder.ldr2RateInput.addTextChangedListener(new TextWatcher() {
					EditText input;

					public TextWatcher setInput(EditText input) {
						this.input = input;
						return this;
					}

					@Override
					public void afterTextChanged(Editable s) {
						switch (input.getId()) {
						case R.id.et_ldr1_rate: {
								int p = (Integer) input.getTag();
								rates[p].ladder1Rate =  s.toString();
							}
							break;

						case R.id.et_ldr2_rate: {
								int p = (Integer) input.getTag();
								rates[p].ladder2Rate = s.toString();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
				}.setInput(holder.ldr2RateInput));
				
			}
		}
			break;
		}

		holder.serviceName.setRightText(rate.serviceName);
		String rateType = null;
		// cardType 0, 1 and 2 give the three labels. Another number leaves rateType null for
		// setRightText, and a non-numeric string throws NumberFormatException.
		switch (Integer.parseInt(rate.cardType)) {
		case 0:
			rateType = "不限";
			break;
		case 1:
			rateType = "信用卡";
			break;
		case 2:
			rateType = "储蓄卡";
			break;
		}
		holder.cardType.setRightText(rateType);

		String serviceTime = null;
		// Service time follows the same 0 to 2 mapping and the same null and parse rules as card
		// type.
		switch (Integer.parseInt(rate.serviceTime)) {
		case 0:
			serviceTime = "不限";
			break;
		case 1:
			serviceTime = "工作日";
			break;
		case 2:
			serviceTime = "节假日";
			break;
		}
		holder.serviceTime.setRightText(serviceTime);

		// Clearing first keeps focus off rows that were not tapped, and the row matching
		// focusedPosition asks for focus again. Example: tapping row 3's percentage input sets
		// focusedPosition to 3, so each later bind of row 3 requests focus.
		holder.rate2Input.clearFocus();
		if (focusedPosition != -1 && focusedPosition == position) {
			holder.rate2Input.requestFocus();
		}

		return rowView;
	}

	/**
	 * Looks up the row's sub-views once in the constructor; getView reuses them through the row
	 * tag.
	 */
	class RateViewHolder {
		public LeftRightText serviceName;
		public LeftRightText cardType;
		public LeftRightText serviceTime;
		public LeftRightText extraInfo;

		public RelativeLayout rate2Layout;
		public LinearLayout rate3Layout;
		public RelativeLayout rate4Layout;
		public RelativeLayout rate5Layout;

		public EditText amount1Input;
		public EditText rate2Input;
		public EditText rate3Input;
		public EditText safeLineInput;
		public EditText cappingInput;
		public EditText rate4Input;
		public TextView amount4Text;
		public EditText ldr1RateInput;
		public EditText ldr2RateInput;
		public TextView ldr1MaxText;

		public RateViewHolder(View view) {
			this.serviceName = (LeftRightText) view
					.findViewById(R.id.lrt_service_name);
			this.cardType = (LeftRightText) view
					.findViewById(R.id.lrt_service_card_type);
			this.serviceTime = (LeftRightText) view
					.findViewById(R.id.lrt_service_time);

			this.rate2Layout = (RelativeLayout) view
					.findViewById(R.id.ll_service_rate2);
			this.rate3Layout = (LinearLayout) view.findViewById(R.id.ll_rate3);
			this.rate4Layout = (RelativeLayout) view.findViewById(R.id.ll_rate4);
			this.rate5Layout = (RelativeLayout) view.findViewById(R.id.rl_rate5);

			this.amount1Input = (EditText) view.findViewById(R.id.et_amount1);
			this.rate2Input = (EditText) view.findViewById(R.id.et_rate2);
			this.rate3Input = (EditText) view.findViewById(R.id.et_rate3);
			this.safeLineInput = (EditText) view.findViewById(R.id.et_safeLine);
			this.cappingInput = (EditText) view.findViewById(R.id.et_capping);
			this.rate4Input = (EditText) view.findViewById(R.id.et_rate4);
			this.amount4Text = (TextView) view.findViewById(R.id.tv_amount4);
			this.ldr1RateInput = (EditText) view.findViewById(R.id.et_ldr1_rate);
			this.ldr2RateInput = (EditText) view.findViewById(R.id.et_ldr2_rate);
			this.ldr1MaxText = (TextView) view.findViewById(R.id.tv_ldr1_max);
		}
	}

}
