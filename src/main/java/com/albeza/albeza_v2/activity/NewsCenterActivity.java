/*
 * Shows the message list page by page with pull-to-refresh and load-more, and opens a tapped
 * message in WebViewActivity. Each refresh or load-more sets page and isDown, then loadData starts
 * a NewsListTask that requests that page and hands the response to applyResponse. applyResponse
 * closes both refresh animations and rolls page back on a failed load-more. It records unread
 * messages in NewsReadStore, then either replaces or appends the adapter's items depending on
 * isDown. totalCount from the last response decides in onLoadMore whether another page exists.
 */
package com.albeza.albeza_v2.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.NewsMessages;
import cn.albeza.account.proto.NewsServiceGrpc;

import com.albeza.albeza_v2.adapter.NewsCenterAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 消息中心：分页加载消息列表
 */
public class NewsCenterActivity extends ABBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private NewsCenterAdapter adapter;
    /**
     * The server total plus the number of top messages in the latest response; it stays zero until
     * the first successful answer.
     */
    private int totalCount;

    // 设置变量
    private int page = 1;
    /**
     * Page size sent as rows; page * rows gives how many items have been requested so far.
     */
    private int rows = 10;
    private final static String TOP_MARK = "top";
    private int lastVisible;
    private List<Map<String, String>> listMaps = new ArrayList<>();
    /**
     * True for a refresh and false for a load-more. applyResponse reads it to choose between
     * replacing and appending, and to decide whether a failure undoes the page increment.
     */
    private boolean isDown = true;
    private RefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_center;
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_content);
        adapter = new NewsCenterAdapter(activity);
        listView.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载下一页所有数据
                //如果后台数据总数大于已加载的数据量
                if (totalCount > page * rows) {
                    page++;
                    isDown = false;
                    loadData(0);
                } else {
                    if (totalCount == 0) {
                        showToast("暂无数据.");
                    } else {
                        showToast("已经是最后一页了");
                    }
                    // No request is made on this path, so the footer is closed here and not in
                    // applyResponse.
                    refreshLayout.finishLoadMore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //加载第一页数据
                page = 1;
                // Resets to page 1 before requesting, and the answer replaces the list.
                isDown = true;
                loadData(0);
            }
        });

        // autoRefresh runs onRefresh, which loads the first page, so initView needs no separate
        // first load.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void loadData(int rl_what) {
        super.loadData(rl_what);

        // Each call starts a new task, which reads page and rows when it builds its request.
        new NewsListTask().execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);
    }

    private class NewsListTask extends GrpcAsyncTask {

        @Override
        protected void onResult(Object object) {
            applyResponse((NewsMessages.NewsResponse)object);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return fetchNews(channel);
        }

        protected NewsMessages.NewsResponse fetchNews(ManagedChannel managedChannel) {
            NewsServiceGrpc.NewsServiceBlockingStub newsCenterStub = NewsServiceGrpc.newBlockingStub(managedChannel)
                    .withDeadlineAfter(30, TimeUnit.SECONDS);
            NewsMessages.NewsRequest newsRequest = new NewsMessages.NewsRequest();
            // User fields come from the stored user info. page and rows take their values at the
            // moment the request is built.
            newsRequest.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
            newsRequest.oneAgentNo = UserInfo.getUserInfo2SP().getOneAgentNo();
            newsRequest.userNo = UserInfo.getUserInfo2SP().getUserNo();
            newsRequest.page = page;
            newsRequest.rows = rows;
            newsRequest.appVersion = AppInfoUtils.getInstance().getAppVersion();
            newsRequest.agentLevel = UserInfo.getUserInfo2SP().getAgentLevel();

            return newsCenterStub.queryNews(newsRequest);
        }

        protected void applyResponse(NewsMessages.NewsResponse response) {
            // Both the header and the footer are finished on every response, including null or
            // failed ones, so no spinner stays open.
            refreshLayout.finishRefresh(1000);
            refreshLayout.finishLoadMore(1000);
            // Only a load-more advances page, so only a failed load-more rolls it back and the
            // next load-more asks for the same page again. For example, page 2 moves to 3, the
            // request fails, and page returns to 2.
            if (!isDown && (response == null || !response.status.success)) {
                page--;
            }
            if (response == null) {
                return;
            }

            if (!response.status.success) {
                showToast(response.status.message);
                return;
            }

            // listMaps holds only this response's items. It is cleared before it is rebuilt so
            // that an append does not repeat earlier pages.
            listMaps.clear();
            NewsMessages.NewsItem[] newsItems = response.news;
            NewsMessages.NewsItem[] topNews = response.topNews;
            totalCount = response.total;

            // is_history 为 "false" 的消息写入本地记录
            if (topNews != null && topNews.length > 0) {
                // Top messages are added to the server total, so the page check in onLoadMore
                // counts them too.
                totalCount += topNews.length;
                for (int i = 0; i< topNews.length; i++) {
                    // Only messages whose isHistory is exactly the string false are written to
                    // NewsReadStore; any other value, null included, is skipped.
                    if ("false".equals(topNews[i].isHistory)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("user_id", UserInfo.getUserInfo2SP().getUserNo());
                        contentValues.put("news_id", topNews[i].newsId);
                        LogUtils.debug("news_id = " + topNews[i].newsId);
                        NewsReadStore.insert(contentValues);
                    }

                    Map<String, String> item = new HashMap<>();
                    item.put("user_id", UserInfo.getUserInfo2SP().getUserNo());
                    item.put("news_id", topNews[i].newsId);
                    Log.d("TID", "updateUI: " + topNews[i].newsId + "");
                    item.put("news_title", topNews[i].title);
                    item.put("news_content", topNews[i].content);
                    item.put("link", topNews[i].link);
                    item.put("create_time", topNews[i].createTime);
                    item.put("message_img", topNews[i].messageImg);
                    item.put("is_history", topNews[i].isHistory);
                    // top is Y for top messages and N for regular ones. Top messages are added
                    // first, so they lead each response's list.
                    item.put("top", "Y");
                    listMaps.add(item);
                }
            }

            if (newsItems != null && newsItems.length > 0) {
                for (int i = 0; i < newsItems.length; i++) {
                    if ("false".equals(newsItems[i].isHistory)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("user_id", UserInfo.getUserInfo2SP().getUserNo());
                        contentValues.put("news_id", newsItems[i].newsId);
                        LogUtils.debug("news_id = " + newsItems[i].newsId);
                        NewsReadStore.insert(contentValues);
                    }

                    Map<String, String> item = new HashMap<>();
                    item.put("user_id", UserInfo.getUserInfo2SP().getUserNo());
                    item.put("news_id", newsItems[i].newsId);
                    item.put("news_title", newsItems[i].title);
                    item.put("news_content", newsItems[i].content);
                    item.put("link", newsItems[i].link);
                    item.put("create_time", newsItems[i].createTime);
                    item.put("message_img", newsItems[i].messageImg);
                    item.put("is_history", newsItems[i].isHistory);
                    item.put("top", "N");
                    listMaps.add(item);
                }
            }
            // A following page is appended; a refresh (isDown) replaces the list.
            if (isDown) {
                adapter.replaceAll(listMaps);
            } else {
                adapter.addAll(listMaps);
            }

        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisible is the position just past the last visible row; for example, first row 4
        // with 6 rows visible gives 10.
        lastVisible = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "消息详情");
        bundle.putString("intent_flag", "news_center");
        // The detail page gets the link in the bundle, while the message body is passed through
        // SharedPrefsHelper under news_content.
        bundle.putString("link", (String) ((Map) adapter.getItems().get(position)).get("link"));
        SharedPrefsHelper.putValue("news_content", adapter.getItem(position).get("news_content"));
        startActivity(WebViewActivity.class, bundle);

        // The message is marked read in NewsReadStore. Separately, a preference keyed user id,
        // underscore, news id is set to true; for example, user 7 and message 42 give the key
        // 7_42.
        NewsReadStore.markRead(adapter.getItem(position).get("user_id"), adapter.getItem(position).get("news_id"));
        // 标记该消息已点击
        SharedPrefsHelper.putValue(String.format("%s_%s", adapter.getItem(position).get("user_id"),adapter.getItem(position).get("news_id")), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the list on return so that item views can show the read state recorded by the
        // tap.
        adapter.notifyDataSetChanged();
    }
}
