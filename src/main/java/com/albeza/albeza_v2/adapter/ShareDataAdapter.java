/*
 * Binds profit setting items into editable rows. Each row shows a product name, a service type,
 * card-type and holiday labels decoded from codes, a unit mark, and an EditText whose text is
 * written back into shareList as the item's cost. shareList is either the base adapter's items or
 * a list the caller passes in, and it is indexed by row position. focusedPosition keeps focus on
 * the last touched input across rebinds.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.app.rpc.service.proto.ProfitSettingMessages;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.List;

public class ShareDataAdapter extends BaseListAdapter<ProfitSettingMessages.ProfitSettingItem> {
    private List<ProfitSettingMessages.ProfitSettingItem> shareList;

    private int focusedPosition = -1;

    public ShareDataAdapter(Context context) {
        super(context);
        // Holds the base adapter's items reference as it stands at construction.
        this.shareList = items;
    }

    public ShareDataAdapter(Context context, List<ProfitSettingMessages.ProfitSettingItem> shareList) {
        super(context);
        this.shareList = shareList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_agent_add_profit_listview2;
    }

    @Override
    public void convert(final ViewHolder holder, ProfitSettingMessages.ProfitSettingItem item) {
        holder.setText(R.id.tv_pbName, item.bpName);
        holder.setText(R.id.tv_serviceType, item.serviceType);
        String cardType = "";
        // "0", "1" and "2" pick the card-type label, and any other code leaves it empty. The
        // holiday mark below uses the same scheme.
        if (item.cardType.equals("0")){
            cardType = "不限";
        }else if (item.cardType.equals("1")){
            cardType = "信用卡";
        }else if (item.cardType.equals("2")){
            cardType = "储蓄卡";
        }
        holder.setText(R.id.tv_cardType, cardType);
        String holidayType = "";
        if (item.holidaysMark.equals("0")){
            holidayType = "不限";
        }else if (item.holidaysMark.equals("1")){
            holidayType = "工作日";
        }else if (item.holidaysMark.equals("2")){
            holidayType = "节假日";
        }
        holder.setText(R.id.tv_holidaysMark, holidayType);

        String code = item.code;
        // Codes "10000" and "10001" are entered in 元, and all other codes as a percent.
        if (code.equals("10000") || code.equals("10001")) {
            holder.setText(R.id.tv_mark,"元");
        }else {
            holder.setText(R.id.tv_mark,"%");
        }

        final EditText text = (EditText) holder.getView(R.id.et_shareData);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finger-up marks this row as focused; returning false keeps the normal EditText
                // touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusedPosition = holder.getPosition();
                }
                return false;
            }
        });
        // The tag binds the watcher to this row's shareList position.
        // One watcher per EditText; recycled rows reuse it and only the tag is updated.
        boolean needsWatcher = text.getTag() == null;
        text.setTag(holder.getPosition());
        if (needsWatcher) text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals. "3.1415" has its dot at 1, so delete(4, 5) gives
                // "3.145". That change runs this method again, which cuts the text to "3.14". Text
                // that starts with a dot is not trimmed.
                int p = (int) text.getTag();
                String str = s.toString();
                int posDot = str.indexOf(".");
                if (posDot>0){
                    if (str.length()-posDot-1>2){
                        s.delete(posDot+3,posDot+4);
                    }
                }
                shareList.get(p).cost = s.toString().trim();
            }
        });

        // Focus is cleared on each bind and given back only to the row last touched.
        text.clearFocus();
        if (focusedPosition != -1 && focusedPosition == holder.getPosition()) {
            text.requestFocus();
        }
        // setText runs the watcher, which writes the shown text back as the cost at the tagged
        // position, so a null cost becomes an empty string.
        if (shareList.get(holder.getPosition()).cost != null) {
            text.setText(shareList.get(holder.getPosition()).cost);
        } else {
            text.setText("");
        }
    }

}
