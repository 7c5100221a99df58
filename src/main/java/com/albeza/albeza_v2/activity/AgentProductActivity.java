/*
 * Shows the products that belong to one agent. initView reads agent_id from the extras and starts
 * ProductTask, which calls the AgentProduct gRPC service through GrpcAsyncTask and hands the
 * response back in onResult. On success, each product name is collected and drawn as a
 * non-selectable CustomChooseView row in productLayout. On a failure result, the server message is
 * shown as a toast.
 */
package com.albeza.albeza_v2.activity;

import android.app.ActionBar;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.app.grpc.api.proto.AgentProductGrpc;
import cn.app.grpc.api.proto.AgentProductProto;
import cn.app.grpc.api.proto.AgentRequestProto;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AgentProductActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private LinearLayout productLayout;
    private String agentId;
    private ProductTask productTask;
    private List<String> productNames = new ArrayList<>();

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        productLayout = findView(R.id.layout_product);
        if (intentExtras != null) {
            // agentId stays null when the activity is opened without extras, and queryProducts
            // puts that null into the request.
            agentId = intentExtras.getString("agent_id");
            LogUtils.log("TAG", "agent_id = " + agentId);
        }
        productTask = new ProductTask();
        loadData(0);
    }

    private void showProducts() {
        for (int i = 0; i < productNames.size(); i++) {
            CustomChooseView customChooseView = new CustomChooseView(activity, null);
            customChooseView.setTitle(productNames.get(i));
            customChooseView.setLayoutParams(new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            customChooseView.setCanChoose(false);
            productLayout.addView(customChooseView);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);
        // Only the host and port are passed here; queryProducts builds the request itself from
        // agentId.
        productTask.execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_product;
    }

    private class ProductTask extends GrpcAsyncTask {
        @Override
        protected void onResult(Object o) {
            handleResponse((AgentProductProto.ProductListResponse) o);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return queryProducts(channel);
        }

        protected AgentProductProto.ProductListResponse queryProducts(ManagedChannel channel) {
            // The blocking stub gets a 20 second deadline, so a stalled server ends the call
            // instead of holding the worker thread indefinitely.
            AgentProductGrpc.AgentProductBlockingStub stub = (AgentProductGrpc.AgentProductBlockingStub) AgentProductGrpc.newBlockingStub(channel)
                    .withDeadlineAfter(20, TimeUnit.SECONDS);
            AgentRequestProto.AgentIdRequest request = new AgentRequestProto.AgentIdRequest();
            request.agentId = agentId;
            return stub.getAgentProducts(request);
        }

        protected void handleResponse(AgentProductProto.ProductListResponse response) {
            // A null response is dropped with no message, which leaves the product list empty.
            if (response != null) {
                if (response.result.success) {
                    AgentProductProto.ProductItem[] data = response.products;
                    for (int i = 0; i < data.length; i++) {
                        // Names are appended in server order, and showProducts then adds one row
                        // for every name in the list.
                        productNames.add(data[i].name);
                    }
                    showProducts();
                } else {
                    showToast(response.result.message);
                }
            }
        }
    }
}
