/*
 * Dialog-styled activity that shows notices from the "dataSerializable" extra one at a time.
 * getLayoutId sizes the window before the layout is set. initView shows the first notice, and Next
 * steps through the rest, updating the counter label and switching to a single dismiss button on
 * the last one. Skip-all marks every notice as read in both SharedPrefsHelper and NewsReadStore
 * and then closes. More marks the current notice as read and opens WebViewActivity with its link,
 * storing the full content under "news_content".
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2.model.NoticeMsgInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.DensityUtil;

import java.util.List;

/**
 * 公告弹窗对话框，可跳至webview查看详情
 */

public class PopupNoticeInfoDialogAct extends ABBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView moreView;
    private TextView skipAllView;
    private TextView nextView;
    private TextView knowView;
    private LinearLayout buttonLayout;

    private List<NoticeMsgInfo> noticeList;
    /**
     * Index into noticeList of the notice on screen; Next advances it and More reads it.
     */
    private int currentIndex = 0;
    private int noticeCount = 0;

    @Override
    protected int getLayoutId() {

        // 设置当前window的padding为0
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        //设置宽度和高度，宽度为屏幕宽度的3/4
        int width = DensityUtil.getScreenWidth(activity) / 4;
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer division happens first. Example: a 1080-pixel-wide screen gives 1080 / 4 = 270,
        // then 270 * 3 = 810 pixels.
        params.width = width * 3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;// 设置重力
        window.setAttributes(params);

        return R.layout.activity_popup_notice_info_dialog;
    }

    @Override
    protected void initView() {

        // initView reads the size and element 0 of this list, so the extra must hold a non-empty
        // list.
        noticeList = (List<NoticeMsgInfo>) getIntent().getSerializableExtra("dataSerializable");

        titleView = (TextView) findView(R.id.tv_title);
        contentView = (TextView) findView(R.id.tv_content);
        moreView = (TextView) findView(R.id.tv_content_more);
        skipAllView = (TextView) findView(R.id.tv_skipall);
        nextView = (TextView) findView(R.id.tv_next);
        knowView = (TextView) findView(R.id.tv_know);
        buttonLayout = (LinearLayout) findView(R.id.ll_buttlinear01);

        noticeCount = noticeList.size();
        // With several notices, the Next and Skip buttons are shown and the label starts at, for
        // example, "(1/3)" for three notices.
        if (noticeCount > 1){
            buttonLayout.setVisibility(View.VISIBLE);
            knowView.setVisibility(View.GONE);
            String linkhtml = "<font color=\"#1d1e21\">下一条</font><font color=\"#999999\">(1/" + noticeCount  + ")</font>";
            nextView.setText(Html.fromHtml(linkhtml));
        }else{
            buttonLayout.setVisibility(View.GONE);
            knowView.setVisibility(View.VISIBLE);
        }

        NoticeMsgInfo infoData = noticeList.get(0);
        titleView.setText(infoData.getTitle());
        // Strips tags, then removes all whitespace, then turns &nbsp; into a space, so only &nbsp;
        // spaces survive. Text over 150 characters is cut to 150 plus "...".
        String content = infoData.getContent().replaceAll("<[^<>]*?>", "").replaceAll("</[^<>]*?>","").replaceAll("\\s+", "").replaceAll("&nbsp;", " ");
        if(content.length() > 150){
            content=content.substring(0,150)+"...";
        }
        contentView.setText(content);
    }

    @Override
    protected void initListener() {
        skipAllView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        knowView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_skipall: {
                String key = "";
                for(int index = 0; index < noticeCount; index++) {
                    key = noticeList.get(index).getNtId();
                    // The read flag is keyed as "userNo_ntId", so read state is kept per user and
                    // per notice.
                    SharedPrefsHelper.putValue(String.format("%s_%s", UserInfo.getUserInfo2SP().getUserNo(), key), true);
                    NewsReadStore.markRead(UserInfo.getUserInfo2SP().getUserNo(), key);
                }
                SystemClock.sleep(200);
                finish();
                break;
            }
            case R.id.tv_next: {
                currentIndex++;
                // Trace with 3 notices: the first tap sets index 1, leaves 2 remaining, shows
                // "(2/3)" and notice 1. The second tap sets index 2, leaves 1 remaining, hides the
                // buttons, shows the dismiss button and displays notice 2.
                if (currentIndex  <= noticeCount) {
                    int noticeSurplusCount = noticeCount - currentIndex;
                    if (noticeSurplusCount > 1) {
                        String linkhtml = "<font color=\"#1d1e21\">下一条</font><font color=\"#999999\">(" + (currentIndex + 1) + "/" + noticeCount  + ")</font>";
                        nextView.setText(Html.fromHtml(linkhtml));
                    }else {
                        currentIndex = noticeCount - 1;
                        buttonLayout.setVisibility(View.GONE);
                        knowView.setVisibility(View.VISIBLE);
                    }
                    NoticeMsgInfo infoData = noticeList.get(currentIndex);
                    titleView.setText(infoData.getTitle());
                    String content = infoData.getContent().replaceAll("<[^<>]*?>", "").replaceAll("</[^<>]*?>","").replaceAll("\\s+", "").replaceAll("&nbsp;", " ");
                    if(content.length() > 150){
                        content=content.substring(0,150)+"...";
                    }
                    contentView.setText(content);
                }
                break;
            }
            case R.id.tv_know: {
                finish();
                break;
            }
            case R.id.tv_content_more: {
                // Only acts when currentIndex points at a notice in the list.
                if (currentIndex < noticeCount) {
                    String key = "";
                    NoticeMsgInfo noticeMsgInfo = noticeList.get(currentIndex);
                    key = noticeMsgInfo.getNtId();
                    SharedPrefsHelper.putValue(String.format("%s_%s", UserInfo.getUserInfo2SP().getUserNo(), key), true);
                    NewsReadStore.markRead(UserInfo.getUserInfo2SP().getUserNo(), key);
                    //跳至webview
                    String urlStr = noticeMsgInfo.getLink();
                    String contents = noticeMsgInfo.getContent();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "消息详情");
                    bundle.putString("intent_flag", "news_center");
                    bundle.putString("link",urlStr);
                    // The full notice body goes through shared preferences under "news_content"
                    // rather than in the bundle; only the title, flag and link travel as extras.
                    SharedPrefsHelper.putValue("news_content", contents);
                    startActivity(WebViewActivity.class, bundle);
                }
                break;
            }
        }
    }
}
