/*
 * Shows a list of merchant search types fetched by a ListLoader and turns a tap on one of them
 * into a merchant query. initView binds the views, attaches the adapter and starts the load. The
 * loader's callback hides the loading indicator and then either shows the error text or replaces
 * the adapter's contents. initListener wires the title bar's right button to a filter screen. It
 * also wires a list tap to QueryResultActivity, passing a criteria object built from the tapped
 * type's code and the stored agent details.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.MerchantSearchData;

import com.albeza.albeza_v2.adapter.MerchantListAdapter;
import com.albeza.albeza_v2.model.MerchantQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.ListLoader;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MerchantQuiryActivity extends ABBaseActivity {

    private TitleBar titleBar;
    private ListView listView;
    private MerchantListAdapter adapter;
    private List<MerchantSearchData.MerchantSearchType> searchTypes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_quiry;
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_merchant);
        titleBar = (TitleBar) findView(R.id.title_bar);
        // Makes the right-hand title bar button visible and labels it as the filter entry that
        // initListener later wires to the filter screen.
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("筛选");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        // The adapter must be set before loadSearchTypes runs, because its onSuccess writes
        // straight into the adapter.
        adapter = new MerchantListAdapter(this);
        listView.setAdapter(adapter);

        loadSearchTypes();
    }

    private void loadSearchTypes() {
        // Both callback paths dismiss the indicator shown here, so a success and an error each end
        // it.
        showLoading();
        ListLoader listLoader = new ListLoader();
        listLoader.setCallback(new ListLoader.Callback() {
            @Override
            public void onError(String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(List<MerchantSearchData.MerchantSearchType> datas) {
                dismissLoading();
                // replaceAll swaps the whole list, so a repeated load shows only the latest types
                // and does not append to earlier ones.
                adapter.replaceAll(datas);
            }
        });
        listLoader.execute();
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
               // 跳转筛选界面
                ActivityNavigator.startActivity(activity, MerchantQueryActivity.class, null, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 将选中的查询类型传给结果页
                String merchantId = ((MerchantSearchData.MerchantSearchType)parent.getAdapter().getItem(position)).code;

                MerchantQueryCri merchantQueryCri = new MerchantQueryCri();
                merchantQueryCri.setMerchantsearchtype(merchantId);
                merchantQueryCri.setAgentName(UserInfo.getUserInfo2SP().getAgentName());
                merchantQueryCri.setAgentNode(UserInfo.getUserInfo2SP().getAgentNode());
                // Every filter other than the search type and the two agent fields is set to an
                // empty string, so the result page gets no other filter. For example, tapping a
                // type sends only its code plus the agent name and node.
                merchantQueryCri.setDeviceName("");
                merchantQueryCri.setNoOpenDevice("");
                merchantQueryCri.setTradeStartTime("");
                merchantQueryCri.setTradeEndTime("");
                merchantQueryCri.setTradeMinMoney("");
                merchantQueryCri.setTradeMaxMoney("");
                merchantQueryCri.setPhone("");
                merchantQueryCri.setIntoStartTime("");
                merchantQueryCri.setIntoEndTime("");
                merchantQueryCri.setTradeStartTime("");
                merchantQueryCri.setTradeEndTime("");
                merchantQueryCri.setTradeMinCount("");
                merchantQueryCri.setTradeMaxCount("");
                merchantQueryCri.setMerchantArea("");
                merchantQueryCri.setProvince("");
                merchantQueryCri.setCity("");
                merchantQueryCri.setDistrict("");
                merchantQueryCri.setMerchantStatus("");
                // The result page gets the criteria as a Serializable under merchant_query_cri,
                // with intent_flag set to merchant_query.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "merchant_query");
                bundle.putSerializable("merchant_query_cri", merchantQueryCri);
                startActivity(QueryResultActivity.class, bundle);
            }
        });
    }
}
