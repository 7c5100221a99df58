/*
 * Lets the user edit service limits stored in SharedPrefsHelper under "Limit" and saves them back
 * when the button is pressed. initListener converts each stored LimitInfo into a
 * SubmitProto.LimitRecord for LimitListAdapter, which is also given the button. saveLimits reads
 * the edited records back from the adapter and checks four amount fields. If all are filled, it
 * converts the records to LimitInfo again, stores the list, marks step six as done in
 * StepStatusHolder and returns RESULT_OK with a status. The two types use different field names,
 * so the mappings in both directions must stay in step.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.adapter.LimitListAdapter;
import com.albeza.albeza_v2.model.LimitInfo;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务限额配置
 */
public class ServiceLimitActivity extends ABBaseActivity implements View.OnClickListener, TitleBar.OnLeftClickListener {
    private TitleBar titleBar;
    private ListView limitList;
    private Button completeButton;
    /**
     * The list is replaced in initListener by the stored one, and saveLimits later reuses it as
     * its output buffer.
     */
    private List<LimitInfo> limitInfos = new ArrayList<>();
    /**
     * quotaArray stays null when nothing is stored, and that null is passed to the adapter.
     */
    private SubmitProto.LimitRecord[] quotaArray;
    private LimitListAdapter adapter;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.tb_service_limit);
        // 设置服务限额列表
        limitList = (ListView) findView(R.id.lv_service_limit);
        //设置保存按钮
        completeButton = (Button) findView(R.id.btn_limit_complete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_limit;
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        completeButton.setOnClickListener(this);
        adapter = new LimitListAdapter(this, completeButton);
        limitInfos = SharedPrefsHelper.getList("Limit");
        if (limitInfos != null && limitInfos.size() > 0) {
            quotaArray = new SubmitProto.LimitRecord[limitInfos.size()];
            Log.d("serRate", "限额大小： " + quotaArray.length);
            for (int i = 0; i < limitInfos.size(); i++) {
                LimitInfo merQuota = limitInfos.get(i);
                SubmitProto.LimitRecord quota = new SubmitProto.LimitRecord();
                quota.name = merQuota.getServiceName();
                quota.cardType = merQuota.getCardType();
                quota.timeType = merQuota.getServiceTime();
                quota.minimumAmount = merQuota.getMinAmount();
                // singleDayLargest holds dayAmount and singleLargest holds countAmount, and
                // saveLimits maps them back the same way.
                quota.singleDayLargest = merQuota.getDayAmount();
                quota.singleLargest = merQuota.getCountAmount();
                quota.dayCardLargest = merQuota.getDayCardAmount();
                quota.dayCardLargestCount = merQuota.getDayCardConut();
                quota.serviceId = merQuota.getServiceId();
                // readOnly carries the fixedQuota text unchanged.
                quota.readOnly = merQuota.getFixedQuota();
                quota.id = merQuota.getId();
                quotaArray[i] = quota;
            }
        }

        adapter.setLimits(quotaArray);
        limitList.setAdapter(adapter);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A first back press closes the screen without saving. Repeated key events fall
                // through the case into default and go to the base class.
                if (event.getRepeatCount() == 0) {
                    onLeftClick(null);
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the full check, so an incomplete form shows a toast instead of
        // closing.
        saveLimits(true);
    }

    public void saveLimits(boolean isSubmit) {
        quotaArray = adapter.getLimits();
        // limitInfos is cleared before checking. After an early return it holds only the records
        // before the first incomplete one, and nothing is written to preferences.
        limitInfos.clear();
        Intent intent = new Intent();
        for (int i = 0; i < quotaArray.length; i++) {
            SubmitProto.LimitRecord mer = quotaArray[i];
            // minimumAmount is not one of the required fields, so a record with all four of these
            // set but no minimum still saves.
            if (TextUtils.isEmpty(mer.singleLargest) || TextUtils.isEmpty(mer.singleDayLargest)
                    || TextUtils.isEmpty(mer.dayCardLargest) || TextUtils.isEmpty(mer.dayCardLargestCount)) {
                // With isSubmit false the check fails silently. The only caller here passes true.
                if (isSubmit) {
                    Toast.makeText(this, "限额填写不完整", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            LimitInfo limitInfo = new LimitInfo();
            limitInfo.setServiceName(mer.name);
            limitInfo.setCardType(mer.cardType);
            limitInfo.setServiceTime(mer.timeType);
            limitInfo.setServiceId(mer.serviceId);
            limitInfo.setFixedQuota(mer.readOnly);
            Log.d("merQuota.id", " merQuota.id:" + mer.id);
            limitInfo.setId(mer.id);
            limitInfo.setMinAmount(mer.minimumAmount);
            limitInfo.setCountAmount(mer.singleLargest);
            limitInfo.setDayAmount(mer.singleDayLargest);
            limitInfo.setDayCardAmount(mer.dayCardLargest);
            limitInfo.setDayCardConut(mer.dayCardLargestCount);
            limitInfo.setCardType(mer.cardType);
            limitInfo.setServiceTime(mer.timeType);
            limitInfos.add(limitInfo);
        }
        // This line is reached only when every record has passed the check, and the whole list is
        // stored at once.
        SharedPrefsHelper.putList(limitInfos, "Limit");
        StepStatusHolder.getInstance().setStatusSix("已完成");
        intent.putExtra("status", "已完成");
        // The caller receives RESULT_OK with status "已完成", and the screen then closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
