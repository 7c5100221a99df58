/*
 * Queries account records over gRPC for the date range in two fields and lists them. initView sets
 * up the list and title bar and runs the first query, and the title bar's confirm button runs it
 * again. Each query shows the HUD and runs an AccountQueryTask. The task's callService builds a
 * blocking stub on the given channel, and its onResult hides the HUD and fills the adapter.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.albeza.account.proto.AccountProto.AccountItem;
import cn.albeza.account.proto.AccountProto.AccountRequest;
import cn.albeza.account.proto.AccountProto.AccountResponse;
import cn.albeza.account.proto.AccountServiceGrpc;
import cn.albeza.account.proto.AccountServiceGrpc.AccountServiceBlockingStub;

import com.albeza.albeza_v2.adapter.AccountInfoAdapter;
import com.albeza.albeza_v2.model.AccountInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class AccountActivity extends ABBaseActivity {

    private ListView listView;
    private AccountInfoAdapter accountAdapter;
    private EditText startTime, endTime;

    private TitleBar titleBar;

    private List<AccountInfo> accountList;

    @Override
    protected void initView() {
        listView = findView(R.id.lv_account);
        titleBar = findView(R.id.tb_account);

        titleBar.setRightTextView("确定");
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        accountAdapter = new AccountInfoAdapter(this);

        listView.setAdapter(accountAdapter);
        startTime = findView(R.id.et_account_start_time);
        // Not focusable by touch, so tapping does not open the soft keyboard; the dates are
        // entered through pickers that initListener attaches.
        startTime.setFocusableInTouchMode(false);
        endTime = findView(R.id.et_account_end_time);
        endTime.setFocusableInTouchMode(false);

        // The first query runs before initListener, using whatever text the date fields hold from
        // the layout.
        loadData(0);

    }

    @Override
    protected void loadData(int requestCode) {
        showLoading();
        // The task receives the host and port; requestCode is not used.
        new AccountQueryTask().execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                loadData(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

            }
        });
        DateTimeUtils.showDatePicker(activity, startTime, 2);
        DateTimeUtils.showDatePicker(activity, endTime, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    private class AccountQueryTask extends GrpcAsyncTask {

        @Override
        protected void onResult(Object result) {
            showResult((AccountResponse) result);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return queryAccounts(channel);
        }

        protected AccountResponse queryAccounts(ManagedChannel channel) {
            // Each call has a 20-second deadline, after which the blocking stub throws instead of
            // returning.
            AccountServiceBlockingStub stub = AccountServiceGrpc
                    .newBlockingStub(channel).withDeadlineAfter(20L,
                            TimeUnit.SECONDS);
            AccountRequest req = new AccountRequest();
            // All fields except the dates are fixed values. The dates are read when the call runs,
            // so each confirm uses the current field text.
            req.type = "A";
            req.accountNo = "1111111";
            req.serviceCode = "224106";
            req.pageNo = "1";
            req.startTime = startTime.getText().toString().trim();
            req.endTime = endTime.getText().toString().trim();
            req.agentNo = "000001";
            req.queryMode = "2";
            return stub.query(req);
        }

        protected void showResult(AccountResponse result) {
            dismissLoading();
            // A null response shows a generic failure toast.
            if (result == null) {
                showToast("查询失败");
                return;
            }
            // Only the exact string "false" counts as failure and shows the server message; any
            // other status, null included, goes on to the items.
            if ("false".equals(result.status)) {
                showToast(result.msg);
                return;
            }
            AccountItem[] items = result.items;
            // An empty list clears the previous results from the adapter.
            if (items.length > 0) {
                accountList = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    // Each item is copied field by field into a new list, and the adapter's
                    // contents are replaced rather than added to.
                    AccountInfo info = new AccountInfo();
                    info.setTime(items[i].time);
                    info.setIncome(items[i].income);
                    info.setSum(items[i].sum);
                    info.setUseSum(items[i].useSum);
                    accountList.add(info);
                }
                accountAdapter.replaceAll(accountList);
            } else {
                accountList = new ArrayList<>();
                accountAdapter.replaceAll(accountList);
            }
        }
    }
}
