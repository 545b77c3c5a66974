package com.velvafen.spoken.view.previously;

/**
 * ReadViewManager treats MODLE_TEXT items as TextView and every other type as ReadImageView.
 */
public interface ReadView {

    int MODLE_TEXT = 1;
    int MODLE_IMAGE = 2;

    int getType();

    String getData();

    void setData(String data);
}
