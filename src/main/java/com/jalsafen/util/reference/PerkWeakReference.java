/*
 * Holds one object either strongly or weakly, chosen once in the constructor from the object's
 * class. Anonymous classes and classes carrying AnonymousClassAnnotation go into the strong field,
 * and every other object goes into a WeakReference. get reads whichever field was set, clear drops
 * both, and remove does the two in one step.
 */
package com.jalsafen.util.reference;

import android.support.annotation.NonNull;

import com.jalsafen.util.PerkLogger;

import java.lang.ref.WeakReference;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicProtectedClassMemberNames;
import proguard.annotation.KeepPublicProtectedClassMembers;

@Keep
@KeepName
@KeepPublicProtectedClassMemberNames
@KeepPublicProtectedClassMembers
public class PerkWeakReference<T> {
    private WeakReference<T> weakRef = null;
    private T strongRef = null;

    public PerkWeakReference(@NonNull T t) {
        Class<?> cls = t.getClass();
        if (cls == null) {
            PerkLogger.log("SdkWeakReference", "Class details are not available for the object.");
        } else if (cls.isAnonymousClass() || cls.isAnnotationPresent(AnonymousClassAnnotation.class)) {
            // Anonymous or annotated classes are held strongly, all others weakly.
            this.strongRef = t;
        } else {
            this.weakRef = new WeakReference<>(t);
        }
    }

    public void clear() {
        this.strongRef = null;
        if (this.weakRef != null) {
            this.weakRef.clear();
            this.weakRef = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clear();
    }

    /**
     * Checks the strong field first; at most one field is ever set. A weakly held object may
     * already have been collected, so this can return null even when clear was never called.
     */
    public T get() {
        if (this.strongRef != null) {
            return this.strongRef;
        }
        if (this.weakRef != null) {
            return this.weakRef.get();
        }
        return null;
    }

    public T remove() {
        T t = get();
        clear();
        return t;
    }
}
