package com.jalsafen.util.reference;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Marks a named listener class that PerkWeakReference holds strongly, as it does anonymous classes.
 */
@Keep
@KeepName
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnonymousClassAnnotation {
}
