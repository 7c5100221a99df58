/*
 * Shows a company name, a public account QR code and per-product QR codes, all fetched in one
 * QrCode service query that starts as soon as the views are found. onResult fills the fixed views,
 * keeps the product array and shows the first product by default. Tapping the product chooser
 * sends the product names to ChooseActivity. The name it returns decides which stored product's QR
 * code is loaded.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.app.rpc.service.proto.QrCodeProto;
import cn.app.rpc.service.proto.QrCodeServiceGrpc;
import cn.app.rpc.service.proto.QueryProto;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.ImageLoader;
import com.albeza.v2_library.view.HorizontalItemView;

import io.grpc.ManagedChannel;

import java.util.ArrayList;

/**
 * <p>
 * 二维码页面
 */
public class QRCodeActivity extends ABBaseActivity implements View.OnClickListener {
    private TextView companyNameView;
    private TextView publicNameView;
    private ImageView publicQrView;
    private HorizontalItemView chooseProductView;
    private TextView productNameView;
    private ImageView productQrView;

    /**
     * Filled from the query result; the chooser and the returned selection both look products up
     * here, so neither does anything before data arrives.
     */
    private QrCodeProto.Product[] products;

    @Override
    protected void initView() {
        companyNameView = (TextView) findView(R.id.tv_company_name);
        publicNameView = (TextView) findView(R.id.tv_public_name);
        publicQrView = (ImageView) findView(R.id.iv_public_qr_code);
        chooseProductView = (HorizontalItemView) findView(R.id.hv_choose_product);
        productNameView = (TextView) findView(R.id.tv_product_name);
        productQrView = (ImageView) findView(R.id.iv_product_qr_code);
        // The query starts from initView, so it runs every time the views are built.
        loadData(0);
    }

    @Override
    protected void initListener() {
        chooseProductView.setOnClickListener(this);
    }

    @Override
    protected void loadData(int type) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int type) {
                        QrCodeServiceGrpc.QrCodeServiceBlockingStub qrCodeStub = QrCodeServiceGrpc.newBlockingStub(channel);
                        QueryProto.QrCodeRequest request = new QueryProto.QrCodeRequest();
                        // A fixed query code; the request carries nothing else.
                        request.code = "10025";
                        return qrCodeStub.queryQrCode(request);
                    }

                    @Override
                    public void onResult(Object o, int type) {
                        dismissLoading();

                        // A null result shows 查询失败 and a failed result shows the server's message;
                        // in both cases the views keep their earlier content.
                        if (o == null) {
                            showToast("查询失败");
                            return;
                        }

                        QrCodeProto.QrCodeResponse response = (QrCodeProto.QrCodeResponse) o;

                        if (!response.result.success) {
                            showToast(response.result.message);
                            return;
                        }

                        companyNameView.setText(response.companyName);
                        publicNameView.setText(response.publicAccount.name);
                        ImageLoader.load(response.publicAccount.qrCodeUrl, publicQrView);

                        // Stored even when empty, so later taps and returned selections see the
                        // current list.
                        products = response.products;
                        if (products != null && products.length > 0) {
                            // Index 0 is the shown product until the chooser returns a name.
                            productNameView.setText(products[0].name);
                            ImageLoader.load(products[0].qrCodeUrl, productQrView,
                                    R.mipmap.appicon, R.drawable.icon_delete);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hv_choose_product:
                if (products != null && products.length > 0) {
                    Bundle bundle = new Bundle();
                    // Names are copied in array order, so the chooser lists products in the order
                    // the server returned them.
                    ArrayList<String> productList = new ArrayList<String>();
                    for (int i = 0; i < products.length; i++) {
                        productList.add(products[i].name);
                    }
                    bundle.putString("intent_flag", "product_list");
                    bundle.putStringArrayList("product_list", productList);
                    // The names go under "product_list" with intent_flag "product_list"; the
                    // selection comes back through onActivityResult.
                    startActivityForResult(ChooseActivity.class, bundle, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result carrying "bp_name" is taken as
        // the chosen name.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }
        String productName = data.getStringExtra("bp_name");

        // A missing or empty name returns before any view changes.
        if (!TextUtils.isEmpty(productName)) {
            productNameView.setText(productName);
        } else {
            return;
        }

        if (products == null || products.length <= 0) {
            return;
        }

        // Matching is by exact name; if several products share that name, each one's image is
        // loaded into the same view in turn.
        for (int i = 0; i < products.length; i++) {
            if (products[i].name.equals(productName)) {
                ImageLoader.load(products[i].qrCodeUrl, productQrView,
                        R.mipmap.appicon, R.drawable.icon_delete);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }
}
