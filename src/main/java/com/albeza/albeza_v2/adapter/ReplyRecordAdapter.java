/*
 * Renders review reply and rejection records as text fields plus a block of attachment links built
 * at bind time. Each attachment's right-hand TextView keeps the file URL in its tag and sends
 * clicks to this adapter's onClick. onClick checks the network type, then either downloads at once
 * through FileDownloader or asks first in a confirm dialog.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albeza.account.proto.ReplyRecord;

import com.albeza.albeza_v2.request.FileDownloader;
import com.albeza.albeza_v2.util.FileUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.utils.NetworkHelper;
import com.albeza.v2_library.view.LeftRightText;

import java.util.Arrays;
import java.util.List;

/**
 * 审核回复、驳回记录
 */

public class ReplyRecordAdapter extends BaseListAdapter<ReplyRecord.ReplyDetail> implements
		View.OnClickListener {

	public ReplyRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(com.albeza.v2_library.adapter.ViewHolder holder,
			ReplyRecord.ReplyDetail obj) {
		// A null record leaves the recycled row as it was rather than clearing it.
		if (obj == null) {
			return;
		}
		holder.setLeftRightText(R.id.lrt_reply_result, obj.replyResult);
		holder.setLeftRightText(R.id.lrt_agent_name, obj.agentName);
		holder.setLeftRightText(R.id.lrt_scardholder_name, obj.cardholderName);
		
		holder.setLeftRightText(R.id.lrt_cardholder_phone, obj.cardholderPhone);
		holder.setLeftRightText(R.id.lrt_agent_realname, obj.agentRealName);
		
		holder.setLeftRightText(R.id.lrt_city, obj.city);
		holder.setLeftRightText(R.id.lrt_address, obj.address);
		
		holder.setLeftRightText(R.id.lrt_agent_phone, obj.agentPhone);
		holder.setLeftRightText(R.id.lrt_replyremarks, obj.replyRemarks);
		
		holder.setLeftRightText(R.id.lrt_replytime, obj.replyTime);
		// 附件
		LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
		List<ReplyRecord.Attachment> list  = Arrays.asList(obj.attachments);
		if (list == null || list.isEmpty()) {
			// Rows are reused, so both branches empty the attachment container before adding
			// anything; otherwise a previous record's links would remain.
			ll.removeAllViews();
			ll.setVisibility(View.GONE);
		} else {
			ll.removeAllViews();
			ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				ReplyRecord.Attachment att = (ReplyRecord.Attachment) list.get(i);
				String url = att.url;
				String name = att.name;
				// Attachment i gets the label 附件 with a 1-based number, so the third reads 附件3.
				// Its name appears in blue as the clickable text.
				LeftRightText item = new LeftRightText(context);
				item.setRightTextClick(this);
				int no = i + 1;
				item.setLeftText("附件" + no);
				item.getRighTextView().setTag(url);
				item.setRightTextAndColor(name, R.color.unify_blue);
				ll.addView(item);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The clicked view is an attachment's right TextView: the URL comes back from its tag and
		// the file name from its trimmed text.
		TextView txtview = (TextView) view;
		final String url = (String) txtview.getTag();
		final String fileName = txtview.getText().toString().trim();

		// Nothing happens unless both values are non-empty and the URL is an http or https
		// address.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)
				&& URLUtil.isNetworkUrl(url)) {
			int nettype = NetworkHelper
					.getNetworkType(context);
			// 无网络
			if (nettype == 0) {
				return;
			} else {
				boolean isExist = FileUtils.isFileExist(fileName);
				// Network type 1, or a file that FileUtils already reports as present, downloads
				// immediately. Any other nonzero type goes through the mobile-data confirmation
				// first.
				if (1 == nettype || isExist) {
					FileDownloader.newBuilder(context)
							.setUrl(url).setFileName(fileName).build()
							.start();
				} else {
					showDownloadDialog(fileName, url);
				}
			}
		}
	}

	/**
	 * 提示设置
	 */
	private void showDownloadDialog(final String fileName, final String url) {
		// Only the 继续 button starts the download; 取消 leaves nothing running.
		ConfirmDialog dialog = DialogFactory.createConfirmDialog(
				context, "温馨提示",
				"您正在使用手机网络，\n是否继续下载文件？", "取消", "继续",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FileDownloader.newBuilder(context)
								.setUrl(url).setFileName(fileName).build()
								.start();
					}
				});
		if (dialog != null && context != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_replyrecord;
	}

}
