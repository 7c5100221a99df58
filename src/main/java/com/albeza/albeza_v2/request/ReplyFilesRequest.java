/*
 * Uploads a set of files for one business item over gRPC. The item is identified by bizType and
 * bizId. The files are sent with a ReplyDetail and an overwrite flag. Builder gathers the main
 * paths, optional extra paths and detail. send() gives GrpcClient a callback whose doRequest
 * merges the paths into one copy, reads the bytes of each allowed file into a FileEntry, and sends
 * a FilesReq. Its onResult reports the status and the server's result flag. Files are read inside
 * doRequest, so what gets sent is the disk content at the time of the call.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.server.api.rpc.proto.ReplyGrpc;
import cn.server.api.rpc.proto.ReplyProto.FileEntry;
import cn.server.api.rpc.proto.ReplyProto.FilesReq;
import cn.server.api.rpc.proto.ReplyProto.FilesResp;
import cn.server.api.rpc.proto.ReplyProto.ReplyDetail;
import cn.server.api.rpc.proto.ReplyProto.ResponseStatus;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.FileUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.v2_library.log.LogUtils;
import com.google.protobuf.nano.WireFormatNano;

import io.grpc.ManagedChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReplyFilesRequest {
    private String bizType;
    private String bizId;
    /**
     * Stays null unless setFileInfo was called; in that case the request's replyDetail is null.
     */
    private ReplyDetail fileInfo;
    /**
     * Required. doRequest calls size() on this list and copies it, so a request built without
     * setFilePaths throws NullPointerException there.
     */
    private List<String> filePaths;
    /**
     * Optional; a null or empty list adds no entries.
     */
    private List<String> extraPaths;
    /**
     * Sent as the request's overwrite flag; false unless setOverwrite(true) is called.
     */
    private boolean overwrite = false;
    private ResultCallback callback;
    private Object tag;

    private ReplyFilesRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.bizType = builder.bizType;
        this.bizId = builder.bizId;
        this.fileInfo = builder.fileInfo;
        this.filePaths = builder.filePaths;
        this.overwrite = builder.overwrite;
        this.extraPaths = builder.extraPaths;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void send() {

        // Checked before GrpcClient is used, so no files are read and no RPC is made without a
        // callback.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // The 60-second deadline covers the whole replyFiles call, including
                        // sending every file's bytes.
                        ReplyGrpc.ReplyBlockingStub blockingStub = ReplyGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);

                        FilesReq filesReq = new FilesReq();
                        // The agent number comes from stored user info when doRequest runs.
                        filesReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        filesReq.bizType = bizType;
                        filesReq.bizId = bizId;
                        filesReq.replyDetail = fileInfo;
                        LogUtils.debug("TAG", "replyFiles : filePaths size = " + filePaths.size());
                        // The extras are appended to a copy, so the caller's list is left as it
                        // was and a second send() does not add them again.
                        List<String> paths = new ArrayList<>(filePaths);
                        if (extraPaths != null && !extraPaths.isEmpty()) {
                            paths.addAll(extraPaths);
                        }
                        // There is one entry per merged path, main paths first and then extras.
                        // For example, filePaths [a.jpg, b.txt] plus extraPaths [c.png] give
                        // entries 0 to 2 named a.jpg, b.txt and c.png.
                        FileEntry[] files = new FileEntry[paths.size()];
                        for (int i = 0; i < paths.size(); i++) {
                            files[i] = new FileEntry();
                            // Only the last path component is sent as the name. Two files with the
                            // same name in different folders therefore produce entries with
                            // identical names.
                            String fileName = new File(paths.get(i)).getName();
                            LogUtils.debug("TAG", "replyFiles : fileName = " + fileName);
                            files[i].fileName = fileName;
                            // A file that fails FileUtils.isAllowedFile is still listed by name,
                            // but with zero-length content.
                            if (FileUtils.isAllowedFile(fileName)) {
                                // Each allowed file's full content is held as a byte array, and
                                // all entries stay in memory together until replyFiles returns.
                                files[i].content = AssetUtil.readFileBytes(paths.get(i));
                            } else {
                                files[i].content = WireFormatNano.EMPTY_BYTES;
                            }
                        }
                        filesReq.files = files;
                        filesReq.overwrite = overwrite;
                        return blockingStub.replyFiles(filesReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {
                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        // The cast expects the FilesResp returned by doRequest.
                        FilesResp p = (FilesResp) o;
                        ResponseStatus status = p.status;
                        // When the status reports failure, the server's message is passed on.
                        if (!status.success) {//请求失败
                            callback.onFailure(tag, status.message);
                            return;
                        }

                        // The result flag is passed through unchecked. onSuccess can therefore
                        // report a false flag even though the status succeeded.
                        boolean flagCode = p.result;

                        callback.onSuccess(tag, flagCode, status.message);
                    }
                });
    }

    public static class Builder {
        private String bizType;
        private String bizId;
        private ReplyDetail fileInfo;
        private List<String> filePaths;
        private List<String> extraPaths;
        private boolean overwrite = false;
        private ResultCallback callback;
        private Object tag;


        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /**
         * Passing null stores an empty ReplyDetail. Never calling this method instead leaves
         * fileInfo null in the request.
         */
        public Builder setFileInfo(ReplyDetail fileInfo) {
            this.fileInfo = fileInfo == null ? new ReplyDetail() : fileInfo;
            return this;
        }

        /**
         * The list is kept by reference. doRequest copies it before adding the extras, so the
         * caller's list is not changed. Edits made to it before doRequest runs are still sent.
         */
        public Builder setFilePaths(List<String> filePaths) {
            this.filePaths = filePaths;
            return this;
        }

        public Builder setExtraPaths(List<String> extraPaths) {
            this.extraPaths = extraPaths;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public ReplyFilesRequest build() {
            return new ReplyFilesRequest(this);
        }
    }

    /**
     * onSuccess receives the Builder's tag, the server's result flag and the status message.
     */
    public interface ResultCallback {
        void onSuccess(Object tag, boolean success, String message);

        void onFailure(Object tag, String message);
    }
}
