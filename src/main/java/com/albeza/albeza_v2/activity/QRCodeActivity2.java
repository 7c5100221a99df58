/*
 * Lists the agent's QR codes and shows the tapped one enlarged in a dialog. initListener creates
 * the adapter and starts the query, which sends the stored user number and device id. onResult
 * fills the adapter and attaches it to the list only when at least one code came back. Item taps
 * read the QrCodeInfo from the list's adapter and show its name and image in one reused dialog.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.app.rpc.service.proto.AgentQrCodeProto;
import cn.app.rpc.service.proto.AgentQrCodeServiceGrpc;
import cn.app.rpc.service.proto.QueryProto;

import com.albeza.albeza_v2.adapter.QrCodeAdapter;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.QrCodeDialog;
import com.albeza.albeza_v2_ytb.R;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 二维码页面
 */
public class QRCodeActivity2 extends ABBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private QrCodeAdapter adapter;
    /**
     * A fixed-size list view over the response array, filled on a successful load.
     */
    private List<AgentQrCodeProto.QrCodeInfo> items;
    private AgentQrCodeProto.QrCodeInfo selectedItem;
    private QrCodeDialog dialog;

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_qr_code);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        // Created before loadData so the adapter exists by the time onResult adds items to it.
        adapter = new QrCodeAdapter(this);
        loadData(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code2;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the list's own adapter, so the position maps to the row that was tapped.
        selectedItem = (AgentQrCodeProto.QrCodeInfo) parent.getAdapter().getItem(position);
        // The dialog is built once and reused; the no-title feature is requested before it is
        // first shown.
        if (dialog == null) {
            dialog = new QrCodeDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Shown before the name and image are set, so each tap fills the open dialog with the
        // selected code.
        dialog.show();
        dialog.setQrName(selectedItem.name);
        dialog.loadQrCode(selectedItem.qrCodeUrl);
    }

    @Override
    protected void loadData(int type) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int type) {
                        AgentQrCodeServiceGrpc.AgentQrCodeServiceBlockingStub agentStub = AgentQrCodeServiceGrpc.newBlockingStub(channel);
                        QueryProto.AgentRequest request = new QueryProto.AgentRequest();
                        request.userNo = AppInfoUtils.getInstance().getUserNo();
                        request.deviceId = AppInfoUtils.getInstance().getDeviceId();
                        return agentStub.queryQrCodeList(request);
                    }

                    @Override
                    public void onResult(Object o, int type) {
                        dismissLoading();

                        if (o == null) {
                            showToast("查询失败");
                            return;
                        }

                        AgentQrCodeProto.QrCodeListResponse response = (AgentQrCodeProto.QrCodeListResponse) o;
                        // This response carries success and message at its top level rather than
                        // in a nested result.
                        if (!response.success) {
                            showToast(response.message);
                            return;
                        }
                        // With no codes the adapter is never attached and the list stays empty.
                        if (response.qrCodes != null && response.qrCodes.length > 0) {
                            items = Arrays.asList(response.qrCodes);
                            adapter.addAll(items);
                            // The adapter is attached only after it holds items.
                            listView.setAdapter(adapter);
                        }
                    }
                });
    }
}
