/*
 * Binds DeviceInfo rows of the device list in one of two modes chosen at construction: with an
 * action button that reports an issue or recycle request for the row's SN to a SnSelectListener,
 * or with a tick box whose state is kept in selectedMap by adapter position. Each tick-box tap
 * recounts the true values and passes the total to the OnCountChangeListener, and selectAll
 * rewrites the map for every current item. getSelectedSns and getSelectedCount read the same map,
 * so its positions must still match the items list when they are called.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.albeza.albeza_v2.activity.DeviceListActivity;
import com.albeza.albeza_v2.model.DeviceInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 机具列表
 */
public class DeviceListAdapter extends BaseListAdapter<DeviceInfo> {
    /**
     * Receives the number of ticked rows after each tick-box tap.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    private boolean showActionButtons = true;// 是否显示下发/回收按钮, 如果false显示左侧可选择

    /**
     * Tick state per adapter position; an untick removes the key, while selectAll stores an
     * explicit entry for every position. Keys are not remapped when the items change.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    private OnCountChangeListener countListener;

    private DeviceListActivity.SnSelectListener deviceListener;

    public DeviceListAdapter(Context context, boolean showActionButtons) {
        super(context);
        this.showActionButtons = showActionButtons;
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void setCountListener(OnCountChangeListener listener) {
        countListener = listener;
    }

    /**
     * Replaces the whole map with one entry per current item, all true or all false, then redraws;
     * the count listener is not called here.
     */
    public void selectAll(boolean select) {
        selectedMap.clear();
        for (int i = 0, len = getItems().size(); i < len; i++) {
            selectedMap.put(i, select);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_list;
    }

    @Override
    public void convert(final ViewHolder holder, final DeviceInfo info) {
        Button btnMayOper = holder.getView(R.id.btn_may);// 回收/下发

        if (showActionButtons) {
            btnMayOper.setVisibility(View.VISIBLE);
            btnMayOper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "position = " + holder.getPosition(), Toast.LENGTH_SHORT).show();
                }
            });

            holder.getView(R.id.iv_select).setVisibility(View.GONE);// 隐藏勾选框

            // 设置按钮文字
            final int type;
            // type records which action the button offers: 0 for issue, 1 for recycle, -1 when
            // neither flag is the string "true", in which case the button is hidden. CanIssue is
            // checked first, so a row with both flags offers issue.
            if ("true".equals(info.getCanIssue())) {// 下发
                holder.setText(R.id.btn_may, "机具下发");
                type = 0;
            } else if ("true".equals(info.getCanRecycle())) {// 回收
                holder.setText(R.id.btn_may, "机具回收");
                type = 1;
            } else {// 不可下发不可回收
                holder.getView(R.id.btn_may).setVisibility(View.GONE);
                type = -1;// 不可用
            }

            // The tap passes the SN, the type chosen above, a fixed 1 and the mode flag to
            // deviceListener, and does nothing while no listener is set.
            btnMayOper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deviceListener != null) {
                        deviceListener.onSnSelected(info.getSN(), type, 1, showActionButtons);
                    }
                }
            });
        } else {
            holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);// 显示勾选框
            btnMayOper.setVisibility(View.GONE);

            final ImageView ivSelect = holder.getView(R.id.iv_select);
            ivSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle: a true entry ends up removed, so the map keeps no false for it, and
                    // a false or missing entry becomes true.
                    if (selectedMap.containsKey(holder.getPosition())) {// 当前已添加过
                        Boolean selected = selectedMap.get(holder.getPosition());
                        if (selected != null && selected) {
                            selectedMap.put(holder.getPosition(), false);
                            selectedMap.remove(holder.getPosition());
                            ivSelect.setImageResource(R.drawable.icon_no_tick);
                        } else {// null或值为false
                            selectedMap.put(holder.getPosition(), true);
                            ivSelect.setImageResource(R.drawable.icon_tick);
                        }
                    } else {
                        selectedMap.put(holder.getPosition(), true);
                        Log.d("device", " add: " + holder.getPosition());
                        ivSelect.setImageResource(R.drawable.icon_tick);
                    }

                    // Counts only true values, since selectAll(false) can leave false entries in
                    // the map.
                    if (countListener != null) {
                        int count = 0;
                        for (Boolean value : selectedMap.values()) {
                            if (value != null && value) {
                                count++;
                            }
                        }
                        countListener.onCountChanged(count);
                    }
                }
            });

            // 设置勾选框
            Boolean selected = selectedMap.get(holder.getPosition());
            // The icon is redrawn from the map on every bind, because a recycled view would
            // otherwise keep the previous row's tick.
            if (selected != null && selected) {
                ivSelect.setImageResource(R.drawable.icon_tick);
            } else {
                ivSelect.setImageResource(R.drawable.icon_no_tick);
            }
        }


        // Colors the state value green for 已分配 and red for 已使用; any other state leaves the color
        // as it was.
        if ("已分配".equals(info.getState())) {// 设置状态title颜色
            holder.setLeftRightText(R.id.lrv_device_state, info.getState())
                    .setRightTextColor(R.color.green);
        } else if ("已使用".equals(info.getState())) {
            holder.setLeftRightText(R.id.lrv_device_state, info.getState())
                    .setRightTextColor(R.color.red);
        }

        holder.setLeftRightText(R.id.lrv_device_sn, info.getSN());
        holder.setLeftRightText(R.id.lrv_terminal, info.getTerminal());
        holder.setLeftRightText(R.id.lrv_merchant_name, info.getMerchantName());
        holder.setLeftRightText(R.id.lrv_agent_name, info.getAgentName());

        // The state text is set again from the state code: "1" shows 已分配, any other value, null
        // included, shows 可分配, and this replaces the text set above.
        holder.setLeftRightText(R.id.lrv_device_state, TextUtils.equals(info.getState(), "1") ? "已分配" : "可分配");

        holder.setLeftRightText(R.id.lrv_activity_type, info.getActivityName());
    }

    /**
     * Reads the current items list directly, so a position outside it throws
     * IndexOutOfBoundsException.
     */
    public DeviceInfo getDeviceInfo(int position) {
        return items.get(position);
    }

    public void setDeviceListener(DeviceListActivity.SnSelectListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    /**
     * 获取所有选中的SN
     */
    public String getSelectedSns() {
        // Joins the SNs of ticked positions with commas in HashMap iteration order, e.g. positions
        // 0 and 2 with SNs A and C give "A,C" or "C,A"; the trailing comma is dropped, and null is
        // returned when nothing was appended.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
            if (entry.getValue()) {
                sb.append(items.get(entry.getKey()).getSN());
                sb.append(",");
            }
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    /**
     * 获取所有选中的数量
     */
    public int getSelectedCount() {
        // Counts entries whose value is true, the same figure the tick-box taps report to the
        // count listener.
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getValue()) {
                count++;
            }
        }
        return count;
    }
}
