package com.jalsafen.request.model;

import java.io.Serializable;

/**
 * Base of every model that an API request returns: the "data" object of a response.
 */
public class Data implements Serializable {
}
