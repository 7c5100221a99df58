/*
 * Fetches a list of choices for the key passed in, shows each as a tappable row, and returns the
 * tapped row's name and value to the caller. loadData adds one CustomChooseView per record and
 * tags it with its index and its value. A tap marks only that row as selected, and returnResult
 * then finishes with RESULT_OK. Both selectItem and returnResult cast every child, so the layout
 * must hold only these rows.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.app.rpc.api.proto.BillListData;

import com.albeza.albeza_v2.request.BillListRequest;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DallotSelectViewActivity extends ABBaseActivity implements View.OnClickListener {


    private LinearLayout contentLayout;

    private String selectKey;   //类型

    private String selectTitle; //标题

    private List<String> items;

    private TitleBar titleBar;

    @Override
    protected void initView() {
        items = new ArrayList<>();
        titleBar = (TitleBar) findView(R.id.title_bar);
        contentLayout = (LinearLayout) findView(R.id.layout_content);
        if(null != intentExtras){
            // The title sent back to the caller comes from the intent_flag extra, while the title
            // bar shows the select_title extra.
            selectTitle = intentExtras.getString("intent_flag");
            // Sent as the merchant number of the list request; it defaults to an empty string.
            selectKey = intentExtras.getString("select_key", "");
            titleBar.setTiteTextView(intentExtras.getString("select_title", "选择"));
        }
    }

    @Override
    protected void initListener() {
        loadData(0);
    }

    @Override
    protected void loadData(int requestCode) {
        showLoading();
        BillListRequest.builder()
                .setMerchantNo(selectKey)
                .setCallback(new BillListRequest.ListCallback() {
                    @Override
                    public void onSuccess(Object tag, List<BillListData.Record> list) {
                        dismissLoading();
                        // Rows are appended without clearing the layout, so each successful load
                        // adds a full set. The index tag matches the child position only while the
                        // layout starts empty.
                        for(int i = 0 ; i < list.size(); i ++){
                            String name = list.get(i).sysName;
                            String value = list.get(i).sysValue;
                            CustomChooseView chooseView = new CustomChooseView(activity);
                            chooseView.setTitle(name);
                            // The plain tag holds the row index that onClick reads; the keyed tag
                            // holds the sys value returned to the caller.
                            chooseView.setTag(i);
                            chooseView.setTag(R.id.tag_dallot, value);
                            chooseView.setOnClickListener(DallotSelectViewActivity.this);
                            contentLayout.addView(chooseView);
                        }
                    }

                    @Override
                    public void onError(Object tag, String message) {
                        dismissLoading();
                        showToast(message);
                    }
                }).build().execute();
    }

    //选择
    private void selectItem(int pos) {
        for(int i = 0; i < contentLayout.getChildCount(); i++){
            CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
            if(i == pos){
                chooseView.setIsSelected(true);
            }else{
                chooseView.setIsSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
       if(v.getTag() != null){
           int i = (int) v.getTag();
           selectItem(i);
       }
        // A tap always finishes the screen; even a view without an index tag returns RESULT_OK.
        returnResult();
    }

    private void returnResult(){
        Intent intent = new Intent();
        // Every child is scanned: when one is selected, its title and value are sent, and when
        // none is, the result carries no extras.
        for(int i = 0; i < contentLayout.getChildCount(); i++){
            CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
            if(chooseView.getIsSelected()){
                //选中之后 将标题和对应的字段名返回
                intent.putExtra("select_title", selectTitle);
                intent.putExtra("sys_Name", chooseView.getLeftTitle());
                intent.putExtra("sys_Value", (String)chooseView.getTag(R.id.tag_dallot));
            }
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_selectview;
    }
}
