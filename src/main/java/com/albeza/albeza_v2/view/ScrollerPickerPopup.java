/*
 * A full-screen, dimmed popup around a ScrollerDataPicker that lets the user scroll to one
 * SelectItem and confirm it. Items go to the picker through setItems, either from the two-argument
 * constructor or later. The picker's select callback records the index, pulls the picker back when
 * the index passes the list size, and posts a REQUEST_SELECT message to this popup's handler.
 * Confirm hands the picker's current item to the OnItemSelectedListener, then closes. Cancel and
 * taps on the background only close. A static helper sets the alpha and dim flag of an activity
 * window.
 */
package com.albeza.albeza_v2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_v2.model.SelectItem;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;

import java.util.List;

/**
 * 滚动选择弹窗
 */

public class ScrollerPickerPopup extends PopupWindow implements View.OnClickListener
{

    private static final int REQUEST_SELECT = 1;

    private TextView cancelView, confirmView;
    private Context context;
    private View contentView;
    private ScrollerDataPicker picker;
    /**
     * Stays -1 until the picker first reports a selection; compared in onSelect to catch index
     * changes.
     */
    private int selectedIndex = -1;
    private View layoutView;
    private List<SelectItem> items;

    private OnItemSelectedListener itemSelectedListener;


    public ScrollerPickerPopup(Context context)
    {
        // Uses PopupWindow's no-argument constructor; the content view and size are set in
        // initViews.
        super();
        this.context = context;
        initViews();
        bindListeners();
    }

    public ScrollerPickerPopup(Context context, List<SelectItem> items){
        super();
        this.context = context;
        this.items = items;
        initViews();
        // setItems needs the picker found by initViews, so it must come after it.
        setItems(items);
        bindListeners();
    }

    private void initViews()
    {
        contentView = View.inflate(context, R.layout.commom_select_view, null);
        setContentView(contentView);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xb2000000));

        picker = (ScrollerDataPicker) contentView.findViewById(R.id.picker);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        layoutView = contentView.findViewById(R.id.layout);
    }

    private void bindListeners(){
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        layoutView.setOnClickListener(this);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.layout:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm takes the picker's current item, not selectedIndex. A null item skips
                // the listener, but the popup still closes.
                if(itemSelectedListener != null && picker.getSelectedItem() != null){
                    itemSelectedListener.onItemSelected(picker.getSelectedItem());
                }
                dismiss();
                break;
            default: break;
        }
    }

    @Override
    public void dismiss()
    {
        // Closing only when showing lets cancel, background taps and confirm all call dismiss
        // without acting on a window that is already closed.
        if(isShowing()){
            super.dismiss();
        }
    }

    /**
     * Each call replaces the data, moves the picker to index 0 and installs a new select listener.
     */
    public void setItems(List<SelectItem> items){
        picker.setData(items);
        picker.setDefault(0);
        picker.setOnSelectListener(new ScrollerDataPicker.OnScrollSelectListener()
        {
            @Override
            public void onSelect(int index, Object obj)
            {
                // Null or empty-string selections are ignored entirely: no index update and no
                // message.
                if (obj != null && !obj.equals("")) {
                    if (selectedIndex != index) {
                        LogUtils.print("endselect");
                        // If the index runs past the list size, the picker is moved to the last
                        // entry, e.g. size 5 and index 7 give setDefault(4).
                        int i = Integer.valueOf(picker.getListSize());
                        if (index > i) {
                            picker.setDefault(i-1);
                        }
                    }

                    selectedIndex = index;
                    // The selection is handed to the handler as a REQUEST_SELECT message instead
                    // of being processed inside the picker callback.
                    Message msg = new Message();
                    msg.what = REQUEST_SELECT;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onScroll(int distance, Object obj)
            {
            }
        });
    }

    /**
     * Sets the whole activity window's alpha, e.g. 0.5f makes it half transparent and turns on
     * FLAG_DIM_BEHIND. Only exactly 1f clears the dim flag.
     */
    public static void setWindowAlpha(Activity activity, float alpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if(alpha == 1f){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Created while the popup is constructed, so it binds to that thread's Looper; the popup must
     * be built on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                case REQUEST_SELECT:
                    break;
            }
        }
    };

    public interface OnItemSelectedListener{
        void onItemSelected(SelectItem item);
    }

}
