/*
 * Keeps objects through PerkWeakReference wrappers in a list that is created only on the first
 * addReference, so a null list counts as empty for isEmpty, size and iteration. Iteration goes
 * through PerkWeakReferenceIterator, which unwraps each entry. removeReference uses that
 * iterator's remove to drop the first wrapper whose object is identical to the argument.
 */
package com.jalsafen.util.reference;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkWeakReferenceList<T> implements Iterable<T> {
    private List<PerkWeakReference<T>> references = null;

    public void addReference(@NonNull T t) {
        if (this.references == null) {
            this.references = new ArrayList<>();
        }
        this.references.add(new PerkWeakReference<>(t));
    }

    public void clear() {
        if (this.references != null) {
            this.references.clear();
        }
    }

    public boolean isEmpty() {
        return this.references == null || this.references.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return new PerkWeakReferenceIterator<>(this.references);
    }

    public void removeReference(@NonNull T t) {
        Iterator<T> it = iterator();
        while (it.hasNext()) {
            if (t == it.next()) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Counts wrappers, including those whose object was already collected, so this can exceed the
     * number of live objects.
     */
    public int size() {
        return this.references != null ? this.references.size() : 0;
    }
}
