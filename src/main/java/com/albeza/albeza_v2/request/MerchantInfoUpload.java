/*
 * Uploads a merchant record plus its attached files through one blocking gRPC call with a 300
 * second deadline, and reports the outcome through an UploadCallback. The Builder collects the
 * merchant model, a map from form field name to local file path, a tag and the callback. submit
 * throws when no callback is set. Otherwise doRequest converts the model to its protocol form,
 * reads image files into bytes and sends everything. onResult then maps the response's success
 * flag to onSuccess or onFailure.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.FileOpener;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;
import com.google.protobuf.nano.WireFormatNano;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;
import cn.albeza.account.proto.AcqMerMessages;

import io.grpc.ManagedChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * API Caller
 */

public final class MerchantInfoUpload {

    private AcqMerInfoModel merInfo;
    /**
     * Keys are form field names and values are local file paths; doRequest reads the map's size,
     * so the map must be set before submit.
     */
    private HashMap<String, String> files;
    private UploadCallback callback;
    private Object tag;

    private MerchantInfoUpload(Builder builder) {
        tag = builder.tag;
        merInfo = builder.merInfo;
        files = builder.files;
        callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void submit() {
        if(callback==null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        // Request id 10 is handed to GrpcClient and passed back to the hooks as code, where it is
        // not read.
        GrpcClient.getInstance().call(ApiCodes.HOST, ApiCodes.PORT, 10, new GrpcClient.GrpcCallback() {

            @Override
            public Object doRequest(ManagedChannel managedChannel, int code) {
                MerAddServiceGrpc.BlockingStub mStub = MerAddServiceGrpc.newBlockingStub(managedChannel).withDeadlineAfter(300, TimeUnit.SECONDS);

                SubmitProto.AddAcqMerInfoRequest request = new SubmitProto.AddAcqMerInfoRequest();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.phone = UserInfo.getUserInfo2SP().getPhone();
                request.userNo = UserInfo.getUserInfo2SP().getUserNo();

                // The stored model is converted to its protocol message when the request is built.
                request.merInfo = AcqMerInfoModel.beanToGrpcModel(merInfo);

                List<SubmitProto.FileEntry> entries = new ArrayList(files.size());
                for (Map.Entry<String, String> f : files.entrySet()) {
                    SubmitProto.FileEntry entry = new SubmitProto.FileEntry();
                    // The uploaded name is the field key plus the original file's extension; for
                    // example, key idFront with path /a/b/photo.jpg gives idFront.jpg.
                    String name = new File(f.getValue()).getName();
                    String fileName = f.getKey() + name.substring(name.lastIndexOf("."));
                    entry.fieldName = f.getKey();
                    entry.fileName = fileName;
                    // Only image files are read into bytes; a non-image file still gets an entry,
                    // with empty content, so every field name in the map reaches the server.
                    boolean isImage = FileOpener.isImageFile(name);
                    if (!TextUtils.isEmpty(f.getValue()) && isImage) {
                        entry.content = AssetUtil.readFileBytes(f.getValue());
                    } else {
                        entry.content = WireFormatNano.EMPTY_BYTES;
                    }
                    entries.add(entry);
                }
                // Copies the list into an array sized from the map; both hold one entry per map
                // entry, in the map's iteration order.
                SubmitProto.FileEntry[] fileEntries = new SubmitProto.FileEntry[files.size()];
                for (int i = 0; i < entries.size(); i++) {
                    fileEntries[i] = entries.get(i);
                }

                // An empty map sends the message's shared empty array.
                if (entries.size() != 0) {
                    request.files = fileEntries;
                } else {
                    request.files = SubmitProto.FileEntry.emptyArray();
                }

                return mStub.addAcqMerInfo(request);
            }

            @Override
            public void onResult(Object result, int code) {
                // A null result is reported to the caller through onFailure.
                if (result == null) {
                    callback.onFailure(tag, "系统繁忙，请稍候重试");
                    return;
                }
                AcqMerMessages.AcqMerResponse response = (AcqMerMessages.AcqMerResponse) result;
                // Both outcomes pass the server's message; only the success flag decides which
                // callback runs.
                if (!response.success) {
                    callback.onFailure(tag, response.message);
                } else {
                    callback.onSuccess(tag, response.message);
                }
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(Object tag, String msg);

        void onFailure(Object tag, String msg);
    }

    /**
     * 请求 Builder Pattern
     */
    public static class Builder {
        private AcqMerInfoModel merInfo;
        private HashMap<String, String> files;
        private Object tag;
        private UploadCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Keeps the caller's map itself, so entries changed before doRequest runs are included in
         * the upload.
         */
        public Builder setFiles(HashMap<String, String> files) {
            this.files = files;
            return this;
        }

        public Builder setMerInfo(AcqMerInfoModel merInfo) {
            this.merInfo = merInfo;
            return this;
        }

        public Builder setCallback(@NonNull UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * No field is validated here; the callback check happens in submit.
         */
        public MerchantInfoUpload build() {
            return new MerchantInfoUpload(this);
        }
    }

}
