/*
 * Reads lesson detail replies. The JSON one is parsed in two steps: the "data" object becomes a
 * LessonDetailBean, and then that bean's lessons string is parsed again into detail rows. The XML
 * lesson listing is parsed with DOM and passed to XmlParseUtil, exactly as in HistoryMapper.
 */
package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.spoken.bean.LessonDetailBean;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.utils.previously.XmlParseUtil;
import com.selvirel.entity.UiLessonResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LessonDetailMapper extends BaseModelDataMapper {
    /**
     * Returns a new LessonDetailBean when success is false or data parses to null. Otherwise it
     * returns the parsed bean with its lesson rows filled in.
     */
    public LessonDetailBean parseLessonDetail(String value){
        LessonDetailBean detailBean = new LessonDetailBean();
        JSONObject jsonObject = JSON.parseObject(value);
        boolean success = jsonObject.getBoolean("success");
        if(success){
            String data = jsonObject.getString("data");
            LessonDetailBean bean = JSON.parseObject(data,LessonDetailBean.class);
            if(bean != null){
                detailBean = bean;
                // lessons holds a JSON array as a string inside the bean, so it needs a second
                // parse.
                List<LessonDetailListBean> lessonDetailListBeen = JSON.parseArray(detailBean.lessons,LessonDetailListBean.class);
                // mLessonList is replaced only by a non-empty list; otherwise it keeps whatever
                // value the bean was created with.
                if(lessonDetailListBeen != null && lessonDetailListBeen.size() > 0){
                    detailBean.mLessonList = lessonDetailListBeen;
                }
            }
        }
        return  detailBean;
    }

    /**
     * Parses the XML with DOM and passes the root element to XmlParseUtil. Any failure is printed,
     * and a new empty UiLessonResponse is returned instead of null.
     */
    public UiLessonResponse parseLessonListData(String xmlString) {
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
        } catch (Exception e) {
            e.printStackTrace();
            lessonResponse = new UiLessonResponse();
        }
        return lessonResponse;
    }
}
