/*
 * Hosts three tab fragments (sale, manage, information) in one container and switches between them
 * with hide/show instead of replace, so each fragment keeps its state once it has been added.
 * onCreate sets up views and listeners, adds or restores the sale fragment, makes it the current
 * one, fetches notices and then checks whether to send the user to the gesture setup page.
 * currentFragment is the state that onCreate and onClick share: every tab click hides it, then
 * shows or lazily adds the chosen fragment and records it as current. The back key opens a
 * confirmation dialog that clears the user info and exits the app.
 */
package com.albeza.albeza_v2.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albeza.account.proto.NewsMessages;

import com.albeza.albeza_v2.fragment.FragmentManageCenter;
import com.albeza.albeza_v2.fragment.FragmentSaleCenter;
import com.albeza.albeza_v2.fragment.InformationFragment;
import com.albeza.albeza_v2.model.NoticeMsgInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.DetailQuery;
import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.log.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends ABBaseActivity implements View.OnClickListener {
    private FrameLayout fragmentContainer;
    private TextView saleTab, manageTab, informationTab;
    private FragmentManager fragmentManager;
    /**
     * 当前显示的Fragment
     */
    private Fragment currentFragment;
    /**
     * 退出app弹框
     */
    private ConfirmDialog exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        lockPatternManager.put(SplashActivity.class.getSimpleName(), "false");

        initView();
        initListener();
        //设置默认选中的按钮
        fragmentManager = getSupportFragmentManager();
        // After a restart, the fragment manager restores fragments by tag, so this lookup avoids
        // stacking a second sale fragment on top of the restored one.
        FragmentSaleCenter saleCenter = (FragmentSaleCenter) fragmentManager.findFragmentByTag("sale_fragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (saleCenter == null) {
            saleCenter = new FragmentSaleCenter();
            transaction.add(R.id.layout_fragment, saleCenter, "sale_fragment");
        } else {
            // A restored manage or information fragment may still be visible, so it is hidden here
            // to match the tab state set below, where sale is selected.
            for (String tag : new String[]{"manage_fragment", "information_fragment"}) {
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null) {
                    transaction.hide(restored);
                }
            }
            transaction.show(saleCenter);
        }
        transaction.commit();
        // The disabled tab marks the selection, and a disabled view gets no clicks, so onClick
        // never runs for the tab that is already showing.
        saleTab.setEnabled(false);
        manageTab.setEnabled(true);
        informationTab.setEnabled(true);
        // onClick hides currentFragment before anything else, so it must be set before any tab can
        // be clicked.
        currentFragment = saleCenter;
        loadNotices();
        checkGestureSetup();
    }


    /**
     *通告栏获取数据并显示在上
     */
    private   void loadNotices() {
        // The notice query is scoped by the logged-in agent number, the first-level agent number
        // and the agent level, all read from the saved user info.
        String agentNo = UserInfo.getUserInfo2SP().getAgentNo();
        String oneAgentNo = UserInfo.getUserInfo2SP().getOneAgentNo();
        String agentLevel = UserInfo.getUserInfo2SP().getAgentLevel();
        DetailQuery.builder()
                .setFirstParam(agentNo) // 当前登陆的代理商
                .setSecondParam(oneAgentNo) // 一级代理商编号
                .setThirdParam(agentLevel)//代理级别
                .setCallback(new DetailQuery.DetailQueryCallback() {
                    @Override
                    public void onSuccess(Object o, NewsMessages.NewsItem[] newsItems) {
                        // An empty result skips everything below, so no popup is shown and nothing
                        // is recorded.
                        List<NewsMessages.NewsItem> newsList = Arrays.asList(newsItems);
                        int listSize = newsList.size();
                        if (listSize > 0) {
                            //需要弹出显示的未读通告
                            List<NoticeMsgInfo> noticeMsgInfo = new ArrayList<>(listSize);
                            for (int i = 0; i < listSize; i++) {
                                String title = newsList.get(i).title;
                                String content = newsList.get(i).content;
                                String pDate = newsList.get(i).publishDate;
                                String newsId = newsList.get(i).newsId;
                                //查询通告是否已读
                                Boolean readState = (Boolean) SharedPrefsHelper.getValue(String.format("%s_%s", UserInfo.getUserInfo2SP().getUserNo(), newsId), false);
                                //最新消息是未读状态
                                if (readState != null && !readState) {
                                    //当前消息未读取,记录该消息
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("user_id", UserInfo.getUserInfo2SP().getUserNo());
                                    contentValues.put("news_id", newsId);
                                    LogUtils.log("news_id = " + newsItems[i].newsId);
                                    NewsReadStore.insert(contentValues);
                                    noticeMsgInfo.add(new NoticeMsgInfo(title, content, pDate, newsId));
                                } else {
                                    NewsReadStore.markRead(UserInfo.getUserInfo2SP().getUserNo(), newsId);
                                }
                            }
                            // The popup activity opens once with all unread notices together, not
                            // once per notice.
                            if (!noticeMsgInfo.isEmpty()) {
                                Intent intent = new Intent(MainActivity.this, PopupNoticeInfoDialogAct.class);
                                // ArrayList is Serializable, so the list can travel as a single
                                // extra; PopupNoticeInfoDialogAct reads it under
                                // "dataSerializable".
                                intent.putExtra("dataSerializable", (Serializable) noticeMsgInfo);
                                startActivity(intent);
                            }
                        }
                    }

                    // Failures are ignored: no popup appears and there is no retry.
                    @Override
                    public void onError(Object o, String errorMsg) {
                    }
                })
                .build()
                .execute();
    }

    /**
     * 按条件跳转到设置手势密码页面
     */
    private void checkGestureSetup() {
        String userId = lockPatternManager.get("userID");
        String gesturePassword = lockPatternManager.get("already_gesturepassword_" + userId);
        // isFirstGesture defaults to true when it has never been stored, so a first launch always
        // goes to the setup page.
        Boolean isFirstGesture = (Boolean) SharedPrefsHelper.getValue("isFirstGesture", true);
        String fromLogin = null;
        if (intentExtras != null) {
            fromLogin = intentExtras.getString("GestureLoginActivity", null);
        }
        //首次使用手势密码或从忘记密码进入时，直接跳设置手势密码页面
        if (isFirstGesture || TextUtils.equals("GestureOtherforget", fromLogin)) {
            startActivity(SetGesturePageActivity.class);
            //从手势密码页面登陆且未设置手势密码时，跳设置手势密码页面
        } else if (!TextUtils.isEmpty(fromLogin) && TextUtils.equals("GestureOtherLogin", fromLogin)) {
            if (TextUtils.isEmpty(gesturePassword)) {
                startActivity(SetGesturePageActivity.class);
            }
        }
    }


    @Override
    protected void initView() {
        fragmentContainer = (FrameLayout) findView(R.id.layout_fragment);
        saleTab = (TextView) findView(R.id.tab_sale);
        manageTab = (TextView) findView(R.id.tab_manage);
        informationTab = (TextView) findView(R.id.tab_information);
        RelativeLayout rlpriceInformation = (RelativeLayout) findView(R.id.rl_information);
        rlpriceInformation.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        manageTab.setOnClickListener(this);
        saleTab.setOnClickListener(this);
        informationTab.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The current fragment is hidden in its own transaction before the target is added or
        // shown, so only one tab's fragment is visible at a time.
        fragmentManager.beginTransaction().hide(currentFragment).commit();  //先隐藏当前的Fragment
        switch (v.getId()) {
            case R.id.tab_manage:
                Fragment manageFragment = fragmentManager.findFragmentByTag("manage_fragment"); // 通过tag去循环遍历找Fragment
                // A fragment is added under its tag on the first visit and only shown on later
                // visits, so it is created at most once.
                if (manageFragment == null) {   //避免重复加载Fragment
                    manageFragment = new FragmentManageCenter();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, manageFragment, "manage_fragment").commit();
                } else {
                    fragmentManager.beginTransaction().show(manageFragment).commit();//显示出来
                }
                saleTab.setEnabled(true);
                informationTab.setEnabled(true);
                manageTab.setEnabled(false);
                currentFragment = manageFragment;
                // The selected tab text uses unify_bg and the other two use gray; each case must
                // set all three colors together with the enabled flags.
                saleTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                informationTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                manageTab.setTextColor(getResources().getColor(R.color.unify_bg));
                break;
            case R.id.tab_information:
                Fragment informationFragment = fragmentManager.findFragmentByTag("information_fragment"); // 通过tag去循环遍历找Fragment
                if (informationFragment == null) {   //避免重复加载Fragment
                    informationFragment = InformationFragment.newInstance();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, informationFragment, "information_fragment").commit();
                } else {
                    //有了的话，就直接显示出来
                    fragmentManager.beginTransaction().show(informationFragment).commit();
                }
                saleTab.setEnabled(true);
                manageTab.setEnabled(true);
                informationTab.setEnabled(false);
                currentFragment = informationFragment;
                saleTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                manageTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                informationTab.setTextColor(getResources().getColor(R.color.unify_bg));
                break;
            case R.id.tab_sale:
                // 通过tag去循环遍历找Fragment
                Fragment saleFragment = fragmentManager.findFragmentByTag("sale_fragment");
                fragmentManager.beginTransaction().show(saleFragment).commit(); //显示出来
                saleTab.setEnabled(false);
                manageTab.setEnabled(true);
                informationTab.setEnabled(true);
                currentFragment = saleFragment;
                saleTab.setTextColor(getResources().getColor(R.color.unify_bg));
                informationTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                manageTab.setTextColor(getResources().getColor(R.color.unify_txt_color_gray));
                break;
            default:
                break;
        }
    }

    /**
     * 按下返回键时弹出退出提示
     *
     * @param keyCode 按键码
     * @param event   按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog appears on the down event of the back key, and the event is still passed on
        // to the base implementation afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键的状态
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        if (exitDialog == null)
            exitDialog = DialogFactory.createConfirmDialog(activity, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo.removeUserInfo();
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                    MainActivity.super.exitApp();
                }
            });
        // Repeated back presses reuse the same dialog, and this check keeps it from being shown
        // twice.
        if (!exitDialog.isShowing())
            exitDialog.show();
    }
}
