package com.jalsafen.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a form-encoded API method whose request gets the device information
 * ({@link com.jalsafen.request.util.DeviceInfoUtil}) as one more form field, named by the value,
 * when it is sent. The callers of such a method have no Context, so they cannot pass it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeviceInfoField {
    String value();
}
