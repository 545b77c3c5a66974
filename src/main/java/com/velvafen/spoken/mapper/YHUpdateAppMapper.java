/*
 * Reads an update reply's version code, version name, type and URL into a YHUpdateAppModel.
 */
package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.spoken.bean.YHUpdateAppModel;

public class YHUpdateAppMapper extends BaseModelDataMapper{

    public YHUpdateAppModel parseUpdateApp (String value) {

        YHUpdateAppModel model = new YHUpdateAppModel();
        try {
            // Missing keys give 0 for getIntValue and null for getString. The JSON key "type" goes
            // into types. Failed parsing, including a null object, returns the model with its
            // defaults.
            JSONObject jsonObject = JSON.parseObject(value);

            model.vercode = jsonObject.getIntValue("vercode");
            model.vername = jsonObject.getString("vername");
            model.types = jsonObject.getIntValue("type");
            model.urlStr = jsonObject.getString("url");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }
}
