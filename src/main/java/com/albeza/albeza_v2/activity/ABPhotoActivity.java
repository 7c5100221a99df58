/*
 * Gets a photo for a subclass from the camera or the gallery. takePhoto and pickFromGallery first
 * check the storage and camera permissions, request them when missing, and otherwise start the
 * camera or the picker at once. The camera writes into pendingCaptureFile inside photoDir, while a
 * picked image is resolved from its MediaStore path into photoDir. onActivityResult compresses the
 * file with ImageCompressor, decodes it to a Bitmap and passes both to onPhotoReady. photoDir is
 * set in onStart, so a capture must begin after the activity has started.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.compress.image.ImageCompressor;
import com.albeza.v2_library.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相机拍摄照片, 相册获取照片
 */

public abstract class ABPhotoActivity extends ABBaseActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Both actions request all three permissions together, so each one needs all three granted.
     */
    private static final String[] PERMISSIONS = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};

    protected abstract void onPhotoReady(File file, Bitmap bmp);

    /**
     * Each value serves as the permission request code and as the activity request code, so one
     * code links a permission answer to the action it should open.
     */
    private final int REQUEST_CAMERA = 10, REQUEST_PICK = 20;
    /**
     * When empty, files get timestamp names. When set, for example to "idcard", every capture and
     * pick uses idcard.jpg in photoDir.
     */
    private String fileName = "";

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Set by openCamera and read in onActivityResult, because the camera writes to the URI given
     * in EXTRA_OUTPUT.
     */
    private File pendingCaptureFile;
    private File photoDir;

    protected abstract String getPhotoDirName();

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on each onStart from FileUtils.ROOT_DIR and the subclass's directory name.
        photoDir = new File(FileUtils.ROOT_DIR, getPhotoDirName());
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (pendingCaptureFile != null) {
                        try {
                            // If compression or decoding throws, the error is printed and
                            // onPhotoReady is not called.
                            File file = ImageCompressor.with(this).compress(pendingCaptureFile);//压缩后
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            onPhotoReady(file, bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_PICK:
                    if (data != null) {
                        Uri uri = data.getData();
                        File file;
                        if (TextUtils.isEmpty(fileName)) {
                            // getTime gives milliseconds since the epoch, which becomes the file
                            // name when fileName is empty.
                            file = new File(this.photoDir, new Date().getTime() + ".jpg");
                        } else {
                            file = new File(this.photoDir, fileName + ".jpg");
                        }
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The cursor may be null, empty or without the data column. The pick then
                        // ends without a photo.
                        Cursor actualImageCursor = activity.getContentResolver().query(uri, proj, null, null, null);
                        if (null == actualImageCursor) {
                            break;
                        }
                        try {
                            int columnIndex = actualImageCursor.getColumnIndex(proj[0]);
                            // A break inside the try still runs the finally block, so the cursor
                            // is closed on every path.
                            if (!actualImageCursor.moveToFirst() || columnIndex < 0) {
                                break;
                            }
                            String actualImagePath = actualImageCursor.getString(columnIndex);
                            // FileUtils.resolveFile gets the source path and the target path, and
                            // the file it returns replaces the target.
                            file = FileUtils.resolveFile(actualImagePath, file.getPath());
                        } finally {
                            actualImageCursor.close();
                        }
                        file = ImageCompressor.with(this).compress(file);
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        onPhotoReady(file, bmp);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (requestCode == REQUEST_CAMERA) {
            openCamera();
        } else if (requestCode == REQUEST_PICK) {
            openGallery();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a permission was denied permanently. An ordinary
        // denial does nothing, and the user can try again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(ABPhotoActivity.this)
                    .setTitle("温馨提醒")
                    .setRationale("APP需要通过手机访问相册和相机权限设置，来实现图片或视频的取用与上传,证件拍摄等功能，否则无法正常使用，是否打开设置?")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    /**
     * Overrides the base handler without calling it. The camera or gallery opens only when every
     * result is granted, and any denial is passed to onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults[i] is the answer for permissions[i]. For example, [GRANTED, DENIED,
        // GRANTED] against PERMISSIONS adds WRITE_EXTERNAL_STORAGE to the list;
        // onPermissionsDenied is then called and nothing opens.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            onPermissionsDenied(requestCode, deniedPermissions);
        }

        // When every permission is granted, the matching action opens directly here and
        // onPermissionsGranted is not involved.
        if (requestCode == REQUEST_PICK) {
            if (deniedPermissions.size() <= 0) {
                openGallery();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (deniedPermissions.size() <= 0) {
                openCamera();
            }
        }
    }

    /**
     * 从相册中选图
     */
    protected void pickFromGallery() {
        // When the permissions are missing, the answer arrives in onRequestPermissionsResult with
        // REQUEST_PICK.
        if (!EasyPermissions.hasPermissions(activity, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "允许APP访问相机相册权限：实现经图片或视频的取用与上传权限设置等功能", REQUEST_PICK, PERMISSIONS);
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 拍照获取图片
     */
    protected void takePhoto() {
        if (!EasyPermissions.hasPermissions(activity, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "允许APP访问相机相册权限：实现人脸识别、活体认证、证件拍摄等功能", REQUEST_CAMERA, PERMISSIONS);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        if (!TextUtils.isEmpty(fileName)) {
            // The path is chosen before the camera starts, so onActivityResult knows where the
            // photo was written.
            pendingCaptureFile = new File(photoDir, fileName + ".jpg");
        } else {
            pendingCaptureFile = new File(photoDir, new Date().getTime() + ".jpg");
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", pendingCaptureFile);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(pendingCaptureFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

}
