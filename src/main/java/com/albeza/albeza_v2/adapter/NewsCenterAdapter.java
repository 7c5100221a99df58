/*
 * Binds news entries, each a string map, to list rows. NewsReadStore decides the title colour from
 * the entry's user_id and news_id. The left image appears only when message_img is non-empty, and
 * a pin icon appears only when the top key equals "Y".
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.RoundAngleImageView;

import java.util.Map;

public class NewsCenterAdapter extends BaseListAdapter<Map<String, String>>{

    /**
     * Map key whose value flags a pinned entry.
     */
    private static final String TOP_KEY="top";

    public NewsCenterAdapter(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_news_center_list;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, String> item) {

        // Unread entries get gray_txt_color_1 and read ones gray_txt_color_3; the result depends
        // only on NewsReadStore, not on fields in the map.
        if (NewsReadStore.isUnread(item.get("user_id"), item.get("news_id"))) {
            // 未读
            LogUtils.log("TAG","未读 ："+item.get("news_title"));
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.gray_txt_color_1));
        } else {
            // 已读
            LogUtils.log("TAG","已读 ："+item.get("news_title"));
            holder.setTextColor(R.id.tv_content,context.getResources().getColor(R.color.gray_txt_color_3));
        }
        String messaegImg = item.get("message_img");
        RoundAngleImageView img = (RoundAngleImageView) holder.getView(R.id.iv_left);
        // TextUtils.isEmpty covers both a missing key and an empty string, and both hide the
        // image.
        if(TextUtils.isEmpty(messaegImg)){
            img.setVisibility(View.GONE);
        }else{
            img.setVisibility(View.VISIBLE);
            holder.loadImage(R.id.iv_left, item.get("message_img"));
        }
        holder.setText(R.id.tv_content,item.get("news_title"));
        holder.setText(R.id.tv_time,item.get("create_time"));
        String top = item.get(TOP_KEY);
        ImageView imgTop = (ImageView) holder.getView(R.id.zd);
        // The match is exact and case-sensitive, so "y", null or any other value hides the pin.
        // Both branches set visibility, so the outcome depends only on this item.
        if(TextUtils.equals(top,"Y")){
            imgTop.setVisibility(View.VISIBLE);
        }else {
            imgTop.setVisibility(View.GONE);
        }
    }
}
