package com.obdavel.perktv;

/**
 * The ids of the layouts' binding variables. The layouts declare no variables, so there is only the id meaning "every field".
 */
public class BR {
    public static final int _all = 0;
}
