/*
 * Shows one picture tile per AcqMerFileInfoModel, choosing the image from a locally picked file
 * registered for the item's file type, otherwise from the item's remote URL, otherwise from its
 * drawable resource. putLocalPath records the local file and redraws, so the next bind of a
 * matching item shows it.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.io.File;
import java.util.HashMap;

public class FilePicAdapter extends BaseListAdapter<AcqMerFileInfoModel> {

    /**
     * Local file path per file type; getLocalPaths returns this same map instance.
     */
    private HashMap<String, String> localPaths = new HashMap<>();//本地路径

    public HashMap<String, String> getLocalPaths() {
        return localPaths;
    }

    public FilePicAdapter(Context context) {
        super(context);
    }

    /**
     * A null or empty type or path is ignored; a second path for the same type replaces the first.
     */
    public void putLocalPath(String fileType, String localPath) {
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(localPath)) {
            return;
        }
        localPaths.put(fileType, localPath);
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_centent_pic;
    }

    @Override
    public void convert(ViewHolder holder, AcqMerFileInfoModel item) {
        if (item == null) {
            return;
        }
        String fileType = item.getFile_type();
        // The local file wins over the URL; the URL is loaded with the item's drawable passed
        // alongside it, and the drawable alone is used when there is neither.
        if (localPaths.containsKey(fileType)) {
            String localPath = localPaths.get(fileType);
            if (!TextUtils.isEmpty(localPath)) {
                holder.setImageUri(R.id.iv_cententpic, Uri.fromFile(new File(localPath)));
            } else if (!TextUtils.isEmpty(item.getFile_url())) {
                holder.loadImageSized(R.id.iv_cententpic, item.getFile_url(), item.getDrawableId());
            } else {
                holder.setImageResource(R.id.iv_cententpic, item.getDrawableId());
            }
        } else if (!TextUtils.isEmpty(item.getFile_url())) {
            holder.loadImageSized(R.id.iv_cententpic, item.getFile_url(), item.getDrawableId());
        } else {
            holder.setImageResource(R.id.iv_cententpic, item.getDrawableId());
        }
        holder.setText(R.id.tv_fileName, item.getFileName());
    }
}
