/*
 * Supplies default behaviour for adaptable list items. An item spans the full row, compares
 * contents with equals, exposes no item and recycles as a no-op. Full binds are routed to the
 * single-argument bindView, which subclasses override.
 */
package com.calrelio.amp_library.ui.modelviews.local;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calrelio.amp_library.model.AdaptableItem;
import com.calrelio.amp_library.model.ContentsComparator;

import java.util.List;

public abstract class BaseAdaptableItem<T, H extends RecyclerView.ViewHolder> implements AdaptableItem<T, H>, ContentsComparator {

    @Override
    public int getSpanSize(int spanCount) {
        // Returning the whole span count makes the item fill a grid row; for example, with 3
        // columns it occupies all 3.
        return spanCount;
    }

    @Override
    public boolean areContentsEqual(Object item) {
        return equals(item);
    }

    @Nullable
    public T getItem() {
        return null;
    }

    public void recycle(H viewHolder) {

    }

    @Override
    public void bindView(H viewHolder, int position, List payloads) {
        // A non-empty payload list means a partial update, which this default ignores unless a
        // subclass overrides the method.
        if (payloads.isEmpty()) {
            bindView(viewHolder);
        }
    }

    public void bindView(H viewHolder) {
    }
}
