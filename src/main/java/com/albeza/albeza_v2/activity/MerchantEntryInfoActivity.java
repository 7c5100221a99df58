/*
 * Loads one merchant entry record by its acqIntoNo and shows it on two tabs. initView reads the
 * number and starts the load. On success the proto response is wrapped in AcqMerInfoModel and each
 * FileInfo in an AcqMerFileInfoModel. setupViewPager then builds a base-info fragment and a photos
 * fragment from that shared data. The pager has no adapter until the load succeeds; on failure
 * only a toast appears, and only when the message is non-empty.
 */
package com.albeza.albeza_v2.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.adapter.MerchantEntryInfoAdapter;
import com.albeza.albeza_v2.fragment.MerchantEntryBaseInfoFragment;
import com.albeza.albeza_v2.fragment.NaturalPhotosFragment;
import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.request.BankListLoader;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

public class MerchantEntryInfoActivity extends ABBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private MerchantEntryInfoAdapter adapter;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Falls back to an empty entry number when the extra is missing.
        String  intoNo= intentExtras.getString("acqIntoNo", "");
        tabLayout = (TabLayout) this.findView(R.id.tab_layout);
        viewPager = (ViewPager) this.findView(R.id.viewpager);

        loadMerchantInfo(intoNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_entry_info;
    }

    private void loadMerchantInfo(String intoNo) {
        showLoading();
        // The tag selects the request the loader performs, and the keyword carries the entry
        // number; build().fetch() starts it, and the callback reports either the record with its
        // files or an error message.
        BankListLoader.newBuilder().setTag("GetAcqMerInfoDetailsBuilder").setKeyword(intoNo).setCallback(new BankListLoader.ResultCallback() {
            @Override
            public void onSuccess(Object o, SubmitProto.MerchantInfo3 response, List<SubmitProto.FileInfo> entryFile) {
                dismissLoading();
                AcqMerInfoModel acqMerInfoModel = new AcqMerInfoModel(response);
                String merchant_type = acqMerInfoModel.getMerchant_type();
                String audit_status = acqMerInfoModel.getAudit_status();
                // Each file is converted in order, so the list matches entryFile one-to-one; the
                // same list goes to both fragments.
                List<AcqMerFileInfoModel> list = new ArrayList<AcqMerFileInfoModel>(entryFile.size());
                for (int i = 0; i < entryFile.size(); i++) {
                    AcqMerFileInfoModel acqMerFileInfoModel = new AcqMerFileInfoModel(entryFile.get(i));
                    list.add(acqMerFileInfoModel);
                }
                setupViewPager(acqMerInfoModel, merchant_type, audit_status, list);
            }

            @Override
            public void onFailure(Object o, String errorMsg) {
                dismissLoading();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        }).build().fetch();
    }

    private void setupViewPager(AcqMerInfoModel acqMerInfoModel, String merchant_type, String audit_status, List<AcqMerFileInfoModel> list) {
        fragments = new ArrayList<>();

        Fragment entryBaseFragment = MerchantEntryBaseInfoFragment.newInstance(acqMerInfoModel,audit_status,list);
        fragments.add(entryBaseFragment);

        Fragment photosFragment = NaturalPhotosFragment.newInstance(list,merchant_type,audit_status,acqMerInfoModel);
        fragments.add(photosFragment);

        adapter = new MerchantEntryInfoAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // With two fragments the limit is 3, more than two pages ever need, so neither page is
        // torn down when swiping between them.
        viewPager.setOffscreenPageLimit(fragments.size() + 1);
        // setupWithViewPager takes the tab titles from the adapter; fixed mode with fill gravity
        // splits the width evenly between the two tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
