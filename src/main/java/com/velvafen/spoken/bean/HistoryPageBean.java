/*
 * Groups HistoryBean records under a termname; mListData starts as an empty, non-null list.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryPageBean implements Serializable {

    public String termname;
    public List<HistoryBean> mListData = new ArrayList<>();
}
