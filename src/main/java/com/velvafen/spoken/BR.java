/*
 * Binding-id constants; the only one is _all, with the value 0.
 */
package com.velvafen.spoken;

public class BR {
    public static final int _all = 0;
}
