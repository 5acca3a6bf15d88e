/*
 * Wraps an iterator over PerkWeakReference entries so that next yields each held object, or null
 * if it was collected, and remove deletes the current wrapper from the backing list; a null list
 * behaves as empty.
 */
package com.jalsafen.util.reference;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.List;

class PerkWeakReferenceIterator<T> implements Iterator<T> {
    private final Iterator<PerkWeakReference<T>> iterator;

    PerkWeakReferenceIterator(@Nullable List<PerkWeakReference<T>> list) {
        this.iterator = list != null ? list.iterator() : null;
    }

    @Override
    public boolean hasNext() {
        return this.iterator != null && this.iterator.hasNext();
    }

    @Override
    public T next() {
        return this.iterator != null ? this.iterator.next().get() : null;
    }

    @Override
    public void remove() {
        if (this.iterator != null) {
            this.iterator.remove();
        }
    }
}
