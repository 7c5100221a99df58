/*
 * Screen for editing cash-back settings per activity type, with the rows passed in through the
 * intent. Confirm checks that every row has four values filled in. It then calls loadData, which
 * submits the rows together with the bpId codes and share data through AgentInfoSubmit. A
 * successful result removes the "agentAddInfo" preference and finishes the stacked activities
 * through AppUtils. Touch-scrolling the list hides the soft keyboard.
 */
package com.albeza.albeza_v2.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import cn.app.account.api.proto.AgentInfoProto;

import com.albeza.albeza_v2.adapter.HappyReturnAdapter;
import com.albeza.albeza_v2.model.HappyReturnInfo;
import com.albeza.albeza_v2.model.ShareDataBeanInfo;
import com.albeza.albeza_v2.request.AgentInfoSubmit;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类描述的是开心返现设置页面
 */

public class HappyReturnSettingAct extends ABBaseActivity {
    private ListView listView;
    private Button confirmButton;

    private HappyReturnAdapter returnAdapter;

    /**
     * Tag passed through loadData to AgentInfoSubmit.setTag for the submit request.
     */
    private final int requestCode = 1001;

    /**
     * These empty lists are replaced in initList by the extras. A missing key there yields null.
     */
    private List<HappyReturnInfo> returnInfos = new ArrayList<>();
    private List<ShareDataBeanInfo> shareInfos = new ArrayList<>();

    /**
     * Read from "bpid_list" and sent as setCodes with the submit.
     */
    private String[] bpIds;//bpId 字符数组

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_return;
    }

    @Override
    protected void initView() {
        returnAdapter = new HappyReturnAdapter(this);
        listView = (ListView) findView(R.id.listView);
        confirmButton = (Button) findView(R.id.btn_confirm);

        initList();
    }

    private void initList() {
        // The extras must hold Lists under these keys. The element types are not checked by these
        // casts.
        returnInfos = (List<HappyReturnInfo>) intentExtras.getSerializable("happybackdata_list");
        shareInfos = (List<ShareDataBeanInfo>) intentExtras.getSerializable("sharedata_list");
        bpIds = intentExtras.getStringArray("bpid_list");
        // The adapter takes the rows; the confirm check and loadData both later read them back
        // through getItems.
        returnAdapter.replaceAll(returnInfos);
        listView.setAdapter(returnAdapter);
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the rows as the adapter holds them at click time.
                List<HappyReturnInfo> datasList = returnAdapter.getItems();
                //先校验
                for (HappyReturnInfo info : datasList) {
                    String type = info.getActivityTypeName();
                    String cash = info.getCashBackAmount();//下发返现金额
                    String rate = info.getTaxRate();
                    String same = info.getRepeatRegisterAmount();//重复注册返现额度
                    String sameRate = info.getRepeatRegisterRatio();//重复注册返现比例
                    if (TextUtils.isEmpty(cash)) {
                        showToast("请完成 " + type + " 下发返现金额设置填写");
                        return;
                    }
                    if (TextUtils.isEmpty(rate)) {
                        showToast("请完成 " + type + " 固定返现百分比设置填写");
                        return;
                    }
                    if (TextUtils.isEmpty(same)) {
                        showToast("请完成 " + type + " 重复注册返现金额设置填写");
                        return;
                    }
                    if (TextUtils.isEmpty(sameRate)) {
                        showToast("请完成 " + type + " 重复注册返现比例设置填写");
                        return;
                    }
                }
                loadData(requestCode);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a touch-driven scroll hides the keyboard, using the focused view's
                    // window token. When nothing has focus, nothing happens.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        View focused = getCurrentFocus();
                        if (focused == null) {
                            break;
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void loadData(final int requestCode) {
        // The loading view is dismissed in both the success and the failure callback.
        showLoading();
        List<HappyReturnInfo> datasList = returnAdapter.getItems();
        AgentInfoSubmit.builder().setTag(requestCode)
                .setCodes(bpIds)
                .setShareData(shareInfos)
                .setActivityTypes(datasList)
                .setCallback(new AgentInfoSubmit.SubmitCallback() {
                    @Override
                    public void onSuccess(Object o, AgentInfoProto.AgentInfoResponse response) {
                        dismissLoading();
                        // A non-empty server message is shown whether or not the result succeeded.
                        if (!TextUtils.isEmpty(response.result.message)) {
                            showToast(response.result.message);
                        }
                        // A failed result leaves the screen open with the entered values.
                        if (!response.result.success) {
                            return;
                        }
                        // This activity is pushed into AppUtils before finishAllActivities is
                        // called, and is then finished directly as well.
                        AppUtils.pushActivity(HappyReturnSettingAct.this);
                        SharedPrefsHelper.remove("agentAddInfo");
                        AppUtils.finishAllActivities();
                        finish();
                    }

                    @Override
                    public void onFailure(Object o, String msg) {
                        // "" + msg turns a null message into the text "null" instead of passing
                        // null to showToast.
                        showToast("" + msg);
                        dismissLoading();
                    }
                })
                .build()
                .submit();
    }
}
