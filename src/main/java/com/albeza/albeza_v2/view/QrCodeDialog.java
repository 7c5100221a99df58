/*
 * Dialog that shows a QR image loaded from a URI, with a caption. setQrName and loadQrCode write
 * into views created in onCreate, so they are called after the dialog is first shown. dismiss
 * clears the image, so a reopened dialog starts blank until the new image is loaded.
 */
package com.albeza.albeza_v2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.ImageLoader;

/**
 * Description:显示二维码弹窗
 */

public class QrCodeDialog extends Dialog {

    private Context context;

    private ImageView qrCodeImage;

    private TextView qrNameText;

    public QrCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.qr_code_dialog);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        qrNameText = (TextView) findViewById(R.id.tv_qr_name);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        qrCodeImage.setImageDrawable(null);
    }

    public void setQrName(String qrName){
        // Empty or null names are ignored, and the same holds for URIs in loadQrCode, leaving the
        // current caption or image in place.
        if (!TextUtils.isEmpty(qrName)){
            qrNameText.setText(qrName);
        }
    }

    public void loadQrCode(String qrUri){
        if (!TextUtils.isEmpty(qrUri)){
            ImageLoader.load(qrUri, qrCodeImage);

        }
    }
}
