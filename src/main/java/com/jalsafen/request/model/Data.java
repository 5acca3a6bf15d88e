package com.jalsafen.request.model;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Base of every model that an API request returns: the "data" object of a response.
 */
@Keep
@KeepName
public class Data implements Serializable {
}
