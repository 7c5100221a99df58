/*
 * Shows an editable list of service rates loaded from shared preferences under the key "Rate", and
 * writes the edited list back to the same key before moving to the next step. initListener turns
 * each stored RateInfo into a RateItem2 for ServiceRateAdapter. saveRates reverses that mapping.
 * Both directions copy a different set of fields for each numeric rate type, 1 to 5. Submitting
 * saves the rates, marks step five "已完成", returns RESULT_OK with that status and opens
 * ServiceLimitActivity. Back or the title bar closes the screen without saving.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.albeza.account.proto.SubmitProto.RateItem2;

import com.albeza.albeza_v2.adapter.ServiceRateAdapter;
import com.albeza.albeza_v2.model.RateInfo;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 费率界面
 */
public class ServiceRateActivity extends ABBaseActivity implements View.OnClickListener, TitleBar.TitleLeftClickListener {
    private TitleBar titleBar;
    private Button submitButton;
    private ListView rateListView;
    private ServiceRateAdapter rateAdapter;

    /**
     * Rate entries handed to the adapter. The array stays empty when no list is stored under
     * "Rate", so the adapter then shows no rows.
     */
    private RateItem2[] rateItems = new RateItem2[0];
    /**
     * Starts as an empty list but is replaced by whatever SharedPrefsHelper.getList returns, and
     * saveRates rebuilds it before storing.
     */
    private List<RateInfo> rateInfos = new ArrayList<>();

    @Override
    protected void initView() {
        titleBar = findView(R.id.tb_service_rate);
        submitButton = findView(R.id.btn_service_rate);
        rateListView = findView(R.id.lv_service_rate);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        submitButton.setOnClickListener(this);

        rateAdapter = new ServiceRateAdapter(this);

        // Rebuilds the adapter rows from the stored list, one RateItem2 per RateInfo in the same
        // order, so index j of rateItems matches index j of rateInfos.
        rateInfos = SharedPrefsHelper.getList("Rate");
        if (rateInfos != null && rateInfos.size() > 0) {
            rateItems = new RateItem2[rateInfos.size()];
            for (int j = 0; j < rateInfos.size(); j++) {
                RateInfo merSerRate = rateInfos.get(j);
                RateItem2 rateItem = new RateItem2();
                rateItem.serviceName = merSerRate.getServiceName();
                rateItem.cardType = merSerRate.getCardType();
                rateItem.serviceTime = merSerRate.getServiceTime();
                rateItem.rateType = merSerRate.getRateType();
                rateItem.serviceId = merSerRate.getServiceId();
                rateItem.fixedRate = merSerRate.getFixedRate();
                rateItem.id = merSerRate.getId();
                // rateType is stored as a string and parsed here, so a value that is not an
                // integer throws NumberFormatException. Values 1 to 5 each copy their own extra
                // fields: for example "3" copies safeLine, rate and capping, and "5" copies the
                // two ldr rates and ldr1Max. Any other number copies only the common fields above.
                switch (Integer.parseInt(merSerRate.getRateType())) {
                case 1:
                    rateItem.singleNumAmount = merSerRate.getSingle_num_amount();
                    break;
                case 2:
                    rateItem.rate = merSerRate.getRate();
                    break;
                case 3:
                    rateItem.safeLine = merSerRate.getSafe_line();
                    rateItem.rate = merSerRate.getRate();
                    rateItem.capping = merSerRate.getCapping();
                    break;
                case 4:
                    rateItem.rate = merSerRate.getRate();
                    rateItem.singleNumAmount = merSerRate.getSingle_num_amount();
                    break;
                case 5:
                    rateItem.ldr1Rate = merSerRate.getLdr1Rate();
                    rateItem.ldr1Max = merSerRate.getLdr1Max();
                    rateItem.ldr2Rate = merSerRate.getLdr2Rate();
                    break;
                default:
                    break;
                }
                // ServiceRateAdapter shows and edits the rate as rateValue and the amount as amount.
                rateItem.rateValue = rateItem.rate;
                rateItem.amount = rateItem.singleNumAmount;
                rateItems[j] = rateItem;
            }
        }
        // Called even when nothing was stored, in which case the adapter receives the zero-length
        // array.
        rateAdapter.setRates(rateItems);
        rateListView.setAdapter(rateAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_rate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // saveRates runs before finish so that the stored list and the RESULT_OK intent are in
        // place before this screen closes. The next step, ServiceLimitActivity, is then opened.
        case R.id.btn_service_rate:
            saveRates();
            finish();
            ActivityNavigator.startActivity(this, ServiceLimitActivity.class, null, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the rows back from the adapter and copies the edited rateValue and amount into rate
     * and singleNumAmount. It then rebuilds each RateInfo with the same per-type field choice used
     * when loading. For example, a type "2" row saves only its rate, while a type "4" row saves
     * its rate and its single-number amount.
     */
    public void saveRates() {
        rateItems = rateAdapter.getRates();
        // Clearing first makes the saved list mirror the adapter rows exactly rather than adding
        // them to the entries loaded earlier.
        rateInfos.clear();
        for (int i = 0; i < rateItems.length; i++) {
            RateItem2 rateItem = rateItems[i];
            rateItem.rate = rateItem.rateValue;
            rateItem.singleNumAmount = rateItem.amount;
            RateInfo merSerRate = new RateInfo();
            merSerRate.setCardType(rateItem.cardType);
            merSerRate.setServiceName(rateItem.serviceName);
            merSerRate.setServiceTime(rateItem.serviceTime);
            merSerRate.setRateType(rateItem.rateType);
            merSerRate.setServiceId(rateItem.serviceId);
            merSerRate.setRateType(rateItem.rateType);
            merSerRate.setFixedRate(rateItem.fixedRate);
            merSerRate.setId(rateItem.id);
            Log.d("merSerRate.id", " merSerRate.id:" + merSerRate.getId());
            switch (Integer.parseInt(rateItem.rateType)) {
            case 1:
                merSerRate.setSingle_num_amount(rateItem.singleNumAmount);
                break;
            case 2:
                merSerRate.setRate(rateItem.rate);
                break;
            case 3:
                merSerRate.setRate(rateItem.rate);
                merSerRate.setSafe_line(rateItem.safeLine);
                merSerRate.setCapping(rateItem.capping);
                break;
            case 4:
                merSerRate.setRate(rateItem.rate);
                merSerRate.setSingle_num_amount(rateItem.singleNumAmount);
                break;
            case 5:
                merSerRate.setLdr1Rate(rateItem.ldr1Rate);
                merSerRate.setLdr1Max(rateItem.ldr1Max);
                merSerRate.setLdr2Rate(rateItem.ldr2Rate);
                break;
            default:
                break;
            }
            Log.d("rate", "提交的费率ID: " + rateItem.serviceId + " 提交的费率类型: " + rateItem.rateTypeName);
            rateInfos.add(merSerRate);
        }
        // Stored under the same "Rate" key that initListener reads, so reopening the screen shows
        // the saved values.
        SharedPrefsHelper.putList(rateInfos, "Rate");

        // Records step five as done in the shared holder and hands the same status back to the
        // caller through the activity result.
        StepStatusHolder.getInstance().setStatusFive("已完成");
        Intent intent = new Intent();
        intent.putExtra("status", "已完成");
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onLeftClick(View v) {
        // Closes the screen without calling saveRates, so edits made since the screen opened are
        // dropped.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, because repeat count 0 excludes held-key repeats.
        // It goes through onLeftClick, and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
