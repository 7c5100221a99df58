/*
 * Feedback form where the user picks a problem type, optionally a complaint target, writes up to
 * 500 characters, attaches up to six photos and a phone number, then submits it over gRPC. Every
 * request goes through loadData with a mode constant: initView starts the type query, its result
 * adds the type radio buttons and then starts the complaint-target query, whose result fills the
 * second group. The title-bar right button checks the form in a fixed order and sends the submit
 * mode, and a successful reply closes the screen. Photo paths are kept in imagePaths in step with
 * the DeleteImageView thumbnails, which are tagged with the same paths.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.app.grpc.api.proto.ProblemServiceGrpc;
import cn.app.grpc.api.proto.ProblemProto;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.BitmapUtil;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.view.DeleteImageView;
import com.albeza.albeza_v2.view.FlowLayout;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 问题帮助界面
 * 
 */
public class ProblemHelpActivity extends ABPhotoActivity implements
		View.OnClickListener, DeleteImageView.OnDeleteClickListener {

	/**
	 * Enforced by textWatcher, which also shows the current count against this limit.
	 */
	private static final int MAX_CONTENT_LENGTH = 500;

	private TitleBar titleBar;
	private RelativeLayout addImageLayout;
	private RadioButton selectedRadio;
	private RadioGroup markGroup,complaintGroup;
	private LinearLayout complaintLayout;
	private TextView countText;
	private EditText contentEdit,phoneEdit;
	private FlowLayout imageLayout;
	private Button confirmButton;
	/**
	 * Only ever goes up, deletions included, so each pick gets a new name.
	 */
	private int imageCount = 0;
	private String title, typeName, problemType;
	private ConfirmDialog exitDialog;
	/**
	 * Absolute paths of the attached photos; the same strings are the thumbnail tags, which lets
	 * onDeleteImage find the view and the list entry together.
	 */
	private List<String> imagePaths;
	/* 所选类型 */
	private String selectedType,selectedTypeId;
	/* 投诉对象 */
	private String complaintTarget = "",complaintTargetId = "";
	/**
	 * The mode travels through GrpcClient back into doRequest and onResult, where it picks the
	 * request to build and the way to read the reply.
	 */
	private final int replyModeSubmit = 2, replyModeComplaint = 3,
			replyModeLoad = 1;

	@Override
	protected void initView() {
		contentEdit = (EditText) findView(R.id.et_content);
		countText = (TextView) findView(R.id.tv_content);
		phoneEdit = (EditText) findView(R.id.et_problem_phone);
		imageLayout = (FlowLayout) findView(R.id.layout_image);
		addImageLayout = (RelativeLayout) findView(R.id.rl_add_image);
		confirmButton = (Button) findView(R.id.btn_confirm);
		markGroup = (RadioGroup) findView(R.id.marklayout_group);
		complaintLayout = (LinearLayout) findView(R.id.ll_complaint);
		complaintGroup = (RadioGroup) findView(R.id.complaint_group);
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightTextView("发送反馈");

		loadData(replyModeLoad);

		imagePaths = new ArrayList<>();
	}

	/**
	 * 动态添加类型
	 */
	private void addMarkOptions(ProblemProto.OptionItem [] options) {
		for(int i = 0 ; i < options.length ; i ++){
			RadioButton radio = (RadioButton) View
					.inflate(activity, R.layout.view_text_mark, null);
			// Type buttons use ids from 0, custom ones from 1000 and complaint ones from 2000, so
			// the groups do not share ids while each has fewer than 1000 options; the listeners
			// find the checked button with findViewById on this id.
			radio.setId(i);
			radio.setGravity(Gravity.CENTER);
			radio.setText(options[i].name);
			// The server id in the tag is read back as selectedTypeId when the button is checked.
			radio.setTag(options[i].id);
			int padding = 55;
			radio.setPadding(padding,20,padding,20);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 lets the buttons share the row
			// evenly.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1,-2);
			layoutParams.weight = 1.0f;
			layoutParams.setMargins(15, 10, 15, 10);
			radio.setLayoutParams(layoutParams);
			markGroup.addView(radio,layoutParams);
		}
	}
	/**
	 * 动态添加自定义问题
	 */
	private void addCustomOptions(List<String> options) {
		for(int i = 0 ; i < options.size() ; i ++){
			RadioButton radio = (RadioButton) View
					.inflate(activity, R.layout.view_text_mark, null);
			radio.setId(1000 + i);
			radio.setText(options.get(i));
			// The tag is the Integer 1000 + i, so picking the first custom option makes
			// selectedTypeId "1000".
			radio.setTag(1000 + i);
			int padding = 20;
			radio.setPadding(padding,padding,padding,padding);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1,-2);
			layoutParams.weight = 1.0f;
			layoutParams.setMargins(10, 10, 10, 10);
			radio.setLayoutParams(layoutParams);
			markGroup.addView(radio,layoutParams);
		}
	}
	/**
	 * 动态添加投诉对象
	 */
	private void addComplaintOptions(ProblemProto.OptionItem [] options) {
		for(int i = 0 ; i < options.length ; i ++){
			RadioButton radio = (RadioButton) View
					.inflate(activity, R.layout.view_text_mark, null);
			radio.setId(2000 + i);
			radio.setGravity(Gravity.CENTER);
			radio.setText(options[i].name);
			radio.setTag(options[i].id);
			int padding = 55;
			radio.setPadding(padding,20,padding,20);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1,-2);
			layoutParams.weight = 1.0f;
			layoutParams.setMargins(10, 10, 10, 10);
			radio.setLayoutParams(layoutParams);
			complaintGroup.addView(radio,layoutParams);
		}
	}

	@Override
	protected void initListener() {
		contentEdit.addTextChangedListener(textWatcher);
		addImageLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		markGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Text and tag are trimmed so later string comparisons are not upset by spaces.
				RadioButton rb = (RadioButton) findViewById(checkedId);
				selectedType = rb.getText().toString().trim();
				selectedTypeId = rb.getTag().toString().trim();
				// 如果选择了投诉对象 就 显示投诉对象选择
				if("7".equals(selectedTypeId)){
					// Reuses a complaint target already checked earlier; with none checked the id
					// is -1, findViewById returns null and the target is left as it was.
					RadioButton checkedTarget = (RadioButton) findViewById(complaintGroup.getCheckedRadioButtonId());
					if (checkedTarget != null) {
						complaintTarget = checkedTarget.getText().toString().trim();
					}
					complaintLayout.setVisibility(View.VISIBLE);
				}else{
					// null makes TextUtils.isEmpty true, so switching back to "7" needs a target
					// again unless one is still checked.
					complaintTarget = null;
					complaintLayout.setVisibility(View.GONE);
				}
			}
		});
		complaintGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				complaintTarget = rb.getText().toString().trim();
				complaintTargetId = rb.getTag().toString().trim();
			}
		});
		titleBar.setLeftOnClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick(View view) {
				showExitDialog();
			}
		});
		titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
			@Override
			public void onRightClick(View view) {
				// 问题对象
				if(TextUtils.isEmpty(selectedType)){
					showToast("请选择问题类型");
					return;
				}
				// 验证投诉对象
				if("7".equals(selectedTypeId) && TextUtils.isEmpty(complaintTarget)){
					showToast("请选择投诉对象");
					return;
				}
				// 问题内容
				if (TextUtils.isEmpty(contentEdit.getText())) {
					showToast("请填写问题内容");
					return;
				}
				// 图片数量
				if (null != imagePaths && imagePaths.size() > 6) {
					showToast("相片最多能上传6张");
					return;
				}
				// 联系方式
				if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
					showToast("请输入手机号码");
					return;
				}
				// The pattern needs a leading 1 followed by at least ten more digits.
				if(!RegexUtil.matches(phoneEdit.getText().toString().trim(),"^[1][0-9]+\\d{9}")){
					showToast("请输入正确手机号");
					return;
				}
				loadData(replyModeSubmit);
			}
		});
	}

	@Override
	protected void loadData(int mode) {
		showLoading();

		GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT,
				mode, new GrpcClient.GrpcCallback() {
					@Override
					public Object doRequest(ManagedChannel mChannel, int mode) {
						ProblemServiceGrpc.ProblemServiceBlockingStub stub = ProblemServiceGrpc.newBlockingStub(mChannel);
						switch (mode) {
							case replyModeLoad:
								// Only the type query gets a 5-second deadline; the other two
								// calls set none here.
								stub = stub.withDeadlineAfter(5, TimeUnit.SECONDS);
								ProblemProto.QueryRequest req1 = new ProblemProto.QueryRequest();
								return stub.queryProblemTypes(req1);
							case replyModeSubmit:
								ProblemProto.ProblemRequest req = new ProblemProto.ProblemRequest();
								req.userNo = UserInfo.getUserInfo2SP().getUserNo();
								// The user type is fixed to "1" and the remark is always empty.
								req.userType = "1";
								req.problemType = selectedTypeId;
								req.remark = "";
								req.phone = phoneEdit.getText().toString().trim();
								req.content = contentEdit.getText().toString().trim();
								LogUtils.log("TAG","problem : filePaths size = " + imagePaths.size());
								// One ProblemFile per stored path, each with the file's name and
								// the data returned by AssetUtil.encodeFile for that path.
								ProblemProto.ProblemFile[] files = new ProblemProto.ProblemFile[imagePaths.size()];
								for(int i = 0 ; i < imagePaths.size() ; i ++){
									files[i] = new ProblemProto.ProblemFile();
									files[i].fileName = new File(imagePaths.get(i)).getName();
									LogUtils.log("TAG","problem : fileName = " + files[i].fileName);
									files[i].data = AssetUtil.encodeFile(imagePaths.get(i));
								}
								req.files = files;
								// The complaint id is sent only for type "7" and is empty
								// otherwise.
								req.complaintId =  "7".equals(selectedTypeId) ? complaintTargetId : ""; // 投诉对象
								return stub.submitProblem(req);
							case replyModeComplaint:
								return stub.queryComplaintTargets(new ProblemProto.QueryRequest());
						}
						// A mode with no case returns null, which onResult reports as a failed
						// request.
						return null;
					}

					@Override
					public void onResult(Object result, int mode) {
						// Dismissed before any check so the indicator never stays up after a
						// failure.
						dismissLoading();
						if (result == null) {
							showToast("请求失败");
							return;
						}
						if (replyModeSubmit == mode) {
							ProblemProto.ProblemResponse info = (ProblemProto.ProblemResponse) result;
							// On success the server message is shown and the form closes; on
							// failure the same message is shown and the form stays for another
							// try.
							if (info.status.success) {
								showToast(info.status.message);
								finish();
							}else{
								showToast(info.status.message);
							}
						}else if(replyModeLoad == mode){
							ProblemProto.ProblemResponse info = (ProblemProto.ProblemResponse) result;
							ProblemProto.OptionItem [] options = info.options;
							addMarkOptions(options);
							// The complaint query is chained here, so it starts only after the
							// type query returns a non-null reply.
							loadData(replyModeComplaint);
						}else if(replyModeComplaint == mode){
							ProblemProto.ProblemResponse info = (ProblemProto.ProblemResponse) result;
							ProblemProto.OptionItem [] options = info.options;
							addComplaintOptions(options);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_image:
			// 添加图片
			SharedPrefsHelper.putValue("isShow", true);
			// Incremented before use, so the first pick is named "img1", the second "img2".
			imageCount++;
			setFileName("img" + imageCount);
			pickFromGallery();

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request code 8 with RESULT_OK is read, storing the returned type_name and
			// problem_type extras.
			case 8:
				typeName = data.getStringExtra("type_name");
				problemType = data.getStringExtra("problem_type");
				break;
			}
		}
	}

	@Override
	protected void onPhotoReady(File photo, Bitmap thumb) {
		// 隐藏上传图片的加号布局
		if (null != imagePaths && imagePaths.size() >= 6) {
			addImageLayout.setVisibility(View.GONE);
			return;
		}
		addImageLayout.setVisibility(View.VISIBLE);

		// The same absolute path goes into the list and the thumbnail tag.
		imagePaths.add(photo.getAbsolutePath());

		DeleteImageView imageView = new DeleteImageView(activity);
		imageView.setOnDeleteClickListener(this);
		imageView.setTag(photo.getAbsolutePath());
		// Copies the add button's layout params so each thumbnail takes the same size and slot.
		imageView.setLayoutParams(addImageLayout.getLayoutParams());
		imageView.setImageViewBitmap(BitmapUtil.compress(this, Uri.fromFile(photo), photo));
		// Index 0 puts the newest photo first, ahead of the older ones and the add button.
		imageLayout.addView(imageView,0);// 将当前图片放在最前面

		// Adding the sixth photo hides the add button, e.g. five paths plus this one make six.
		if (null != imagePaths && imagePaths.size() >= 6) {
			addImageLayout.setVisibility(View.GONE);
			return;
		}
	}

	/** 文本内容输入等监听 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			// Pasting 503 characters deletes characters 500 to 502, and the counter reads
			// "500/500"; the delete fires this callback again, but the length is then 500 and
			// nothing more is cut.
			if (s.length() > MAX_CONTENT_LENGTH) {
				s.delete(MAX_CONTENT_LENGTH, s.length());
			}
			String result = String.format("%s/%s", s.length(),
					MAX_CONTENT_LENGTH);
			countText.setText(result);
		}
	};
	@Override
	public void onDeleteImage(String imagePath) {
		// findViewWithTag compares tags with equals, so the path string finds its thumbnail.
		imageLayout.removeView(imageLayout.findViewWithTag(imagePath));
		// remove(Object) drops the first equal path string from the list.
		imagePaths.remove(imagePath);
		File file = new File(imagePath);
		if (file.exists()) {
			file.delete();
		}
		// After a deletion the count is under six, so the add button shows again.
		if (null != imagePaths && imagePaths.size() >= 6) {
			addImageLayout.setVisibility(View.GONE);
		}else{
			addImageLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showExitDialog() {
		// Built once on first use and reused; the confirm action closes the form and drops its
		// content.
		if (exitDialog == null) {
			exitDialog = DialogFactory.create(activity, "温馨提醒", "您要放弃本次填写的内容吗？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_problem_help;
	}

	@Override
	protected String getPhotoDirName() {
		return "albeza_v2";
	}

	@Override
	protected void onDestroy() {
		// Resets the flag set when adding a photo, before the base teardown.
		SharedPrefsHelper.putValue("isShow", false);
		super.onDestroy();
	}
}
