/*
 * Binds uploaded certificate images to grid cells. The item's fileType selects a title string
 * resource, status "2" turns that title red, and the image is loaded from the item's URL. Cells
 * use the same item_papers_girdview layout as PaperFileAdapter.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 证件照片列表的适配器(网络图片)
 */
public class CertFileAdapter extends BaseListAdapter<SubmitProto.AccountItem> {

    public CertFileAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, SubmitProto.AccountItem certFile) {
        // A fileType outside the switch keeps title null, and that null is what the name text is
        // set to.
        String title = null;
        // 根据图片所属类型设置item标题
        switch (certFile.fileType) {
            case "8":
                title = context.getResources().getString(R.string.scsfz);
                break;
            case "9":
                title = context.getResources().getString(R.string.sfzzm);
                break;
            case "10":
                title = context.getResources().getString(R.string.sfzfm);
                break;
            case "11":
                title = context.getResources().getString(R.string.yhkzm);
                break;
            case "12":
                title = context.getResources().getString(R.string.yyzz);
                break;
            case "16":
                title = context.getResources().getString(R.string.htzp);
                break;
             default:
                 break;
        }
        // Only status "2" changes the title colour; other statuses leave whatever colour the view
        // already has.
        if ("2".equals(certFile.status)){
            viewHolder.setTextColor(R.id.tv_fileName,context.getResources().getColor(R.color.red));
        }
        viewHolder.setText(R.id.tv_fileName, title);
        // Loads from the item's remote URL, whereas PaperFileAdapter decodes a local file path.
        viewHolder.loadImage(R.id.iv_demand, certFile.imageUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_papers_girdview;
    }
}
