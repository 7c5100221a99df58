/*
 * Lets the user edit the income value of one profit-sharing entry and save it through the
 * ProfitSet gRPC service. initView reads the ProfitInfo passed as "profit_info" in the intent
 * extras, shows its service, card type and trade time as labels, and prefills the income field.
 * Tapping the title bar's right button checks the typed text against a fixed format; only when it
 * matches does SetProfitTask run. That task copies the entry's identifying fields plus the new
 * text into a request. The result is shown as a toast, and the page closes whenever a result came
 * back.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.app.rpc.service.proto.ProfitSetProto;
import cn.app.rpc.service.proto.ProfitSetServiceGrpc;
import cn.app.rpc.service.proto.ResultProto;

import com.albeza.albeza_v2.model.ProfitInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.regex.Pattern;

/**
 * <p>
 * 分润设置页面
 */
public class ProfitSetActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private LeftRightText cardTypeText;
    private LeftRightText tradeTimeText;
    private LeftRightText serviceNameText;
    private LabelEditText incomeEdit;
    private TextView profitExplainView;
    private TextView tagView;
    /**
     * Entry being edited; read once in initView and reused later by the request builder.
     */
    private ProfitInfo profitInfo;
    /**
     * Trimmed income text captured by the save click; the request reads this field, so it must be
     * set before loadData runs.
     */
    private String rateInput;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("保存");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        serviceNameText = (LeftRightText) findView(R.id.lrt_service_name);
        cardTypeText = (LeftRightText) findView(R.id.lrt_card_type);
        tradeTimeText = (LeftRightText) findView(R.id.lrt_trade_time);
        incomeEdit = (LabelEditText) findView(R.id.et_income);
        profitExplainView = (TextView) findView(R.id.tv_profit_explain);
        tagView = (TextView) findView(R.id.tv_tag);

        if (intentExtras != null) {
            profitInfo = (ProfitInfo) intentExtras.getSerializable("profit_info");
            serviceNameText.setRightText(profitInfo.getServiceName());
            // Any card type other than "0" or "1", null included, is shown as 储蓄卡.
            cardTypeText.setRightText("0".equals(profitInfo.getCardType()) ? "不限"
                    : "1".equals(profitInfo.getCardType()) ? "信用卡" : "储蓄卡");

            // Unlike the card type, a trade time other than "0", "1" or "2" yields an empty label
            // rather than a fallback.
            String tradeTime = "0".equals(profitInfo.getTradeTime()) ? "不限"
                    : ("1".equals(profitInfo.getTradeTime()) ? "工作日" : "2".equals(profitInfo.getTradeTime()) ? "节假日" : "");
            tradeTimeText.setRightText(tradeTime);

            incomeEdit.getEditText().setFocusable(true);
            if (!TextUtils.isEmpty(profitInfo.getInCome())) {
                incomeEdit.getEditText().setText(profitInfo.getInCome());
                // Puts the cursor after the prefilled text, e.g. "0.6%" places it at index 4.
                incomeEdit.getEditText().setSelection(profitInfo.getInCome().length());
            } else {
                incomeEdit.getEditText().setText("");
                incomeEdit.getEditText().setSelection(0);
            }

            String serviceType = profitInfo.getServiceType();
            // Service types "10000" and "10001" get the 元 unit; every other type gets %.
            if (serviceType.equals("10000") ||
                    serviceType.equals("10001")) {
                tagView.setText("元");
            } else {
                tagView.setText("%");
            }
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                rateInput = incomeEdit.getEditContent().trim();
                // Whole-string match with three accepted forms: a number with an optional percent
                // sign ("0.6", "0.6%"), a range followed by a value ("0.5~0.6%~20"), or a percent
                // plus a number ("0.6%+3"). A decimal point needs digits on both sides, so "",
                // ".5", "1." and "-1" are all rejected.
                if (Pattern.matches("(\\d+(\\.\\d+)?%?)|((\\d+(\\.\\d+)?)~(\\d+(\\.\\d+)?)%~(\\d+(\\.\\d+)?))|((\\d+(\\.\\d+)?)%\\+(\\d+(\\.\\d+)?))", rateInput)) {
                    loadData(0);
                } else {
                    showToast("分润设置不符合规则");
                }
            }
        });
    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);
        new SetProfitTask().
                execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);

    }

    private class SetProfitTask extends GrpcAsyncTask {
        @Override
        protected void onResult(Object o) {
            // The cast matches the ResultMsg that requestSetProfit returns through callService.
            handleResult((ResultProto.ResultMsg) o);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return requestSetProfit(channel);
        }

        protected ResultProto.ResultMsg requestSetProfit(ManagedChannel channel) {
            ProfitSetServiceGrpc.ProfitSetServiceBlockingStub setProfitStub = ProfitSetServiceGrpc.newBlockingStub(channel);
            ProfitSetProto.ProfitSetRequest request = new ProfitSetProto.ProfitSetRequest();
            // The stored id must be a decimal integer string, since parseInt throws on anything
            // else.
            request.id = Integer.parseInt(profitInfo.getId());
            request.agentId = profitInfo.getAgentId();
            LogUtils.log("TAG", " agent_id = " + profitInfo.getAgentId());
            request.serviceId = profitInfo.getServiceId();
            request.cardType = profitInfo.getCardType();
            request.tradeTime = profitInfo.getTradeTime();
            // Sends the validated text exactly as typed, not a parsed number.
            request.income = rateInput;

            return setProfitStub.setProfit(request);
        }

        protected void handleResult(ResultProto.ResultMsg result) {
            // With no result the toast is shown and the page stays open; every non-null result
            // closes the page below.
            if (result == null) {
                showToast("设置失败");
                return;
            }

            if (!result.success) {
                showToast(result.message);
            } else {
                showToast("设置成功");
            }

            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_set;
    }
}
