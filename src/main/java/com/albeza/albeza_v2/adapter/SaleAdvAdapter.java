/*
 * Feeds a ViewPager of ad banners from an internal AdvInfo list. setData replaces that list
 * wholesale and then calls notifyDataSetChanged. instantiateItem inflates one page per position,
 * loads the ad image from its URL, and sets a tap that opens WebViewActivity only when the ad's
 * link is a non-empty network URL. The page view itself serves as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.app.rpc.api.proto.AdvProto.AdvInfo;

import com.albeza.albeza_v2.activity.WebViewActivity;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告的适配器
 */
public class SaleAdvAdapter extends PagerAdapter {

    private Context context;
    /**
     * Created once in the constructor and never reassigned; setData copies entries into it rather
     * than keeping the caller's list.
     */
    private List<AdvInfo> advList;  // 数据源

    public SaleAdvAdapter(Context context) {
        this.context = context;
        this.advList = new ArrayList<>();
    }

    // 返回要总共滑动的页面数量
    @Override
    public int getCount() {
        return advList.size();
    }

    // 判断页面View是否与条目对象对应
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the inflated view itself as the page key.
        return view == o;
    }

    // 销毁页面的条目时调用
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 实例化View
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, so it can be added to the container explicitly before
        // returning.
        View view = LayoutInflater.from(context).inflate(R.layout.sale_viewpager_item, container, false);
        ImageView iv_sale_adv = (ImageView) view.findViewById(R.id.iv_sale_adv);   // 轮播的图片
        String advUrl = advList.get(position).imageUrl;
        com.albeza.v2_library.utils.ImageLoader.load(advUrl, iv_sale_adv);
        // 点击广告图片时，链接有效则跳转到网页页面
        iv_sale_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is looked up by position when tapped, so after setData the tap uses the
                // current entry at that index.
                String pdfUrl = advList.get(position).linkUrl;
                // Links that are empty or not http/https are ignored, and the tap does nothing.
                if (!TextUtils.isEmpty(pdfUrl) && URLUtil.isNetworkUrl(pdfUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", advList.get(position).title);
                    // WebViewActivity receives the title, the link under the "canps_query" key,
                    // and intent_flag set to that same key name.
                    bundle.putString("canps_query", pdfUrl);
                    bundle.putString("intent_flag", "canps_query");
                    ActivityNavigator.startActivity(context, WebViewActivity.class, bundle, -1);
                }
            }
        });
        // 将要轮播的view添加到ViewPager容器里面
        container.addView(view);
        return view;
    }

    /**
     * 设置及更新数据
     */
    public void setData(List<AdvInfo> result) {
        // Clearing before adding means the pager shows exactly the new list; a null argument makes
        // addAll throw.
        advList.clear();
        advList.addAll(result);
        notifyDataSetChanged();
    }

}
