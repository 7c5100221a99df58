/*
 * Binds each PersonInfo to a staff-management row, filling name, phone, email, role and state. The
 * state shows green when it equals "正常" and red for anything else, including null. getItem2 lets
 * callers read a backing item by position.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.PersonInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 人员管理界面的适配器
 */
public class PersonInfoAdapter extends BaseListAdapter<PersonInfo> {

    public PersonInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, PersonInfo iPersonInfo) {
        // 将模型数据设置到布局中
        viewHolder.setLeftRightText(R.id.lrt_name, iPersonInfo.getName());   // 设置名称
        viewHolder.setLeftRightText(R.id.lrt_phone, iPersonInfo.getPhone());   // 设置手机号
        viewHolder.setLeftRightText(R.id.et_email, iPersonInfo.getEmail());  // 设置邮箱
        viewHolder.setLeftRightText(R.id.lrt_role, iPersonInfo.getRole());  // 设置角色
        // Putting the literal first means a null state takes the red branch instead of throwing.
        if ("正常".equals(iPersonInfo.getState())){
            viewHolder.setLeftRightText(R.id.lrt_state, iPersonInfo.getState()).setRightTextColor(R.color.green);  // 设置状态
        }else {
            viewHolder.setLeftRightText(R.id.lrt_state, iPersonInfo.getState()).setRightTextColor(R.color.red);
        }
    }

    public PersonInfo getItem2(int position) {
        // Reads the inherited items collection directly by position.
        return items.get(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_person_list;
    }
}
