/*
 * Shows the bank branch list passed in through the intent, narrows it as the user types, and
 * returns the tapped branch to the caller. The list arrives as a serializable extra under "list"
 * and feeds BankBranchAdapter. The chosen BankInfo goes back under "TAG" with result code 100.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_v2.adapter.BankBranchAdapter;
import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2_ytb.R;

import java.util.List;

/**
 * 选择支行
 */
public class SelectBankActivity extends ABBaseActivity implements AdapterView.OnItemClickListener {
    private EditText searchEdit;
    private ListView branchList;
    private List<BankInfo> bankList;
    private BankInfo selectedBank;
    private Intent resultIntent;
    private BankBranchAdapter bankAdapter;

    @Override
    protected void initView() {
        searchEdit = (EditText) findView(R.id.et_zh);
        branchList = (ListView) findView(R.id.lv_select_branch);

        Log.d("bank", "SelectBankActivity");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // bankList stays null when there are no extras. The unchecked cast assumes the caller
            // stored a List of BankInfo.
            bankList = (List<BankInfo>) bundle.getSerializable("list");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_branch;
    }

    @Override
    protected void initListener() {
        bankAdapter = new BankBranchAdapter(this);
        // With a null or empty list the adapter is never attached, so the ListView stays empty,
        // although typing still calls the adapter's filter.
        if (bankList != null && bankList.size() > 0) {
            bankAdapter.addBanks(bankList);
            bankAdapter.replaceAll(bankList);
            branchList.setAdapter(bankAdapter);
        }

        branchList.setOnItemClickListener(this);

        // 支行输入检测
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches pass the current text to the filter, and an empty field sends "".
                if (!TextUtils.isEmpty(s)) {
                    bankAdapter.getFilter().filter(s);
                } else {
                    bankAdapter.getFilter().filter("");
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the parent rather than from bankList, so the position refers to
        // the filtered rows shown at the moment of the tap.
        selectedBank = (BankInfo) parent.getItemAtPosition(position);
        bankAdapter.getFilter().filter("*");
        resultIntent = new Intent();
        resultIntent.putExtra("TAG", selectedBank);
        // Callers must check for result code 100, not RESULT_OK.
        setResult(100, resultIntent);
        finish();
    }
}
