/*
 * Shows the details of one merchant's application. It requests them by the bp id and merchant
 * number from the intent, then builds a three-tab pager once a successful reply arrives. The phone
 * and serial fields are filled straight from the intent. Rates, limits, photos, extra photos and
 * base info are kept in fields and exposed through the getters at the end. loadData hands
 * GrpcClient a callback: doRequest builds and sends the query through a blocking stub on the given
 * channel, and onResult stores the reply and creates the tabs.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.adapter.IntoPagerAdapter;
import com.albeza.albeza_v2.fragment.LimitFragment;
import com.albeza.albeza_v2.fragment.OtherInfoFragment;
import com.albeza.albeza_v2.fragment.RateFragment;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  进件查询详情
 */
public class DataDetailsActivity extends ABBaseActivity implements TitleBar.LeftBtnOnClickListener{

    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled with the three tab fragments when a reply succeeds.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private IntoPagerAdapter pagerAdapter;
    private RateFragment rateFragment;
    private LimitFragment limitFragment;
    private OtherInfoFragment otherInfoFragment;
    private LabelEditText phoneEdit;
    private LabelEditText snoEdit;
    private String bpId;
    private String merNo;
    /**
     * These arrays and baseInfo stay null until a reply with a true status arrives; the getters
     * return them as they are.
     */
    private SubmitProto.RateItem[] rates;
    private SubmitProto.LimitItem[] quotas;
    private SubmitProto.AccountItem[] photos;
    private SubmitProto.AccountItem[] extraPhotos;
    private SubmitProto.MerchantInfo2 baseInfo;

    @Override
    protected void initView() {
        titleBar = (TitleBar)findView(R.id.tb_data_details);
        tabLayout = (TabLayout) findView(R.id.psts_title);
        viewPager = (ViewPager) findView(R.id.vp_into_query);
        phoneEdit = (LabelEditText) findView(R.id.let_into_query_phone);
        snoEdit = (LabelEditText) findView(R.id.let_into_query_sno);
        snoEdit.setFilter(24);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        // The extras are read and the pager adapter is created here, before loadData sends its
        // request with bpId and merNo.
        Intent intent = getIntent();
        if(intent != null){
            bpId = intent.getStringExtra("bp_id");
            merNo = intent.getStringExtra("mer_no");
            pagerAdapter = new IntoPagerAdapter(getSupportFragmentManager());
            Log.d("DataD", "bp_id -->" + bpId + "|  mer_no -->" + merNo);
            phoneEdit.setEditContent(intent.getStringExtra("mer_phone"));
            snoEdit.setEditContent(intent.getStringExtra("sno"));
        }

        loadData(0);
    }

    @Override
    protected void loadData(int requestCode) {
        showLoading(getResources().getString(R.string.request_data));
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                // Besides the two ids, the request carries the agent node and the first-level
                // agent number from the UserInfo singleton.
                MerAddServiceGrpc.BlockingStub blockingStub = MerAddServiceGrpc.newBlockingStub(channel);
                SubmitProto.QueryMerItemDetailsRequest request = new SubmitProto.QueryMerItemDetailsRequest();
                UserInfo userInfo = UserInfo.getInstance();
                request.bpId = bpId;
                request.merNo = merNo;
                request.agentNode = userInfo.getAgentNode();
                request.oneAgentNo = userInfo.getOneAgentNo();
                return blockingStub.queryMerItemDetails(request);
            }

            @Override
            public void onResult(Object result, int requestCode) {
                dismissLoading();
                // Casting a null result yields null, so the null check below still reaches the
                // empty-data toast.
                SubmitProto.QueryMerItemDetailsResponse response = (SubmitProto.QueryMerItemDetailsResponse) result;
                if (result != null) {
                    // A false status shows the server's message and builds no tabs.
                    if (response.result.status) {
                        // The data is stored before the fragments are created, so it can be read
                        // through the getters once they are attached.
                        rates = response.rates;
                        quotas = response.quotas;
                        photos = response.photos;
                        extraPhotos = response.extraPhotos;
                        baseInfo =  response.merInfo;

                        for (SubmitProto.RateItem item : rates){
                            Log.d("dataDetails","rate　＞＞＞　id:"+item.id +"| rate:"+item.rate);
                        }
                        for (SubmitProto.LimitItem item : quotas){
                            Log.d("dataDetails","quota　＞＞＞ id:"+item.id +"| singleCountAmount:"+item.singleCountAmount);
                        }
                        for (SubmitProto.AccountItem item : photos){
                            Log.d("dataDetails","photo　＞＞＞ id:"+item.id +"| rate:"+item.rate);
                        }

                        rateFragment =  new RateFragment();
                        limitFragment =  new LimitFragment();
                        otherInfoFragment =  new OtherInfoFragment();
                        fragments.add(rateFragment);  //添加Fragment
                        fragments.add(limitFragment);//添加Fragment
                        fragments.add(otherInfoFragment);//添加Fragment
                        pagerAdapter.setFragments(fragments);//给Adapter传值
                        viewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
                        // With three pages, a limit of 2 keeps the other two pages retained from
                        // any tab, so none of them is rebuilt while the user swipes.
                        viewPager.setOffscreenPageLimit(2);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);//设置tab模式
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);   //设置字体显示全部
                        // The tabs are created from the adapter's pages, so they appear only after
                        // a successful reply.
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        showToast(response.result.msg);
                    }
                } else {
                    showToast("返回数据为空");
                }
            }

        });

    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen, through onLeftClick; repeated events
        // from a held key go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
            onLeftClick(null);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_details;
    }

    public SubmitProto.RateItem[] getRates() {
        return rates;
    }

    public SubmitProto.LimitItem[] getQuotas() {
        return quotas;
    }

    public SubmitProto.AccountItem[] getPhotos() {
        return photos;
    }

    public SubmitProto.AccountItem[] getExtraPhotos() {
        return extraPhotos;
    }

    public SubmitProto.MerchantInfo2 getBaseInfo() {
        return baseInfo;
    }
}
