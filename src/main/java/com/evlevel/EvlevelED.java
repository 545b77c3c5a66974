/*
 * Exposes two native methods taking file paths, bound to the isaybio library loaded at class
 * initialization.
 */
package com.evlevel;

public class EvlevelED {
    static {
        System.loadLibrary("isaybio");
    }
    native public boolean WAV2ISB(String wavePath, String isbPath);
    native public boolean ISB2WAV(String isbPath, String wavePath);
}
