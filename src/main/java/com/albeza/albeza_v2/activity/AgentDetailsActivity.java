/*
 * Menu screen for one agent. initView reads "agent_id", "agent_name" and "isDirectChild" from the
 * extras and shows the name. Each of the five rows opens its own detail screen: onClick builds one
 * bundle with the id and the direct-child flag and starts the screen for the clicked row's id. An
 * id outside the switch starts nothing.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.HorizontalItemView;

public class AgentDetailsActivity extends ABBaseActivity implements View.OnClickListener{
    private HorizontalItemView baseInfoItem;
    private HorizontalItemView productItem;
    private HorizontalItemView profitItem;
    private HorizontalItemView rateItem;
    private HorizontalItemView quotaItem;
    private TextView agentNameView;
    /**
     * Forwarded unchanged to every detail screen; all three stay null when there are no extras.
     */
    private String agentId;
    private String agentName;
    private String isDirectChild;

    @Override
    protected void initView() {
        if (intentExtras != null) {
            agentId = intentExtras.getString("agent_id");
            agentName = intentExtras.getString("agent_name");
            isDirectChild = intentExtras.getString("isDirectChild");
        }
        baseInfoItem = (HorizontalItemView)findView(R.id.hv_base_info);
        productItem = (HorizontalItemView)findView(R.id.hv_agen_product);
        profitItem = (HorizontalItemView)findView(R.id.hv_profit_info);
        rateItem = (HorizontalItemView)findView(R.id.hv_serve_rete);
        quotaItem = (HorizontalItemView)findView(R.id.hv_serve_quota);
        agentNameView = (TextView) findView(R.id.tv_agent_name);
        agentNameView.setText(agentName);
    }

    @Override
    protected void initListener() {
        baseInfoItem.setOnClickListener(this);
        productItem.setOnClickListener(this);
        profitItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        quotaItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // agent_name is not forwarded; the target screens get only the id and the flag.
        Bundle bundle = new Bundle();
        bundle.putString("agent_id",agentId);
        bundle.putString("isDirectChild",isDirectChild);
        switch (v.getId()) {
            case R.id.hv_base_info:
                startActivity(AgentBaseInfoActivity.class,bundle);
                break;
            case R.id.hv_agen_product:
                startActivity(AgentProductActivity.class,bundle);
                break;
            case R.id.hv_profit_info:
                startActivity(ProfitInfoActivity.class,bundle);
                break;
            case R.id.hv_serve_rete:
                startActivity(ServeRateActivity.class,bundle);
                break;
            case R.id.hv_serve_quota:
                startActivity(ServeQuotaActivity.class,bundle);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_details;
    }

}
