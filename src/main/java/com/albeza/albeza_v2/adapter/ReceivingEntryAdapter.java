/*
 * Binds merchant onboarding records to list rows: name, entry date, a colour-coded verification
 * status and an optional reviewer suggestion. The suggestion sits in an EditText inside the list.
 * A touch listener asks canScroll whether the text box, rather than the list, should take vertical
 * drags.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2_ytb.R;

/**
 * 收款商户进件适配器
 */

public class ReceivingEntryAdapter extends
		com.albeza.v2_library.adapter.BaseListAdapter<SubmitProto.MerchantInfo3> {

	public ReceivingEntryAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(com.albeza.v2_library.adapter.ViewHolder holder,
			SubmitProto.MerchantInfo3 resultBean) {

		// 商户名称
		holder.setText(R.id.tv_merchant_nameValue, resultBean.merchantName);
		// 进件日期
		holder.setText(R.id.tv_entry_dateValue, resultBean.entryDate);

		// 审核状态
		String[] statusarray = context.getResources().getStringArray(R.array.verify_status);
		String result = resultBean.verifyStatus;
		// Status "2" uses array entry 1 in green and "1" uses entry 0 in orange. Any other value,
		// null included, uses entry 2 in red, so verify_status needs at least three entries.
		if (TextUtils.equals(result,"2")) {
			holder.setTextAndColor(R.id.tv_verify_statusValue,
					statusarray[1], R.color.color_31CEB2);
		} else if (TextUtils.equals(result,"1")) {
			holder.setTextAndColor(R.id.tv_verify_statusValue,
					statusarray[0], R.color.color_F2A139);
		} else {
			holder.setTextAndColor(R.id.tv_verify_statusValue,
					statusarray[2], R.color.unify_red_normal);
		}

		// 审核意见
		LinearLayout linearLayout = (LinearLayout) holder
				.getView(R.id.linearLayout);
		final EditText suggestion = (EditText) holder
				.getView(R.id.et_verify_suggestionValue);
		String verifySuggestion = resultBean.verifySuggestion;
		// An empty or null suggestion hides the whole block; the text is only set when there is
		// something to show.
		if (TextUtils.isEmpty(verifySuggestion)) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			suggestion.setText(resultBean.verifySuggestion);
		}
		suggestion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });

		// 解决 et 与 listview 滑动冲突
		suggestion.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the text can scroll, the parent list is told not to intercept, and the
				// lock is released on ACTION_UP. Returning false keeps the EditText's own touch
				// handling.
				if (v.getId() == R.id.et_verify_suggestionValue
						&& canScroll(suggestion)) {
					v.getParent().requestDisallowInterceptTouchEvent(true); // 通知父组件不要对我的Action进行拦截
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(
								false);
					}
				}

				return false;
			}
		});
	}

	/**
	 * 获得 EditText 是否需要滚动
	 */
	private boolean canScroll(EditText edittext) {
		// Content height is the view height minus the compound paddings, and the scroll range is
		// how much taller the laid-out text is. Example: height 200 with paddings 10 and 10 and a
		// text layout of 300 gives a range of 120. At scrollY 0 the check 0 < 119 returns true.
		int scrolly = edittext.getScrollY();
		int height = edittext.getHeight();
		int paddingTop = edittext.getCompoundPaddingTop();
		int paddingBottom = edittext.getCompoundPaddingBottom();
		int contentHeight = height - paddingTop - paddingBottom;
		int scrollRange = edittext.getLayout().getHeight() - contentHeight;
		// 可滚动距离为0
		if (scrollRange == 0) {
			return false;
		}
		// 可以向下滑动
		if (scrolly > 0) {
			return true;
		}
		// 可以向上滑动
		if (scrolly < scrollRange - 1) {
			return true;
		}
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_receivingmerchant_entry;
	}

}
