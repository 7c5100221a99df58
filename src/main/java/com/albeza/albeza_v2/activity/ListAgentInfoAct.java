/*
 * Lets the user pick an agent from a paged, searchable list and returns that agent's number and
 * name to the caller. A pull-to-refresh layout drives paging: refresh reloads page 1, and
 * load-more advances pageNo or retries a failed page. loadAgents fetches one page through
 * QueryTask with the current keyword. pageNo, failedPageNo and keyword are shared by the search
 * listener, the refresh callbacks and the query callback, which uses them to decide whether to
 * replace rows, append rows or show the no-data footer. Tapping a row sets RESULT_OK with
 * "agentNo" and "agentName" and finishes.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.albeza.account.proto.AgentInfo;

import com.albeza.albeza_v2.request.QueryTask;
import com.albeza.albeza_v2.adapter.AgentInfoAdapter;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Field;
import java.util.List;

public class ListAgentInfoAct extends ABBaseActivity {

    private SearchView searchView;

    private SmartRefreshLayout refreshLayout;

    private ListView listView;

    /**
     * Inflated once with no parent. It is added as a list footer when a later page comes back
     * empty and removed when page 1 loads with data.
     */
    View emptyView;

    private AgentInfoAdapter agentAdapter;

    /**
     * Page most recently requested. A value of 1 makes the success callback replace rows rather
     * than append them.
     */
    private int pageNo = 1;

    /**
     * -1 when the last load returned rows. Otherwise it holds the page that came back empty or
     * failed, and the next load-more retries that page instead of advancing.
     */
    private int failedPageNo = -1;

    /**
     * Current search term, sent with every page request. Empty means no filter.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_agent_info;
    }

    @Override
    protected void initView() {
        searchView = (SearchView) findView(R.id.sv_searchview);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        listView = (ListView) findView(R.id.lv_content);
        emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);

        agentAdapter = new AgentInfoAdapter(activity);
        listView.setAdapter(agentAdapter);
        initSearchView();
    }

    private void initSearchView() {
        searchView.setQueryHint("搜索代理商名称/编号/手机号码");
        searchView.setIconifiedByDefault(false);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setIconified(false);
        EditText editText = searchView.findViewById(android.support.design.R.id.search_src_text);
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.unify_text_color6));
        editText.setTextColor(ContextCompat.getColor(this, R.color.unify_text_color4));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit only warns. A non-empty one clears the old rows and restarts
                // from page 1, so results for different keywords are not mixed.
                if (TextUtils.isEmpty(query)) {
                    showToast("请输入关键字查找");
                } else {
                    keyword = query;
                    agentAdapter.clear();
                    pageNo = 1;
                    loadAgents(pageNo, keyword);
                    searchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text drops the keyword and triggers a refresh, which reloads page 1
                // unfiltered. Returning false leaves the default handling to the SearchView.
                if (TextUtils.isEmpty(newText)) {
                    keyword = "";
                    refreshLayout.autoRefresh();
                }
                return false;
            }
        });
        hideSearchPlate(searchView);
    }

    @Override
    protected void loadData(int type) {

    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AgentInfo.AgentInfoItem agentInfoItem = (AgentInfo.AgentInfoItem) parent.getAdapter().getItem(position);
                // Nothing happens when no item is found at the tapped position.
                if (agentInfoItem == null) {
                    return;
                }
                String agentNo = agentInfoItem.agentNo;
                String agentName = agentInfoItem.agentName;
                Intent intent = new Intent();
                intent.putExtra("agentNo", agentNo);
                // Falls back to the agent number when the name is empty, so the caller always gets
                // a non-empty label.
                intent.putExtra("agentName", TextUtils.isEmpty(agentName) ? agentNo : agentName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pages 1 and 2 loaded and page 3 came back empty, so failedPageNo is 3
                // and the next pull asks for page 3 again rather than 4. Once a page returns rows,
                // failedPageNo goes back to -1 and pulling moves on.
                if (failedPageNo == -1) {
                    pageNo++;
                } else {
                    pageNo = failedPageNo;
                }
                loadAgents(pageNo, keyword);
                // Closes the footer spinner as soon as loadAgents returns, independent of the
                // query callback.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1. failedPageNo is not cleared here; the next
                // load that returns rows resets it.
                pageNo = 1;
                loadAgents(pageNo, keyword);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * 加载代理商
     * @param pageNo
     */
    private void loadAgents(final int pageNo, String keyword) {
        QueryTask.builder().setTag("GetChildrenAgentBuilder").setPage(pageNo).setQuery(keyword).setCallback(new QueryTask.QueryTaskCallback() {
            @Override
            public void onSuccess(Object sender, List<AgentInfo.AgentInfoItem> agentInfos) {
                if (agentInfos == null || agentInfos.isEmpty()) {
                    // The success callback reads the pageNo field, not its own parameter, so it
                    // acts on the page most recently requested.
                    failedPageNo = ListAgentInfoAct.this.pageNo;
                    if (ListAgentInfoAct.this.pageNo == 1) {
                        showToast("暂无数据，请稍后重试！");
                    } else {
                        // Removing before adding keeps at most one copy of the footer when several
                        // later pages come back empty.
                        listView.removeFooterView(emptyView);
                        listView.addFooterView(emptyView);
                    }
                } else {
                    failedPageNo = -1;
                    if (ListAgentInfoAct.this.pageNo == 1) {
                        listView.removeFooterView(emptyView);
                        // On page 1 the footer is removed and the rows are replaced. On later
                        // pages the rows are appended below.
                        agentAdapter.replaceAll(agentInfos);
                        listView.setAdapter(agentAdapter);
                    } else {
                        agentAdapter.addAll(agentInfos);
                    }
                }
            }

            @Override
            public void onError(Object sender, String errorMsg) {
                // An error marks a page for retry only if that page is still the current pageNo.
                // The message is shown in either case.
                if (pageNo == ListAgentInfoAct.this.pageNo) {
                    failedPageNo = pageNo;
                }
                showToast(errorMsg);
            }
        }).build().execute();
    }

    private void hideSearchPlate(SearchView searchview) {
        try {
            // Reads SearchView's private mSearchPlate field by reflection and makes its background
            // transparent. If the field is missing or inaccessible, the stack trace is printed and
            // the plate keeps its default look.
            Field mSearchPlateField = searchview.getClass().getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            View mSearchPlateView = (View) mSearchPlateField.get(searchview);
            mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
