/*
 * Shows the POS terminal types fetched over gRPC as a list of choosable rows and returns the pick
 * to the calling activity. initView hides the select-all row in single mode and starts
 * QueryTypesTask through loadData. When the response arrives, handleResult stores the types array
 * and addTypeViews adds one CustomChooseView per type, tagged with its index. Clicking a row marks
 * it as the only selected one and at once calls submitResult, which packs the choice into the
 * result Intent and finishes. The types array, the child order of contentLayout and the row tags
 * all share the same index.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.app.grpc.api.proto.PosTypeServiceGrpc;
import cn.app.grpc.api.proto.PosTypeProto;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;

/**
 * 选择POS类型
 *
 */
public class PosTypeActivity extends ABBaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    /* 全部选项 */
    private RelativeLayout allLayout;
    /* 内容布局 */
    private LinearLayout contentLayout;

    private ImageView allImage;
    private Intent resultIntent;
    /* 选择模式：单选 || 多选 || 不可选择 */
    private final int modeNone = 0,modeSingle = 1;

    /**
     * Set to true here, so initView hides the select-all row and submitResult takes the
     * single-choice branch, which is checked before isAll.
     */
    private boolean isSingle = true;
    /**
     * Flipped by toggleSelectAll; when true, and not in single mode, submitResult sends only this
     * flag.
     */
    private boolean isAll = false;
    /* 查询出所有的POS终端类型 */
    private PosTypeProto.PosType[] types;
    /* 选中的POS类型ID */
    private StringBuffer selectedIds = new StringBuffer("");


    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        contentLayout = (LinearLayout) findView(R.id.layout_content);
        allLayout = (RelativeLayout) findView(R.id.layout_all);
        allImage = (ImageView) findView(R.id.iv_all);
        // Select-all only has meaning for multi choice, so the row is hidden in single mode.
        if(isSingle){
            allLayout.setVisibility(View.GONE);
        }
        // 加载数据
        loadData(modeNone);
    }

    /**
     * 动态添加POS类型选项
     */
    private void addTypeViews() {
        // Rows are added in array order, so the tag i, the child index i and types[i] all refer to
        // the same type; an empty array adds no rows.
        List<PosTypeProto.PosType> list = Arrays.asList(types);
        for(int i = 0 ; i < list.size() ; i ++){
            // 创建Item
            CustomChooseView chooseView = new CustomChooseView(activity);
            PosTypeProto.PosType type = list.get(i);
            chooseView.setTitle(type.typeName);
            chooseView.setTypeId(type.typeId);
            // The position stored here is what onClick passes to selectType.
            chooseView.setTag(i);
            // The activity is the click listener for every row as well as for the select-all row,
            // and onClick tells them apart by view id.
            chooseView.setOnClickListener(this);
            contentLayout.addView(chooseView);
        }
    }

    @Override
    protected void initListener() {
        allLayout.setOnClickListener(this);
        // The title-bar right action also ends in submitResult.
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                submitResult();
            }
        });
    }

    /**
     * 返回结果
     */
    private void submitResult(){
        // A fresh Intent per call, so extras from an earlier call are not carried over.
        resultIntent = new Intent();
        if(isSingle){
            // putExtra replaces a value under the same key, so if several rows were selected the
            // last one would win; selectType keeps at most one selected.
            for(int i = 0 ; i < contentLayout.getChildCount() ; i ++){
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                if(chooseView.getIsSelected()){
                    resultIntent.putExtra("device_type",chooseView.getLeftTitle());
                    resultIntent.putExtra("hp_id",chooseView.getTypeId());
                }
            }
        }else if(isAll){
            resultIntent.putExtra("isAll",isAll);
        }else{
            StringBuffer names = new StringBuffer();
            for(int i = 0 ; i < contentLayout.getChildCount() ; i++){
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                if(chooseView.getIsSelected()){
                    names.append(chooseView.getLeftTitle() + ",");
                    selectedIds.append(types[i].typeId + ",");
                }
            }
            // Drops the trailing comma, e.g. "A,B," becomes "A,B"; when nothing is selected the
            // buffer is empty and no extra is set.
            if(names.length() > 1){
                resultIntent.putExtra("device_type",names.substring(0,names.length() - 1));
            }
            if(selectedIds.length() > 1){
                resultIntent.putExtra("device_ids", selectedIds.substring(0, selectedIds.length() - 1));
            }
        }
        // RESULT_OK is returned even when no row is selected, in which case the Intent has no
        // extras.
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    protected void loadData(int mode) {
        // The loading indicator is dismissed at the start of handleResult.
        showLoading();
        // Host and port go to GrpcAsyncTask, whose callService and onResult overrides below do the
        // request and the handling.
        new QueryTypesTask()
                .execute(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The select-all row only toggles; any other view counts as a type row.
            case R.id.layout_all:
                toggleSelectAll();
                break;
            default:
                // A view without a position tag is not selected, but the click still submits.
                if(view.getTag() != null){
                    selectType((int) view.getTag());
                }
                submitResult();
                break;
        }
    }

    /**
     * 勾一个反选其它
     */
    private void selectType(int selectedPosition){
        // Outside single mode nothing changes here, so a row click just submits.
        if(isSingle){
            for(int i = 0 ; i < contentLayout.getChildCount() ; i++){
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                if(i == selectedPosition){
                    chooseView.setIsSelected(true);
                }else{
                    chooseView.setIsSelected(false);
                }
            }
        }
    }
    /**
     * 全选||全取消
     */
    private void toggleSelectAll() {
        // Each click flips the flag, so clicks alternate between select-all and normal choice.
        isAll = !isAll;
        if(isAll){
            allImage.setVisibility(View.VISIBLE);
            for(int i = 0 ; i < contentLayout.getChildCount() ; i++){
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                // Select-all clears every row and locks it, leaving the isAll flag as the only
                // choice; turning it off unlocks the rows without restoring earlier picks.
                chooseView.setIsSelected(false);
                chooseView.setCanChoose(false);
            }
        }else{
            allImage.setVisibility(View.GONE);
            for(int i = 0 ; i < contentLayout.getChildCount() ; i++){
                CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
                chooseView.setCanChoose(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_type;
    }

    private class QueryTypesTask extends GrpcAsyncTask{
        @Override
        protected void onResult(Object o) {
            handleResult((PosTypeProto.PosTypeResponse) o);
        }

        @Override
        protected Object callService(ManagedChannel managedChannel) {
            return requestTypes(managedChannel);
        }
        protected PosTypeProto.PosTypeResponse requestTypes(ManagedChannel mChannel) {
            PosTypeServiceGrpc.PosTypeServiceBlockingStub stub = PosTypeServiceGrpc.newBlockingStub(mChannel);
            PosTypeProto.PosTypeRequest req = new PosTypeProto.PosTypeRequest();
            // The request is scoped to the agent number kept in the stored user info.
            req.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
            PosTypeProto.PosTypeResponse resp = stub.queryPosTypes(req);
            return resp;
        }
        protected void handleResult(PosTypeProto.PosTypeResponse result) {
            // Dismissed before any check so the indicator never stays up after a failure.
            dismissLoading();
            if(result == null){
                showToast("查询失败");
                return;
            }
            // success is compared as a string: only the exact value "false" counts as failure,
            // anything else goes on to build the rows.
            if ("false".equals(result.status.success)) {
                showToast("查询失败" + result.status.message);
                return;
            }
            // 查询完成
            types = result.types;
            addTypeViews();
        }
    }
}
