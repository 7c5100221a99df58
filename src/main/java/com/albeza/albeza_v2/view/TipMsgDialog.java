/*
 * Dialog that shows a message with a confirm button and a close icon. setMessage stores the text
 * and rebuilds the content view right away, and onCreate builds it again. Because of this, the
 * message shows whether it is set before or after the dialog is first shown. Confirm calls the
 * optional listener and then dismisses, while the close icon dismisses without calling it.
 */
package com.albeza.albeza_v2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.KeyboardUtils;

/*
* 提示信息弹窗口。
*/
public class TipMsgDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private Button confirmButton;

    private ImageView cancelIcon;

    private TextView tipText;

    private String message;

    private TipConfirmListener confirmListener;


    public TipMsgDialog(Context context) {
        super(context, R.style.dialog_custom_style);
        this.context = context;
    }
    public void setMessage(String msg) {
        this.message = msg;
        // Each call sets a fresh layout and rebinds the listeners, replacing the views from any
        // earlier build.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.dialog_tip_msg);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        tipText  = (TextView) findViewById(R.id.tv_tipmsg);
        // A null message leaves the text view empty.
        tipText.setText(message);

        confirmButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // The listener is optional, and the dialog closes either way.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                super.dismiss();
                break;
            case R.id.iv_cancle:
                KeyboardUtils.hideSoftInput(context);
                super.dismiss();
                break;
        }
    }

    public void setOnConfirmListener(TipConfirmListener listener){
        this.confirmListener = listener;
    }

    public interface TipConfirmListener{
        void onConfirm();
    }

}
