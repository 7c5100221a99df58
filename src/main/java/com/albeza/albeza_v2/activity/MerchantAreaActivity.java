/*
 * Collects one or more area strings picked in an AddressPickerPopup and returns them to the caller
 * as a comma-joined "area" result. With the "is_single" extra set to true, each new pick replaces
 * the previous one, so at most one area is returned. The picker opens automatically shortly after
 * every resume and also when the add-area text is tapped.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_v2.adapter.AreaListAdapter;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

/**
 *  可以添加多个区域,区域控件
 */

public class MerchantAreaActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private ListView areaListView;
    private TextView addAreaText;
    private AreaListAdapter areaAdapter;
    private AddressPickerPopup areaPopup;
    /**
     * Defaults to multi-select when the activity is started without extras.
     */
    private boolean isSingleSelect = false;// 是否是选中一个地区

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_area;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(0);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        addAreaText = (TextView) findView(R.id.tv_add_area);
        areaListView = (ListView) findView(R.id.lv_area_list);
        areaAdapter = new AreaListAdapter(activity);
        areaListView.setAdapter(areaAdapter);
        areaPopup = new AddressPickerPopup(activity);
        if (intentExtras != null) {
            isSingleSelect = intentExtras.getBoolean("is_single");
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // A result is set only when at least one area was picked; otherwise the activity
                // finishes without setting one.
                if (areaAdapter.items != null && areaAdapter.items.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (String string : areaAdapter.items) {
                        buffer.append(string + ",");
                    }
                    Intent intent = new Intent();
                    // Dropping the last character removes the trailing comma, for example ["A",
                    // "B"] gives "A,B," and then "A,B".
                    intent.putExtra("area", buffer.toString().substring(0, buffer.toString().length() - 1));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        addAreaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPopup();//弹出对话框
            }
        });
        areaPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
            @Override
            public void onAreaPicked(String area) {
                // A duplicate area is rejected with a toast and the popup stays open; the popup
                // closes only after a pick is accepted.
                if (!areaAdapter.items.contains(area)) {
                    if (isSingleSelect) {
                        areaAdapter.clear();
                    }
                    areaAdapter.addItem(area);
                    areaPopup.dismiss();
                } else {
                    showToast("已存在");
                }
            }
        });
    }

    /**
     * 延迟弹出地区选择框
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Showing is delayed by 100 ms so the list view used as the anchor is attached to a window
        // first. Because this runs in onResume, the picker reopens whenever the screen comes back
        // to the front.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showAreaPopup();
            }
        }, 100);
    }


    private void showAreaPopup() {
        if (areaPopup == null) {
            areaPopup = new AddressPickerPopup(getParent());
        }
        // The delayed show may run after the activity has started finishing, so in that case the
        // popup is not shown.
        if (!isFinishing()) {
            areaPopup.showAtLocation(areaListView, Gravity.BOTTOM, 0, 0);
        }

    }
}
