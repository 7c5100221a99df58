/*
 * Binds local certificate photos to grid cells, each showing the PaperFile's tip name. When
 * filePath is null the cell shows the placeholder image resource; otherwise it shows the file at
 * that path, decoded at reduced size.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.albeza.albeza_v2.model.PaperFile;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;
import com.albeza.v2_library.image.BitmapUtils;

/**
 * 证件照片列表的适配器
 */
public class PaperFileAdapter extends BaseListAdapter<PaperFile> {

    public PaperFileAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, PaperFile paperFile) {
        viewHolder.setText(R.id.tv_fileName, paperFile.getTipName());
        if (paperFile.getFilePath() == null) {
            viewHolder.setImageResource(R.id.iv_demand, paperFile.getTipImage());
        } else {
            // Requested at a 140 by 140 target rather than full size; the decode runs again each
            // time a row is bound.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(paperFile.getFilePath(), 140, 140);
            Log.d("holder", "filePath:" + paperFile.getFilePath());
            viewHolder.setImageBitmap(R.id.iv_demand, bitmap);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_papers_girdview;
    }
}
