/*
 * Second step of adding an agent, where the user picks business products. loadData fetches the
 * current agent's profit settings over gRPC into profitInfos and the adapter. onItemClick toggles
 * bpId keys in the adapter's checked map and applies group rules. onClick copies the checked items
 * into shared preferences under "agent_add_list" and then opens AgentAddStep4. The checked map,
 * not each item's apply flag, is what onClick and hasCheckedProduct read; profitInfos stays null
 * until a successful response, and the list has no adapter before then.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.app.rpc.service.proto.ProfitServiceGrpc;
import cn.app.rpc.service.proto.ProfitSettingMessages;

import com.albeza.albeza_v2.adapter.AgentProfitAdapter;
import com.albeza.albeza_v2.model.AgentProfitInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AgentAddStep3 extends ABBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private AgentProfitAdapter agentAdapter;

    private Button nextButton;

    /**
     * Items built from the last successful response; used as the lookup table that turns checked
     * bpIds back into full items.
     */
    private List<AgentProfitInfo> profitInfos;
    /**
     * Rebuilt from the checked keys on each Next click that passes the selection check.
     */
    private List<AgentProfitInfo> selectedProfits;

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_add_agent);
        nextButton = (Button) findView(R.id.btn_next);
        agentAdapter = new AgentProfitAdapter(this);
        // The adapter is attached to the list only after data arrives, so no row can be clicked
        // before profitInfos exists.
        loadData(0);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An empty checked map means nothing is selected, so the user gets a toast and stays on
        // this screen.
        if(hasCheckedProduct()) {
            selectedProfits = new ArrayList<>();
            Map<String, Boolean> maps = agentAdapter.getCheckedMap();
            // The order of selectedProfits follows the map's iteration order, not the list order.
            // Every item whose bpId equals a key is added, so a bpId that appears twice in
            // profitInfos gives two entries.
            Iterator<Map.Entry<String, Boolean>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                String key = entry.getKey();
                for (int i = 0; i < profitInfos.size(); i++) {
                    AgentProfitInfo info = profitInfos.get(i);
                    if (key.equals(info.getBpId())) {
                        Log.i("AgentAddStep3", "onClick: "+ info.toString());
                        selectedProfits.add(info);
                    }
                }
            }
            // AgentAddStep4 reads this key in its initView to get the chosen products.
            SharedPrefsHelper.putList(selectedProfits, "agent_add_list");
            AppUtils.pushActivity(this);
            startActivity(AgentAddStep4.class);
            selectedProfits.clear();
        } else {
            showToast("请勾选业务产品");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's own apply flag is flipped here, while the selection that onClick reads is
        // kept in the checked map below.
        AgentProfitInfo item = (AgentProfitInfo)parent.getAdapter().getItem(position);
        // 切换选中状态
        item.setApply(!item.isApply());
        String allowIndividualApply = item.getAllowIndividualApply();
        String groupId = item.getGroupNo(); // 组id

        // Items with a group number follow linking rules within their group; items without one are
        // simply toggled.
        if(!TextUtils.isEmpty(groupId)) {
            // 切换当前项的勾选状态
            if(agentAdapter.getCheckedMap().containsKey(item.getBpId())){
                agentAdapter.getCheckedMap().remove(item.getBpId());
            }else{
                agentAdapter.getCheckedMap().put(item.getBpId(), true);
            }

            // allowIndividualApply 为 "0" 时，同组中为 "1" 的产品一并勾选
            if(TextUtils.equals(allowIndividualApply, "0")) {
                for (int i = 0; i < profitInfos.size(); i++) {
                    AgentProfitInfo info = profitInfos.get(i);
                    if(TextUtils.equals(info.getGroupNo(), groupId) && TextUtils.equals(info.getAllowIndividualApply(), "1") && !agentAdapter.getCheckedMap().containsKey(info.getBpId()) ) {
                        agentAdapter.getCheckedMap().put(info.getBpId(), true);
                    }
                }
            } else {
                // 当前项已取消勾选时，同组中 allowIndividualApply 为 "0" 的产品一并取消
                for (int i = 0; i < profitInfos.size(); i++) {
                    AgentProfitInfo info = profitInfos.get(i);
                    // If the clicked item's key is absent, it was just unchecked, and each checked
                    // "0" item of the same group is dropped. Example: with A ("0") and B ("1")
                    // both checked, clicking B removes B and then A; clicking an unchecked B adds
                    // only B.
                    if(TextUtils.equals(info.getGroupNo(), groupId) && TextUtils.equals(info.getAllowIndividualApply(), "0") && !agentAdapter.getCheckedMap().containsKey(item.getBpId()) && agentAdapter.getCheckedMap().containsKey(info.getBpId())) {
                        agentAdapter.getCheckedMap().remove(info.getBpId());
                    }
                }
            }
        } else {
            // 切换当前项的勾选状态
            if(!agentAdapter.getCheckedMap().containsKey(item.getBpId())){
                agentAdapter.getCheckedMap().put(item.getBpId(), true);
            }else{
                agentAdapter.getCheckedMap().remove(item.getBpId());
            }
        }
        // Redraws the rows so their check marks match the updated map.
        agentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(int action) {
        // The loading indicator is dismissed first in onResult, for every outcome including a null
        // result.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                action, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int tag) {
                        // Blocking stub with a 30-second deadline; the query is keyed by the agent
                        // number from UserInfo.getUserInfo2SP().
                        ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc
                                .newBlockingStub(channel)
                                .withDeadlineAfter(30, TimeUnit.SECONDS);
                        ProfitSettingMessages.ProfitSettingRequest request = new ProfitSettingMessages.ProfitSettingRequest();
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryProfitSettings(request);
                    }

                    @Override
                    public void onResult(Object r, int tag) {
                        AgentAddStep3.this.dismissLoading();
                        // A null result ends the call with no toast and leaves the list as it was.
                        if (r == null) return;
                        ProfitSettingMessages.ProfitSettingResponse response = (ProfitSettingMessages.ProfitSettingResponse) r;
                        if (!response.success) {
                            showToast(response.message);
                            return;
                        }
                        // Six fields of each setting are copied into AgentProfitInfo; these are
                        // the fields the group rules and the next step rely on.
                        profitInfos = new ArrayList<>();
                        for (int i = 0; i < response.items.length; i++) {
                            AgentProfitInfo info = new AgentProfitInfo();
                            ProfitSettingMessages.ProfitSettingInfo profitSettingInfo = response.items[i];
                            info.setBpName(profitSettingInfo.bpName);
                            info.setBpId(profitSettingInfo.bpId);
                            info.setRemark(profitSettingInfo.remark);
                            info.setBpType(profitSettingInfo.bpType);
                            info.setAllowIndividualApply(profitSettingInfo.allowIndividualApply);
                            info.setGroupNo(profitSettingInfo.groupNo);
                            profitInfos.add(info);
                        }

                        agentAdapter.addAll(profitInfos);
                        // The adapter is attached only here, after it has been filled.
                        listView.setAdapter(agentAdapter);
                    }
                });
    }

    /**
     * Returns true when at least one bpId is in the checked map. Keys are only ever put with true
     * and removed on uncheck, so a present key means checked.
     */
    public boolean hasCheckedProduct() {
        Map<String, Boolean> checkedMap = agentAdapter.getCheckedMap();
        if (checkedMap.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_add_step_3;
    }
}
