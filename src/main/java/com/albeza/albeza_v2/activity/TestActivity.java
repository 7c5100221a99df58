/*
 * When its view is set up, this activity starts the about page right away on top of the about
 * layout; its loading and listener hooks do nothing.
 */
package com.albeza.albeza_v2.activity;

import com.albeza.albeza_v2_ytb.R;

public class TestActivity extends ABBaseActivity {


    @Override
    protected void initView() {
        startActivity(AboutActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void loadData(int request_code) {

    }

    @Override
    protected void initListener() {

    }
}
