package com.calrelio.amp_library.model;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An item an adapter can show: it names its view type, makes its view holder and binds it.
 */
public interface AdaptableItem<T, H extends RecyclerView.ViewHolder> {

    int getViewType();

    H createViewHolder(ViewGroup parent);

    void bindView(H viewHolder, int position, List payloads);

    void recycle(H viewHolder);

    int getSpanSize(int spanCount);

    T getItem();
}
