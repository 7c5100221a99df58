/*
 * Collects merchant document photos in a grid and uploads them with the merchant record. initView
 * reads the extras and wires the grid, and initListener, which depends on those fields, fills the
 * grid: when merchantEntryFlag is "1" it uses the passed-in file records, otherwise it builds
 * empty slots chosen by merchant type. Tapping a cell stores its file type in currentFileType and
 * opens a bottom popup. Choosing gallery or camera names the file and hands off to the base class,
 * whose onPhotoReady callback files the path in the adapter under that stored type. Submitting
 * checks required types when the flag is "0", then uploads merchantInfo with every collected path.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_v2.adapter.FilePicAdapter;
import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.MerchantInfoUpload;
import com.albeza.albeza_v2.view.ScrollGridView;
import com.albeza.albeza_v2_ytb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditNaturalPhotosActivity extends ABPhotoActivity  implements View.OnClickListener {

    private FilePicAdapter adapter;
    private ScrollGridView papersGrid;
    /**
     * Rebuilt as a new list each time the grid is filled, either by initListener or by
     * loadMerchantFiles.
     */
    private List<AcqMerFileInfoModel> fileList;
    private PopupWindow popupWindow;
    private TranslateAnimation slideAnimation;
    private View popupView;
    /**
     * File type of the cell tapped last. It is set in the item click listener and read by
     * onPhotoReady, so a photo is filed under the most recently tapped cell. It is null until the
     * first tap.
     */
    private String currentFileType;
    private AcqMerInfoModel merchantInfo;
    private ArrayList<AcqMerFileInfoModel> fileInfoList;
    private LinearLayout photoLayout;
    private Button submitButton;
    /**
     * Read from the extras with a default of "0". "1" loads existing file records into the grid,
     * and only "0" turns on the required-photo checks at submit. It stays null if the activity has
     * no extras.
     */
    private String merchantEntryFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_natural_photos;
    }

    @Override
    protected String getPhotoDirName() {
        return "albeza_v2";
    }

    @Override
    protected void initView() {
        // initListener reads merchantInfo without a null check, so the extras must be present and must
        // carry "AcqMerInfoModel".
        if (intentExtras != null) {
            merchantEntryFlag = intentExtras.getString("merchantEntryFlag", "0");
            merchantInfo = (AcqMerInfoModel) intentExtras.getSerializable("AcqMerInfoModel");
            if (TextUtils.equals(merchantEntryFlag, "1")) {
                // The record list is read only for flag "1"; otherwise fileInfoList stays null,
                // and only the flag "1" path in initListener uses it.
                fileInfoList = (ArrayList<AcqMerFileInfoModel>) intentExtras.getSerializable("AcqMerFileInfoModelList");
            }
        }
        papersGrid = (ScrollGridView) findView(R.id.gv_papers);
        photoLayout = (LinearLayout) findView(R.id.linearLayout);
        submitButton = (Button) findView(R.id.btn_submit);
        adapter = new FilePicAdapter(activity);
        // The adapter starts empty; its cells arrive in initListener through replaceAll.
        papersGrid.setAdapter(adapter);
        papersGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        // Flag "1" rebuilds cells from the passed records. Otherwise a fixed set of empty slots is
        // built: ten for merchant type "1" and thirteen for any other type, the extra three being
        // types 23, 28 and 29.
        if (TextUtils.equals(merchantEntryFlag, "1")) {
            loadMerchantFiles(fileInfoList, merchantInfo.getMerchant_type());
        } else {
            fileList = new ArrayList<>();
            if (TextUtils.equals(merchantInfo.getMerchant_type(), "1")) {
                // photoLayout is hidden in every branch here and in loadMerchantFiles.
                photoLayout.setVisibility(View.GONE);
                fileList.add(new AcqMerFileInfoModel("法人身份证正面", "9", R.drawable.frsfzzm));
                fileList.add(new AcqMerFileInfoModel("法人身份证反面", "10", R.drawable.frsfzfm));
                fileList.add(new AcqMerFileInfoModel("银行卡正面照片", "11", R.drawable.yhkzm2));
                fileList.add(new AcqMerFileInfoModel("银行卡反面照片", "24", R.drawable.yhkfm));
                fileList.add(new AcqMerFileInfoModel("营业执照扫描件", "12", R.drawable.yyzzsmj));
                fileList.add(new AcqMerFileInfoModel("受理银行协议书", "25", R.drawable.slyhxys));
                fileList.add(new AcqMerFileInfoModel("特约商户入网申请表", "26", R.drawable.tyshrwsqb));
                fileList.add(new AcqMerFileInfoModel("门头照", "13", R.drawable.mtz2));
                fileList.add(new AcqMerFileInfoModel("店内照", "14", R.drawable.dnz2));
                fileList.add(new AcqMerFileInfoModel("收银台照", "27", R.drawable.sytz));
            } else {
                photoLayout.setVisibility(View.GONE);
                fileList.add(new AcqMerFileInfoModel("法人身份证正面", "9", R.drawable.frsfzzm));
                fileList.add(new AcqMerFileInfoModel("法人身份证反面", "10", R.drawable.frsfzfm));
                fileList.add(new AcqMerFileInfoModel("开户许可证(非必填)", "23", R.drawable.khxkz));
                fileList.add(new AcqMerFileInfoModel("授权委托书", "28", R.drawable.sqwts));
                fileList.add(new AcqMerFileInfoModel("银行卡正面照片", "11", R.drawable.yhkzm2));
                fileList.add(new AcqMerFileInfoModel("银行卡反面照片", "24", R.drawable.yhkfm));
                fileList.add(new AcqMerFileInfoModel("营业执照扫描件", "12", R.drawable.yyzzsmj));
                fileList.add(new AcqMerFileInfoModel("受理银行协议书", "25", R.drawable.slyhxys));
                fileList.add(new AcqMerFileInfoModel("特约商户入网申请表", "26", R.drawable.tyshrwsqb));
                fileList.add(new AcqMerFileInfoModel("门头照", "13", R.drawable.mtz2));
                fileList.add(new AcqMerFileInfoModel("店内照", "14", R.drawable.dnz2));
                fileList.add(new AcqMerFileInfoModel("收银台照", "27", R.drawable.sytz));
                fileList.add(new AcqMerFileInfoModel("租赁合同或产权证明\n(非必填)", "29", R.drawable.zlhthcqzm));
            }
            adapter.replaceAll(fileList);
        }
    }

    @Override
    protected void onPhotoReady(File photoFile, Bitmap bitmap) {
        // The path is keyed by the file type captured at tap time, not by grid position, so the
        // submit checks look photos up by type.
        adapter.putLocalPath(currentFileType, photoFile.getAbsolutePath());
    }

    /**
     * Turns existing file records into grid cells, setting the label and placeholder drawable from
     * file_type. Cells follow the order of modelList, not the fixed order used in initListener.
     * Records with an unlisted type are dropped, and a type that appears twice gives two cells. An
     * empty list gives an empty grid, and a null list throws.
     */
    private void loadMerchantFiles(ArrayList<AcqMerFileInfoModel> modelList, String merchantType) {
        fileList = new ArrayList<>();
        if (TextUtils.equals(merchantType, "1")) {
            fileList.clear();
            // Each record is tested against every known type in turn, and since the types are
            // distinct, each record yields at most one cell. For example, records of types 13, 99,
            // 9 give two cells, 门头照 then 法人身份证正面, and the 99 record is dropped. Types 23, 28 and
            // 29 are not listed in this branch, so those records are dropped too.
            for (int i = 0; i < modelList.size(); i++) {
                AcqMerFileInfoModel fileInfoModel = modelList.get(i);
                String fileType = fileInfoModel.getFile_type();
                if (TextUtils.equals(fileType, "9")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "法人身份证正面", R.drawable.frsfzzm));
                }
                if (TextUtils.equals(fileType, "10")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "法人身份证反面", R.drawable.frsfzfm));
                }
                if (TextUtils.equals(fileType, "11")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "银行卡正面照片", R.drawable.yhkzm2));
                }
                if (TextUtils.equals(fileType, "24")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "银行卡反面照片", R.drawable.yhkfm));
                }
                if (TextUtils.equals(fileType, "12")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "营业执照扫描件", R.drawable.yyzzsmj));
                }
                if (TextUtils.equals(fileType, "25")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "受理银行协议书", R.drawable.slyhxys));
                }
                if (TextUtils.equals(fileType, "26")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "特约商户入网申请表", R.drawable.tyshrwsqb));
                }
                if (TextUtils.equals(fileType, "13")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "门头照", R.drawable.mtz2));
                }
                if (TextUtils.equals(fileType, "14")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "店内照", R.drawable.dnz2));
                }
                if (TextUtils.equals(fileType, "27")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "收银台照", R.drawable.sytz));
                }
            }
            photoLayout.setVisibility(View.GONE);
        } else {
            fileList.clear();
            // This branch also accepts types 23, 28 and 29, matching the thirteen fresh slots that
            // initListener builds for merchants whose type is not "1".
            for (int i = 0; i < modelList.size(); i++) {
                AcqMerFileInfoModel fileInfoModel = modelList.get(i);
                String fileType = fileInfoModel.getFile_type();
                if (TextUtils.equals(fileType, "9")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "法人身份证正面", R.drawable.frsfzzm));
                }
                if (TextUtils.equals(fileType, "10")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "法人身份证反面", R.drawable.frsfzfm));
                }
                if (TextUtils.equals(fileType, "23")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "开户许可证(非必填)", R.drawable.khxkz));
                }
                if (TextUtils.equals(fileType, "28")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "授权委托书", R.drawable.sqwts));
                }
                if (TextUtils.equals(fileType, "11")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "银行卡正面照片", R.drawable.yhkzm2));
                }
                if (TextUtils.equals(fileType, "24")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "银行卡反面照片", R.drawable.yhkfm));
                }
                if (TextUtils.equals(fileType, "12")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "营业执照扫描件", R.drawable.yyzzsmj));
                }
                if (TextUtils.equals(fileType, "25")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "受理银行协议书", R.drawable.slyhxys));
                }
                if (TextUtils.equals(fileType, "26")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "特约商户入网申请表", R.drawable.tyshrwsqb));
                }
                if (TextUtils.equals(fileType, "13")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "门头照", R.drawable.mtz2));
                }
                if (TextUtils.equals(fileType, "14")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "店内照", R.drawable.dnz2));
                }
                if (TextUtils.equals(fileType, "27")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "收银台照", R.drawable.sytz));
                }
                if (TextUtils.equals(fileType, "29")) {
                    fileList.add(new AcqMerFileInfoModel(fileInfoModel, "租赁合同或产权证明\n(非必填)\n", R.drawable.zlhthcqzm));
                }
            }
            photoLayout.setVisibility(View.GONE);
        }
        adapter.replaceAll(fileList);
    }

    /**
     * Built at field initialization, so it already exists when initView registers it with the
     * grid.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the adapter, so currentFileType follows the cell actually
            // tapped even after the list has been replaced.
            AcqMerFileInfoModel fileInfo = (AcqMerFileInfoModel) parent.getAdapter().getItem(position);
            currentFileType = fileInfo.getFile_type();
            openGallery();
        }
    };

    /**
     * Builds the popup only when popupWindow is null. Every dismissal runs openCamera, which nulls
     * popupWindow, so each call normally builds a new popup and dims the window again.
     */
    private void openGallery() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview, null);
            TextView tvPhoto = (TextView) popupView.findViewById(R.id.tv_photo);
            TextView tvCamera = (TextView) popupView.findViewById(R.id.tv_camera);
            TextView tvClose = (TextView) popupView.findViewById(R.id.tv_close);
            tvPhoto.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvClose.setOnClickListener(this);
            getWindowManager().getDefaultDisplay();
            // dim the window while the popup is shown
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The 0.6 alpha stays until openCamera sets it back to 1.0.
            params.alpha = 0.6f;
            activity.getWindow().setAttributes(params);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Focusable and outside-touchable, with a background drawable, so a tap outside or the
            // back key closes the popup, and that close runs the dismiss listener.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, whatever its cause, drops the popup and restores the window
                    // alpha through openCamera.
                    openCamera();
                }
            });

            // slides the popup up from the bottom
            slideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f);
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            // Moves from one parent height below (1.0) to its resting place (0) over 200 ms,
            // speeding up as it goes.
            slideAnimation.setDuration(200);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The submit button supplies the window to attach to; the gravity places the popup at the
        // bottom centre.
        popupWindow.showAtLocation(submitButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(slideAnimation);
    }

    /**
     * Tears the popup down: it dismisses the popup, clears the field so the next openGallery
     * builds a fresh one, and restores full window alpha. It does nothing when no popup exists.
     */
    private void openCamera() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the submit button and the three popup items.
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only flag "0" validates; flag "1" and a null flag go straight to upload. The
                // checks stop at the first missing type in this order, so paths for 9 and 10 alone
                // give the bank-card-front message for 11. Types 23 and 29 are never checked.
                if (TextUtils.equals(merchantEntryFlag, "0")) {
                    HashMap<String, String> localPaths = adapter.getLocalPaths();
                    // An empty map gets the same message as a missing type 9.
                    if (localPaths.size() == 0) {
                        showToast("请上传法人身份证正面");
                        return;
                    }
                    if (!localPaths.containsKey("9")) {
                        showToast("请上传法人身份证正面");
                        return;
                    }
                    if (!localPaths.containsKey("10")) {
                        showToast("请上传法人身份证反面");
                        return;
                    }
                    if (!localPaths.containsKey("11")) {
                        showToast("请上传银行卡正面");
                        return;
                    }
                    if (!localPaths.containsKey("24")) {
                        showToast("请上传银行卡反面");
                        return;
                    }
                    if (!localPaths.containsKey("12")) {
                        showToast("请上传营业执照扫描件");
                        return;
                    }
                    if (!localPaths.containsKey("25")) {
                        showToast("请上传受理银行协议书");
                        return;
                    }
                    if (!localPaths.containsKey("26")) {
                        showToast("请上传特约商户入网申请表");
                        return;
                    }
                    if (!localPaths.containsKey("13")) {
                        showToast("请上传门头照");
                        return;
                    }
                    if (!localPaths.containsKey("14")) {
                        showToast("请上传店内照");
                        return;
                    }
                    if (!localPaths.containsKey("27")) {
                        showToast("请上传收银台照");
                        return;
                    }
                    // Type 28 is required only for merchant types other than "1", matching the
                    // extra slot that initListener adds for them.
                    if (!TextUtils.equals(merchantInfo.getMerchant_type(), "1")) {
                        if (!localPaths.containsKey("28")) {
                            showToast("请上传授权委托书");
                            return;
                        }
                    }
                }
                submitMerchantInfo();
                break;
            case R.id.tv_photo:
                // The photo item picks from the gallery and the camera item takes a photo, both
                // through choosePhotoSource.
                choosePhotoSource(false);
                break;
            case R.id.tv_camera:
                choosePhotoSource(true);
                break;
            case R.id.tv_close:
                // Close only tears the popup down; no photo is picked.
                openCamera();
                break;
        }
    }

    /**
     * Shows the loading indicator before the upload and hides it in both callbacks. On failure the
     * screen stays with the message and the collected paths untouched, so submitting again retries
     * with them.
     */
    private void submitMerchantInfo() {
        showLoading();
        // Paths are read again here because flag "1" reaches this point without passing through
        // the validation block.
        HashMap<String, String> localPaths = adapter.getLocalPaths();
        MerchantInfoUpload.builder().setTag("AddAcqMerInfoBuilder").setMerInfo(merchantInfo).
                setFiles(localPaths).setCallback(new MerchantInfoUpload.UploadCallback() {
            @Override
            public void onSuccess(Object obj, String msg) {
                dismissLoading();
                showToast(msg);
                Intent intent = new Intent(activity, ReceivingmerchantEntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                startActivity(intent);
                // Finishing removes this form, so going back from the entry screen does not return
                // to it.
                finish();
            }

            @Override
            public void onFailure(Object obj, String msg) {
                dismissLoading();
                showToast(msg);
            }
        }).build().submit();
    }

    /**
     * Reached only from the popup items, so popupWindow is non-null here. Dismissing it fires the
     * dismiss listener, which restores the window before the picker opens.
     */
    private void choosePhotoSource(boolean isCamera) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The name is the agent number, an underscore and the current milliseconds; agent A1 at
        // 12345 ms gives A1_12345.
        setFileName(UserInfo.getUserInfo2SP().getAgentNo() + "_" + String.valueOf(System.currentTimeMillis()));
        if (isCamera) {
            takePhoto();
        } else {
            pickFromGallery();
        }
    }
}
