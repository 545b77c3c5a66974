package com.velvafen.spoken.view.previously;

/**
 * ReadViewManager treats MODEL_TEXT items as TextView and every other type as ReadImageView.
 */
public interface ReadView {

    int MODEL_TEXT = 1;
    int MODEL_IMAGE = 2;

    int getType();

    String getData();

    void setData(String data);
}
