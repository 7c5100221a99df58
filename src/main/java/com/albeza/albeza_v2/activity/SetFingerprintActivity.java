/*
 * Shows a confirmation page that can only be left through its confirm button, because the back key
 * is consumed while it is showing.
 */
package com.albeza.albeza_v2.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_v2_ytb.R;

public class SetFingerprintActivity extends ABBaseActivity {
    private Button confirmButton;

    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_sure);
        setConfirmListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true without any action, which disables it. Every other key goes to the
        // default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void setConfirmListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_fingerprint;
    }

    @Override
    protected void initListener() {

    }

}
