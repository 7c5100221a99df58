/*
 * Shows a paged list of persons that match the role, state and phone filters passed in the extras,
 * plus a summary line of counts. loadData queries queryPersonList through GrpcClient using the
 * pageIndex field and a page size of 10. Its callback replaces the adapter's rows for page 1,
 * appends rows for later pages, and steps pageIndex back if a later page fails. Scrolling to the
 * end while idle requests the next page when more remain. Tapping a row opens PersonEditActivity,
 * and any return from it resets to page 1 and reloads.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albeza.account.proto.PersonProto;
import cn.albeza.account.proto.PersonServiceGrpc;

import com.albeza.albeza_v2.adapter.PersonInfoAdapter;
import com.albeza.albeza_v2.model.PersonInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 人员总数、正常、失效状态
 */

public class PersonListActivity extends ABBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private TextView statisticsView;
    private ListView listView;
    private PersonInfoAdapter adapter;

    /**
     * One past the last visible row position, kept current by onScroll and compared with the
     * adapter count in onScrollStateChanged.
     */
    private int lastVisibleIndex;

    /**
     * One-based. This field, not the argument to loadData, decides which page is requested and
     * whether results replace or extend the list.
     */
    private int pageIndex = 1;    // 页码
    private int pageSize = 10;    // 每一页记录数

    /**
     * totalCount comes from the server on each reply, while normalCount and invalidCount are
     * tallied locally, so they cover only the pages loaded so far.
     */
    private int totalCount = 0;     // 人员总数
    private int normalCount = 0;    // 正常人员数
    private int invalidCount = 0;   // 失效人员数

    private String roleFilter;      // 角色
    private String stateFilter;     // 状态
    private String phoneFilter;     // 手机号码

    @Override
    protected void initView() {

        statisticsView = (TextView) findView(R.id.tv_person_statistics);
        listView = (ListView) findView(R.id.lv_person_content);

        adapter = new PersonInfoAdapter(activity);
        listView.setAdapter(adapter);

        // Without extras nothing is loaded and the list stays empty.
        if (intentExtras != null) {

            roleFilter = intentExtras.getString("role");
            stateFilter = intentExtras.getString("state");
            phoneFilter = intentExtras.getString("phone");
            Log.i("TAG", roleFilter + stateFilter + phoneFilter);

            loadData(0);
        }

    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void loadData(int pageIndex) {

        showLoading("请稍等。。。");

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, pageIndex, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int pageIndex) {
                PersonServiceGrpc.PersonServiceBlockingStub stub = PersonServiceGrpc.newBlockingStub(channel)
                        .withDeadlineAfter(5L, TimeUnit.SECONDS);
                PersonProto.PersonRequest request = new PersonProto.PersonRequest();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.appInfo = AppInfoUtils.getInstance().getAppInfo();
                request.role = roleFilter;
                request.state = stateFilter;
                request.phone = phoneFilter;
                // Qualified with the outer instance because the callback's pageIndex parameter
                // shadows the field; the 0 passed to loadData is never used.
                request.pageNo = PersonListActivity.this.pageIndex;
                request.pageSize = PersonListActivity.this.pageSize;
                return stub.queryPersonList(request);
            }

            @Override
            public void onResult(Object object, int pageIndex) {

                dismissLoading();

                if (object == null) {
                    // Rolling back a failed later page lets the next scroll to the bottom request
                    // that same page again.
                    if (PersonListActivity.this.pageIndex > 1) PersonListActivity.this.pageIndex--;
                    statisticsView.setText("查询失败");
                } else {

                    PersonProto.PersonListResponse result = (PersonProto.PersonListResponse) object;
                    PersonProto.PersonResponse response = result.response;

                    if ("false".equals(response.code)) {
                        LogUtils.print("codeInfo = " + response.codeInfo);
                        if (PersonListActivity.this.pageIndex > 1) PersonListActivity.this.pageIndex--;

                        statisticsView.setText(response.codeInfo);
                    } else {

                        PersonProto.PersonItem[] items = result.items;

                        totalCount = result.total;
                        // Counts restart on page 1 so that a reload after editing does not add to
                        // the previous tally.
                        if (PersonListActivity.this.pageIndex == 1) {
                            normalCount = 0;
                            invalidCount = 0;
                        }

                        List<PersonInfo> list = new ArrayList<>();

                        PersonInfo personInfo;

                        for (int i = 0; i < items.length; i++) {
                            personInfo = new PersonInfo();
                            LogUtils.log("TAG", " 下发的 id = " + items[i].id);
                            personInfo.setId(items[i].id);
                            personInfo.setName(items[i].name);
                            personInfo.setPhone(items[i].phone);
                            personInfo.setEmail(items[i].email);
                            personInfo.setRole(items[i].role);
                            personInfo.setState(items[i].state);

                            LogUtils.log("TAG", "onPostExecute:  personInfo = " + personInfo);

                            list.add(personInfo);

                            // Any state other than "失效", including empty or null, is counted as
                            // normal.
                            if ("失效".equals(items[i].state)) {
                                invalidCount++;
                            } else {
                                normalCount++;
                            }
                        }

                        // Example: total 25 with a first page of 10 items, 2 of them "失效", shows
                        // "人员总数: 25 ( 正常: 8, 失效: 2) ".
                        statisticsView.setText("人员总数: " + totalCount + " ( 正常: " + normalCount + ", 失效: " + invalidCount + ") ");
                        if (PersonListActivity.this.pageIndex == 1) {
                            adapter.replaceAll(list);
                        } else {
                            adapter.addAll(list);
                        }
                    }
                }

            }
        });
    }

    /**
     * 跳转人员详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PersonInfo personInfo = adapter.getItem2(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfo", personInfo);

        startActivityForResult(PersonEditActivity.class, bundle, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result code, including a cancelled edit, so the list and counts are
        // always rebuilt from page 1.
        pageIndex = 1;
        loadData(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires only after scrolling stops with the last row on screen, since lastVisibleIndex
        // then equals the adapter count.
        if (lastVisibleIndex == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // Example with pageSize 10 and total 25: page 1 gives 10 < 25 and loads page 2; page 2
            // gives 20 < 25 and loads page 3; page 3 gives 30, so loading stops.
            if (pageIndex * pageSize < totalCount) {
                pageIndex = pageIndex + 1;
                loadData(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_list;
    }
}
