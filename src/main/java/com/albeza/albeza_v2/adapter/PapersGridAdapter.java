/*
 * Fills a grid cell per document file with an image and the file name. A record with a network URL
 * loads that image; otherwise its bundled drawable is shown.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 功能：证件照片的设定
 */
public class PapersGridAdapter extends BaseListAdapter<AcqMerFileInfoModel> {
    public PapersGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_papers_girdview2;
    }

    @Override
    public void convert(ViewHolder holder, AcqMerFileInfoModel item) {
        String file_url = item.getFile_url();

        // URLUtil.isNetworkUrl accepts only http and https URLs. An empty value, a local path or
        // any other scheme falls back to the record's drawable id.
        if (TextUtils.isEmpty(file_url) || !URLUtil.isNetworkUrl(file_url)) {
            //设置本地图片
            holder.setImageResource(R.id.iv_demand, item.getDrawableId());
        } else {
            //加载网络图片
            holder.loadImageSized(R.id.iv_demand, file_url, item.getDrawableId());
        }
        holder.setText(R.id.tv_fileName, item.getFileName());
    }
}
