/*
 * Parses the history-related responses: the list of past results, the star rates, and an XML
 * lesson listing. The JSON replies are read with fastjson as a "success" flag plus a "data"
 * payload. The XML is parsed with DOM, and its root element is handed to XmlParseUtil.
 */
package com.velvafen.spoken.mapper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.spoken.bean.HistoryBean;
import com.velvafen.spoken.bean.Lesson;
import com.velvafen.spoken.bean.StarRateBean;
import com.velvafen.spoken.utils.previously.XmlParseUtil;
import com.selvirel.entity.UiLessonResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HistoryMapper extends BaseModelDataMapper {
    /**
     * Each history entry carries lessons as a JSON object string whose values are lesson objects.
     * Each value becomes a Lesson stamped with that entry's passcount. If an exception is thrown
     * partway, the list built so far is returned.
     */
    public List<HistoryBean> parseHistoryList(String value) {
        List<HistoryBean> mListData = new ArrayList<>();
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            Boolean success = jsonObject.getBoolean("success");
            // When success is false, an empty list is returned.
            if (success) {
                String data = jsonObject.getString("data");
                List<HistoryBean> historyBeen = JSON.parseArray(data, HistoryBean.class);
                if (historyBeen != null) {
                    mListData = historyBeen;
                }
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i) != null && !TextUtils.isEmpty(mListData.get(i).lessons)) {
                        JSONObject lessonsObject = JSON.parseObject(mListData.get(i).lessons);
                        for (Map.Entry<String, Object> entry : lessonsObject.entrySet()) {
                            // The cast assumes every value in lessons is a JSON object. Any other
                            // value throws, and that ends the parse through the catch below.
                            JSONObject lessonValue = (JSONObject) entry.getValue();
                            Lesson lesson = JSON.parseObject(lessonValue.toJSONString(), Lesson.class);
                            lesson.passCount = mListData.get(i).passcount;
                            // Inserting at index 0 reverses the order: values iterated as a then b
                            // end up as [b, a].
                            mListData.get(i).mLessonList.add(0, lesson);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return mListData;
    }

    public UiLessonResponse parseLessonListData(String xmlString) {
        // Any failure, from reading bytes to the XmlParseUtil call, yields an empty
        // UiLessonResponse instead of null. getBytes uses the platform's default charset.
        UiLessonResponse lessonResponse;
            try {
                InputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止加载外部实体（解析器不支持时忽略）
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(inputStream);
                Element root = document.getDocumentElement();
                lessonResponse = XmlParseUtil.parseUILessonResponseData(root);
            } catch (Exception e){
                e.printStackTrace();
                lessonResponse = new UiLessonResponse();
            }
            return lessonResponse;
    }

    public List<StarRateBean> parseStarRateList(String data){
        List<StarRateBean> starRateBeen;
        JSONObject jsonObject = JSON.parseObject(data);
        Boolean success = jsonObject.getBoolean("success");
        // When success is false, an empty list is returned. Otherwise the parsed "data" array is
        // returned as it is.
        if(success){
            String dataJson = jsonObject.getString("data");
            starRateBeen = JSON.parseArray(dataJson,StarRateBean.class);
         } else {
            starRateBeen = new ArrayList<>();
        }
         return starRateBeen;
    }
}
