/*
 * Base ListView adapter that keeps items in a list and binds each row through ViewHolder: getView
 * obtains a new or recycled holder for getLayoutId, and the subclass's convert fills it with the
 * item at that position. Every mutator calls notifyDataSetChanged so the list redraws.
 */
package com.albeza.v2_library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
    /**
     * Public and also returned live by getItems; changes made through either need a manual
     * notifyDataSetChanged.
     */
    public List<E> items = new ArrayList();
    public Context context;

    public abstract void convert(ViewHolder localViewHolder, E item);// 数据和界面的绑定

    public abstract int getLayoutId();   // 获取当前item的layout

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void addItem(E item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<E> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<E> getItems() {
        return this.items;
    }

    /**
     * Removes by position, shifting later items down; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        this.items.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<E> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public E getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder holder = ViewHolder.get(this.context, paramView, paramViewGroup, getLayoutId(), paramInt);// 调用get方法获取新的或重新使用ViewHolder
        convert(holder, getItem(paramInt));
        return holder.getItemView();
    }
}
