/*
 * Keeps a form button enabled only while every bound field has text. bindButton creates a Binding,
 * registers it as the text watcher of each LabelEditText and sets the button state once.
 * bindHorizontalItem then adds HorizontalItemViews to the binding made most recently. So
 * bindButton must come first, and each item joins whichever form was bound last.
 */
package com.albeza.albeza_v2.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a form's button enabled only while every bound field has text. The button gets
 * enabledRes as background when enabled and disabledRes when not.
 */
public class InputBinder {

    // The binding made by the last bindButton; bindHorizontalItem adds to it
    private static WeakReference<Binding> lastBinding;

    private InputBinder() {
    }

    public static void bindButton(Button button, int enabledRes, int disabledRes, LabelEditText... inputs) {
        Binding binding = new Binding(button, enabledRes, disabledRes, inputs);
        // Only the weak reference is held here. The binding stays reachable through the watchers
        // registered on the fields.
        lastBinding = new WeakReference<>(binding);
        for (LabelEditText input : inputs) {
            input.getEditText().addTextChangedListener(binding);
        }
        // This first update makes the button match fields that were filled before the watchers
        // were attached.
        binding.update();
    }

    /**
     * Makes the item's right-hand text one more field the last bound button waits for.
     */
    public static void bindHorizontalItem(HorizontalItemView item) {
        // This call needs an earlier bindButton whose binding is still reachable. The item goes to
        // that binding, not to any other form.
        Binding binding = lastBinding.get();
        binding.items.add(item);
        item.getRightTv().addTextChangedListener(binding);
        binding.update();
    }

    private static class Binding implements TextWatcher {
        private final Button button;
        private final int enabledRes;
        private final int disabledRes;
        private final List<LabelEditText> inputs;
        private final List<HorizontalItemView> items = new ArrayList<>();

        Binding(Button button, int enabledRes, int disabledRes, LabelEditText[] inputs) {
            this.button = button;
            this.enabledRes = enabledRes;
            this.disabledRes = disabledRes;
            this.inputs = Arrays.asList(inputs);
        }

        void update() {
            // filled is combined across all fields, so one empty field disables the button. Inputs
            // "a" and "" give false.
            boolean filled = true;
            for (LabelEditText input : inputs) {
                filled &= !TextUtils.isEmpty(input.getEditContent());
            }
            for (HorizontalItemView item : items) {
                // Item text is trimmed, so text made only of spaces counts as empty.
                filled &= !TextUtils.isEmpty(item.getRightText().trim());
            }
            button.setEnabled(filled);
            button.setBackgroundResource(filled ? enabledRes : disabledRes);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged acts. Any edit in any bound field reruns the full check over
            // every field.
            update();
        }
    }
}
