package com.obdavel.perktv;

/**
 * Written by hand in place of the data-binding compiler's output (it does not run in this build).
 * The layouts declare no variables, so there is only the id meaning "every field".
 */
public class BR {
    public static final int _all = 0;
}
