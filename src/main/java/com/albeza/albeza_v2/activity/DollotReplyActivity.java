/*
 * Reply and correction screen for one dispute order. isUpdate decides the title, prefills the
 * fields from oldReply and makes the photo upload overwrite. submit validates, rebuilds the queue
 * of changed fields in pendingItems, and starts a chain of callbacks: each step begins only from
 * the previous step's success, in the order sendItem, then sendRemarks, then sendFiles, then
 * onSubmitted. Any failure goes to onStepFailed, which ends the chain. A rejected captcha also
 * loads a new one under a new captchaKey.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.server.api.rpc.proto.ReplyProto;

import com.albeza.albeza_v2.model.ReplyRecordInfo;
import com.albeza.albeza_v2.request.CaptchaRequest;
import com.albeza.albeza_v2.request.ItemUpdateRequest;
import com.albeza.albeza_v2.request.OrderCodes;
import com.albeza.albeza_v2.request.RecordUpdateRequest;
import com.albeza.albeza_v2.request.ReplyFilesRequest;
import com.albeza.albeza_v2.view.DeleteImageView;
import com.albeza.albeza_v2.view.FlowLayout;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 工单回复: answers a dispute order ("orderNo"), or corrects the answer already given when the
 * detail screen passes its earlier reply ("replyRecordInfo" with a reply time).
 * <p>
 * Submitting runs these steps in turn and stops at the first failure: the typed image captcha is
 * sent as the item "captcha" of its key; each reply field whose value changed is set with
 * ItemUpdateRequest; changed remarks are recorded with RecordUpdateRequest (old and new text);
 * picked photos go up with ReplyFilesRequest, replacing the earlier ones on a correction.
 */
