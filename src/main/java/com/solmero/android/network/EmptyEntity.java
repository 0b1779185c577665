package com.solmero.android.network;

/**
 * Content of a response that carries nothing but its result.
 */
public class EmptyEntity implements Entity {
    private static final long serialVersionUID = 1L;
}
