/*
 * Loads font files from the app's assets through the application instance and applies them,
 * optionally with a derived style, to text-bearing views. Each helper creates a fresh Typeface
 * from the given asset path and passes it to setViewTypeface, which changes only TextView-based
 * views.
 */
package com.albeza.albeza_v2.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_v2.app.MyApplication;

/**
 * 字体样式工具类
 * 
 */
public class FontUtils {

    /**
     * Asset-relative path, usable as fontPath in the methods below.
     */
    public static final String FONT_DIN_PATH = "fonts/DIN.ttf";

    /**
     * 设置View字体样式
     * 
     * @param v
     * @param tf
     */
    public static void setViewTypeface(View v, Typeface tf) {

        // Views that are not TextViews are left unchanged and raise no error.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        } else if (v instanceof Button) {
            ((Button) v).setTypeface(tf);
        } else if (v instanceof EditText) {
            ((EditText) v).setTypeface(tf);
        } else {
            return;
        }

    }

    /**
     * 从文件中获取字体，赋给View
     * 
     * @param v
     * @param fontPath
     */
    public static void setViewTypefaceFromAsset(View v, String fontPath) {
        // Loads the font from assets on every call; the path is relative to the assets folder, for
        // example FONT_DIN_PATH.
        Typeface tf = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), fontPath);
        setViewTypeface(v, tf);
    }

    /**
     * 从文件中获取字体，赋给View
     * 
     * @param v
     * @param fontPath
     *  
     */
    public static void setBoldTypeface(View v, String fontPath) {
        // Typeface.create applies BOLD on top of the asset font rather than loading a separate
        // bold file.
        Typeface tf = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), fontPath);
        // 在文件中的字体基础上应用粗体样式
        tf = Typeface.create(tf, Typeface.BOLD);
        setViewTypeface(v, tf);
    }

    /**
     * 
     * 描述：从文件中获取字体，赋给View
     * 
     * 使用说明：使用此方法时，只能传入具体的View对象，如TextView、Button、EditText。
     * 字体样式： Typeface.NORMAL 常规体 Typeface.BOLD 粗体 Typeface.ITALIC 斜体
     * Typeface.BOLD_ITALIC 粗斜体
     * 
     * @param v
     * @param fontPath
     * @param fontFaceStyle
     */
    public static void setViewTypefaceWithStyle(View v, String fontPath, int fontFaceStyle) {
        // fontFaceStyle takes the Typeface style constants listed above, e.g. Typeface.ITALIC.
        Typeface tf = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), fontPath);
        // 在文件中的字体基础上应用指定样式
        tf = Typeface.create(tf, fontFaceStyle);
        setViewTypeface(v, tf);
    }
}
