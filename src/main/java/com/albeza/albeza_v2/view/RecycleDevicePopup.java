/*
 * A full-screen, dimmed popup for recycling devices with two layouts: mode 0 shows the device
 * count and an agent picker row, and mode 1 shows a single hint line. The caller builds it with a
 * DeviceListActivity context, calls setMode, setDeviceCount and setAgentName as needed, registers
 * an OnRecycleConfirmListener, and shows it. A tap on the agent row opens AgentQueryActivity.
 * Confirm checks the agent row in mode 0, reports the mode to the listener and closes. Every
 * dismissal also resets the right side of the host activity's title bar.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_v2.activity.AgentQueryActivity;
import com.albeza.albeza_v2.activity.DeviceListActivity;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LeftRightText;

/**
 * 设备回收弹窗
 */

public class RecycleDevicePopup extends PopupWindow implements View.OnClickListener
{

    private View contentView;

    /**
     * Display mode: 0 = count and agent rows, 1 = hint only. The constructor only stores it, so
     * row visibility follows the layout's defaults until setMode is called.
     */
    private int mode;
    private TextView recycleHintView;
    private LeftRightText deviceCountView;
    private HorizontalItemView agentNameView;
    private Button confirmButton;
    /**
     * Starts at 1 and changes only through setDeviceCount; the label is updated there, not here.
     */
    private int deviceCount = 1;
    private Context context;
    private View layoutView;

    private OnRecycleConfirmListener confirmListener;
    /**
     * Chooses how dismiss restores the title bar: true hides its right side, false puts back the
     * screen icon with empty text.
     */
    private boolean fromDeviceList;

    public void setOnConfirmListener(OnRecycleConfirmListener listener){
        this.confirmListener = listener;
    }

    /**
     *
     * @param mode 0-显示数量与代理商，1-显示回收提示
     */
    public RecycleDevicePopup(Context context, int mode)
    {
        super(context);
        this.context = context;
        this.mode = mode;
        // initViews must run before bindListeners, because the listeners attach to the views it
        // looks up.
        initViews();
        bindListeners();
    }
    
    private void initViews()
    {
        contentView = View.inflate(context, R.layout.pop_device_issue_recycle, null);
        setContentView(contentView);
        // Focusable so the popup takes key input while it covers the screen.
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        setBackgroundDrawable(dw);

        recycleHintView = (TextView) contentView.findViewById(R.id.tv_recycle_device);
        deviceCountView = (LeftRightText) contentView.findViewById(R.id.lrt_device_count);
        agentNameView = (HorizontalItemView) contentView.findViewById(R.id.hv_agent_name);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        // The root layout fills the popup, so a click on it works as a tap outside the dialog and
        // closes it.
        layoutView = contentView.findViewById(R.id.layout);

    }

    private void bindListeners(){
        layoutView.setOnClickListener(this);
        agentNameView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Stores any value, but only 0 and 1 change visibility; other values keep the current rows and
     * also skip the agent check on confirm.
     */
    public void setMode(int mode){
        this.mode = mode;
        switch(mode){
            case 0:
                recycleHintView.setVisibility(View.GONE);
                deviceCountView.setVisibility(View.VISIBLE);
                agentNameView.setVisibility(View.VISIBLE);
                break;
            case 1:
                recycleHintView.setVisibility(View.VISIBLE);
                deviceCountView.setVisibility(View.GONE);
                agentNameView.setVisibility(View.GONE);
                break;
            default:break;
        }
    }

    public void setFromDeviceList(boolean isFromDeviceList){
        this.fromDeviceList = isFromDeviceList;
    }

    public void setDeviceCount(int deviceCount){
        this.deviceCount = deviceCount;
        // Shows the count with the "个" suffix, e.g. 3 becomes "3个".
        deviceCountView.setRightText(deviceCount+"个");
    }

    public void setAgentName(String agentName){
        agentNameView.setRightText(agentName);
    }


    @Override
    public void dismiss()
    {
        // The context must be a DeviceListActivity; any other context makes these casts throw
        // ClassCastException after the window is already gone.
        super.dismiss();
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
            case R.id.layout:
                dismiss();
                break;
            case R.id.hv_agent_name:
                // Opens agent selection with intent_flag = device_issue_flag; the popup stays open
                // behind it.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "device_issue_flag");
                ActivityNavigator.startActivity(context,
                        AgentQueryActivity.class, bundle, 0);
                break;
            case R.id.btn_confirm:
                // In mode 0, the placeholder text still showing means no agent was chosen, so the
                // popup stays open and a toast is shown instead of confirming.
                if(mode == 0 && "请选择代理商".equals(agentNameView.getRightText())){
                    Toast.makeText(context, "请选择代理商" , Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener is optional; the popup closes whether or not one is set.
                if(confirmListener != null){
                    confirmListener.onConfirm(mode);
                }
                dismiss();
                break;
        }
    }

    public interface OnRecycleConfirmListener{
        void onConfirm(int mode);
    }
}
