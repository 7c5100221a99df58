/*
 * Collects static helpers used across the app. They cover a shared stack of activities that can
 * all be finished at once, code-to-label lookups, external-storage paths and file creation, date
 * and version formatting, text checks and masking, device and task queries, and view tweaks. The
 * file helpers chain: createFileIfAbsent splits a path with extractFileName and buildFilePath,
 * then creates the directory with ensureDirectoryExists. The label methods that take an amount
 * delegate to describeCode. Methods that reach system services need a Context, and the activity
 * stack is the only state kept between calls.
 */
package com.albeza.albeza_v2.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.rxhttp.city.ToastUtil;
import com.albeza.v2_library.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Created lazily by getActivityStack; pushActivity adds to it and finishAllActivities drains
     * it.
     */
    private static Stack<Activity> activityStack;

    /**
     * Double-checked creation: the outer test skips locking once the stack exists, and the inner
     * test keeps two threads that both saw null from each creating a stack.
     */
    public static Stack<Activity> getActivityStack() {
        if (activityStack == null) {
            synchronized (AppUtils.class) {
                if (activityStack == null) {
                    activityStack = new Stack<>();
                }
            }
        }
        return activityStack;
    }

    public static void pushActivity(Activity activity) {
        activityStack = getActivityStack();
        activityStack.push(activity);
    }

    /**
     * Pops and finishes every pushed activity, most recent first, leaving the stack empty; on an
     * empty stack it does nothing.
     */
    public static void finishAllActivities() {
        activityStack = getActivityStack();

        while (!activityStack.isEmpty()) {
            Activity currActivity = activityStack.pop();
            currActivity.finish();
        }
    }

    /**
     * Picks a label by type; for type "1" it also picks by flag "0", "1" or anything else. Types
     * "3" and "4" share one label, and an unknown type returns null. A null type throws, as any
     * switch on a null String does.
     */
    public static String describeTypeAndFlag(String type, String flag) {
        switch (type) {
            case "1":
                if ("0".equals(flag))
                    return "";
                else if ("1".equals(flag))
                    return "";
                else
                    return "";

            case "2":
                return "";

            case "3":
            case "4":
                return "";

            default:
                return null;
        }
    }

    /**
     * A null or empty kind is handled the same as "0"; any unlisted value falls to the last
     * branch, so the result is never null.
     */
    public static String describeKind(String kind) {
        if("1".equals(kind)) {
            return "";
        } else if("0".equals(kind) || TextUtils.isEmpty(kind)) {
            return "";
        } else if("2".equals(kind)) {
            return "";
        } else if("3".equals(kind)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Same choice as describeTypeAndFlag, but the type "1" labels are prefixed with
     * describeCode(amount); null still means an unknown type.
     */
    public static String describeTypeWithAmount(String type, String amount, String flag) {
        switch (type) {
            case "1":
                if ("0".equals(flag))
                    return describeCode(amount) + "";
                else if ("1".equals(flag))
                    return describeCode(amount) + "";
                else
                    return describeCode(amount) + "";

            case "2":
                return "";

            case "3":
            case "4":
                return "";

            default:
                return null;
        }
    }

    /**
     * Prefixes the describeCode label of amount whatever the flag is, and never returns null.
     */
    public static String describeFlagWithAmount(String amount, String flag) {
        if ("0".equals(flag))
            return describeCode(amount) + "";
        else if ("1".equals(flag))
            return describeCode(amount) + "";
        else
            return describeCode(amount) + "";
    }

    /**
     * Gives "1" to "4" their own labels and every other value, including null, the last one; null
     * is safe because equals is called on the literals.
     */
    private static String describeCode(String code) {
        if ("1".equals(code)) {
            return "";
        } else if ("2".equals(code)) {
            return "";
        } else if ("3".equals(code)) {
            return "";
        } else if ("4".equals(code)) {
            return "";
        } else
            return "";
    }

    /**
     * Matches exact upper-case status names; a lower-case, unknown or null status gets the final
     * fallback label.
     */
    public static String describeOrderStatus(String status) {
        if ("SUCCESS".equals(status)) {
            return "";
        } else if ("FAILED".equals(status)) {
            return "";
        } else if ("INIT".equals(status)) {
            return "";
        } else if ("REVERSED".equals(status)) {
            return "";
        } else if ("REVOKED".equals(status)) {
            return "";
        } else if ("SETTLE".equals(status)) {
            return "";
        } else if ("OVERLIMIT".equals(status)) {
            return "";
        } else if ("REFUND".equals(status)) {
            return "";
        } else if ("COMPLETE".equals(status)) {
            return "";
        } else if ("CLOSED".equals(status)) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 判断外部存储器是否存在
     */
    public static boolean isExternalStorageMounted() {
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }

        return result;
    }

    /**
     * 返回外部存储器根目录
     */
    public static String getExternalStoragePath() {
        // Returns the root with a trailing "/" so a relative path can be appended directly, or
        // null when storage is not mounted.
        String result = null;
        if (isExternalStorageMounted()) {
            result = Environment.getExternalStorageDirectory().toString() + "/";
        }

        return result;
    }

    /**
     * 确保目录路径存在
     */
    public static String ensureDirectoryExists(String directoryPath) {
        // mkdirs also creates any missing parents; its result is ignored and the path is returned
        // unchanged.
        File jpgDirectory = new File(directoryPath);
        if (!jpgDirectory.exists()) {
            jpgDirectory.mkdirs();
        }

        return directoryPath;
    }

    /**
     * True for null, empty, or only whitespace as judged by Character.isWhitespace, e.g. " \t" is
     * blank and " a " is not.
     */
    public static boolean isBlank(String str) {
        if (str == null)
            return true;

        int strLen = str.length();

        if (strLen == 0)
            return true;

        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: "docs/a.txt" becomes the external root plus "docs/", which is created, and then
     * a.txt inside it; a path already starting with the root keeps it. Returns the full path
     * whether the file was just created or already existed.
     */
    public static String createFileIfAbsent(String filePathWithName) throws IOException {
        String pathString = buildFilePath(filePathWithName);
        String fileName = extractFileName(filePathWithName);

        pathString = ensureDirectoryExists(pathString);
        String filePathAndName = pathString + fileName;

        File file = new File(filePathAndName);
        if (!file.exists()) {
            file.createNewFile();
        }

        return filePathAndName;
    }

    /**
     * 根据文件的全路径得到所在目录的路径
     */
    private static String buildFilePath(String filePathWithName) {
        // The file name is removed with String.replace; when extractFileName finds no name, the
        // path stays whole and is treated as a directory.
        if (filePathWithName.startsWith(getExternalStoragePath())) {
            String fileName = extractFileName(filePathWithName);
            filePathWithName = filePathWithName.replace(fileName, "");
        } else {
            String fileName = extractFileName(filePathWithName);
            filePathWithName = getExternalStoragePath() + filePathWithName.replace(fileName, "");
        }

        return filePathWithName;
    }

    /**
     * 从文件的全路径中抽取文件名称
     */
    private static String extractFileName(String filePathWithName) {
        String fileName = "";

        // Takes the text after the last "/"; a path with no "/", or a last segment without a dot,
        // yields no name.
        int index = filePathWithName.lastIndexOf("/");
        if (index != -1) {
            fileName = filePathWithName.substring(index + 1);
        }

        if (!fileName.contains(".")) {
            fileName = "";
        }

        return fileName;
    }

    /**
     * Expects text starting "yyyy-MM-dd HH:mm" and longer than 16 characters; null or shorter
     * input gives an empty result. Today, yesterday and the day before show the HH:mm part
     * (characters 11 to 16). Other dates in the current year show the first 11 characters, and
     * older ones the first 16.
     */
    public static String formatMessageTime(String requestTime) {
        String result = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        // Both reference dates come from one Calendar: rolled back two days for the day before
        // yesterday, then forward one day for yesterday; today is read from a fresh instance.
        now.roll(Calendar.DAY_OF_YEAR, -2);
        String dby = sdf.format(now.getTime());

        now.roll(Calendar.DAY_OF_YEAR, 1);
        String yesterday = sdf.format(now.getTime());
        String today = sdf.format(Calendar.getInstance().getTime());
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        if (null != requestTime && requestTime.length() > 16) {
            String stringTime = requestTime.substring(0, 16);
            String requestDate = requestTime.substring(0, 10);
            String year = requestTime.substring(0, 4);

            if (today.equals(requestDate)) {
                result = "" + requestTime.substring(11, 16);
            } else if (yesterday.equals(requestDate)) {
                result = "" + requestTime.substring(11, 16);
            } else if (dby.equals(requestDate)) {
                result = "" + requestTime.substring(11, 16);
            } else if (currentYear.equals(year)) {
                result = requestTime.substring(0, 11);
            } else {
                result = stringTime;
            }
        }
        return result;
    }

    /**
     * 检查栈顶Activity是否属于本应用
     */
    public static boolean isAppOnTop(Context context) {
        // The class name must start with the app's package prefix; a null name, when no task is
        // reported, counts as not on top.
        String className = getTopActivityClassName(context);
        return className != null && className.startsWith("com.albeza.albeza_v2");
    }

    public static String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String className = null;
        // Asks only for the most recent task and returns its top activity's class name, or null
        // when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName runningTaskInfo = runningTaskInfos.get(0).topActivity;
            className = runningTaskInfo.getClassName();
        }

        return className;
    }

    /**
     * 判断App是否处于后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

        // Reports background only when the top task belongs to another package; an empty task list
        // counts as foreground.
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                LogUtils.log("isBackground: true");
                return true;
            }
        }
        LogUtils.log("isBackground: false");

        return false;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getDeviceId(Context context) {
        String deviceId = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back from the telephony device id to Settings.Secure.ANDROID_ID and then to
        // "Unknown", so the result is never null.
        deviceId = tm.getDeviceId();

        if (null == deviceId) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        LogUtils.log("" + deviceId);

        if (deviceId == null) {
            deviceId = "Unknown";
        }

        return deviceId;
    }

    /**
     * 比较两个版本号的大小
     * <p>
     * version1>version2返回正数，version1<version2返回负数，两个版本号相等返回0
     */
    public static int compareVersion(String v1, String v2) throws Exception {
        if (v1 == null || v2 == null)
            throw new Exception("compareVersion error:illegal params.");

        // Splits on literal dots. Each segment is compared first by length, then as text, so digit
        // segments order like numbers without parsing, e.g. "1.10" vs "1.9" gives 2 − 1 = 1. When
        // all shared segments match, the version with more segments is larger, e.g. "1.2" vs
        // "1.2.0" gives −1.
        String[] versionStrArr1 = v1.split("\\.");
        String[] versionStrArr2 = v2.split("\\.");
        int minLen = Math.min(versionStrArr1.length, versionStrArr2.length);

        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            diff = versionStrArr1[i].length() - versionStrArr2[i].length();
            if (diff != 0)
                break;

            diff = versionStrArr1[i].compareTo(versionStrArr2[i]);
            if (diff != 0)
                break;
        }

        diff = (diff != 0) ? diff : versionStrArr1.length - versionStrArr2.length;
        return diff;
    }

    /**
     * 是否每个字符都匹配规则
     */
    public static boolean isEveryCharMatched(String nameStr) {
        // Tests each char on its own against a one-character range pattern and returns false at
        // the first miss; an empty string returns true.
        boolean result = true;
        String regex = "[\u4e00-\u9fa5]";

        Pattern p = Pattern.compile(regex);
        Matcher m;
        char[] chars = nameStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            m = p.matcher(String.valueOf(chars[i]));

            if (m.matches()) {
                result = true;
            } else {
                return false;
            }
        }

        return result;
    }

    /**
     * 匹配规则的字符计2，其它字符计1，计算总长度
     */
    public static int countWeightedLength(String input) {
        int result = 0;

        // Each char matching the range pattern adds 2 and any other adds 1, e.g. two matching
        // chars plus "a" give 5.
        for (int i = 0; i < input.length(); i++) {
            String itemStr = input.substring(i, i + 1);
            String pattern = "[\u4e00-\u9fa5]";

            if (itemStr.matches(pattern)) {
                result += 2;
            } else {
                result += 1;
            }
        }

        return result;
    }

    /**
     * 用*号隐藏字符串中间的字符
     */
    public static String maskMiddle(String source) {
        String result;

        if (TextUtils.isEmpty(source)) return "";

        // Each 11-digit span found left to right keeps its first three and last four digits, with
        // **** in between, e.g. "12345678901" becomes "123****8901"; text without such a span
        // comes back unchanged.
        String regex = "(\\d{3})\\d{4}(\\d{4})";

        result = source.replaceAll(regex, "$1****$2");

        return result;
    }

    /**
     * 计算popup的显示位置，默认在anchor下方右对齐，若空间不够则调整为显示在anchor上方右对齐
     */
    private static int[] calculatePopupPosition(View anchor, View popupView) {
        // The popup is always right-aligned to the screen edge. It goes above the anchor only when
        // the space below (screen height minus anchor top minus anchor height) is smaller than its
        // measured height. Example: a 1920 screen with an anchor at top 1700 and height 100 leaves
        // 120, so a 200-high popup goes to y = 1500.
        int[] pos = new int[2];
        int[] anchorLocation = new int[2];

        anchor.getLocationOnScreen(anchorLocation);
        int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchor.getContext());
        int remainingSpace = screenHeight - anchorLocation[1] - anchor.getHeight();
        // Measuring with UNSPECIFIED gives the popup's natural size before it is attached to a
        // window.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        boolean onTop = remainingSpace < popupHeight;
        if (onTop) {
            pos[0] = screenWidth - popupWidth;
            pos[1] = anchorLocation[1] - popupHeight;
        } else {
            pos[0] = screenWidth - popupWidth;
            pos[1] = anchorLocation[1] + anchor.getHeight();
        }

        return pos;
    }

    /**
     * 设置hint及其大小
     */
    public static void setHintWithSize(EditText et, String hint, int size) {
        // The span covers the whole hint, and true makes size a dip value; the result is set as an
        // immutable SpannedString.
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(ss));
    }

    public static String generateUuid() {
        // A random UUID with its dashes removed, leaving 32 hex characters.
        UUID uuid = UUID.randomUUID();

        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 复制字符串到剪贴板
     */
    public static void copyToClipboard(Context context, String content) {
        // android.content.ClipboardManager.setText replaces the clipboard's current text, and a
        // toast is shown afterwards.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        ToastUtil.show("");
    }

    /**
     * 设置TabLayout的Indicator宽度
     *
     * @param leftDip  左边距
     * @param rightDip 右边距
     */
    public static void setTabStripPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Field mTabStrip = null;
        try {
            // Reads TabLayout's private mTabStrip field by reflection; if no such field exists,
            // the method logs and returns without changing anything.
            mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        mTabStrip.setAccessible(true);

        LinearLayout mTabStripLayout = null;
        try {
            mTabStripLayout = (LinearLayout) mTabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dip values become pixels through the system display metrics and are truncated, e.g. 10
        // dip at density 2.5 gives 25 px.
        float leftDipFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        float rightDipFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        int left = (int) (leftDipFloat);
        int right = (int) (rightDipFloat);

        for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
            View tabView = mTabStripLayout.getChildAt(i);

            //去除多余的padding
            tabView.setPadding(0, 0, 0, 0);

            //设置宽度，这里使用的权重
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Width 0 with weight 1 gives every tab an equal share of the strip, and the margins
            // inset each tab, narrowing what is drawn under it.
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);

            tabView.invalidate();
        }
    }
}
