package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvafen.spoken.bean.YHScoreToStarsModel;

import java.util.ArrayList;
import java.util.List;

public class YHScoreToStarsMapper extends BaseModelDataMapper {

    /**
     * Rows are [minScore, stars]. The first row whose minScore is at most score wins, so the rows'
     * order decides the result. No match yields an empty list.
     */
    public List<YHScoreToStarsModel> parseStarsRules(String value,int score) {
        List<YHScoreToStarsModel> mListData = new ArrayList<>();
        YHScoreToStarsModel modelData = new YHScoreToStarsModel();
        try {
            JSONArray jsonArray = JSON.parseArray(value);
            for(int  j = 0; j< jsonArray.size();j++) {
                JSONArray array = (JSONArray)jsonArray.get(j);
                int minScore = (int)array.get(0);
                if(score>=minScore) {
                    modelData.starNum = (int)array.get(1);
                    // Stores the input score, not the row's threshold.
                    modelData.limitScore = score;
                    mListData.add(modelData);
                    return mListData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListData;
    }
}
