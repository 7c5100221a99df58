/*
 * Shows the details of one work order, found by the order number passed in with the launching
 * intent. initView reads the order number, display status and agent number from the intent extras
 * and binds the label rows. Each onResume runs loadData, whose callback fills the rows, builds the
 * attachment lists and sets three flags (updateEnabled, moreReplyEnabled, replyable). Those flags,
 * with the text it gives the confirm button, decide what the title-bar popup menu shows and where
 * onClick sends the user: the reply screen, the reply history screen, or a direct submit that
 * closes this screen on success.
 */
package com.albeza.albeza_v2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albeza.account.proto.ReplyRecord;

import com.albeza.albeza_v2.LockPattern.util.AppPackageHelper;
import com.albeza.albeza_v2.model.ReplyRecordInfo;
import com.albeza.albeza_v2.request.FileDownloader;
import com.albeza.albeza_v2.request.QueryOrderSummary;
import com.albeza.albeza_v2.request.RecordQueryRequest;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.BankCardValidator;
import com.albeza.albeza_v2.util.NetworkUtil;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.utils.NetworkHelper;
import com.albeza.v2_library.view.LeftRightText;
import com.albeza.v2_library.view.TitleBar;

import java.util.Arrays;
import java.util.List;

/**
 * 工单详情界面
 */
public class DollotDetailActivity extends ABBaseActivity implements View.OnClickListener {


    private LeftRightText orderNoText; // 订单号
    private LeftRightText orderTypeText; // 订单类型
    private LeftRightText businessTypeText; // 业务类型
    private LeftRightText systemNoText; // 工单编号
    private LeftRightText replyStatusText; // 回复状态
    private LeftRightText processingStatusText; // 处理状态
    private LeftRightText reminderCountText; // 提醒次数
    private LeftRightText agentNoText; // 代理商编号
    private LeftRightText cardNumText; // 银行卡号
    private LeftRightText transactionAmountText; // 交易金额
    private LeftRightText settleAmountText; // 结算金额
    private LeftRightText affiliateAgentText; // 所属代理商
    private LeftRightText transactionTypeText; // 交易类型
    private LeftRightText transactionStatusText; // 交易状态
    private LeftRightText sendDateText; // 发送时间
    private LeftRightText endDateText; // 处理结束时间
    private LeftRightText processingStatusDetailText; // 处理状态
    private LeftRightText remarksText; // 当前备注

    private LinearLayout replyRecordLayout; // 回复记录
    private LinearLayout replyAttachLayout; // 回复附件
    private LinearLayout orderAttachLayout; // 工单附件

    private LeftRightText replyResultText; // 回复结果

    private LeftRightText agentNameText; // 代理商名称
    private LeftRightText cardholderNameText; // 持卡人姓名
    private LeftRightText cardholderPhoneText; // 持卡人手机号
    private LeftRightText agentRealNameText; // 代理商真实姓名
    private LeftRightText cityText; // 所在城市
    private LeftRightText addressText; // 详细地址
    private LeftRightText agentPhoneText; // 代理商联系方式
    private LeftRightText replyRemarksText; // 回复备注
    private LeftRightText replyTimeText; // 回复时间

    private Button confirmButton; // 回复按钮

    private TitleBar titleBar;

    private String orderNo; // 订单号
    private String ownStatus;  // 手机端显示状态
    private String agentNode; // 代理商号

    /**
     * Stays null until a load returns reply data; both reply paths in onClick wrap it in a new
     * ReplyRecordInfo, even when it is still null.
     */
    private ReplyRecord.ReplyDetail replyInfo = null; // 回复详情

    /**
     * Set from the reply's moreReplyFlag on each load and read by showPopupMenu and the title-bar
     * check; before the first load it is true.
     */
    private boolean moreReplyEnabled = true;

    /**
     * The branches in loadData write this, but the load always ends by making it equal to
     * replyable.
     */
    private boolean updateEnabled = true;

