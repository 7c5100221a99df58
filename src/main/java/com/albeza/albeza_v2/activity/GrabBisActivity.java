/*
 * Screen with two lists, only one shown at a time, chosen by a radio group. The first is a
 * swipe-to-delete DeleteListView filled with five identical sample GrabBisInfo entries. The second
 * is a plain list of seven sample OrderResult entries. A left swipe removes the swiped row through
 * the adapter and shows a toast. The query text opens OrderQueryActivity and the back text
 * finishes the screen.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_v2.adapter.GrabBisAdapter;
import com.albeza.albeza_v2.adapter.QueryOrderResultAdapter;
import com.albeza.albeza_v2.model.GrabBisInfo;
import com.albeza.albeza_v2.model.OrderResult;
import com.albeza.albeza_v2.view.DeleteListView;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单页面
 */

public class GrabBisActivity extends ABBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,DeleteListView.RemoveListener{

    /**
     * Its checked button decides which of bisListView and orderResultList is visible (see
     * onCheckedChanged).
     */
    private RadioGroup orderRadioGroup;

    private DeleteListView bisListView;

    private TextView queryView;

    private TextView backView;

    private ListView orderResultList;

    private List<GrabBisInfo> bisInfos;

    private List<OrderResult> orderResults;

    private GrabBisAdapter bisAdapter;

    private QueryOrderResultAdapter orderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grab_business;
    }

    @Override
    protected void initView() {
        orderRadioGroup = (RadioGroup) findView(R.id.rg_grab_order);

        bisListView = (DeleteListView) findView(R.id.lv_grab_bis);

        queryView = (TextView) findView(R.id.tv_grab_query);

        backView = (TextView) findView(R.id.tv_grab_back);

        orderResultList = (ListView) findView(R.id.lv_grab_order_result);
    }


    @Override
    protected void initListener() {
        queryView.setOnClickListener(this);
        backView.setOnClickListener(this);


        orderRadioGroup.setOnCheckedChangeListener(this);

        bisInfos = new ArrayList<>();
        // Five entries with identical text are built locally; no data is loaded from elsewhere.
        for (int i = 0; i < 5; i++) {
            GrabBisInfo bisInfo = new GrabBisInfo("超级快","广东省深圳市","订单编号：2019456648446");
            bisInfos.add(bisInfo);
        }
        bisAdapter = new GrabBisAdapter(this);
        bisAdapter.addAll(bisInfos);
        bisListView.setAdapter(bisAdapter);
        // Swipe removals on the list come back to onItemRemoved in this activity.
        bisListView.setRemoveListener(this);

        orderResults = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Only the status text varies with the index, from "完成 0" to "完成 6".
            OrderResult orderResult = new OrderResult("张三","超级刷","完成 " + i);
            orderResults.add(orderResult);
        }
        orderAdapter = new QueryOrderResultAdapter(this);
        orderAdapter.addAll(orderResults);
        orderResultList.setAdapter(orderAdapter);
    }

    @Override
    public void onItemRemoved(DeleteListView.RemoveDirection direction, int position) {
        // Only a LEFT swipe removes the row; any other direction leaves the list unchanged.
        switch (direction) {
            case LEFT:
                // position is the row index passed by DeleteListView and goes straight to the
                // adapter.
                bisAdapter.removeItem(position);
                Toast.makeText(this, "remove", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grab_query://查询
                startActivity(OrderQueryActivity.class);
                break;
            case R.id.tv_grab_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id other than these two leaves both visibilities as they were.
        switch (checkedId) {
            case R.id.rbtn_grab:
                bisListView.setVisibility(View.VISIBLE);
                orderResultList.setVisibility(View.GONE);
                break;
            case R.id.rbtn_order:
                bisListView.setVisibility(View.GONE);
                orderResultList.setVisibility(View.VISIBLE);
                break;
        }

    }

}
