/*
 * Holds screen width, height and density dpi as ints, plus an isShortcut flag.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class ScreenSizeBean implements Serializable {

    public int screenWidth;
    public int screenHeight;
    public int screenDensityDpi;
    public boolean isShortcut;

}