    /**
     * Copied from the server's answer on each load; it also gates the update item in the popup
     * menu.
     */
    private boolean replyable = true;

    @Override
    protected void initView() {
        // A missing key falls back to an empty string; agentNode may be filled in later from the
        // loaded order.
        if (null != intentExtras) {
            orderNo = intentExtras.getString("orderNo", "");
            ownStatus = intentExtras.getString("ownStatus", "");
            agentNode = intentExtras.getString("agentNode", "");
        }
        orderNoText = (LeftRightText) findView(R.id.lrt_order_no);
        orderTypeText = (LeftRightText) findView(R.id.lrt_order_type);
        businessTypeText = (LeftRightText) findView(R.id.lrt_businesstype);
        systemNoText = (LeftRightText) findView(R.id.lrt_system_no);
        replyStatusText = (LeftRightText) findView(R.id.lrt_replystatus);
        processingStatusText = (LeftRightText) findView(R.id.lrt_processingstatus);
        reminderCountText = (LeftRightText) findView(R.id.lrt_remindercount);
        agentNoText = (LeftRightText) findView(R.id.lrt_agent_no);
        cardNumText = (LeftRightText) findView(R.id.lrt_card_num);
        transactionAmountText = (LeftRightText) findView(R.id.lrt_transactionamount);
        settleAmountText = (LeftRightText) findView(R.id.lrt_settleamount);
        affiliateAgentText = (LeftRightText) findView(R.id.lrt_Affiliateagent);
        transactionTypeText = (LeftRightText) findView(R.id.lrt_transactiontype);
        transactionStatusText = (LeftRightText) findView(R.id.lrt_transactionstatus);
        sendDateText = (LeftRightText) findView(R.id.lrt_senddate);
        endDateText = (LeftRightText) findView(R.id.lrt_end_date);
        processingStatusDetailText = (LeftRightText) findView(R.id.lrt_processingstatus2);
        remarksText = (LeftRightText) findView(R.id.lrt_remarks);
        replyRecordLayout = (LinearLayout) findView(R.id.ll_replyrecord);
        replyAttachLayout = (LinearLayout) findView(R.id.ll);
        orderAttachLayout = (LinearLayout) findView(R.id.ll2);
        replyResultText = (LeftRightText) findView(R.id.lrt_reply_result);
        agentNameText = (LeftRightText) findView(R.id.lrt_agent_name);
        cardholderNameText = (LeftRightText) findView(R.id.lrt_scardholder_name);
        cardholderPhoneText = (LeftRightText) findView(R.id.lrt_cardholder_phone);
        agentRealNameText = (LeftRightText) findView(R.id.lrt_agent_realname);
        cityText = (LeftRightText) findView(R.id.lrt_city);
        addressText = (LeftRightText) findView(R.id.lrt_address);
        agentPhoneText = (LeftRightText) findView(R.id.lrt_agent_phone);
        replyRemarksText = (LeftRightText) findView(R.id.lrt_replyremarks);
        // Caps the reply remark at 1000 characters and lets it scroll inside its own row rather
        // than grow the row.
        replyRemarksText.getRighTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        replyRemarksText.getRighTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
        replyTimeText = (LeftRightText) findView(R.id.lrt_replytime);
        confirmButton = (Button) findView(R.id.btn_confirm);
        initTitleBar();
    }

    /**
     * Rebuilt on every showPopupMenu call and set to null again when it is dismissed.
     */
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * @Description: 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        // The right icon shows before any data arrives; loadData may hide it once the flags are
        // known.
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightResource(R.drawable.listdallot);
        titleBar.setRightTextColor(R.color.unify_grounding_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_detail;
    }

