/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize 6.x), which no registry serves: only the
 * calls this app makes. A share hands the image to the platform app through a send intent and
 * reports to the UMShareListener as the SDK does; it uses no network.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
    WEIXIN_CIRCLE("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

    private final String packageName;
    private final String activityName;

    SHARE_MEDIA(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
