/*
 * Collects agent search filters (a name, a creation time range from two picker-bound fields, and a
 * radio choice about including subordinates) and passes them to AgentListActivity when confirm is
 * tapped. The title bar's right action opens AgentAddStep1 instead. The radio listener keeps
 * hasChild in step with the group, so openAgentList always reads the current choice.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

public class AgentManageActivity extends ABBaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LabelEditText agentNameInput;
    private LinearLayout createTimeLayout;
    private EditText startTimeInput, endTimeInput;
    private RadioGroup radioGroup;
    private Button confirmButton;

    /**
     * Starts true to match the first radio option. The listener sets it true only when the group's
     * first child is checked, and false for any other option.
     */
    private boolean hasChild = true;

    @Override
    protected void initView() {
        AppUtils.pushActivity(this);
        titleBar = findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("开设下级");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        agentNameInput = findView(R.id.agent_name);
        createTimeLayout = findView(R.id.create_time);
        startTimeInput = createTimeLayout.findViewById(R.id.input_1);
        endTimeInput = createTimeLayout.findViewById(R.id.input_2);
        // Touch focus is turned off on both time fields so a tap does not give them text focus.
        // Their values come from the pickers bound in initListener.
        startTimeInput.setFocusableInTouchMode(false);
        endTimeInput.setFocusableInTouchMode(false);
        radioGroup = findView(R.id.radio_group);
        confirmButton = findView(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.RightClickListener() {
            @Override
            public void onRightClick(View v) {
                startActivity(AgentAddStep1.class);
            }
        });
        DateTimeUtils.bindTimePicker(activity, startTimeInput, 0);
        DateTimeUtils.bindTimePicker(activity, endTimeInput, 0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (AgentManageActivity.this.radioGroup.getChildAt(0).getId() == checkedId) {
                    hasChild = true;
                } else {
                    hasChild = false;
                }
            }
        });
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_manage;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            openAgentList();
        }
    }

    private void openAgentList() {
        Bundle bundle = new Bundle();
        // Time fields that were never picked are sent as empty strings rather than left out. These
        // keys are what AgentListActivity receives.
        bundle.putString("agent_name", agentNameInput.getEditContent());
        bundle.putString("create_start_time", startTimeInput.getText().toString());
        bundle.putString("create_end_time", endTimeInput.getText().toString());
        bundle.putBoolean("has_child", hasChild);
        startActivity(AgentListActivity.class, bundle);
    }
}
