/*
 * Form for handling one application record. initView reads the record id, parent agent number,
 * current agent number, merchant number and status from the intent extras, then decides whether
 * the SN field is shown. On submit, the SN is required only in the same case that shows the field;
 * the request then goes through VerifyCodeRequest. Success shows the message and finishes the
 * screen; failure shows the message and keeps the form open.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albeza.albeza_v2.request.VerifyCodeRequest;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LabelEditText;

/**
 * 该类描述的是处理申请页面
 */

public class HandleApplyForActivity extends ABBaseActivity {
    private RadioGroup handleRadioGroup;
    private EditText contentEdit;   //内容输入框
    private Button submitButton;
    private String recordId;
    private String parentAgentNo;
    private String status;
    private String agentNo;
    private String merchantNo;
    private LabelEditText snEdit;

    /**
     * Its callback is set in initView, before the submit listener can fire.
     */
    private VerifyCodeRequest presenter;
    /**
     * Both outcomes dismiss the loading view that the submit click showed before sending.
     */
    private final VerifyCodeRequest.ResultCallback presenterCallback = new VerifyCodeRequest.ResultCallback(){
        @Override
        public void onSuccess(String msg){
            dismissLoading();
            showToast(msg);
            finish();
        }

        @Override
        public void onFailure(String msg) {
            dismissLoading();
            showToast(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handle_apply_for;
    }

    @Override
    protected void initView() {
        presenter = new VerifyCodeRequest();
        presenter.setCallback(presenterCallback);

        // Each extra defaults to "", so status is never null for the equals checks below.
        // intentExtras itself must be non-null here.
        recordId = intentExtras.getString("record_id","");
        parentAgentNo = intentExtras.getString("agent_no_parent","");
        agentNo = intentExtras.getString("agentNoOne","");
        merchantNo = intentExtras.getString("merchantNo","");
        status = intentExtras.getString("status","");

        handleRadioGroup = (RadioGroup)findView(R.id.rgp_handle);
        contentEdit = (EditText)findView(R.id.et_handlecontent);
        snEdit = (LabelEditText)findView(R.id.let_sno);
        snEdit.setFilter(24);
        submitButton = (Button)findView(R.id.btn_handle);

        // The SN field is shown only when the parent agent number differs from the current one and
        // status is "2" or "待一级处理". For example, parent "A", agent "B", status "2" shows it;
        // parent "A", agent "A" hides it.
        if (TextUtils.equals(parentAgentNo, agentNo)) {
            //父 等于 当前
            snEdit.setVisibility(View.GONE);
        } else {
            if (status.equals("2") || status.equals("待一级处理")) {
                snEdit.setVisibility(View.VISIBLE);
            } else {
                //其他
                snEdit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String handleContent = contentEdit.getText().toString().trim();
                String snNum = snEdit.getEditContent();
                // This uses the same status test as the visibility rule. With status "2", parent
                // "A", agent "B" and an empty SN, only a toast is shown and nothing is sent. Any
                // other status sends whatever the SN field holds, even empty.
                if (status.equals("2")||status.equals("待一级处理")){
                    if (TextUtils.equals(parentAgentNo, agentNo) || !TextUtils.isEmpty(snNum)) {
                        showLoading();
                        presenter.sendVerifyCode(recordId,handleContent,merchantNo,snNum );
                    } else {
                        showToast("SN号不能为空,请重新输入！");
                    }
                } else {
                    showLoading();
                    presenter.sendVerifyCode(recordId,handleContent,merchantNo,snNum );
                }
            }
        });
    }
}
