/*
 * Stand-in for easypermissions 1.x (pub.devrel:easypermissions); the one served, 3.0.0, needs
 * AndroidX. A dialog that sends the user to the app's system settings screen, which reports back
 * to onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        title = builder.title != null ? builder.title : "Permissions Required";
        rationale = builder.rationale != null ? builder.rationale
                : "This app may not work correctly without the requested permissions. Open the app settings screen to modify app permissions.";
        positiveButton = builder.positiveButton != null ? builder.positiveButton : activity.getString(android.R.string.ok);
        negativeButton = builder.negativeButton != null ? builder.negativeButton : activity.getString(android.R.string.cancel);
    }

    /**
     * Cancel here only closes the dialog, so onActivityResult hears nothing. In easypermissions
     * 1.x the dialog runs in a holder activity whose cancel also returns DEFAULT_SETTINGS_REQ_CODE
     * to onActivityResult, with RESULT_CANCELED.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
