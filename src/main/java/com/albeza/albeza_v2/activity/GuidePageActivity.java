/*
 * Onboarding screen that hands four page layouts to a PageFrameLayout and registers no listeners.
 */
package com.albeza.albeza_v2.activity;

import com.albeza.albeza_v2.guidepage.PageFrameLayout;
import com.albeza.albeza_v2_ytb.R;

/**
 * 该类描述的是使用引导页界面
 */

public class GuidePageActivity extends ABBaseActivity {

    private PageFrameLayout contentFrame;

    @Override
    protected void initView() {
        contentFrame = (PageFrameLayout) findViewById(R.id.contentFrameLayout);
        // The four layouts are passed in this array order, followed by two integer arguments of 0.
        contentFrame.setupPages(new int[]{
                R.layout.page_tab1,
                R.layout.page_tab2,
                R.layout.page_tab3,
                R.layout.page_tab4
        }, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void initListener() {
    }
}
