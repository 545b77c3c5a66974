/*
 * Parses homework replies shaped as a "success" flag plus a "data" payload with fastjson,
 * returning default objects when nothing usable arrives.
 */
package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.spoken.bean.HomeWorkItemBean;
import com.velvafen.spoken.bean.TermWorkInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkFragMapper extends BaseModelDataMapper{
    public TermWorkInfo parseTermWorkInfo(String data)
    {
        TermWorkInfo termWorkInfo = new TermWorkInfo();
        JSONObject jsonObject = JSON.parseObject(data);
        // A false success flag, or data that parses to null, returns a new TermWorkInfo.
        if(jsonObject.getBoolean("success")){
            String workData = jsonObject.getString("data");
            TermWorkInfo info = JSON.parseObject(workData, TermWorkInfo.class);
            if(info != null){
                termWorkInfo = info;
            }
        }
        return  termWorkInfo;
    }
    public List<HomeWorkItemBean> parseHomeWorkInfo(String value){
        List<HomeWorkItemBean> itemBeen = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(value);
        if(jsonObject.getBoolean("success")){
            String data = jsonObject.getString("data");
            List<HomeWorkItemBean> beens = JSON.parseArray(data,HomeWorkItemBean.class);
            // A null or empty array is replaced by a new empty list, so a non-empty result always
            // comes from the server data.
            if(beens != null && beens.size() > 0){
                itemBeen = beens;
            }
        }
        return itemBeen;
    }
}
