/*
 * A full-screen, dimmed popup that collects a start and end serial number in two LabelEditText
 * inputs. On confirm it passes both strings to the OnSnRangeConfirmListener, clears the inputs and
 * closes. Closing also resets the right side of the title bar on the host DeviceListActivity,
 * following the fromDeviceList flag.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.albeza.albeza_v2.activity.DeviceListActivity;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LabelEditText;

/**
 * 设备回收弹窗
 */

public class SnRangePopup extends PopupWindow implements View.OnClickListener
{

    private View contentView;
    private LabelEditText startSnInput, endSnInput;
    private Button confirmButton;
    private Context context;

    private OnSnRangeConfirmListener confirmListener;
    private boolean fromDeviceList;

    public void setOnConfirmListener(OnSnRangeConfirmListener listener){
        this.confirmListener = listener;
    }

    public SnRangePopup(Context context)
    {
        super(context);
        this.context = context;
        // initViews must run before bindListeners, which uses the confirm button it finds.
        initViews();
        bindListeners();
    }
    
    private void initViews()
    {
        contentView = View.inflate(context, R.layout.pop_device_issue_recycle2, null);
        setContentView(contentView);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        setBackgroundDrawable(dw);

        startSnInput = (LabelEditText) contentView.findViewById(R.id.et_start_sn);
        endSnInput = (LabelEditText) contentView.findViewById(R.id.et_end_sn);
        startSnInput.setFilter(24);
        endSnInput.setFilter(24);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

    }

    private void bindListeners(){
        // Only the confirm button is wired; unlike the recycle popup, taps on the background do
        // not close this popup.
        confirmButton.setOnClickListener(this);
    }


    public void setFromDeviceList(boolean isFromDeviceList){
        this.fromDeviceList = isFromDeviceList;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // The context must be a DeviceListActivity, or these casts throw ClassCastException once
        // the window has closed.
        if (fromDeviceList) {
            ((DeviceListActivity) context).getTitleBar().setShowRight(View.GONE);
        } else {
            ((DeviceListActivity) context).getTitleBar().setRightResource(R.drawable.screen);
            ((DeviceListActivity) context).getTitleBar().setRightTextView("");
        }

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.btn_confirm:

                // Both values are read before the fields are cleared and are passed on without any
                // check, so empty strings can reach the listener.
                String startSn = startSnInput.getEditContent();
                String endSn = endSnInput.getEditContent();

                if(confirmListener != null){
                    confirmListener.onConfirm(startSn, endSn);
                }
                // Cleared after the listener runs, so the popup opens empty the next time it is
                // shown.
                startSnInput.setEditContent("");
                endSnInput.setEditContent("");
                dismiss();
                break;
        }
    }

    public interface OnSnRangeConfirmListener{
        void onConfirm(String startSn, String endSn);
    }
}
