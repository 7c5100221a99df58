/*
 * Third step of adding an agent, which collects the cost of each profit setting for the products
 * chosen in AgentAddStep3. initView reads "agent_add_list" into bpIds and starts loadProfitItems
 * to fill the editable list. It also starts loadActivityTypes on its own. The happyReturnLoaded
 * flag set by that second query decides both the button label and what onClick does: forward to
 * HappyReturnSettingAct with the share data, or call loadData to submit now. A successful submit
 * calls AppUtils.finishAllActivities and finishes this screen.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.app.account.api.proto.AgentInfoProto;
import cn.app.rpc.service.proto.ActivityMessages;
import cn.app.rpc.service.proto.ProfitSettingMessages;

import com.albeza.albeza_v2.adapter.ShareDataAdapter;
import com.albeza.albeza_v2.model.AgentAddInfo;
import com.albeza.albeza_v2.model.AgentProfitInfo;
import com.albeza.albeza_v2.model.HappyReturnInfo;
import com.albeza.albeza_v2.model.ShareDataBeanInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.AgentInfoSubmit;
import com.albeza.albeza_v2.request.QueryOrderItems;
import com.albeza.albeza_v2.request.ServiceListQuery;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增代理商
 */
public class AgentAddStep4 extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Button nextButton;
    private ListView listView;
    private ShareDataAdapter adapter;
    private AgentAddInfo agentAddInfo;
    private List<AgentProfitInfo> agentProfits;
    /**
     * Product ids from the previous step, in list order; they are sent with the profit item query,
     * with the submit and in the forwarded bundle.
     */
    private String[] bpIds;

    private List<ShareDataBeanInfo> shareDataList;
    /**
     * Tag passed to the submit request.
     */
    private final int requestCode = 1001;

    private final String className = AgentAddStep4.class.getSimpleName();

    /**
     * Starts empty, so a submit made without loaded activity types sends an empty list.
     */
    private List<HappyReturnInfo> happyReturnList = new ArrayList<>();

    @Override
    protected void initView() {
        AppUtils.pushActivity(this);
        titleBar = (TitleBar) findView(R.id.titleBar);
        titleBar.setTiteTextView("新增代理商(分润设置)");
        listView = (ListView) findView(R.id.lv_add_agent);
        listView.setDividerHeight(30); // list_view的item之间的竖向间距
        listView.setItemsCanFocus(true);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        listView.requestFocus();
        nextButton = (Button) findView(R.id.btn_next);
        // The label starts as "finish"; loadActivityTypes changes it to "next" only if activity
        // types arrive.
        nextButton.setText(getResources().getText(R.string.str_finish));
        //读取之前添加的产品列表
        agentProfits = SharedPrefsHelper.getList("agent_add_list");
        SharedPrefsHelper.removeList(agentProfits.size(), "agent_add_list");
        // With no stored products no profit items are loaded and adapter stays null, so the button
        // does nothing.
        if ( agentProfits != null && agentProfits.size() > 0 ) {
            bpIds = new String[agentProfits.size()];
            for (int i = 0; i < agentProfits.size(); i++) {
                AgentProfitInfo info = agentProfits.get(i);
                bpIds[i] = info.getBpId();
            }
            loadProfitItems();
        }
        // Runs whether or not products were found; its result sets happyReturnLoaded.
        loadActivityTypes();
    }

    private void loadProfitItems() {
        showLoading();
        // Query keyed by the selected bpIds and the current agent number.
        ServiceListQuery listQuery = new ServiceListQuery(bpIds, UserInfo.getUserInfo2SP().getAgentNo());
        listQuery.setCallback(new ServiceListQuery.ListCallback() {
            @Override
            public void onError(String message) {
                dismissLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(List<ProfitSettingMessages.ProfitSettingItem> items) {
                dismissLoading();
                // adapter is created only on success; onClick returns early until then.
                adapter = new ShareDataAdapter(activity, items);
                adapter.replaceAll(items);
                listView.setAdapter(adapter);
            }
        });
        listQuery.query();
    }

    @Override
    protected void initListener() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (adapter == null) {
            return;
        }
        // Every item needs a non-empty cost. The first item without one is named in the toast and
        // nothing is sent.
        List<ProfitSettingMessages.ProfitSettingItem> totalItems = adapter.getItems();
        for (ProfitSettingMessages.ProfitSettingItem item : totalItems) {
            if (TextUtils.isEmpty(item.cost)) {
                showToast("请完成 "+item.bpName+" 的分润设置填写");
                return;
            }
        }

        // Each item becomes one ShareDataBeanInfo; profitType and share percent are constants and
        // every other field is copied from the item.
        shareDataList = new ArrayList<>(totalItems.size());
        for (int i = 0; i < totalItems.size(); i++) {
            ProfitSettingMessages.ProfitSettingItem item = totalItems.get(i);
            ShareDataBeanInfo bean = new ShareDataBeanInfo();
            bean.setCardType(item.cardType);
            bean.setHolidaysMark(item.holidaysMark);
            bean.setProfitType("5"); // 固定值
            bean.setServiceId(item.serviceId);
            bean.setShareProfitPercent("100"); //固定值
            bean.setServiceType(item.serviceType);
            bean.setCost(item.cost);
            bean.setBpName(item.bpName);
            bean.setServiceTypeName(item.serviceTypeName);
            shareDataList.add(bean);
        }
        // If the activity-type query succeeded, reward settings are edited next and the bundle
        // carries share data, activity types and bpIds. If it failed or has not answered yet, the
        // agent is submitted now with happyReturnList as it stands.
        if (happyReturnLoaded) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("happybackdata_list", (Serializable) happyReturnList);
            bundle.putSerializable("sharedata_list", (Serializable) shareDataList);
            bundle.putStringArray("bpid_list", bpIds);
            startActivity(HappyReturnSettingAct.class, bundle); // 获取到数据就跳转到 奖惩设置页面

        } else {
            //否则直接调用提交接口
            loadData(0);
        }
    }

    private void loadActivityTypes() {
        // The current agent number is sent as the order number.
        final String orderNo = UserInfo.getUserInfo2SP().getAgentNo();
        QueryOrderItems queryOrderItems = QueryOrderItems.newBuilder().setOrderNo(orderNo).setCallback(new QueryOrderItems.Callback() {
            @Override
            public void onResult(Object tag, List<ActivityMessages.ActivityTypeItem> data) {
                // Set before the list is built, so even an empty result switches onClick to the
                // forward path.
                happyReturnLoaded = true;
                nextButton.setText(getString(R.string.str_next));
                happyReturnList = new ArrayList<>(data.size());
                for ( ActivityMessages.ActivityTypeItem item : data ) {
                    HappyReturnInfo info = new HappyReturnInfo();
                    info.setActivityCode(item.activityCode);
                    info.setActivityTypeName(item.activityTypeName);
                    info.setActivityTypeNo(item.activityTypeNo);
                    info.setTransAmount(item.transAmount);
                    happyReturnList.add(info);
                }
            }

            @Override
            public void onError(Object tag, boolean shouldSuppress) {
                // happyReturnList is left as it was, and onClick will submit directly.
                happyReturnLoaded = false;
                nextButton.setText(getResources().getText(R.string.str_finish));
            }
        }).build();
        queryOrderItems.execute();
    }

    /**
     * Written only by the loadActivityTypes callbacks and read by onClick.
     */
    private boolean happyReturnLoaded = false;

    /**
     * 提交新增代理商信息
     */
    @Override
    protected void loadData(int action) {
        showLoading();
        // Sends the selected codes, the share data and happyReturnList. shareDataList is built
        // only in onClick, which calls this method after its checks pass.
        AgentInfoSubmit.builder().setTag(requestCode).setCodes(bpIds).setShareData(shareDataList).setActivityTypes(happyReturnList).setCallback(new AgentInfoSubmit.SubmitCallback() {
            @Override
            public void onSuccess(Object tag, AgentInfoProto.AgentInfoResponse reponse) {
                dismissLoading();
                // The server message is shown for both success and failure results.
                if (!TextUtils.isEmpty(reponse.result.message)) {
                    showToast(reponse.result.message);
                }
                if (!reponse.result.success) {
                    return;
                }
                // On success the stored "agentAddInfo" entry is removed, then
                // AppUtils.finishAllActivities is called before this screen finishes.
                AppUtils.pushActivity(AgentAddStep4.this);
                SharedPrefsHelper.remove("agentAddInfo");
                AppUtils.finishAllActivities();
                finish();
            }

            @Override
            public void onFailure(Object tag, String description) {
                // On transport failure the description is shown and then loading is dismissed.
                showToast("" + description);
                dismissLoading();
            }
        }).build().submit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_add_step_3;
    }
}
