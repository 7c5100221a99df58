/*
 * Shows a server-fetched list of either problem types (when intent_flag is problem_type) or device
 * types, lets the user pick, and hands the pick back to the caller through setResult. initView
 * reads the mode extras and calls loadData, whose gRPC callback stores the response array and
 * builds one CustomChooseView row per entry, tagged with its index. Tapping a row marks it in
 * single mode and immediately calls returnSelection, which copies the rows' selected flags into
 * the result Intent and finishes. The 全部 row toggles an all-selected state that clears and
 * disables every row.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.albeza.account.proto.DeviceTypeServiceGrpc;
import cn.albeza.account.proto.MerchantSearchData;
import cn.albeza.account.proto.ProblemTypeData;
import cn.albeza.account.proto.ProblemTypeServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 机具类型界面
 */
public class DeviceTypeActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LinearLayout contentLayout; //内容布局
    private RelativeLayout allLayout;   //全部
    private ImageView allIcon;          //是否全部选中
    /**
     * Defaults to true, but initView overwrites it whenever extras exist; Bundle.getBoolean gives
     * false for a missing key, so extras without isSingle switch to multi-select.
     */
    private boolean isSingle = true;    //是否单选
    private boolean isAllSelected = false;  //是否全部被选中
    private String intentFlag;          //界面用途标识
    /**
     * Collects the comma-joined ids of the selected device types for the hp_id extra in
     * multi-select mode.
     */
    private StringBuffer selectedIds = new StringBuffer("");


    //请求机具类型
    private final int businessType = 0;
    //请求问题类型
    private final int problemType = 1;

    //问题类型服务器返回的数据
    private ProblemTypeData.ProblemType[] problemTypes;
    //机具类型服务器返回的数据
    private MerchantSearchData.DeviceTypeInfo[] typeItems;

    private Intent resultIntent;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        // The 确定 action is hidden, so row taps, which call returnSelection directly, are the
        // visible way to return a result.
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        contentLayout = (LinearLayout) findView(R.id.layout_content);
        allLayout = (RelativeLayout) findView(R.id.layout_all);
        allIcon = (ImageView) findView(R.id.iv_all);

        if (intentExtras != null) {
            isSingle = intentExtras.getBoolean("isSingle");
            intentFlag = intentExtras.getString("intent_flag");
        }

        // The 全部 row is offered only in multi-select mode.
        if (isSingle) {
            allLayout.setVisibility(View.GONE);
        }

        if ("problem_type".equals(intentFlag)) {
            loadData(problemType);
            titleBar.setTiteTextView("问题类型");
        } else {
            titleBar.setTiteTextView("业务产品");
            loadData(businessType);
        }
    }

    /**
     * Must run after loadData's callback has filled the matching array. Each row's tag is its
     * array index, which onClick passes to selectChild and returnSelection relies on to map a row
     * back to its entry.
     */
    private void addTypeViews() {
        if ("problem_type".equals(intentFlag)) {
            for (int i = 0; i < problemTypes.length; i++) {
                CustomChooseView chooseView = new CustomChooseView(activity);
                chooseView.setTypeId(problemTypes[i].typeId);
                chooseView.setTitle(problemTypes[i].typeName);
                chooseView.setTag(i);
                chooseView.setOnClickListener(this);
                contentLayout.addView(chooseView);
            }
        } else {
            for (int i = 0; i < typeItems.length; i++) {
                CustomChooseView chooseView = new CustomChooseView(activity);
                chooseView.setTitle(typeItems[i].typeName);
                chooseView.setTypeId(typeItems[i].typeId);
                chooseView.setTag(i);
                chooseView.setOnClickListener(this);
                contentLayout.addView(chooseView);
            }
        }
    }

    @Override
    protected void initListener() {
        allLayout.setOnClickListener(this);
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View view) {
                returnSelection();
            }
        });
    }

    /**
     * Builds the result from the rows' selected flags. For single choices, the last selected row
     * in order wins if several are marked. In multi-select, 'all' sends only isAll=true; otherwise
     * titles and ids are joined with commas and the trailing comma is cut, so rows A and B give
     * "A,B". If nothing is selected the Intent has no extras but still returns RESULT_OK.
     */
    private void returnSelection() {
        resultIntent = new Intent();

        if ("problem_type".equals(intentFlag)) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                if (chooseView.getIsSelected()) {
                    resultIntent.putExtra("problem_type", chooseView.getTypeId());
                    resultIntent.putExtra("type_name", chooseView.getLeftTitle());
                }
            }
        } else {
            if (isSingle) {
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                    if (chooseView.getIsSelected()) {
                        resultIntent.putExtra("device_type",chooseView.getLeftTitle());
                        resultIntent.putExtra("hp_id",chooseView.getTypeId());
                    }
                }
            } else {
                if (isAllSelected) {
                    resultIntent.putExtra("isAll",isAllSelected);
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                        if (chooseView.getIsSelected()) {
                            buffer.append(chooseView.getLeftTitle() + ",");
                            // Indexes typeItems by child position, which lines up because
                            // addTypeViews adds rows in array order and nothing else is added to
                            // contentLayout.
                            selectedIds.append(typeItems[i].typeId + ",");
                        }
                    }

                    // A length above one means at least one title plus its comma was appended.
                    if (buffer.length() > 1) {      //机具类型
                        resultIntent.putExtra("device_type",buffer.substring(0,buffer.length() - 1));
                    }

                    if (selectedIds.length() > 1) {         //机具类型id
                        resultIntent.putExtra("hp_id",selectedIds.substring(0,selectedIds.length() - 1));
                    }
                }
            }
        }

        setResult(Activity.RESULT_OK,resultIntent);
        finish();
    }

    @Override
    protected void loadData(int requestStaus) {
        showLoading();
        switch (requestStaus) {
            case businessType:
                new TypeQueryTask().execute(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT);
                break;

            case problemType:
                GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, requestStaus, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel managedChannel, int requestStatus) {
                        ProblemTypeServiceGrpc.ProblemTypeServiceBlockingStub blockingStub = ProblemTypeServiceGrpc.newBlockingStub(managedChannel);
                        // Limits the blocking problem-type call to five seconds.
                        blockingStub = blockingStub.withDeadlineAfter(5L, TimeUnit.SECONDS);
                        ProblemTypeData.ProblemTypeResponse response = blockingStub.getProblemTypes(new ProblemTypeData.ProblemTypeRequest());
                        return response;
                    }

                    @Override
                    public void onResult(Object response, int requestStatus) {
                        dismissLoading();
                        // A null response counts as a failed call, and the list stays empty.
                        if (response == null) {
                            showToast("请求失败");
                            return;
                        }
                        ProblemTypeData.ProblemTypeResponse response2 = (ProblemTypeData.ProblemTypeResponse) response;
                        problemTypes = response2.problemTypes;
                        addTypeViews();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click other than the 全部 row, tagged or not, ends in returnSelection, so a single
        // tap both picks a row and closes the screen.
        switch (view.getId()) {
            case R.id.layout_all:
                toggleAll();
                break;
            default:
                if (null != view.getTag()) {
                    int childIndex = (Integer) view.getTag();
                    selectChild(childIndex);
                }
                returnSelection();
                break;
        }
    }


    /**
     * Only single-select mode changes flags here: the tapped row is selected and every other row
     * is cleared. In multi-select mode nothing changes, so rows keep whatever selected state they
     * already had.
     */
    private void selectChild(int childIndex) {
        if (isSingle) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                if (i == childIndex) {
                    chooseView.setIsSelected(true);
                } else {
                    chooseView.setIsSelected(false);
                }
            }
        }
    }

    /**
     * Turning 'all' on clears and disables every row; turning it off re-enables the rows but
     * leaves them unselected.
     */
    private void toggleAll() {
        isAllSelected = !isAllSelected;
        if (isAllSelected) {
            allIcon.setVisibility(View.VISIBLE);
            for(int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
                customChooseView.setIsSelected(false);
                customChooseView.setCanChoose(false);
            }
        } else {
            allIcon.setVisibility(View.GONE);
            for(int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
                customChooseView.setCanChoose(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_type;
    }

    /**
     * Device-type request: callService and onResult pass GrpcAsyncTask's untyped hooks on to the
     * typed queryTypes and handleResult.
     */
    private class TypeQueryTask extends GrpcAsyncTask {
        protected MerchantSearchData.DeviceTypeResponse queryTypes(ManagedChannel channel) {
            DeviceTypeServiceGrpc.DeviceTypeServiceBlockingStub blockingStub = DeviceTypeServiceGrpc.newBlockingStub(channel);
            MerchantSearchData.DeviceTypeRequest request = new MerchantSearchData.DeviceTypeRequest();
            // Limits the query to the agent number read from the saved user info.
            request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
            return blockingStub.queryDeviceTypes(request);
        }

        protected void handleResult(MerchantSearchData.DeviceTypeResponse response) {
            dismissLoading();
            if (response == null) {
                showToast("查询失败");
                return;
            }
            // The server reports failure as the string "false" in status, with the reason in
            // message.
            if ("false".equals(response.status)) {
                showToast("查询失败" + response.message);
                return;
            }
            typeItems = response.types;
            addTypeViews();
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return queryTypes(channel);
        }

        @Override
        protected void onResult(Object result) {
            handleResult((MerchantSearchData.DeviceTypeResponse) result);
        }
    }
}
