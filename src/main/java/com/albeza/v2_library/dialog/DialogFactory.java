/*
 * Factory methods that assemble ConfirmDialog instances through its chained setters. The create
 * and createConfirm methods are thin aliases that forward to the two main builders. None of them
 * shows the dialog, so callers must call show() themselves.
 */
package com.albeza.v2_library.dialog;

import android.content.Context;
import android.view.View;

/**
 * Ready-made ConfirmDialogs: a confirm dialog (cancel + confirm, the listener runs on confirm) and
 * a message dialog with one button.
 */
public class DialogFactory {

    /**
     * Null button texts make ConfirmDialog fall back to its default cancel and ok labels.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String message,
                                                    View.OnClickListener listener) {
        return createConfirmDialog(context, title, message, null, null, listener);
    }

    /**
     * Empty button texts fall back to cancel/ok.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String message,
                                                    String negativeText, String positiveText,
                                                    View.OnClickListener listener) {
        // The cancel button gets no listener of its own, so it only dismisses. The given listener
        // is attached to the positive button.
        return new ConfirmDialog(context).setTitleText(title).setMessageText(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, listener);
    }

    public static ConfirmDialog create(Context context, String title, String message,
                                       View.OnClickListener listener) {
        return createConfirmDialog(context, title, message, listener);
    }

    public static ConfirmDialog create(Context context, String title, String message,
                                       String negativeText, String positiveText,
                                       View.OnClickListener listener) {
        return createConfirmDialog(context, title, message, negativeText, positiveText, listener);
    }

    /**
     * Only the positive button is set, so the negative button stays hidden and the single button
     * fills the row.
     */
    public static ConfirmDialog createMessageDialog(Context context, String title, String message,
                                                    String buttonText, View.OnClickListener listener) {
        return new ConfirmDialog(context).setTitleText(title).setMessageText(message)
                .setPositiveButton(buttonText, listener);
    }

    /**
     * Builds the one-button message dialog, exactly as createMessageDialog does.
     */
    public static ConfirmDialog createConfirm(Context context, String title, String message,
                                              String buttonText, View.OnClickListener listener) {
        return createMessageDialog(context, title, message, buttonText, listener);
    }
}
