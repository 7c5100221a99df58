/*
 * Adjusts the status bar of an Activity or Window: transparency, background colour, icon colour
 * and height. Icon colour switching goes through a ROM type from RomUtils, which routes to MIUI or
 * Meizu reflection helpers or to the standard decor-view light-status-bar flag; the Activity path
 * caches that type in romType. Reflection failures are swallowed, leaving the bar unchanged. Each
 * setSystemUiVisibility call here replaces the whole flag set, so calling one method after another
 * keeps only the last flags.
 */
package com.albeza.rxhttp.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * -1 means not yet looked up; setActivityStatusBarLightMode fills it once and reuses it, while
     * setWindowStatusBarLightMode queries RomUtils on each call.
     */
    public static int romType = -1;

    /**
     * set Status透明
     */
    public static void setTransparentStatusBar(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {        //5.0 ------>enable
            Window window = mActivity.getWindow();
            // The status bar colour only applies when the translucent flag is cleared and the
            // window draws system bar backgrounds, so both flags are set before the colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lays content out under the now transparent bar; the stable flag keeps insets fixed
            // as system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   //4.4 --->5.0
            // On API 19 and 20 there is no status bar colour API, so the translucent flag is used
            // instead.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * 修改状态栏为指定颜色
     *
     * @param colorId
     */
    public static void setStatusBarColor(Activity mActivity, int colorId) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorId is a colour resource id resolved here; below API 21 this method does
            // nothing.
            window.setStatusBarColor(mActivity.getResources().getColor(colorId));
        }
    }

    /**
     * @param obj
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     *             <p>
     *             修改miui状态栏字体颜色
     */
    private static void setMiuiStatusBarLightMode(Object obj, boolean dark) {
        Window window = null;
        if (obj instanceof Activity) {
            window = ((Activity) obj).getWindow();
        } else if (obj instanceof Window) {
            window = (Window) obj;
        }
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On a system without this class the lookup throws, and the empty catch below
                // leaves the window untouched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags takes a value and a mask: setting the bit under its own mask
                    // turns dark icons on, and passing 0 under the same mask clears only that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // 同时设置系统状态栏浅色模式
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomUtils.isMiuiLightModeSupported()) {

                    // On 6.0 and later, when RomUtils reports support, the standard
                    // light-status-bar flag is set as well, so dark icons also hold where the
                    // platform flag is honoured.
                    if (dark) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    public static void setActivityStatusBarLightMode(Activity activity, boolean dark, boolean isFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0
            if (romType == -1) {
                romType = RomUtils.getRomType();
            }
            // Only types 1, 2 and 3 are handled; any other value leaves the bar unchanged. For
            // type 2, 6.0 itself uses the Meizu reflection path and later versions use the
            // platform flag.
            switch (romType) {
                case 1:
                    setMiuiStatusBarLightMode(activity, dark);
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setDecorViewLightMode(activity, dark, isFullScreen);
                    } else {
                        setMeizuStatusBarLightMode(activity, dark);
                    }
                    break;
                case 3:
                    setDecorViewLightMode(activity, dark, isFullScreen);
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setWindowStatusBarLightMode(Window window, boolean dark, boolean isFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4
            switch (RomUtils.getRomType()) {
                case 1:
                    setMiuiStatusBarLightMode(window, dark);
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setDecorViewLightMode(window, dark, isFullScreen);
                    } else {
                        setMeizuStatusBarLightMode(window, dark);
                    }
                    break;
                case 3:
                    setDecorViewLightMode(window, dark, isFullScreen);
                    break;

            }
        }
    }

    /**
     * 修改魅族状态栏字体颜色
     *
     * @param obj
     * @param dark
     */
    private static boolean setMeizuStatusBarLightMode(Object obj, boolean dark) {
        Window window = null;
        if (obj instanceof Activity) {
            window = ((Activity) obj).getWindow();
        } else if (obj instanceof Window) {
            window = (Window) obj;
        }
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads a hidden static bit constant and the per-window meizuFlags field from
                // LayoutParams; both are private, hence setAccessible.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: value 0b0101 and bit 0b0010 give 0b0111 when dark and 0b0101 otherwise,
                // touching no other bit.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified LayoutParams only take effect once set back on the window.
                window.setAttributes(lp);
                // true only when every reflection step succeeded; the callers in this class ignore
                // the result.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setDecorViewLightMode(Object obj, boolean dark, boolean isFullScreen) {
        View view = null;
        if (obj instanceof Activity) {
            view = ((Activity) obj).getWindow().getDecorView();
        } else if (obj instanceof Window) {
            view = ((Window) obj).getDecorView();
        }
        if (view == null) return;//不调用下面跟随系统改变状态栏字体颜色代码
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons; isFullScreen adds LAYOUT_FULLSCREEN so
        // content stays under the bar, and the light case keeps LAYOUT_STABLE in both variants.
        if (dark) {
            if (isFullScreen) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (isFullScreen) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the hidden framework dimen id for status_bar_height by reflection, then
            // converts it to pixels for this context; any failure returns 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
