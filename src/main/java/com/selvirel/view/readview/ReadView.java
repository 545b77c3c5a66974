/*
 * Contract for an article block: a type code (MODEL_TEXT or MODEL_IMAGE) plus string data.
 */
package com.selvirel.view.readview;

public interface ReadView {
    public static final int MODEL_TEXT = 1;
    public static final int MODEL_IMAGE = 2;

    public int getType();
    public String getData();
    public void setData(String data);
}
