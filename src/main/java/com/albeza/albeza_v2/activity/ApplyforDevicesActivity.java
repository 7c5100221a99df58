/*
 * Hosts three ApplyforDevicesFragment pages in a ViewPager linked to a fixed, filling TabLayout;
 * each fragment is created with its own status code. Leaving through the title bar's left button
 * or the back key both set RESULT_OK before finishing, so the caller receives the same result
 * either way.
 */
package com.albeza.albeza_v2.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.albeza.albeza_v2.adapter.ApplyforDevicesAdapter;
import com.albeza.albeza_v2.fragment.ApplyforDevicesFragment;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**设备申领*/
public class ApplyforDevicesActivity extends ABBaseActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private ApplyforDevicesAdapter pagerAdapter;
	private TitleBar titleBar;

	@Override
	protected void initView() {
		tabLayout = findView(R.id.tab_layout);
		titleBar = (TitleBar) findView(R.id.title_bar);
		viewPager = (ViewPager) findView(R.id.viewpager);
		
		initTabs();
	}
	private void initTabs() {
		fragments = new ArrayList<>();
		fragments.add(ApplyforDevicesFragment.newInstance("DCL"));
		fragments.add(ApplyforDevicesFragment.newInstance("YCL"));
		fragments.add(ApplyforDevicesFragment.newInstance("QB"));

		pagerAdapter = new ApplyforDevicesAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every fragment alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(2);
		// setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
		// first.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	protected void initListener() {
		titleBar.setLeftOnClickListener(new TitleBar.LeftClickListener() {
			@Override
			public void onLeftClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here instead of being passed to super, so the result is set just as it
		// is for the title bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_applyfor_devices;
	}
}
