/*
 * Binds each QR code entry to a list row that shows only its name, filling tv_qr_name in the
 * item_listview_qr_code layout.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.app.rpc.service.proto.AgentQrCodeProto.QrCodeInfo;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 二维码列表的适配器
 */
public class QrCodeAdapter extends BaseListAdapter<QrCodeInfo> {

    public QrCodeAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, QrCodeInfo qrCodeInfo) {
        viewHolder.setText(R.id.tv_qr_name, qrCodeInfo.name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_listview_qr_code;
    }
}
