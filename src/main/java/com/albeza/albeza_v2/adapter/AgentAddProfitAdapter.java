/*
 * Binds each AgentProfitInfo row to a product label, a card that opens ShareProfitSettingDialog to
 * pick a profit type and percent, and an EditText for a profit amount. Edits from the dialog and
 * from the text watcher are written into profitList by row position, so that list must line up
 * with the rows shown. focusedPosition carries the last touched input row across rebinds so that
 * focus can be restored after the list redraws.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_v2.model.AgentProfitInfo;
import com.albeza.albeza_v2.view.ShareProfitSettingDialog;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.List;

public class AgentAddProfitAdapter extends BaseListAdapter<AgentProfitInfo> {
    /**
     * Row whose input was last released by a touch; -1 means none. It is set by the touch listener
     * and read at the end of convert.
     */
    private int focusedPosition = -1;
    private List<AgentProfitInfo> profitList;

    public AgentAddProfitAdapter(Context context, List<AgentProfitInfo> profitList) {
        super(context);
        this.profitList = profitList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_agent_add_profit_listview;
    }

    @Override
    public void convert(final ViewHolder holder, final AgentProfitInfo info) {
        holder.setLeftRightText(R.id.lrt_add_profit_product, info.getBpName());
        // Type and percent are shown only when both are set; otherwise the type is blank and the
        // percent view shows the prompt "设置". "固定金额" shows the bare value, while "收益比率" and "代理成本"
        // get a percent sign, so 5 becomes "5%". Any other type leaves the percent view as it was.
        if (!TextUtils.isEmpty(info.getProfitType()) && !TextUtils.isEmpty(info.getPercent())) {
            holder.setText(R.id.tv_profit_type, info.getProfitType());
            switch (info.getProfitType()) {
                case "固定金额":
                    holder.setTextAndColor(R.id.tv_profit_percent, info.getPercent(), R.color.btn_blue);
                    break;
                case "收益比率":
                case "代理成本":
                    holder.setTextAndColor(R.id.tv_profit_percent, info.getPercent() + "%", R.color.btn_blue);
                    break;
            }
        } else {
            holder.setTextAndColor(R.id.tv_profit_type, "", R.color.label_edittext_textColor);
            holder.setTextAndColor(R.id.tv_profit_percent, "设置", R.color.label_edittext_textColor);
        }
        holder.setClickListener(R.id.layout_card_profit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ShareProfitSettingDialog dialog = new ShareProfitSettingDialog(context);
                dialog.show();
                // Preselects the type already saved on this item.
                if (!TextUtils.isEmpty(info.getProfitType())) {
                    dialog.setSelectedType(info.getProfitType());
                }
                dialog.setOnConfirmListener(new ShareProfitSettingDialog.ShareProfitConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Copies the dialog's input and type onto the item, redraws this row's
                        // views directly, stores the item back at the holder's position, then
                        // closes the dialog.
                        info.setPercent(dialog.getInputText());
                        info.setProfitType(dialog.getSelectedType());
                        switch (dialog.getSelectedType()) {
                            case "固定金额":
                                holder.setTextAndColor(R.id.tv_profit_percent, info.getPercent(), R.color.unify_bg);
                                break;
                            case "收益比率":
                            case "代理成本":
                                holder.setTextAndColor(R.id.tv_profit_percent, info.getPercent() + "%", R.color.unify_bg);
                                break;
                        }
                        holder.setText(R.id.tv_profit_type,info.getProfitType());
                        profitList.set(holder.getPosition(), info);
                        dialog.dismiss();
                    }
                });
            }
        });
        final EditText text = (EditText) holder.getView(R.id.let_tx_profit);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the EditText still handle the touch, so it gains focus as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusedPosition = holder.getPosition();
                }
                return false;
            }
        });
        // The watcher reads this tag to find its row, so the tag is refreshed on every bind before
        // any text is set.
        text.setTag(holder.getPosition());
        // The previous watcher is kept under a second tag key and removed here, so a recycled
        // EditText holds one watcher rather than one more per bind.
        Object oldWatcher = text.getTag(R.id.let_tx_profit);
        if (oldWatcher instanceof TextWatcher) {
            text.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims to two decimals: for "12.345" the dot is at 2 and three digits follow, so
                // delete(5, 6) gives "12.34". Changing the Editable calls afterTextChanged again,
                // so a longer tail is cut one character per pass. Text that starts with a dot is
                // not trimmed.
                int p = (int) text.getTag();
                String str = editable.toString();
                int posDot = str.indexOf(".");
                if (posDot > 0) {
                    if (str.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
                profitList.get(p).setProfit(editable.toString().trim());
            }
        };
        text.addTextChangedListener(watcher);
        text.setTag(R.id.let_tx_profit, watcher);
        // Focus is cleared on every bind and given back only to the row last touched.
        text.clearFocus();
        if (focusedPosition != -1 && focusedPosition == holder.getPosition()) {
            text.requestFocus();
        }
        // setText fires the watcher attached above, which writes the shown text back to the tagged
        // row, so a null profit is stored as an empty string.
        if (profitList.get(holder.getPosition()).getProfit() != null) {
            text.setText(profitList.get(holder.getPosition()).getProfit());
        } else {
            text.setText("");
        }

    }


}
