/*
 * Generic RecyclerView adapter that subclasses complete by naming a layout per view type, a view
 * type per position and how to bind one item. RecyclerView calls onCreateViewHolder, which
 * inflates that layout into a CommonViewHolder, then onBindViewHolder, which hands the item to
 * bindItem and attaches the optional click listener. The items list backs getItem and
 * getItemCount; the add, set, insert, remove and clear methods change it and send the matching
 * notify call so rows refresh.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw Adapter, so onBindViewHolder receives a plain ViewHolder and casts it; every
 * holder it binds must come from createCommonViewHolder.
 */
public abstract class CommRecyclerBaseAdater<T> extends RecyclerView.Adapter{

    public interface ItemClickListener<T> {
        void onItemClick(View view, T item, int position);
        void onItemLongClick(View view, T item, int position);
    }

    private  ItemClickListener<T> listener;

    private LayoutInflater inflater;

    protected Context context;
    /**
     * Starts empty and is never reassigned in this class, so getItemCount's null check only
     * matters if a subclass replaces it.
     */
    protected List<T> items = new ArrayList<>();

    public CommRecyclerBaseAdater(@NonNull Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(viewType), parent, false);
        // Every row gets the shared selector background, replacing any background the inflated
        // layout root declared.
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_item_selector));
        // The view type is stored in the holder and comes back through getViewType.
        return new CommonViewHolder(context, view, viewType);
    }

    public void bindViewHolder(final CommonViewHolder holder, int position) {
        bindItem(holder,getItem(position), position,holder.getViewType());
        // Listeners are attached on each bind and only if one is set at that moment, so set the
        // listener before the list binds, or rows already on screen get none until they rebind.
        attachListeners(holder, getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    //添加
    public void addToFront(T item) {
        items.add(0, item);
        notifyItemInserted(0);
    }

    public void addItem(T item) {
        items.add(item);
        // After add the new item sits at size - 1: adding to a list of 3 items notifies position
        // 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> aItems) {
        // A null list is ignored and sends no notification, leaving the current items in place.
        if (aItems != null) {
            items.addAll(aItems);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> aItems) {
        if (aItems != null) {
            items.clear();
            items.addAll(aItems);
            notifyDataSetChanged();
        }
    }

    public void insertAllAtFront(List<T> aItems) {
        if (aItems != null) {
            items.addAll(0, aItems);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int aPosition) {
        items.remove(aPosition);
        notifyItemRemoved(aPosition);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    private void attachListeners(final CommonViewHolder holder, final T item) {
        if (listener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is the one captured at bind time, but the position is read at click
                    // time, so it reflects moves since the bind.
                    final int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.getItemView(), item, pos);
                }
            });

            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.getItemView(), item, pos);
                    // consume the long click
                    return true;
                }
            });
        }
    }

    public abstract int getViewType(int position);

    public abstract void bindItem(CommonViewHolder holder, T item,int position,int viewType);

    @LayoutRes public abstract int getLayoutId(int viewType);


}
