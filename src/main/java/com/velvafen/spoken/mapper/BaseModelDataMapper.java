/*
 * Common parsing helpers shared by the mapper classes. The four transform methods read the same
 * JSON envelope into a RESTResult: errCode (which defaults to "-1" when absent), result, pageState
 * and a value field. They differ only in how value is read. isRestResultSuccess then checks the
 * errCode. The rest parse the common result bean, the "code" field of another response format, and
 * the text of a root XML element.
 */
package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.velvafen.spoken.bean.CommonBean;
import com.velvafen.spoken.bean.RESTResult;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseModelDataMapper {
    /**
     * Despite the name, pageState is read here too. If the input cannot be parsed, the result
     * comes back with nothing set, and the error is only printed.
     */
    public RESTResult<JSONObject> transformWithOutPageState(String resultJson) {
        RESTResult<JSONObject> transResult = new RESTResult<>();
        try {
            JSONObject jobj = new JSONObject(resultJson);
            transResult.setErrCode(jobj.optString("errCode", "-1"));
            transResult.setResult(jobj.optString("result"));
            transResult.setPageState(jobj.optString("pageState"));
            transResult.setData(jobj.optJSONObject("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transResult;
    }

    public  RESTResult<String> transformStringValue(String value){
        RESTResult<String> result = new RESTResult<>();
        try {
            JSONObject obj = new JSONObject(value);
            result.setErrCode(obj.optString("errCode", "-1"));
            result.setResult(obj.optString("result"));
            result.setPageState(obj.optString("pageState"));
            // optString returns an empty string when value is missing, so a missing value and an
            // empty one look the same.
            result.setData(obj.optString("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public  RESTResult<Long> transformLongValue(String value){
        RESTResult<Long> result = new RESTResult<>();
        try {
            JSONObject obj = new JSONObject(value);
            result.setErrCode(obj.optString("errCode", "-1"));
            result.setResult(obj.optString("result"));
            result.setPageState(obj.optString("pageState"));
            // A missing or non-numeric value becomes 0 through optLong.
            result.setData(obj.optLong("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public  RESTResult<JSONArray> transformJSONArrayValue(String value){
        RESTResult<JSONArray> result = new RESTResult<>();
        try {
            JSONObject obj = new JSONObject(value);
            result.setErrCode(obj.optString("errCode", "-1"));
            result.setResult(obj.optString("result"));
            result.setPageState(obj.optString("pageState"));
            // With value missing, optString gives "" and new JSONArray("") throws. The exception
            // is caught, so errCode, result and pageState stay set but data does not.
            result.setData(new JSONArray(obj.optString("value")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /*公共请求返回结果*/
    public CommonBean parseCommonResult(String value){
        CommonBean commonBean = new CommonBean();
        CommonBean bean = JSON.parseObject(value,CommonBean.class);
        if(bean != null){
            commonBean = bean;
        }
        return  commonBean;
    }

    /**
     * Only the exact string "200" counts as success. A missing errCode becomes "-1" in the
     * transform methods and so reads as failure, and a null result is also a failure.
     */
    public boolean isRestResultSuccess(RESTResult restResult){
        if(restResult == null){
            return  false;
        }

        if("200".equals(restResult.getErrCode())){
            return true;
        }
        return  false;
    }

    private List JsonToList(JSONArray jsonArray){
        List list = new ArrayList();
        for(int i = 0; i < jsonArray.length();i ++){
            list.add(jsonArray.optJSONObject(i));
        }
        return list;
    }

    /*跑点服务器返回数据解析*/
    public String parsePingDianCode (String value){
        // "fail" is returned only when fastjson gives no object. A parsed object without a "code"
        // key gives null instead.
        String code = "fail";
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(value);
        if(jsonObject != null){
            code = jsonObject.getString("code");
        }
        return code;
    }

    public String parseXMLWithPull(String xmlData) {
        // Returns the text of the last "root" start tag seen, since each match overwrites the one
        // before. It returns "" when there is no root tag or when parsing fails. nextText moves
        // the parser to that element's end tag before next is called.
        String rootValue = "";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("root".equals(nodeName)) {
                            rootValue = xmlPullParser.nextText();
                        }
                    }
                    break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootValue;
    }
}