public class DollotReplyActivity extends ABPhotoActivity implements View.OnClickListener,
        DeleteImageView.OnDeleteClickListener {
    /**
     * Cap on attached photos; at the cap the add button hides and further picks are dropped.
     */
    private static final int MAX_IMAGES = 6;
    /**
     * Request code for the reply-result dictionary picker.
     */
    private static final int REQUEST_REPLY_RESULT = 101;

    private TitleBar titleBar;
    private TextView processingStatusText, remarksText;
    private HorizontalItemView replyResultItem;
    private LabelEditText cardholderNameEdit, cardholderPhoneEdit, agentRealNameEdit, cityEdit,
            addressEdit, agentPhoneEdit;
    private EditText replyRemarksEdit, captchaEdit;
    private ImageView captchaImage;
    private FlowLayout imageLayout;
    private View addImageView;
    private Button submitButton;

    private String orderNo;
    private ReplyRecordInfo oldReply;
    private boolean isUpdate;
    /**
     * Dictionary value of the chosen reply result; empty means none chosen, and submit refuses to
     * go on.
     */
    private String replyResultValue = "";
    /**
     * Key of the captcha image on screen. It is regenerated on every load and sent as the item id
     * of the captcha check.
     */
    private String captchaKey;
    /**
     * Absolute paths of attached photos; each is also the tag of its thumbnail, which is how
     * onDeleteImage finds the view to remove.
     */
    private final List<String> imagePaths = new ArrayList<>();

    /** Item names and the values to send, in order; filled when submit starts. */
    private final List<String[]> pendingItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_reply;
    }

    @Override
    protected String getPhotoDirName() {
        return "albeza_v2";
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        processingStatusText = (TextView) findView(R.id.tv_processing_status);
        remarksText = (TextView) findView(R.id.tv_remarks);
        replyResultItem = (HorizontalItemView) findView(R.id.hiv_reply_result);
        cardholderNameEdit = (LabelEditText) findView(R.id.let_cardholder_name);
        cardholderPhoneEdit = (LabelEditText) findView(R.id.let_cardholder_phone);
        agentRealNameEdit = (LabelEditText) findView(R.id.let_agent_real_name);
        cityEdit = (LabelEditText) findView(R.id.let_city);
        addressEdit = (LabelEditText) findView(R.id.let_address);
        agentPhoneEdit = (LabelEditText) findView(R.id.let_agent_phone);
        replyRemarksEdit = (EditText) findView(R.id.et_reply_remarks);
        captchaEdit = (EditText) findView(R.id.et_captcha);
        captchaImage = (ImageView) findView(R.id.iv_captcha);
        imageLayout = (FlowLayout) findView(R.id.layout_image);
        addImageView = findView(R.id.tv_add_image);
        submitButton = (Button) findView(R.id.btn_submit);

        // Without extras, orderNo stays null and the status and remark texts stay as in the
        // layout.
        if (intentExtras != null) {
            orderNo = intentExtras.getString("orderNo");
            oldReply = (ReplyRecordInfo) intentExtras.getSerializable("replyRecordInfo");
            processingStatusText.setText(intentExtras.getString("processingStatusText"));
            remarksText.setText(intentExtras.getString("remarksText"));
        }
        if (oldReply == null) {
            // A blank record stands in when no earlier reply was passed. Its getters then serve as
            // the old values in the change checks below.
            oldReply = new ReplyRecordInfo();
        }
        // An earlier reply has a reply time; then this screen corrects it.
        isUpdate = !TextUtils.isEmpty(oldReply.getReplyTime());
        titleBar.setTiteTextView(isUpdate ? "更新工单" : "工单回复");
        if (isUpdate) {
            // A missing old value becomes "", so submit's empty check still fires until a result
            // is picked.
            replyResultValue = oldReply.getReply_result_value() == null ? "" : oldReply.getReply_result_value();
            replyResultItem.setRightText(oldReply.getReplyResult());
            cardholderNameEdit.setEditContent(oldReply.getScardholderName());
            cardholderPhoneEdit.setEditContent(oldReply.getScardholderPhone());
            agentRealNameEdit.setEditContent(oldReply.getAgentRealName());
            cityEdit.setEditContent(oldReply.getCity());
            addressEdit.setEditContent(oldReply.getAddress());
            agentPhoneEdit.setEditContent(oldReply.getAgentPhone());
            replyRemarksEdit.setText(oldReply.getReplyRemarks());
        }
    }

    @Override
    protected void initListener() {
        replyResultItem.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadCaptcha();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_reply_result:
                Bundle bundle = new Bundle();
                bundle.putString("select_key", OrderCodes.orderReplyResult);
                bundle.putString("select_title", "回复结果");
                bundle.putString("intent_flag", "回复结果");
                startActivityForResult(DallotSelectViewActivity.class, bundle, REQUEST_REPLY_RESULT);
                break;
            case R.id.tv_add_image:
                // The name joins the order number and the current time in milliseconds, so picks
                // made at different moments get different names.
                setFileName(orderNo + "_" + System.currentTimeMillis());
                pickFromGallery();
                break;
            case R.id.iv_captcha:
                loadCaptcha();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the reply-result picker count, and a result without a name leaves the
        // current choice unchanged.
        if (requestCode == REQUEST_REPLY_RESULT && resultCode == RESULT_OK && data != null
                && data.getStringExtra("sys_Name") != null) {
            replyResultItem.setRightText(data.getStringExtra("sys_Name"));
            replyResultValue = data.getStringExtra("sys_Value");
        }
    }

    @Override
    protected void onPhotoReady(File photo, Bitmap thumb) {
        // Photos arriving beyond the cap are not shown or uploaded.
        if (imagePaths.size() >= MAX_IMAGES) {
            return;
        }
        imagePaths.add(photo.getAbsolutePath());
        DeleteImageView imageView = new DeleteImageView(activity);
        imageView.setOnDeleteClickListener(this);
        imageView.setTag(photo.getAbsolutePath());
        imageView.setLayoutParams(addImageView.getLayoutParams());
        imageView.setImageViewBitmap(thumb);
        // Index 0 puts the newest photo first in the layout.
        imageLayout.addView(imageView, 0);
        addImageView.setVisibility(imagePaths.size() >= MAX_IMAGES ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDeleteImage(String imagePath) {
        imageLayout.removeView(imageLayout.findViewWithTag(imagePath));
        imagePaths.remove(imagePath);
        // One photo fewer than before is always under the cap, so the add button can reappear.
        addImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a new image captcha under a fresh key; the typed text is checked against it on submit.
     */
    private void loadCaptcha() {
        // A fresh key per load, and the typed text is wiped because it belonged to the previous
        // image.
        captchaKey = UUID.randomUUID().toString();
        captchaEdit.setText("");
        CaptchaRequest.builder()
                .setTag(captchaKey)
                .setCaptchaKey(captchaKey)
                .setCallback(new CaptchaRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object tag, Bitmap bitmap) {
                        captchaImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(Object tag, String message) {
                        showToast(message);
                    }
                })
                .build()
                .send();
    }

    /**
     * A null old value counts as "". For example, old null and new "" is unchanged, while old "a"
     * and new "" is a change.
     */
    private static boolean changed(String oldValue, String newValue) {
        return !TextUtils.equals(oldValue == null ? "" : oldValue, newValue);
    }

    private void addItemIfChanged(String name, String oldValue, String newValue) {
        if (changed(oldValue, newValue)) {
            pendingItems.add(new String[]{name, newValue});
        }
    }

    /**
     * Checks run in this order and stop at the first gap: reply result, cardholder name, agent
     * phone, captcha. The queue is rebuilt on every submit, so a retry after a failure starts from
     * a fresh list.
     */
    private void submit() {
        if (TextUtils.isEmpty(replyResultValue)) {
            showToast("请选择回复结果");
            return;
        }
        if (TextUtils.isEmpty(cardholderNameEdit.getEditContent())) {
            showToast("请输入持卡人姓名");
            return;
        }
        if (TextUtils.isEmpty(agentPhoneEdit.getEditContent())) {
            showToast("请输入代理人电话");
            return;
        }
        String captchaCode = captchaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(captchaCode)) {
            showToast("请输入图形验证码");
            return;
        }
        pendingItems.clear();
        // Fields are queued in this order and sent in the same order after the captcha step.
        addItemIfChanged("replyResult", oldReply.getReply_result_value(), replyResultValue);
        addItemIfChanged("cardholderName", oldReply.getScardholderName(), cardholderNameEdit.getEditContent());
        addItemIfChanged("cardholderPhone", oldReply.getScardholderPhone(), cardholderPhoneEdit.getEditContent());
        addItemIfChanged("agentRealName", oldReply.getAgentRealName(), agentRealNameEdit.getEditContent());
        addItemIfChanged("city", oldReply.getCity(), cityEdit.getEditContent());
        addItemIfChanged("address", oldReply.getAddress(), addressEdit.getEditContent());
        addItemIfChanged("agentPhone", oldReply.getAgentPhone(), agentPhoneEdit.getEditContent());
        showLoading();
        // The captcha goes first, with the captcha key as item id instead of the order number.
        sendItem("captcha", captchaKey, captchaCode);
    }

    /**
     * Sends one item, then the next pending one; after the last, the remarks.
     */
    private void sendItem(String name, String itemId, String value) {
        // The next request starts only inside the success callback, so the items go out one at a
        // time and a failure stops the rest.
        ItemUpdateRequest.builder()
                .setTag(name)
                .setItemId(itemId)
                .setItemName(name)
                .setItemValue(value)
                .setCallback(new ItemUpdateRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object tag, String message) {
                        if (pendingItems.isEmpty()) {
                            sendRemarks();
                        } else {
                            String[] item = pendingItems.remove(0);
                            // Real fields use the order number as item id.
                            sendItem(item[0], orderNo, item[1]);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String message) {
                        // The tag set above is the item name, so only a failed captcha step gets a
                        // new captcha.
                        onStepFailed("captcha".equals(tag), message);
                    }
                })
                .build()
                .send();
    }

    private void sendRemarks() {
        String remarks = replyRemarksEdit.getText().toString().trim();
        // Unchanged remarks skip the record request and go straight to the photos.
        if (!changed(oldReply.getReplyRemarks(), remarks)) {
            sendFiles();
            return;
        }
        RecordUpdateRequest.builder()
                .setRecordId(orderNo)
                .setTitle("回复备注")
                .setRemark(remarksText.getText().toString())
                .setNewValue(remarks)
                .setOldValue(oldReply.getReplyRemarks())
                .setPhone(agentPhoneEdit.getEditContent())
                .setCallback(new RecordUpdateRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object tag, String message) {
                        sendFiles();
                    }

                    @Override
                    public void onFailure(Object tag, String message) {
                        onStepFailed(false, message);
                    }
                })
                .build()
                .send();
    }

    private void sendFiles() {
        if (imagePaths.isEmpty()) {
            onSubmitted("提交成功");
            return;
        }
        // With no photos attached, the chain ends successfully at the empty check above.
        ReplyFilesRequest.builder()
                .setBizType("reply")
                .setBizId(orderNo)
                .setFileInfo(new ReplyProto.ReplyDetail())
                .setFilePaths(new ArrayList<>(imagePaths))
                .setOverwrite(isUpdate)
                .setCallback(new ReplyFilesRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object tag, boolean success, String message) {
                        // A response whose success flag is false is handled like a failed request.
                        if (success) {
                            onSubmitted(message);
                        } else {
                            onStepFailed(false, message);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String message) {
                        onStepFailed(false, message);
                    }
                })
                .build()
                .send();
    }

    /**
     * oldReply is not updated as steps succeed, so fields accepted before a failure are compared
     * and sent again on the next submit.
     */
    private void onStepFailed(boolean captchaRejected, String message) {
        dismissLoading();
        showToast(message);
        if (captchaRejected) {
            loadCaptcha();
        }
    }

    private void onSubmitted(String message) {
        dismissLoading();
        // Falls back to a generic success text when the server's message is empty.
        showToast(TextUtils.isEmpty(message) ? "提交成功" : message);
        finish();
    }
}