    @Override
    protected void initListener() {
        // While a finger is on the remark text, the parent is told not to steal the touch, so the
        // text scrolls instead of the page. Interception is allowed again on ACTION_UP.
        replyRemarksText.getRighTextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the text view, so its scrolling movement
                // method still gets it.
                return false;
            }
        });

        remarksText.getRighTextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // The popup is built fresh on each tap, so it always reflects the latest flags.
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                showPopupMenu();
            }
        });

        confirmButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当网络可用时，请求数据
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Reloading on every resume means that coming back from the reply screens shows the
            // updated order; with no network, the views keep their old values.
            loadData(0);
        }
    }

    @Override
    protected void loadData(int tag) {
        // The loading indicator is dismissed in both onResult and onError.
        showLoading();
        QueryOrderSummary.newBuilder()
                .setTag(Integer.valueOf(tag))
                .setOrderNo(orderNo)
                .setCallback(new QueryOrderSummary.Callback() {
                    @Override
                    public void onResult(Object tag, ReplyRecord.OrderDetail orderDetail, ReplyRecord.ReplyDetail replyDetail, boolean replyable) {
                        dismissLoading();
                        // A null order leaves every view and flag as it was.
                        if (orderDetail == null) {
                            return;
                        }
                        DollotDetailActivity.this.replyable = replyable;
                        // An agent number from the intent takes priority; the order's value is
                        // only used when none was passed in.
                        if (TextUtils.isEmpty(agentNode)) {
                            agentNode = orderDetail.agentNode;
                        }
                        orderNoText.setRightText(orderDetail.orderNo);
                        orderTypeText.setRightText(orderDetail.orderType);
                        businessTypeText.setRightText(orderDetail.businessType);
                        systemNoText.setRightText(orderDetail.systemNo);
                        replyStatusText.setRightText(orderDetail.replyStatus);
                        processingStatusText.setRightText(orderDetail.processingStatus);
                        reminderCountText.setRightText(orderDetail.reminderCount);
                        agentNoText.setRightText(orderDetail.agentNo);
                        cardNumText.setRightText(BankCardValidator.formatCardNumber(orderDetail.cardNum));
                        transactionAmountText.setRightText(orderDetail.transactionAmount);
                        settleAmountText.setRightText(orderDetail.settleAmount);
                        affiliateAgentText.setRightText(orderDetail.affiliateAgent);
                        transactionTypeText.setRightText(orderDetail.transactionType);
                        transactionStatusText.setRightText(orderDetail.transactionStatus);
                        sendDateText.setRightText(orderDetail.sendDate);
                        endDateText.setRightText(orderDetail.endDate);

                        // Clears and rebuilds the order attachment rows, so repeated loads do not
                        // add duplicates.
                        ReplyRecord.Attachment[] orderAttachments = orderDetail.attachments;
                        addAttachments(orderAttachments, orderAttachLayout);

                        String replyStatus = orderDetail.replyStatus;
                        String processstatus = orderDetail.dealStatus;
                        String currentproString = orderDetail.processingStatus;
                        String currentRemarktype = orderDetail.remarkType;

                        processingStatusDetailText.setRightText(orderDetail.processingStatus);
                        remarksText.setLeftTextColor(R.color.text_status_color);
                        remarksText.setRightTextColor(R.color.text_status_color);
                        // These settings are applied again on every load. They match the ones
                        // given to the reply remark row in initView.
                        remarksText.getRighTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                        remarksText.getRighTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
                        // The current remark is shown only when remarkType is "8"; in every other
                        // case the row is cleared.
                        if (TextUtils.equals(currentRemarktype, "8")) {
                            remarksText.setRightText(orderDetail.remarks);
                        } else {
                            remarksText.setRightText("");
                        }
                        // With no reply detail, the flag stays "0", so setMoreReplyEnabled turns
                        // the more-replies item off.
                        String moreReplyFlag = "0";
                        // The reply detail is kept for the reply screens, and its block is shown
                        // only when present; otherwise the whole reply section is hidden.
                        if (replyDetail != null) {
                            replyInfo = replyDetail;
                            moreReplyFlag = replyDetail.moreReplyFlag;
                            replyRecordLayout.setVisibility(View.VISIBLE);
                            replyResultText.setRightText(replyDetail.result);
                            agentNameText.setRightText(replyDetail.agentName);
                            cardholderNameText.setRightText(replyDetail.cardholderName);
                            cardholderPhoneText.setRightText(replyDetail.cardholderPhone);
                            agentRealNameText.setRightText(replyDetail.agentRealName);
                            cityText.setRightText(replyDetail.city);
                            addressText.setRightText(replyDetail.address);
                            agentPhoneText.setRightText(replyDetail.agentPhone);
                            replyRemarksText.setRightText(replyDetail.replyRemarks);
                            replyTimeText.setRightText(replyDetail.replyTime);

                            ReplyRecord.Attachment[] replyAttachs = replyDetail.attachments;
                            addAttachments(replyAttachs, replyAttachLayout);
                        } else {
                            replyRecordLayout.setVisibility(View.GONE);
                        }

                        // ownStatus, dealStatus and remarkType together pick the confirm button's
                        // text or hide it. Every branch passes moreReplyFlag to
                        // setMoreReplyEnabled.
                        if (TextUtils.equals(ownStatus, "0")) {
                            updateEnabled = false;
                            confirmButton.setVisibility(View.GONE);
                            setMoreReplyEnabled(moreReplyFlag);
                        } else if (TextUtils.equals(ownStatus, "2")) {
                            // Under ownStatus "2", a deal status of "0" or "3" offers an immediate
                            // reply; any other status hides the button.
                            if (TextUtils.equals(processstatus, "0") || TextUtils.equals(processstatus, "3")) {
                                updateEnabled = false;
                                confirmButton.setText("立即回复");
                                setMoreReplyEnabled(moreReplyFlag);
                            } else if (TextUtils.equals(processstatus, "1") || TextUtils.equals(processstatus, "4")) {
                                updateEnabled = true;
                                confirmButton.setVisibility(View.GONE);
                                setMoreReplyEnabled(moreReplyFlag);
                            } else {
                                updateEnabled = false;
                                confirmButton.setVisibility(View.GONE);
                                setMoreReplyEnabled(moreReplyFlag);
                            }
                        } else if (TextUtils.equals(ownStatus, "1")) {
                            if (TextUtils.equals(processstatus, "0") || TextUtils.equals(processstatus, "3")) {
                                updateEnabled = false;
                                confirmButton.setText("立即回复");
                                setMoreReplyEnabled(moreReplyFlag);
                            } else if (TextUtils.equals(processstatus, "1") || TextUtils.equals(processstatus, "4")) {
                                updateEnabled = true;
                                confirmButton.setText("提交回复");
                                setMoreReplyEnabled(moreReplyFlag);
                            } else if ((TextUtils.equals(processstatus, "2") || TextUtils.equals(processstatus, "5")) && (TextUtils.equals(currentRemarktype, "0") || TextUtils.equals(currentRemarktype, "8"))) {
                                confirmButton.setVisibility(View.GONE);
                                updateEnabled = true;
                                setMoreReplyEnabled(moreReplyFlag);
                            } else if (TextUtils.equals(processstatus, "2") || TextUtils.equals(processstatus, "5")) {
                                if (TextUtils.equals(currentRemarktype, "1") || TextUtils.equals(currentRemarktype, "4") || TextUtils.equals(currentRemarktype, "5") || TextUtils.equals(currentRemarktype, "7")) {
                                    confirmButton.setText("立即回复");
                                    updateEnabled = false;
                                    setMoreReplyEnabled(moreReplyFlag);
                                } else {
                                    confirmButton.setVisibility(View.GONE);
                                    updateEnabled = false;
                                    setMoreReplyEnabled(moreReplyFlag);
                                }
                            } else {
                                confirmButton.setVisibility(View.GONE);
                                updateEnabled = false;
                                setMoreReplyEnabled(moreReplyFlag);
                            }
                        } else {
                            confirmButton.setVisibility(View.GONE);
                            updateEnabled = false;
                            setMoreReplyEnabled(moreReplyFlag);
                        }
                        // Whatever the branches set, updateEnabled ends equal to the server's
                        // replyable flag.
                        if (replyable) {
                            updateEnabled = true;
                        } else {
                            updateEnabled = false;
                        }
                        // The title-bar menu button stays only if at least one of its two items
                        // can be shown.
                        if (updateEnabled || moreReplyEnabled) {
                            titleBar.setShowRight(View.VISIBLE);
                        } else {
                            titleBar.setShowRight(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Object tag, String message) {
                        dismissLoading();
                        showToast(message);
                    }
                })
                .build()
                .execute();

    }

    /**
     * Shared by every attachment row. It reads the URL from the view's tag, which addAttachments
     * sets, and the file name from the visible text.
     */
    final View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String url = (String) tv.getTag();
            String fileName = tv.getText().toString().trim();
            // A blank name, a blank URL, or a URL that is not http or https does nothing.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || !URLUtil.isNetworkUrl(url)) {
                return;
            }

            // Per the comments below, 0 means no network and 1 means WiFi; any other value counts
            // as mobile data.
            int networkType = NetworkHelper.getNetworkType(activity);
            if (networkType == 0) { // 无网络
                return;
            }

            boolean isDocument = AssetUtil.isDocument(fileName);
            if (1 == networkType || isDocument) { // WiFi或者文档类型直接下载
                FileDownloader.newBuilder(activity)
                        .setUrl(url)
                        .setFileName(fileName)
                        .build()
                        .start();
            } else { // 提醒用户会消耗流量
                downloadAttachment(fileName, url);
            }

        }
    };


    /**
     * Fills one attachment container, replacing whatever rows it held before. An empty array hides
     * the container.
     */
    private void addAttachments(ReplyRecord.Attachment[] attachments, @NonNull LinearLayout parentView) {
        List<ReplyRecord.Attachment> attachmentList = Arrays.asList(attachments);
        if (null == attachmentList || attachmentList.isEmpty()) { // 没有附件
            parentView.removeAllViews();
            parentView.setVisibility(View.GONE);
            return;
        }
        // The old rows are removed first because this runs on every reload.
        parentView.removeAllViews();
        parentView.setVisibility(View.VISIBLE);
        for (int i = 0; i < attachmentList.size(); i++) {
            final ReplyRecord.Attachment attachment = attachmentList.get(i);
            String url = attachment.url;
            String attachmentName = attachment.fileName;
            LeftRightText leftRightText = new LeftRightText(activity);
            leftRightText.setRightTextClick(attachmentClickListener);
            // Labels count from one; two attachments give the rows "附件1" and "附件2".
            leftRightText.setLeftText("附件" + (i + 1));
            // The URL rides on the right text view's tag, since that view is what the click
            // listener receives.
            leftRightText.getRighTextView().setTag(url);
            leftRightText.setRightTextAndColor(attachmentName, R.color.unify_blue);
            parentView.addView(leftRightText);
        }
    }

    /**
     * 设置更多回复按钮
     */
    private void setMoreReplyEnabled(String moreReplyFlag) {
        // Only "1" turns the item on; null, "0" or any other value turns it off.
        if (TextUtils.equals(moreReplyFlag, "1")) {
            moreReplyEnabled = true;
        } else {
            moreReplyEnabled = false;
        }
    }

    /**
     * Asks for confirmation before downloading over mobile data; the download starts only from the
     * continue button's listener.
     */
    private void downloadAttachment(final String fileName, final String url) {
        ConfirmDialog dialog = DialogFactory.create(activity, "温馨提示",
                "您正在使用手机网络，\n是否继续下载文件？",
                "取消", "继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 开始下载
                        FileDownloader.newBuilder(activity)
                                .setUrl(url)
                                .setFileName(fileName)
                                .build()
                                .start();
                    }
                });
        // The dialog is not shown once the activity is finishing, or if it is already showing.
        if (null != dialog && (!isFinishing()) && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) { // 工单回复按钮
            // The button's current text chooses the action, so it must match exactly the strings
            // loadData sets.
            String btnTxt = confirmButton.getText().toString().trim();
            if (TextUtils.equals("立即回复", btnTxt)) { // 跳转到工单回复界面
                ReplyRecordInfo replyRecordInfo = new ReplyRecordInfo(replyInfo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("replyRecordInfo", replyRecordInfo);
                bundle.putString("orderNo", orderNo);
                bundle.putString("agentNode", agentNode);
                // The current processing status and remark are read back from the displayed rows
                // and passed to the reply screen.
                String processingStatusText = processingStatusDetailText.getRighText();
                String remarks = remarksText.getRighText();
                bundle.putString("processingStatusText", processingStatusText);
                bundle.putString("remarksText", remarks);
                startActivity(DollotReplyActivity.class, bundle);
            } else if (TextUtils.equals("提交回复", btnTxt)) {
                submitReply(); // 提交回复
            } else {
                // Any other text (the button's text from the layout, which loadData did not
                // change) opens the reply history list.
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                startActivity(ReplyRecordActivity.class, bundle);
            }
        } else if (id == R.id.tv_morereplay) { // 更多回复
            // Reached from the popup menu, so it closes the popup before leaving.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            startActivity(ReplyRecordActivity.class, bundle);
        } else if (id == R.id.tv_updatedollot) { // 更新工单
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            ReplyRecordInfo replyRecordInfo = new ReplyRecordInfo(replyInfo);
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            bundle.putString("agentNode", agentNode);
            bundle.putSerializable("replyRecordInfo", replyRecordInfo);
            String processingStatusText = processingStatusDetailText.getRighText();
            String remarks = remarksText.getRighText();
            bundle.putString("processingStatusText", processingStatusText);
            bundle.putString("remarksText", remarks);
            startActivity(DollotReplyActivity.class, bundle);
        }
    }

    /**
     * @Description: 提交回复
     */
    private void submitReply() {
        // 提交回复成功后关闭当前界面
        showLoading();
        // The order number is sent as the keyword, with the tag "1001". On success the toast shows
        // the server's message and the screen closes; on error it stays open.
        RecordQueryRequest.builder()
                .setKeyword(orderNo)
                .setTag("1001")
                .setCallback(new RecordQueryRequest.Callback() {
                    @Override
                    public void onSuccess(Object tag, String message) {
                        dismissLoading();
                        showToast(message);
                        finish();
                    }

                    @Override
                    public void onError(Object tag, String message) {
                        dismissLoading();
                        showToast(message);
                    }
                })
                .build()
                .execute();
    }

    /**
     * 显示PopupMenu
     */
    private void showPopupMenu() {
        // A new view and window are made each time, so item visibility follows the current flags.
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview_detail, null);
        TextView updateDollot = (TextView) popupView.findViewById(R.id.tv_updatedollot);
        TextView maeReplay = (TextView) popupView.findViewById(R.id.tv_morereplay);
        // After a load, updateEnabled already equals replyable, so this item appears exactly when
        // replyable is true.
        updateDollot.setVisibility(updateEnabled && replyable ? View.VISIBLE : View.GONE);
        maeReplay.setVisibility(moreReplyEnabled ? View.VISIBLE : View.GONE);
        updateDollot.setOnClickListener(this);
        maeReplay.setOnClickListener(this);
        // With both items visible, the height wraps the content; otherwise it is fixed to 45 dp
        // for a single row.
        if (updateEnabled && moreReplyEnabled) {
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            int height = AppPackageHelper.dpToPx(activity, 45.0F);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, height);
        }
        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On dismissal the window reference is dropped, so the next menu tap builds a new one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupMenu();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Anchored under the title bar's right view, the same control that opens the menu.
        popupWindow.showAsDropDown(titleBar.getRightTextView());
    }

    /**
     * 取消展示PopupMenu
     */
    private void dismissPopupMenu() {
        // Guarded by the null check because it can be called again after the reference has been
        // cleared.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
