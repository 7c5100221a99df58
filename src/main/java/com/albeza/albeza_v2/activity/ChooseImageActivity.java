/*
 * Shows a sample image for a document item and lets the user take a photo or pick one from the
 * gallery through the ABPhotoActivity base, then returns the result to the caller. initListener
 * reads the intent extras, chooses between a previously saved file and a sample drawable, and
 * wires up the buttons. Each capture first sets the file name from the "itemId" extra.
 * onPhotoReady then returns the file path and the File as an OK result and finishes.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.io.File;

/**
 * FUN：增加拍照功能activity
 */

public class ChooseImageActivity extends ABPhotoActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView remarkText;
    private Button patButton;//拍照按钮
    private Button pictureButton;//相册选取按钮
    private ImageView imageView;

    private Intent intent;
    private Uri imageUri;//图片uri
    private File imageFile;
    private String filePath;
    /**
     * Parallel to itemIds: the drawable at index i is shown for the item id at the same index, so
     * both arrays must keep the same length and order.
     */
    private int[] drawableIds = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm2,
            R.drawable.yyzz, R.drawable.mtz, R.drawable.dnz, R.drawable.htyz};
    private int[] itemIds = {9,10,8,11,12,13,14,16}; //与drawableIds一一对应的条目id
    private int itemId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("完成");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        imageView = findView(R.id.iv_image);
        patButton = findView(R.id.btn_pat);
        pictureButton = findView(R.id.btn_picture);

        remarkText = findView(R.id.tv_photo_remark);
    }

    @Override
    protected void initListener() {
        intent = getIntent();
        // When the "photo" extra is "1" the gallery button is hidden, leaving only the camera.
        if("1".equals(intent.getStringExtra("photo"))) {
            pictureButton.setVisibility(View.GONE);
        }

        titleBar.setTiteTextView(intent.getStringExtra("tipName"));
        remarkText.setText(intent.getStringExtra("remark"));

        // The "itemId" extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on null or on any other text.
        itemId = Integer.parseInt(intent.getStringExtra("itemId"));
        filePath = intent.getStringExtra("filePath");
        // A saved file path takes precedence over the sample drawable, so a reopened item shows
        // its earlier photo.
        if (filePath != null) {
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            imageView.setImageBitmap(bm);
        } else {
            int drawable = getDrawableForItem(itemId);
            imageView.setImageResource(drawable);
        }

        titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightClick(View view) {
                // Returns the current uri, path and file fields as they stand, without a new
                // capture.
                Intent intent = new Intent();
                intent.putExtra("uri", imageUri);
                intent.putExtra("filepath", filePath);
                intent.putExtra("imgFile", imageFile);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        patButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);

    }

    /**
     * Linear search of itemIds. For example, itemId 11 sits at index 3, so drawableIds[3] is
     * returned; an id not in the table falls back to drawableIds[0].
     */
    private int getDrawableForItem(int itemId){
        int length = itemIds.length;
        for (int i = 0; i < length; i++) {
            if (itemId == itemIds[i]) {
                return drawableIds[i];
            }
        }
        return drawableIds[0];
    }

    @Override
    protected void onPhotoReady(File file, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        Log.d("filePath", "相册读取路径：" + filePath);
        Intent intent = new Intent();
        // This result uses the key "filePath" while the right-button result uses "filepath", so a
        // caller must read the key of whichever path produced the result.
        intent.putExtra("filePath", file.getPath());
        intent.putExtra("imgFile",file);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pat:
                // 拍照
                setFileName(intent.getStringExtra("itemId"));
                takePhoto();
                break;
            case R.id.btn_picture:
                // 相册选图
                setFileName(intent.getStringExtra("itemId"));
                pickFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPhotoDirName() {
        return "demoapp";
    }
}
