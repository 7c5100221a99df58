/*
 * Shows two paged device lists, one of all devices and one of devices that can be issued, fetched
 * over gRPC, and lets the user issue or recycle devices. initView reads search criteria from the
 * intent extras, and reloadLists fetches page 1 of both lists. loadData hands each request code to
 * GrpcClient: doRequest picks the stub call and onResult routes the reply, with list replies going
 * through handleResponse into the adapters. Selecting devices stores selectedSn and opens
 * RecycleDevicePopup, whose confirm reaches onConfirm and sends an issue or recycle request; both
 * lists are then reloaded. The page counters, totals and filter fields are shared state that
 * buildRequest reads when each request is built.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.albeza.account.proto.DeviceMessages;
import cn.albeza.account.proto.DeviceServiceGrpc;

import com.albeza.albeza_v2.adapter.DeviceListAdapter;
import com.albeza.albeza_v2.model.DeviceInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.RecycleDevicePopup;
import com.albeza.albeza_v2.view.SnRangePopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends ABBaseActivity implements View.OnClickListener, RecycleDevicePopup.OnRecycleConfirmListener {

    /**
     * The right side of this bar serves both as the filter button and, while a popup is open, as
     * the "取消" button.
     */
    private TitleBar titleBar;
    private LinearLayout selectTipLayout;
    private ImageView selectIcon;
    private TextView selectTipText;
    private Button confirmButton;
    private TextView allTab, canIssueTab;
    private ListView allListView, canIssueListView;
    private DeviceListAdapter allAdapter, canIssueAdapter;
    private RecycleDevicePopup snPopup;
    private SnRangePopup filterPopup;
    /**
     * Records which tab is visible and is passed to the filter popup each time it opens.
     */
    private boolean isAllTab = true;

    /**
     * Search criteria copied from the intent extras in initView and sent unchanged with every list
     * request by buildRequest.
     */
    private String deviceSn, terminalNumber, psamNumber, deviceStatus, deviceType, merchantName, agentName, activityType;
    /**
     * Ten rows per request; the page fields are 1-based, and a value of 1 makes the next list
     * reply replace rather than append rows.
     */
    private int pageSize = 10, pageAll, pageCanIssue;
    /**
     * Totals come from the latest reply for each list; the last-visible positions are updated by
     * onScroll and read by onScrollStateChanged.
     */
    private int totalAll, totalCanIssue, lastVisibleAll, lastVisibleCanIssue;
    /**
     * These are constant variables, which is why they can serve as switch case labels; the chosen
     * code travels through GrpcClient and comes back to doRequest and onResult.
     */
    private final int requestTypeQuery = 0, requestTypeCanIssue = 1, requestTypeIssue = 2, requestTypeRecycle = 3;
    /**
     * selectedSn holds the SN string of the pending issue or recycle; the target agent fields are
     * filled by onActivityResult and used only by issue requests.
     */
    private String selectedSn, filterAgentNo, filterAgentNode;
    /**
     * Mirrors the state of the select-all tick icon.
     */
    private boolean allSelected = false;

    /**
     * SN range sent only with can-issue requests; it changes through the filter popup and is reset
     * to empty when the can-issue tab is opened.
     */
    private String filterStartSn = "";
    private String filterEndSn = "";

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);

        selectTipLayout = (LinearLayout) findView(R.id.ll_showselecttip);
        selectIcon = (ImageView) findView(R.id.iv_select);
        selectTipText = (TextView) findView(R.id.tv_selectTip);

        confirmButton = (Button) findView(R.id.btn_confirm);

        titleBar.setRightResource(R.drawable.screen);

        allTab = (TextView) findView(R.id.head_1);
        canIssueTab = (TextView) findView(R.id.head_2);

        allListView = (ListView) findView(R.id.lv_all);
        // Only the all-devices adapter gets snSelectListener, so its rows can open the
        // issue/recycle popup directly; the can-issue list selects rows instead and goes through
        // the confirm button.
        allAdapter = new DeviceListAdapter(activity, true);
        allListView.setAdapter(allAdapter);
        allAdapter.setDeviceListener(snSelectListener);

        canIssueListView = (ListView) findView(R.id.lv_can_issue);
        canIssueAdapter = new DeviceListAdapter(activity, false);
        canIssueListView.setAdapter(canIssueAdapter);


        // Without extras, neither list is fetched here and the first fetch happens only when a tab
        // is clicked.
        if (intentExtras != null) {
            deviceSn = intentExtras.getString("device_sn");
            terminalNumber = intentExtras.getString("terminal_number");
            psamNumber = intentExtras.getString("psam_number");
            deviceStatus = intentExtras.getString("device_status");
            deviceType = intentExtras.getString("device_type");
            merchantName = intentExtras.getString("merchant_name");
            agentName = intentExtras.getString("agent_name");
            activityType = intentExtras.getString("activity_type");
            reloadLists();
        }
    }

    /**
     * With true, the label shows the adapter's selected-map size; with false, it shows 0 without
     * reading the adapter.
     */
    private void updateSelectState(boolean selected) {
        allSelected = selected;
        if (selected) {
            selectIcon.setImageResource(R.drawable.icon_tick);
            selectTipText.setText(String.format("已选择%s个", canIssueAdapter.getSelectedMap().size()));
        } else {
            selectIcon.setImageResource(R.drawable.icon_no_tick);
            selectTipText.setText(String.format("已选择%s个", 0));
        }
    }

    /**
     * The selection is cleared before the page counters reset, so the label does not count rows
     * about to be replaced; both requests can complete in either order because onResult routes
     * each by its own request code.
     */
    private void reloadLists() {
        canIssueAdapter.selectAll(false);
        updateSelectState(false);
        pageAll = 1;
        pageCanIssue = 1;
        loadData(requestTypeQuery);
        loadData(requestTypeCanIssue);
    }

    @Override
    protected void initListener() {
        // Toggles select-all for every row of the can-issue adapter and then syncs the icon and
        // label.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                canIssueAdapter.selectAll(allSelected);
                updateSelectState(allSelected);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmIssue();
            }
        });

        // The tick appears only when every loaded row is selected: with 10 rows, 10 selected shows
        // the tick and 9 selected shows the empty icon.
        canIssueAdapter.setCountListener(new DeviceListAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (count != canIssueAdapter.getCount()) {
                    selectIcon.setImageResource(R.drawable.icon_no_tick);
                } else {
                    selectIcon.setImageResource(R.drawable.icon_tick);
                }
                selectTipText.setText(String.format("已选择%s个", count));
            }
        });

        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // The "取消" text marks that a popup was opened from this bar, so the click closes
                // whichever popup is showing instead of opening the filter.
                if ("取消".equals(((TextView) v).getText().toString())) {
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                    if (snPopup != null && snPopup.isShowing()) {
                        snPopup.dismiss();
                    }
                } else {
                    // Created on first use only, so the confirm listener is attached exactly once.
                    if (filterPopup == null) {
                        filterPopup = new SnRangePopup(activity);
                        //回调
                        filterPopup.setOnConfirmListener(new SnRangePopup.OnSnRangeConfirmListener() {
                            @Override
                            public void onConfirm(String startSn, String endSn) {
                                // Resetting to page 1 makes handleResponse replace the can-issue
                                // rows with the first page of the new SN range.
                                pageCanIssue = 1;
                                filterStartSn = startSn;
                                filterEndSn = endSn;
                                loadData(requestTypeCanIssue);
                            }
                        });
                    }

                    if (!filterPopup.isShowing()) {
                        // The bar is switched to its "取消" look before the popup drops down below
                        // it.
                        filterPopup.setFromDeviceList(isAllTab);

                        titleBar.setRightTextView("取消");
                        titleBar.setShowRight(View.VISIBLE);
                        titleBar.setRightResource(R.color.unify_blue);
                        titleBar.setRightTextColor(R.color.unify_grounding_white);

                        filterPopup.showAsDropDown(titleBar);
                    }
                }
            }
        });


        allTab.setOnClickListener(this);
        canIssueTab.setOnClickListener(this);

        allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen DeviceInfo is passed to the detail screen as a Serializable under
                // "device_detail".
                Bundle bundle = new Bundle();
                bundle.putSerializable("device_detail", allAdapter.getDeviceInfo(position));
                startActivity(DeviceDetailActivity.class, bundle);
            }
        });

        allListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when the list comes to rest at its last row: with 25 total,
                // 10 rows loaded and page 2, 1*10 < 25 sends a request; at 25 rows and page 4,
                // 3*10 is not below 25, so nothing is sent.
                if (lastVisibleAll == allAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    pageAll++;
                    LogUtils.logTag("TAG", "page = " + pageAll);
                    if ((pageAll - 1) * pageSize < totalAll) {
                        loadData(requestTypeQuery);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first item 5 with 5 visible gives 10, which matches a 10-row
                // adapter and marks the bottom.
                lastVisibleAll = firstVisibleItem + visibleItemCount;
            }
        });

        canIssueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("device_detail", canIssueAdapter.getDeviceInfo(position));
                startActivity(DeviceDetailActivity.class, bundle);
            }
        });

        canIssueListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same paging rule as the all-devices list, using the can-issue counters and
                // total.
                if (lastVisibleCanIssue == canIssueAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    pageCanIssue++;
                    LogUtils.logTag("TAG", "page = " + pageCanIssue);
                    if ((pageCanIssue - 1) * pageSize < totalCanIssue) {
                        loadData(requestTypeCanIssue);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleCanIssue = firstVisibleItem + visibleItemCount;
            }
        });

    }

    /**
     * One popup instance is reused; setMode runs on every open, so the same popup switches between
     * issue and recycle. Here requestType is the popup mode (0 or 1), which onConfirm later maps
     * to a request code.
     */
    private SnSelectListener snSelectListener = new SnSelectListener() {
        @Override
        public void onSnSelected(String sn, int requestType, int count, boolean fromList) {
            LogUtils.log("sn = " + sn);
            selectedSn = sn;
            if (snPopup == null) {
                snPopup = new RecycleDevicePopup(activity, requestType);
                snPopup.setOnConfirmListener(DeviceListActivity.this);
            }
            // A second selection while the popup is showing only updates selectedSn; the popup
            // keeps its earlier mode and count.
            if (!snPopup.isShowing()) {
                snPopup.setMode(requestType);
                snPopup.setFromDeviceList(fromList);
                snPopup.setDeviceCount(count);

                titleBar.setRightTextView("取消");
                titleBar.setShowRight(View.VISIBLE);
                titleBar.setRightResource(R.color.unify_blue);
                titleBar.setRightTextColor(R.color.unify_grounding_white);

                snPopup.showAsDropDown(titleBar);
            }

        }
    };

    private void confirmIssue() {
        // A null SN string from the adapter is taken to mean that nothing is selected.
        if (canIssueAdapter.getSelectedSns() == null) {
            showToast("请选择下发的机具");
        } else {
            // Opens the popup in mode 0, the issue mode, with fromList false and the selected
            // count.
            snSelectListener.onSnSelected(canIssueAdapter.getSelectedSns(), 0, canIssueAdapter.getSelectedCount(), false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void loadData(final int requestType) {
        super.loadData(requestType);
        // The loading indicator shown here is dismissed at the start of onResult.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, requestType, new GrpcClient.GrpcCallback() {

            @Override
            public Object doRequest(ManagedChannel channel, int requestType) {
                // A blocking stub is made for each call on the channel GrpcClient supplies.
                DeviceServiceGrpc.DeviceServiceBlockingStub stub = DeviceServiceGrpc.newBlockingStub(channel);
                // Both list codes share one call and differ only in the request that buildRequest
                // fills; unmatched codes fall through to null, which onResult reports as a
                // failure.
                switch (requestType) {
                    case requestTypeQuery:
                    case requestTypeCanIssue:
                        return stub.queryDevices(buildRequest(requestType));
                    case requestTypeIssue:
                        // An issue carries the current agent, the SN string in sn and the target
                        // agent taken from onActivityResult.
                        DeviceMessages.DeviceRequest deviceRequest2 = new DeviceMessages.DeviceRequest();
                        deviceRequest2.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        deviceRequest2.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
                        deviceRequest2.sn = selectedSn;
                        deviceRequest2.targetAgentNo = filterAgentNo;
                        deviceRequest2.targetAgentNode = filterAgentNode;
                        return stub.issueDevice(deviceRequest2);
                    case requestTypeRecycle:
                        // A recycle puts the SN string in recycleSn rather than sn and sends no
                        // target agent.
                        DeviceMessages.DeviceRequest deviceRequest3 = new DeviceMessages.DeviceRequest();
                        deviceRequest3.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        deviceRequest3.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
                        deviceRequest3.recycleSn = selectedSn;
                        LogUtils.logTag("tag : sn = " , selectedSn);
                        LogUtils.logTag("tag : agentNo = " , filterAgentNo);
                        LogUtils.logTag("tag : agentNode = " , filterAgentNode);
                        return stub.recycleDevice(deviceRequest3);

                }
                return null;
            }

            @Override
            public void onResult(Object resObj, int requestType) {
                dismissLoading();
                // A null result, from doRequest or an unmatched code, ends with a failure toast
                // and leaves all state as it was.
                if (resObj == null) {
                    showToast("操作失败");
                    return;
                }

                switch (requestType) {
                    case requestTypeQuery:
                    case requestTypeCanIssue:
                        handleResponse(resObj, requestType);
                        break;
                    case requestTypeIssue:
                    case requestTypeRecycle:
                        // The server message is shown and both lists reload from page 1, because
                        // an issue or recycle can change which devices belong in either list.
                        DeviceMessages.CommonResponse response = (DeviceMessages.CommonResponse) resObj;
                        showToast(response.msg);
                        reloadLists();
                        break;
                }

                // Runs after an issue or recycle result. Any further issue or recycle needs a fresh
                // selection first.
                if (requestType == requestTypeIssue || requestType == requestTypeRecycle) {
                    clearSelectedSn();
                }
            }
        });
    }

    private void clearSelectedSn() {
        selectedSn = "";
    }

    /**
     * Turns a list reply into DeviceInfo rows and either replaces or appends them, depending on
     * whether the page for that list is 1.
     */
    private void handleResponse(Object resObj, int requestType) {
        DeviceMessages.DeviceListResponse deviceListResponse = (DeviceMessages.DeviceListResponse) resObj;
        DeviceMessages.CommonResponse response = deviceListResponse.result;
        // Only the exact string "false" is treated as failure; any other status value takes the
        // success branch.
        if ("false".equals(response.status)) {
            showToast(response.msg);
        } else {//成功
            DeviceMessages.DeviceItem[] itemArray = deviceListResponse.items;
            List<DeviceInfo> list = new ArrayList<>();


            // Each protobuf item is copied field by field into a new DeviceInfo in reply order.
            for (int i = 0; i < itemArray.length; i++) {
                DeviceInfo device = new DeviceInfo();
                device.setSN(itemArray[i].sn);
                device.setPasm(itemArray[i].psam);
                device.setTerminal(itemArray[i].terminal);
                device.setState(itemArray[i].state);
                device.setModel(itemArray[i].model);
                device.setStartTime(itemArray[i].startTime);
                device.setCreateTime(itemArray[i].createTime);
                device.setAgentName(itemArray[i].agentName);
                device.setAgentNo(itemArray[i].agentNo);
                device.setMerchantNo(itemArray[i].merchantNo);
                device.setMerchantName(itemArray[i].merchantName);
                device.setCanIssue(itemArray[i].canIssue);
                device.setCanRecycle(itemArray[i].canRecycle);
                device.setActivityName(itemArray[i].activityName);

                list.add(device);
            }

            switch (requestType) {
                case requestTypeQuery:
                    // The stored total limits the scroll-driven paging; a zero total also shows a
                    // toast.
                    totalAll = deviceListResponse.total;
                    if (totalAll == 0) {
                        showToast("机具数量为0");
                    }
                    if (pageAll == 1) {
                        allAdapter.replaceAll(list);
                    } else {
                        allAdapter.addAll(list);
                    }
                    break;
                case requestTypeCanIssue:
                    totalCanIssue = deviceListResponse.total;
                    // A first page replaces every row, so any selection is dropped first to keep
                    // the count label in step.
                    if (pageCanIssue == 1) {
                        canIssueAdapter.selectAll(false);
                        updateSelectState(false);
                        canIssueAdapter.replaceAll(list);
                    } else {
                        // The tick is computed against the row count after this page is appended.
                        canIssueAdapter.addAll(list);
                        if (canIssueAdapter.getSelectedCount() != canIssueAdapter.getCount()) {
                            selectIcon.setImageResource(R.drawable.icon_no_tick);
                        } else {
                            selectIcon.setImageResource(R.drawable.icon_tick);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a list request from the current agent, the intent criteria and the page state for the
     * given list.
     */
    private DeviceMessages.DeviceRequest buildRequest(int requestType) {
        DeviceMessages.DeviceRequest request = new DeviceMessages.DeviceRequest();
        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
        request.agentNode = UserInfo.getUserInfo2SP().getAgentNode();

        LogUtils.log("agentNode = " + UserInfo.getUserInfo2SP().getAgentNode());
        request.sn = deviceSn;
        request.terminalNo = terminalNumber;
        request.psamNo = psamNumber;
        // A null status is sent as an empty string.
        request.status = deviceStatus == null ? "" : deviceStatus;
        // The "请选择" placeholder from the type picker is sent as an empty device type.
        request.deviceType = ("请选择".equals(deviceType)) ? "" : deviceType;
        request.merchantName = merchantName;
        request.agentName = agentName;
        request.pageSize = pageSize;
        request.activityType = activityType;

        // listType "1" asks for all devices and "2" for issuable devices; only the can-issue list
        // sends the SN range.
        switch (requestType) {
            case requestTypeQuery:
                request.pageNo = pageAll;
                request.listType = "1";
                break;
            case requestTypeCanIssue:
                request.startSn = filterStartSn;
                request.endSn = filterEndSn;
                request.pageNo = pageCanIssue;
                request.listType = "2";
                break;
        }
        return request;
    }

    @Override
    public void onClick(View v) {
        // The clicked tab is disabled while the other is enabled, so the selected tab cannot be
        // clicked again until the user switches away.
        switch (v.getId()) {
            case R.id.head_1:
                isAllTab = true;
                allTab.setEnabled(false);
                canIssueTab.setEnabled(true);
                allListView.setVisibility(View.VISIBLE);
                canIssueListView.setVisibility(View.GONE);
                // The all-devices tab hides the title bar's right button and the selection bar.
                titleBar.setShowRight(View.GONE);
                selectTipLayout.setVisibility(View.GONE);
                pageAll = 1;
                loadData(requestTypeQuery);
                break;
            case R.id.head_2:
                isAllTab = false;
                canIssueTab.setEnabled(false);
                allTab.setEnabled(true);
                canIssueListView.setVisibility(View.VISIBLE);
                allListView.setVisibility(View.GONE);
                // The right button is cleared of text and shown again so it can open the filter on
                // this tab.
                titleBar.setRightTextView("");
                titleBar.setShowRight(View.VISIBLE);

                selectTipLayout.setVisibility(View.VISIBLE);
                canIssueAdapter.selectAll(false);
                updateSelectState(false);

                // Entering this tab drops any earlier SN range and selection and reloads from page
                // 1.
                pageCanIssue = 1;
                filterStartSn = "";
                filterEndSn = "";
                loadData(requestTypeCanIssue);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, which leaves the previous target agent in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            // The chosen agent becomes the target of an issue request. This relies on snPopup
            // having been created by an earlier selection.
            String targetAgentName = data.getStringExtra("agentName");
            filterAgentNo = data.getStringExtra("agentNo");
            filterAgentNode = data.getStringExtra("agentNode");
            snPopup.setAgentName(targetAgentName);
        }

    }

    /**
     * Implemented by the snSelectListener field; it is registered with the all-devices adapter and
     * also called by confirmIssue.
     */
    public interface SnSelectListener {
        void onSnSelected(String sn, int requestType, int count, boolean fromList);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Maps the popup's mode to a request: mode 0 (机具下发) sends requestTypeIssue and mode 1
     * (机具回收) sends requestTypeRecycle. Both use selectedSn, set before the popup was shown.
     */
    @Override
    public void onConfirm(int requestType) {
        // Any other mode value sends no request.
        switch (requestType) {
            case 0:
                loadData(requestTypeIssue);
                break;
            case 1:
                loadData(requestTypeRecycle);
                break;
        }
    }
}
