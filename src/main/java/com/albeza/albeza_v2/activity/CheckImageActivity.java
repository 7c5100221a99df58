/*
 * Full-screen viewer for one merchant document photo. The model comes from the launch extras; its
 * file name becomes the title. A network URL is loaded into the zoomable view, and anything else
 * shows the model's own drawable.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.ImageLoader;
import com.albeza.v2_library.view.ScaleImageView;
import com.albeza.v2_library.view.TitleBar;

/**
 * Shows one of the merchant's document photos ("NaturalPhotosInfo") full screen, to be zoomed and
 * dragged. A photo without a web address shows its placeholder drawable.
 */
public class CheckImageActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private ScaleImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_image;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        imageView = (ScaleImageView) findView(R.id.iv_image);
    }

    @Override
    protected void initListener() {
        // With no extras, or no model under that key, the method returns and the screen stays
        // empty with its layout title.
        AcqMerFileInfoModel model = intentExtras == null ? null
                : (AcqMerFileInfoModel) intentExtras.getSerializable("NaturalPhotosInfo");
        if (model == null) {
            return;
        }
        titleBar.setTiteTextView(model.getFileName());
        String fileUrl = model.getFile_url();
        // URLUtil.isNetworkUrl accepts only http and https addresses, so local paths and other
        // schemes fall back to the drawable.
        if (TextUtils.isEmpty(fileUrl) || !URLUtil.isNetworkUrl(fileUrl)) {
            imageView.setImageResource(model.getDrawableId());
        } else {
            // The model's drawable is passed for both of the loader's fallback arguments.
            ImageLoader.load(fileUrl, imageView, model.getDrawableId(), model.getDrawableId());
        }
    }
}
