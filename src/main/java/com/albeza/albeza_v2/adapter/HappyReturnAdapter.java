/*
 * Shows one row per HappyReturnInfo with four editable amount and ratio fields and writes each
 * edit straight back into the matching item in items. Each EditText carries its row position as a
 * plain tag and its current TextWatcher under a keyed tag, so a recycled view drops the previous
 * row's watcher before the new one is attached. A touch records the row and field, and every bind
 * clears focus and returns it only to that field, so focus follows the data rather than the
 * recycled view. The watchers cut input to two decimal places before storing it.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_v2.model.HappyReturnInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class HappyReturnAdapter extends BaseListAdapter<HappyReturnInfo> {
	/**
	 * Adapter position of the row last touched, or -1 before any touch.
	 */
	private int selectedPosition = -1;

	/** Id of the field last touched in that row, or View.NO_ID if none. */
	private int selectedViewId = View.NO_ID;

	public HappyReturnAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_happerreturn;
	}

	/**
	 * The watcher is stored under the view's own id so it does not clash with the plain position
	 * tag set in convert; removing the old watcher first keeps a recycled view from updating the
	 * row it showed before.
	 */
	private static void setTextWatcher(EditText editText, TextWatcher watcher) {
		Object previous = editText.getTag(editText.getId());
		if (previous instanceof TextWatcher) {
			editText.removeTextChangedListener((TextWatcher) previous);
		}
		editText.setTag(editText.getId(), watcher);
		editText.addTextChangedListener(watcher);
	}

	@Override
	public void convert(ViewHolder holder, HappyReturnInfo item) {
		holder.setLeftRightText(R.id.lrv_happyreturnNo, item.getActivityTypeNo());
		holder.setLeftRightText(R.id.lrv_happyreturnName, item.getActivityTypeName());
		holder.setLeftRightText(R.id.lrv_happyreturnType, item.getActivityCode());
		holder.setLeftRightText(R.id.lrv_transactionamount, item.getTransAmount());
		final EditText returnamount=holder.getView(R.id.et_returnamount);
		final EditText returnpercent=holder.getView(R.id.et_returnpercent);
		final EditText repeatamount=holder.getView(R.id.et_repeatamount);
		final EditText repeatpercent=holder.getView(R.id.et_repeatpercent);
		// Caps each field at 8 characters, the dot included.
		int MAX_COUNT = 8;
		returnamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
		returnpercent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
		repeatamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
		repeatpercent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});

		// Returning false lets the EditText still handle the touch and take focus; only ACTION_UP
		// records the row and field.
		returnamount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					selectedPosition = holder.getPosition();
					selectedViewId = v.getId();
				}
				return false;
			}
		});
		returnpercent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					selectedPosition = holder.getPosition();
					selectedViewId = v.getId();
				}
				return false;
			}
		});
		repeatamount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					selectedPosition = holder.getPosition();
					selectedViewId = v.getId();
				}
				return false;
			}
		});
		repeatpercent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					selectedPosition = holder.getPosition();
					selectedViewId = v.getId();
				}
				return false;
			}
		});
		// The watchers read this tag at edit time instead of capturing a position, so they write
		// to whichever row the view is bound to now.
		returnamount.setTag(holder.getPosition());
		returnpercent.setTag(holder.getPosition());
		repeatamount.setTag(holder.getPosition());
		repeatpercent.setTag(holder.getPosition());
		setTextWatcher(returnamount, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				int curPostion=(int)returnamount.getTag();
				String temp = s.toString();
				// With a dot after the first character and more than two digits after it, the
				// character right after the second decimal is deleted. Deleting from s calls
				// afterTextChanged again, so "1.2345" becomes "1.235" and then "1.23" before it is
				// stored. No dot, or a leading dot, leaves the text as typed.
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
				} else {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				// Stores the trimmed text as the cash-back amount; empty input stores an empty
				// string.
				items.get(curPostion).setCashBackAmount(s.toString().trim());
			}
		});
		setTextWatcher(returnpercent, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				int curPostion=(int)returnpercent.getTag();
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
				} else {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				// Same decimal trim as the amount field; the result goes to the tax rate.
				items.get(curPostion).setTaxRate(s.toString().trim());
			}
		});
		setTextWatcher(repeatamount, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				int curPostion=(int)repeatamount.getTag();
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
				} else {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				items.get(curPostion).setRepeatRegisterAmount(s.toString().trim());
			}
		});
		setTextWatcher(repeatpercent, new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				int curPostion=(int)repeatpercent.getTag();
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
				} else {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				items.get(curPostion).setRepeatRegisterRatio(s.toString().trim());
			}
		});


		// Clearing all four first, then requesting focus only on the touched field of the touched
		// row, stops a recycled view from keeping focus on a row it no longer shows.
		returnamount.clearFocus();
		returnpercent.clearFocus();
		repeatamount.clearFocus();
		repeatpercent.clearFocus();
		if (selectedPosition != -1 && selectedPosition == holder.getPosition()){
			if (selectedViewId == returnamount.getId()) returnamount.requestFocus();
			if (selectedViewId == returnpercent.getId()) returnpercent.requestFocus();
			if (selectedViewId == repeatamount.getId()) repeatamount.requestFocus();
			if (selectedViewId == repeatpercent.getId()) repeatpercent.requestFocus();
		}

		// setText runs after the watchers are attached, so each call also writes the shown text
		// back to the item; an empty value is shown and stored as "0".
		if (!(TextUtils.isEmpty(items.get(holder.getPosition()).getCashBackAmount()))) {
			returnamount.setText(items.get(holder.getPosition()).getCashBackAmount());
		}else{
			returnamount.setText("0");
		}

		if (!(TextUtils.isEmpty(items.get(holder.getPosition()).getTaxRate()))) {
			returnpercent.setText(items.get(holder.getPosition()).getTaxRate());
		}else{
			returnpercent.setText("0");
		}

		if (!(TextUtils.isEmpty(items.get(holder.getPosition()).getRepeatRegisterAmount()))) {
			repeatamount.setText(items.get(holder.getPosition()).getRepeatRegisterAmount());
		}else{
			repeatamount.setText("0");
		}

		if (!(TextUtils.isEmpty(items.get(holder.getPosition()).getRepeatRegisterRatio()))) {
			repeatpercent.setText(items.get(holder.getPosition()).getRepeatRegisterRatio());
		}else{
			repeatpercent.setText("0");
		}







	}

}
