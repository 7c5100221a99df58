/*
 * Shows a one-choice list whose contents depend on the "intent_flag" extra and hands the tapped
 * option back to the calling screen as an OK result. The role, status and card-type lists come
 * from fixed strings. The product list comes from a gRPC query keyed by the stored agent number,
 * and the activity-type list comes from MachineActivityLoader, filtered to two names. Each row is
 * a CustomChooseView in contentLayout whose plain tag is its position and, for loaded lists, whose
 * tag_first tag holds the backend value. A tap marks the row through selectOption, and
 * returnSelection then copies the marked row into the result Intent and finishes.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.albeza.account.proto.DeviceMessages;
import cn.app.grpc.api.proto.QueryGrpc;
import cn.app.grpc.api.proto.QueryProto;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.MachineActivityLoader;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private String intentFlag;
    private List<String> options;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_type;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        // The confirm button is hidden here, and onClick returns the result as soon as a row is
        // tapped.
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        contentLayout = findView(R.id.layout_content);
        options = new ArrayList<>();
        // With no extras, or with a flag that matches no branch, the list stays empty and nothing
        // is ever marked.
        if (intentExtras != null) {
            intentFlag = intentExtras.getString("intent_flag");
            if ("person_role".equals(intentFlag)) {
                options.add("管理员");
                options.add("销售员");
                addOptionViews();
                titleBar.setTiteTextView("角色");
            } else if ("person_status".equals(intentFlag)) {
                options.add("正常");
                options.add("失效");
                addOptionViews();
                titleBar.setTiteTextView("状态");
            } else if ("product_list".equals(intentFlag)) {
                titleBar.setTiteTextView("业务产品");
                // Rows for this flag are added later by loadData's callback, not from the options
                // list.
                loadData(0);
            } else if ("card_type".equals(intentFlag)) {
                options.add("贷记卡");
                options.add("借记卡");
                titleBar.setTiteTextView("卡片类型");
                addOptionViews();
            } else if ("activity_type".equals(intentFlag)) {
                MachineActivityLoader machineActivityLoader = new MachineActivityLoader();
                machineActivityLoader.setCallback(new MachineActivityLoader.ActivityTypeCallback() {
                    @Override
                    public void onSuccess(List<DeviceMessages.ActivityItem> activityList) {
                        dismissLoading();
                        // Only items whose name equals one of the two fixed names are kept, and
                        // all others are dropped before any row is built.
                        List<DeviceMessages.ActivityItem> activityItemList = new ArrayList<DeviceMessages.ActivityItem>();
                        for (int i = 0; i < activityList.size(); i++) {
                            DeviceMessages.ActivityItem activityItem = activityList.get(i);
                            if (activityItem.name.equals("欢乐返") || activityItem.name.equals("注册返")) {
                                activityItemList.add(activityItem);
                            }
                        }
                        for (int i = 0; i < activityItemList.size(); i++) {
                            DeviceMessages.ActivityItem activityItem = activityItemList.get(i);
                            CustomChooseView customChooseView = new CustomChooseView(activity);
                            customChooseView.setTitle(activityItem.name);
                            // The position tag is the index in the filtered list, which equals the
                            // child index because the layout holds only these rows; selectOption
                            // relies on that match. For example, with filtered items A and B, B
                            // gets tag 1 and is child 1.
                            customChooseView.setTag(i);
                            customChooseView.setTag(R.id.tag_first,activityItem.value);
                            customChooseView.setOnClickListener(ChooseActivity.this);
                            contentLayout.addView(customChooseView);
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        dismissLoading();
                        showToast(err);
                    }

                });
                // The spinner is shown before fetch, and both callbacks dismiss it, so success and
                // failure both clear it.
                showLoading();
                machineActivityLoader.fetch();
                titleBar.setTiteTextView("机具活动类型");
            }

        }

    }

    /**
     * Builds one row per fixed string; these rows carry no tag_first value, so returnSelection
     * uses its label-only branch for these flags.
     */
    private void addOptionViews() {
        for (int i = 0; i < options.size(); i++) {
            CustomChooseView customChooseView = new CustomChooseView(activity);
            customChooseView.setTitle(options.get(i));
            customChooseView.setTag(i);
            customChooseView.setOnClickListener(this);
            contentLayout.addView(customChooseView);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightClick(View view) {
                returnSelection();
            }
        });

    }

    /**
     * Walks every row but copies only the marked one, and selectOption keeps at most one row
     * marked. If none is marked, the result is still OK with an empty Intent. For example, flag
     * "card_type" with the second row marked gives the extra "card_type" set to that row's title.
     */
    private void returnSelection() {
        Intent intent = new Intent();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
            if (customChooseView.getIsSelected()) {
                if ("product_list".equals(intentFlag)) {
                    intent.putExtra("bp_id", (String) customChooseView.getTag(R.id.tag_first));
                    intent.putExtra("bp_name", customChooseView.getLeftTitle());
                } else if ("activity_type".equals(intentFlag)) {
                    // The label goes under the key "activity_type" itself, because intentFlag
                    // equals it in this branch, and the loader's value goes under
                    // "activity_value".
                    intent.putExtra(intentFlag, customChooseView.getLeftTitle());
                    intent.putExtra("activity_value", (String) customChooseView.getTag(R.id.tag_first));
                } else {
                    intent.putExtra(intentFlag, customChooseView.getLeftTitle());
                }
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void loadData(int pageNum) {
        showLoading();
        // GrpcClient runs doRequest with a channel to the configured host and port, then passes
        // its return value, or null, to onResult along with the same page number.
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, pageNum,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel cannel, int pageNum) {
                        QueryProto.QueryRequest req = new QueryProto.QueryRequest();
                        UserInfo userInfo = UserInfo.getUserInfo2SP();
                        req.agentNo = userInfo.getAgentNo();
                        QueryGrpc.QueryBlockingStub stub = QueryGrpc.newBlockingStub(cannel);
                        return stub.query(req);
                    }

                    @Override
                    public void onResult(Object obj, int pageNum) {
                        dismissLoading();
                        // A null result is shown as a network error, and a response with success
                        // false shows the server's message instead of rows.
                        if (obj == null) {
                            showToast("网络错误");
                        } else {
                            QueryProto.QueryResponse res = (QueryProto.QueryResponse) obj;
                            if (!res.success) {
                                showToast(res.message);
                            } else {
                                QueryProto.QueryItem[] resItems = res.items;
                                for (int i = 0; i < resItems.length; i++) {
                                    CustomChooseView customChooseView = new CustomChooseView(activity);
                                    customChooseView.setTitle(resItems[i].name);
                                    // The position tag is the index in the response array, which
                                    // matches the child index only while no other rows were added
                                    // first.
                                    customChooseView.setTag(i);
                                    customChooseView.setTag(R.id.tag_first, resItems[i].value);
                                    customChooseView.setOnClickListener(ChooseActivity.this);
                                    contentLayout.addView(customChooseView);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Marks the row at position and clears every other row, so a mark left by an earlier tap
     * cannot reach the result.
     */
    private void selectOption(int position) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView cardView = (CustomChooseView) contentLayout.getChildAt(i);
            if (i == position) {
                cardView.setIsSelected(true);
            } else {
                cardView.setIsSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rows always carry an Integer position tag; a null tag only skips the selection step and
        // still returns whatever is marked.
        if (view.getTag() != null) {
            int position = (int) view.getTag();
            selectOption(position);
        }
        returnSelection();
    }

}
