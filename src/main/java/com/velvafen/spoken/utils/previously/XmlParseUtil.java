/*
 * Reads XML files from local paths with the JDK DOM parser and maps them into app entities:
 * home-screen data, a reading passage, course, lesson and package lists, a lesson download
 * response, score lists, a ranking, and a header value. Most public methods follow the same
 * sequence: reject an empty path, reject a missing file, parse the whole file into a Document,
 * pass the root Element to a private parse method, and close the stream in finally. Any exception
 * thrown while opening, parsing or mapping is logged and turns into a null return. This includes a
 * NullPointerException from an element that lacks the expected child or text. Apart from the
 * returned entities, parseRead also writes teacher data into Content's static storage.
 */
package com.velvafen.spoken.utils.previously;

import android.content.Context;
import android.text.TextUtils;

import com.velvafen.spoken.bean.entity.Content;
import com.selvirel.entity.CourseEntity;
import com.velvafen.spoken.bean.entity.MainDataEntity;
import com.selvirel.entity.PackageEntity;
import com.selvirel.entity.PackageItemEntity;
import com.selvirel.entity.RankEntity;
import com.velvafen.spoken.bean.entity.ReadDataEntity;
import com.velvafen.spoken.bean.entity.ScoreEntity;
import com.selvirel.entity.SpreakCourseItemEntity;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.selvirel.entity.SpreakPackageItemEntity;
import com.selvirel.view.readview.ReadImageView;
import com.selvirel.view.readview.ReadTextView;
import com.selvirel.entity.UiLessonResponse;
import com.selvirel.util.Flog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParseUtil {
    /**
     * Log tag shared by every Flog call in this class, so all parse errors from these methods
     * appear under one tag.
     */
    private static final String TAG = "XmlParseUtil";

    /**
     * Returns null in three cases: an empty or null path, a file that does not exist, or any
     * exception during parsing or mapping. Otherwise it returns the entity filled by
     * parseMainAllData.
     */
    public static MainDataEntity getAllDataXML(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getAllDataXML filePath = null");
            return null;
        }

        File mFile = new File(path);
        if (!mFile.exists()) {
            Flog.e(TAG, "getAllDataXML path file not exists");
            return null;
        }

        // Stays null unless parseMainAllData returns normally, so a partly mapped document still
        // gives the caller null.
        MainDataEntity mainDataEntity = null;
        InputStream in = null;
        // The stream is opened inside the try, so a FileNotFoundException (for example, the file
        // disappears between the exists check and the open) is caught and logged like any parse
        // error.
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            mainDataEntity = parseMainAllData(root);
        } catch (Exception e) {
            Flog.e(TAG, "getAllDataXML exception err:" + e);
        } finally {
            // in is still null when opening the stream failed, so close is guarded to avoid a
            // second exception inside finally.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getAllDataXML close exception err:" + e);
                }
            }
        }
        return mainDataEntity;
    }

    /**
     * Walks only the direct children of root and dispatches on their tag name. daily and extensive
     * overwrite scalar fields, while courses and packages append new items to lists obtained from
     * the entity. The entity comes from MainDataEntity.getInstance() rather than a constructor,
     * and this method does not clear those lists before appending.
     */
    private static MainDataEntity parseMainAllData(Element root) {
        MainDataEntity mainDataEntity = MainDataEntity.getInstance();
        // 获取根节点children
        NodeList allUiTag = root.getChildNodes();
        Node uiNode;
        String tagName;
        // 解析节点数据
        for (int j = 0; j < allUiTag.getLength(); j++) {
            uiNode = allUiTag.item(j);
            tagName = uiNode.getNodeName();

            if(tagName == null) {
                continue;
            }
            if (tagName.equals("daily")) {
                NodeList nodelist = uiNode.getChildNodes();
                Node node;
                for (int i = 0; i < nodelist.getLength(); i++) {
                    node = nodelist.item(i);
                    // Only element children count. The value is the element's first child, so
                    // <enu>Hello</enu> yields "Hello". An empty element such as <enu/> has no
                    // first child, which throws, and getAllDataXML then returns null.
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if ("enu".equals(node.getNodeName())) {
                            mainDataEntity.setDailyEnu(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("chn".equals(node.getNodeName())) {
                            mainDataEntity.setDailyChn(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("img".equals(node.getNodeName())) {
                            mainDataEntity.setDailyImg(node.getFirstChild()
                                    .getNodeValue());
                        }
                    }
                }
            } else if (tagName.equals("extensive")) {
                // Same pattern as daily, with five recognised child tags; unknown tags are
                // ignored, and if a tag repeats, the last occurrence overwrites the earlier value.
                NodeList nodelist = uiNode.getChildNodes();
                Node node;
                for (int i = 0; i < nodelist.getLength(); i++) {
                    node = nodelist.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if ("id".equals(node.getNodeName())) {
                            mainDataEntity.setExtensiveId(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("title".equals(node.getNodeName())) {
                            mainDataEntity.setExtensiveTitle(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("text".equals(node.getNodeName())) {
                            mainDataEntity.setExtensiveText(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("img".equals(node.getNodeName())) {
                            mainDataEntity.setExtensiveImg(node.getFirstChild()
                                    .getNodeValue());
                        } else if ("url".equals(node.getNodeName())) {
                            mainDataEntity.setExtensiveUrl(node.getFirstChild()
                                    .getNodeValue());
                        }
                    }
                }
            } else if (tagName.equals("courses")) {
                // Each <course> element under <courses> produces one new CourseEntity from its id,
                // name, img and url children. The entity is appended even when none of those
                // children are present, leaving its fields unset.
                NodeList nodelist1 = uiNode.getChildNodes();
                Node node1;
                for (int i = 0; i < nodelist1.getLength(); i++) {
                    node1 = nodelist1.item(i);
                    if (node1.getNodeType() == Node.ELEMENT_NODE) {
                        Element element1 = (Element) node1;
                        if ("course".equals(element1.getNodeName())) {
                            CourseEntity courseItem = new CourseEntity();
                            NodeList nodelist2 = element1.getChildNodes();
                            Node node2;
                            for (int j1 = 0; j1 < nodelist2.getLength(); j1++) {
                                node2 = nodelist2.item(j1);
                                if (node1.getNodeType() == Node.ELEMENT_NODE) {
                                    // Whitespace text nodes are named "#text", so they match none
                                    // of these names and leave courseItem untouched.
                                    if ("id".equals(node2.getNodeName())) {
                                        courseItem.setCourseId(node2.getFirstChild().getNodeValue());
                                    } else if ("name".equals(node2.getNodeName())) {
                                        courseItem.setCourseName(node2.getFirstChild().getNodeValue());
                                    } else if ("img".equals(node2.getNodeName())) {
                                        courseItem.setCourseImg(node2.getFirstChild().getNodeValue());
                                    } else if ("url".equals(node2.getNodeName())) {
                                        courseItem.setCourseUrl(node2.getFirstChild().getNodeValue());
                                    }
                                }
                            }
                            // Logs each course after all its children are read, just before it is
                            // appended.
                            Flog.d(TAG, "courseItem:" + courseItem);
                            mainDataEntity.getCourseList().add(courseItem);
                        }
                    }
                }
            } else if (tagName.equals("packages")) {
                // Each <package> element under <packages> becomes a PackageEntity built from its
                // iden, name and img children. Other child tags are skipped.
                NodeList packages = uiNode.getChildNodes();
                Node seen;
                for (int i = 0; i < packages.getLength(); i++) {
                    seen = packages.item(i);
                    if (seen.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) seen;
                        if ("package".equals(element.getNodeName())) {
                            PackageEntity packageEntity = new PackageEntity();
                            NodeList nodeList = element.getChildNodes();
                            Node node;
                            for (int j1 = 0; j1 < nodeList.getLength(); j1++) {
                                node = nodeList.item(j1);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element1 = (Element) node;
                                    if ("iden".equals(element1.getNodeName())) {
                                        packageEntity.setIden(element1.getFirstChild().getNodeValue());
                                    } else if ("name".equals(element1.getNodeName())) {
                                        packageEntity.setName(element1.getFirstChild().getNodeValue());
                                    } else if ("img".equals(element1.getNodeName())) {
                                        packageEntity.setImg(element1.getFirstChild().getNodeValue());
                                    }
                                }
                            }
                            // Appended once per package element, in document order, after all of
                            // its children are read.
                            mainDataEntity.getPackageList().add(packageEntity);
                        }
                    }
                }
            }
        }
        // Logs the whole entity only when every section was mapped without an exception.
        Flog.d(TAG, "mainDataEntity:" + mainDataEntity);
        return mainDataEntity;
    }

    /**
     * parseReadXML 读取解析XML
     */
    public static ReadDataEntity parseReadXML(Context context, String path) {
        // The Context is not used for the file checks here; it is passed on to parseRead, which
        // needs it to build view objects.
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "parseReadXML path file not exists");
            return null;
        }

        ReadDataEntity readDataEntity = null;

        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // Runs only after the whole file has parsed into a DOM; any exception thrown inside
            // parseRead leaves readDataEntity null.
            readDataEntity = parseRead(context, root);
        } catch (Exception e) {
            Flog.e(TAG, "parseReadXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "parseReadXML close exception err:" + e);
                }
            }
        }

        return readDataEntity;
    }

    /**
     * getElementsByTagName searches all descendants in document order, not just direct children.
     * For each <body>, the method applies metas to the title and description, turns each
     * <textstream> into play-list items and UI views, and writes each <teacher> into Content's
     * static map. A file with several bodies feeds all of them into the one returned entity.
     */
    private static ReadDataEntity parseRead(Context ctx, Element root) {
        ReadDataEntity readDataEntity = new ReadDataEntity();
        //得到所有body 的集合
        NodeList bodyNodeList = root.getElementsByTagName("body");

        Element bodyElement;
        Element metaElement;
        Element textElement;
        //根据body元素获得其下面的所有metas元素
        for (int i = 0; i < bodyNodeList.getLength(); i++) {
            bodyElement = (Element) bodyNodeList.item(i);
//============================================================================================
//              metas
            NodeList metasNodeList = bodyElement.getElementsByTagName("metas");
            // Each <metas> sets title and description from the first matching descendant; with
            // several metas the last one wins. A metas without a title or description element
            // throws, and the caller returns null.
            for (int j = 0; j < metasNodeList.getLength(); j++) {
                metaElement = (Element) metasNodeList.item(j);
                NodeList titleNodeList = metaElement.getElementsByTagName("title");
                NodeList descriptionNodeList = metaElement.getElementsByTagName("description");
                // 获取内容

                readDataEntity.setTitle(titleNodeList.item(0).
                        getFirstChild().getNodeValue());
                readDataEntity.setDescription(descriptionNodeList.item(0).
                        getFirstChild().getNodeValue());

            }
//============================================================================================
//              textstream

            Element pElement;
            NodeList textStreamNodeList = bodyElement.getElementsByTagName("textstream");
            // Each <p> inside a textstream yields an optional image view followed by one text
            // view. The UI list therefore alternates image and text per paragraph, in document
            // order.
            for (int j = 0; j < textStreamNodeList.getLength(); j++) {
                textElement = (Element) textStreamNodeList.item(j);
                NodeList pNodeList = textElement.getElementsByTagName("p");
                NodeList sNodeList;
                Element sElement;
                for (int k = 0; k < pNodeList.getLength(); k++) {
                    // Per-paragraph buffer that joins the English text of the paragraph's
                    // sentences, each followed by one space.
                    StringBuffer pTextString = new StringBuffer();

                    // A new text view is created for every paragraph, even one with no <s>
                    // elements; such a paragraph gets an empty string or just a line break.
                    ReadTextView uiTextView = new ReadTextView(ctx);
                    pElement = (Element) pNodeList.item(k);

                    //增加视图图片显示
                    ReadImageView uiImage = new ReadImageView(ctx);

                    // Under DOM rules, getAttribute returns an empty string, not null, when the
                    // attribute is absent, so the length check is what skips paragraphs without an
                    // image.
                    String imagePath = pElement.getAttribute("img");
                    // 如果为空不添加
                    if (imagePath != null && imagePath.length() > 0) {
                        // The attribute holds a relative name, which is prefixed with a fixed base
                        // so the image view receives a full remote location.
                        imagePath = "http://res.app.example/extensive/rs/" + imagePath;
                        uiImage.setImageView(imagePath);
                        readDataEntity.getUiList().add(uiImage);
                    }

                    // Each <s> element is one sentence. Its t, st and et attributes are copied as
                    // raw strings (empty when absent), and its first tt and ot descendants supply
                    // the two texts. A sentence missing either tt or ot throws.
                    sNodeList = pElement.getElementsByTagName("s");
                    for (int l = 0; l < sNodeList.getLength(); l++) {
                        Content contentItem = new Content();
                        sElement = (Element) sNodeList.item(l);
                        //设置 对象
                        contentItem.setTeachId(sElement.getAttribute("t"));
                        contentItem.setStartTime(sElement.getAttribute("st"));
                        contentItem.setEndTime(sElement.getAttribute("et"));
                        contentItem.setCn(sElement.getElementsByTagName("tt").item(0)
                                .getFirstChild().getNodeValue());
                        String enText = sElement.getElementsByTagName("ot").item(0)
                                .getFirstChild().getNodeValue();
                        contentItem.setEn(enText);

                        // The play list gets every sentence of every paragraph in one flat
                        // sequence, independent of the per-paragraph grouping used for the views.
                        readDataEntity.getPlayList().add(contentItem);
                        // For example, sentences with ot "Hi." and "Bye." build "Hi. Bye. ",
                        // keeping the trailing space.
                        pTextString.append(enText + " ");
                    }
                    String pTotalString = pTextString.toString();
                    // 除最后一段外添加回车
                    if (k == pNodeList.getLength() - 1) {
                        uiTextView.setData(pTotalString);
                    } else {
                        StringBuffer HuiChe = new StringBuffer();
                        HuiChe.append(pTotalString + "\r\n");
                        uiTextView.setData(HuiChe.toString());
                    }

                    // The text view is added after the paragraph's image view, if there is one.
                    readDataEntity.getUiList().add(uiTextView);
                }
            }

//============================================================================================
//              teachers
            NodeList teachersNodeList = bodyElement.getElementsByTagName("teachers");
            // Teacher entries are not stored in readDataEntity. Each id is written through
            // Content.setTeachMap into static storage, so it outlives this entity and applies to
            // later reads.
            for (int j = 0; j < teachersNodeList.getLength(); j++) {
                Element teachersElement = (Element) teachersNodeList.item(j);
                NodeList teacherNodeList = teachersElement.getElementsByTagName("teacher");
                for (int k = 0; k < teacherNodeList.getLength(); k++) {
                    Element teacherElement = (Element) teacherNodeList.item(k);

                    String key = teacherElement.getAttribute("id");

                    NodeList genderNodeList = teacherElement.getElementsByTagName("gender");
                    Element gElement = (Element) genderNodeList.item(0);
                    String gValue = gElement.getFirstChild().getNodeValue();
                    // Only the exact text "male" gives true; "Male", "female" or any other value
                    // gives false. A teacher without a <gender> element, or with an empty one,
                    // throws.
                    boolean value = "male".equals(gValue) ? true : false;
                    Content.setTeachMap(key, value);
                }
            }
        }

        return readDataEntity;
    }

    /**
     * getSpreakCourseItemXML 读取解析口语课程列表XML
     */
    public static List<SpreakCourseItemEntity> getSpreakCourseItemXML(Context context, String path) {
        // An empty or null path returns null before any File is created.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getSpreakCourseItemXML filePath = null");
            return null;
        }
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getSpreakCourseItemXML path file not exists");
            return null;
        }
        // Stays null if parsing fails, so callers must tell a null result apart from an empty
        // list, which means the file parsed but had no lesson elements.
        List<SpreakCourseItemEntity> uiReadList = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // The list comes entirely from parseSpreakCourseItemData; nothing is added here.
            uiReadList = parseSpreakCourseItemData(root);
        } catch (Exception e) {
            Flog.e(TAG, "getSpreakCourseItemXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getSpreakCourseItemXML close exception err:" + e);
                }
            }
        }
        return uiReadList;
    }

    /**
     * Every <lesson> element at any depth becomes one item. Because the search is recursive, id
     * and title are the first such descendants in document order, even if they are nested deeper
     * inside the lesson. Both must exist and be non-empty, or the whole call returns null.
     */
    private static List<SpreakCourseItemEntity> parseSpreakCourseItemData(Element root) {
        List<SpreakCourseItemEntity> spreakDataList = new ArrayList<SpreakCourseItemEntity>();
        NodeList lessonNodeList = root.getElementsByTagName("lesson");
        for (int i = 0; i < lessonNodeList.getLength(); i++) {
            Element contentElement = (Element) lessonNodeList.item(i);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("title");

            SpreakCourseItemEntity itemEntity = new SpreakCourseItemEntity();

            // Reads the text child of the first id element, for example "<id>12</id>" gives "12";
            // the value stays a string.
            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setTitle(titleNodeList.item(0).getFirstChild().getNodeValue());
            spreakDataList.add(itemEntity);
        }
        return spreakDataList;
    }


    /**
     * getUiLessonResponseXML 读取解析口语阅读XML LessonResponse
     */
    public static UiLessonResponse getUiLessonResponseXML(Context context, String path) {
        // Same guards as the other readers: an empty path or missing file returns null without
        // parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
            return null;
        }
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            return null;
        }
        UiLessonResponse lessonItem = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // Called with the document root; any missing required element inside throws and
            // lessonItem stays null.
            lessonItem = parseUILessonResponseData(root);

        } catch (Exception e) {
            Flog.e(TAG, "getUiLessonResponseXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getUiLessonResponseXML close exception err:" + e);
                }
            }
        }
        return lessonItem;
    }

    /**
     * Public, and it takes the root directly, so it can be used on an Element obtained elsewhere.
     * It reads the first element of each tag name found anywhere under root. Every tag used here
     * must exist with text; otherwise it throws to its caller, which getUiLessonResponseXML
     * catches.
     */
    public static UiLessonResponse parseUILessonResponseData(Element root) {
        UiLessonResponse lessonItem = new UiLessonResponse();
        // 获取lessonid内容
        lessonItem.setLessonId(root.getElementsByTagName("lessonid").item(0)
                .getFirstChild().getNodeValue());
        // 获取userid内容
        lessonItem.setUserId(root.getElementsByTagName("userid").item(0)
                .getFirstChild().getNodeValue());
        // 获取title内容
        lessonItem.setTitle(root.getElementsByTagName("title").item(0)
                .getFirstChild().getNodeValue());
        // 获取upload内容
        lessonItem.setUpload(root.getElementsByTagName("upload").item(0)
                .getFirstChild().getNodeValue());
        // xinUrl
        // 获取xmldata内容
        Node xinNode = root.getElementsByTagName("xmldata").item(0);
        // xmldata holds its value as direct text. replaceAll removes newline characters only, so a
        // value split across lines as "abc\ndef" becomes "abcdef", while any carriage returns
        // stay.
        lessonItem.setXinUrl(xinNode.getFirstChild().getNodeValue()
                .replaceAll("\n", ""));
        // The md5 comes from an attribute on the same element and is an empty string when the
        // attribute is absent.
        lessonItem.setXinMd5(((Element) xinNode).getAttribute("md5"));
        // isbUrl
        // Mp3内容
        Element voicefileElement = (Element) root.getElementsByTagName(
                "voicefile").item(0);
        // Unlike xmldata and lessonfile, voicefile keeps its value in a nested <url> child, while
        // the md5 sits on voicefile itself.
        lessonItem.setIsbUrl(voicefileElement.getElementsByTagName("url")
                .item(0).getFirstChild().getNodeValue().replaceAll("\n", ""));
        lessonItem.setIsbMd5(voicefileElement.getAttribute("md5"));
        // lesUrl
        Node lessonfileNode = root.getElementsByTagName("lessonfile").item(0);
        // lessonfile follows the xmldata pattern: direct text with newlines removed, plus an md5
        // attribute.
        lessonItem.setLesUrl(lessonfileNode.getFirstChild().getNodeValue()
                .replaceAll("\n", ""));
        lessonItem.setLesMd5(((Element) lessonfileNode).getAttribute("md5"));
        return lessonItem;
    }


    /**
     * getSpreakPackageItemXML 读取解析口语作业列表中的一个作业list
     */
    public static PackageItemEntity getSpreakPackageItemXML(Context context, String path) {
        // Guards identical to the other readers; they return null before any parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getSpreakPackageItemXML filePath = null");
            return null;
        }
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getSpreakPackageItemXML path file not exists");
            return null;
        }
        PackageItemEntity uiReadList = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // Result is null unless parseSpreakPackageItemData returns normally.
            uiReadList = parseSpreakPackageItemData(root);
        } catch (Exception e) {
            Flog.e(TAG, "getSpreakCourseItemXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getSpreakCourseItemXML close exception err:" + e);
                }
            }
        }
        return uiReadList;
    }

    /**
     * Header fields come from the first <package> element. The item list, however, comes from
     * every <course> anywhere under root, not only those inside that package.
     */
    private static PackageItemEntity parseSpreakPackageItemData(Element root) {
        PackageItemEntity pkgItemEntity = new PackageItemEntity();
        // The entity is brand new here, so the list is cleared before items are added.
        pkgItemEntity.getSpreakItemList().clear();
        NodeList packageNodeList = root.getElementsByTagName("package");

        // A document without any <package> element makes this null, and the next line throws.
        Element packageContentElement = (Element) packageNodeList.item(0);
        NodeList pkgIdNodeList = packageContentElement.getElementsByTagName("id");
        NodeList pkgNameNodeList = packageContentElement.getElementsByTagName("name");
        NodeList pkgintroNodeList = packageContentElement.getElementsByTagName("intro");

        // id and name are searched among all descendants of the package, so the package's own id
        // and name must come before any nested element with the same tag in document order.
        pkgItemEntity.setId(pkgIdNodeList.item(0).getFirstChild().getNodeValue());
        pkgItemEntity.setPkgName(pkgNameNodeList.item(0).getFirstChild().getNodeValue());
        // The intro element must exist, but it may be empty; an empty <intro/> leaves the intro
        // unset instead of throwing.
        Node introNode = pkgintroNodeList.item(0).getFirstChild();
        if (introNode != null) {
            pkgItemEntity.setIntro(introNode.getNodeValue());
        }
        NodeList lessonNodeList = root.getElementsByTagName("course");

        for (int i = 0; i < lessonNodeList.getLength(); i++) {
            Element contentElement = (Element) lessonNodeList.item(i);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");

            SpreakPackageItemEntity itemEntity = new SpreakPackageItemEntity();

            // Course entries take their title from <name>, not <title> as lesson lists do; both id
            // and name must have text.
            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setName(titleNodeList.item(0).getFirstChild().getNodeValue());
            pkgItemEntity.getSpreakItemList().add(itemEntity);
        }
        return pkgItemEntity;
    }

    /**
     * getSpreakLessonItemXML 读取解析口语作业列表中的一个作业list
     */
    public static List<SpreakLessonItemEntity> getSpreakLessonItemXML(Context context, String path) {
        // An empty path or missing file returns null without parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
            return null;
        }
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            return null;
        }
        List<SpreakLessonItemEntity> uiReadList = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // Stays null if any lesson is missing id or name text, or if any study is missing a
            // score.
            uiReadList = parseSpreakLessonItemData(root);
        } catch (Exception e) {
            Flog.e(TAG, "getSpreakLessonItemXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getSpreakLessonItemXML close exception err:" + e);
                }
            }
        }
        return uiReadList;
    }

    /**
     * Each <lesson> at any depth becomes one item with id, name and an optional score. A lesson
     * with no <study> element keeps its score unset.
     */
    private static List<SpreakLessonItemEntity> parseSpreakLessonItemData(Element root) {
        List<SpreakLessonItemEntity> spreakDataList = new ArrayList<SpreakLessonItemEntity>();
        NodeList lessonNodeList = root.getElementsByTagName("lesson");
        for (int i = 0; i < lessonNodeList.getLength(); i++) {
            Element contentElement = (Element) lessonNodeList.item(i);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");
            NodeList studyNodeList = contentElement.getElementsByTagName("study");

            SpreakLessonItemEntity itemEntity = new SpreakLessonItemEntity();

            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setName(titleNodeList.item(0).getFirstChild().getNodeValue());

            // Every study overwrites the score, so the last one wins; for example, studies scoring
            // "60" then "80" leave "80".
            for (int j = 0; j < studyNodeList.getLength(); j++) {
                Element studyElement = (Element) studyNodeList.item(j);
                NodeList scoreNodeList = studyElement.getElementsByTagName("score");

                itemEntity.setScore(scoreNodeList.item(0).getFirstChild().getNodeValue());

            }
            spreakDataList.add(itemEntity);
        }
        return spreakDataList;
    }


    /**
     * getAllSpreakPackageData 解析完整的口语作业
     */
    public static List<PackageEntity> getAllSpreakPackageData(Context context, String path) {
        // An empty path or missing file returns null without parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
            return null;
        }
        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            return null;
        }
        List<PackageEntity> packageList = null;

        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // packageList is replaced only when getPackageEntity returns normally.
            packageList = getPackageEntity(root);
        } catch (Exception e) {
            Flog.e(TAG, "getUiLessonResponseXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getUiLessonResponseXML close exception err:" + e);
                }
            }

        }
        return packageList;
    }
    /**
     * Builds one PackageEntity per <package> element anywhere under root. Any package whose id or
     * name is exactly "root" is left out.
     */
    private static List<PackageEntity> getPackageEntity(Element root){
        List<PackageEntity> packageList = new ArrayList<PackageEntity>();
        NodeList lessonNodeList = root.getElementsByTagName("package");
        for (int i = 0; i < lessonNodeList.getLength(); i++) {
            Element contentElement = (Element) lessonNodeList.item(i);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");
            NodeList coverNodeList = contentElement.getElementsByTagName("cover");

            PackageEntity itemEntity = new PackageEntity();
            // id and name are read before the skip test, so both must have text even for a package
            // that is then skipped.
            String idValue = idNodeList.item(0).getFirstChild().getNodeValue();
            String name = titleNodeList.item(0).getFirstChild().getNodeValue();

            // 这个包，不再展示
            if (TextUtils.equals(idValue, "root") || TextUtils.equals(name, "root")){
                continue;
            }

            itemEntity.setIden(idValue);
            itemEntity.setName(name);
            // cover is read only for packages that are kept, so a skipped package without a cover
            // element does not throw.
            itemEntity.setImg(coverNodeList.item(0).getFirstChild().getNodeValue());
            packageList.add(itemEntity);
        }
        return packageList;
    }

    /**
     * getScoreListXML 读取解析分数列表
     */
    public static List<ScoreEntity> getScoreListXML(Context context, String path) {
        // An empty path or missing file returns null without parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
            return null;
        }

        File mFile = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!mFile.exists()) {
            Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            return null;
        }
        List<ScoreEntity> scoreList = null;

        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 获得DocumentBuilder对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 获得Document对象
            Document document = builder.parse(in);
            // 获得XML的根Element
            Element root = document.getDocumentElement();
            // Stays null if any study element lacks one of the seven required fields.
            scoreList = parseScoreList(root);
        } catch (Exception e) {
            Flog.e(TAG, "getSpreakLessonItemXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getSpreakLessonItemXML close exception err:" + e);
                }
            }
        }
        return scoreList;
    }

    /**
     * Each <study> element at any depth becomes one ScoreEntity. lid, spendtime, score, pron,
     * tone, rhythm and scope are all required and non-empty, and all are kept as strings without
     * numeric parsing.
     */
    private static List<ScoreEntity> parseScoreList(Element root) {
        List<ScoreEntity> scoreList = new ArrayList<ScoreEntity>();
        NodeList lessonNodeList = root.getElementsByTagName("study");
        for (int i = 0; i < lessonNodeList.getLength(); i++) {
            Element contentElement = (Element) lessonNodeList.item(i);
            NodeList idNodeList = contentElement.getElementsByTagName("lid");
            NodeList spendtimeNodeList = contentElement.getElementsByTagName("spendtime");
            NodeList scoreNodeList = contentElement.getElementsByTagName("score");
            NodeList pronNodeList = contentElement.getElementsByTagName("pron");
            NodeList toneNodeList = contentElement.getElementsByTagName("tone");
            NodeList rhythmNodeList = contentElement.getElementsByTagName("rhythm");
            NodeList scopeNodeList = contentElement.getElementsByTagName("scope");
            ScoreEntity itemEntity = new ScoreEntity();
            // Each field is the first matching descendant of the study, in document order.
            itemEntity.setLid(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setSpendTime(spendtimeNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setScore(scoreNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setPron(pronNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setTone(toneNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setRhythm(rhythmNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setScope(scopeNodeList.item(0).getFirstChild().getNodeValue());
            scoreList.add(itemEntity);
        }
        return scoreList;
    }

    public static RankEntity getRankXML(Context context, String path) {
        // An empty path or missing file returns null without parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getRankXML filePath = null");
            return null;
        }
        File file = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!file.exists()) {
            Flog.e(TAG, "getRankXML path file not exists");
            return null;
        }

        RankEntity rankEntity = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();// 获得DocumentBuilder对象
            Document document = builder.parse(in); // 获得Document对象
            Element root = document.getDocumentElement(); // 获得XML的根Element
            // rankEntity is assigned only if parseRank completes; otherwise the exception is
            // logged and null is returned.
            rankEntity = parseRank(root);
        } catch (Exception e) {
            Flog.e(TAG, "getRankXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getRankXML close exception err:" + e);
                }
            }
        }
        return rankEntity;
    }

    /**
     * lessonid, students and topscore must have text. mymaxrank and mymaxscore must exist but may
     * be empty. The student rows are built next, and the method then makes sure exactly one row is
     * marked as the current user, either one of the listed students or an extra row added at the
     * end.
     */
    private static RankEntity parseRank(Element root) {
        RankEntity rankEntity = new RankEntity();
        NodeList lessonIdNodeList = root.getElementsByTagName("lessonid");
        rankEntity.setLessonId(lessonIdNodeList.item(0).getFirstChild().getNodeValue());
        NodeList studentsNodeList = root.getElementsByTagName("students");
        rankEntity.setStudentNum(studentsNodeList.item(0).getFirstChild().getNodeValue());
        NodeList topNodeList = root.getElementsByTagName("topscore");
        rankEntity.setTopscore(topNodeList.item(0).getFirstChild().getNodeValue());
        // Both are empty elements while the user has no score, and then read as "".
        NodeList myrankNodeList = root.getElementsByTagName("mymaxrank");
        Node myRankNode = myrankNodeList.item(0).getFirstChild();
        String myRank = myRankNode == null ? "" : myRankNode.getNodeValue();
        rankEntity.setMyRank(myRank);
        NodeList myScoreNodeList = root.getElementsByTagName("mymaxscore");
        Node myScoreNode = myScoreNodeList.item(0).getFirstChild();
        String myScore = myScoreNode == null ? "" : myScoreNode.getNodeValue();
        // Records whether a listed student row was matched to the current user; it decides whether
        // an extra self row is appended at the end.
        boolean isAddMyScore = false;
        rankEntity.setMyScore(myScore);

        // 所有分数详细
        Element studentElement;
        RankEntity.SingleRank singleRank;
        // The students are taken in document order, and position i+1 is treated as the rank, so
        // the file must list them by rank starting at 1.
        NodeList topFileNodeList = root.getElementsByTagName("student");
        for (int i = 0; i < topFileNodeList.getLength(); i++) {
            studentElement = (Element) topFileNodeList.item(i);
            // SingleRank is an inner class created through rankEntity, so each row is bound to
            // this RankEntity.
            singleRank = rankEntity.new SingleRank();
            // Each student must contain userid, avatar, name, school and score elements; empty
            // ones leave the matching field unset instead of throwing.
            Node useridNode = studentElement.getElementsByTagName("userid").item(0).getFirstChild();
            if (useridNode != null){
                singleRank.setUserid(useridNode.getNodeValue());
            }
            Node avatarNode = studentElement.getElementsByTagName("avatar").item(0).getFirstChild();
            if (avatarNode != null){
                singleRank.setAvatar(avatarNode.getNodeValue());
            }
            Node nameNode = studentElement.getElementsByTagName("name").item(0).getFirstChild();
            if (nameNode != null){
                singleRank.setName(nameNode.getNodeValue());
            }
            Node schoolNode = studentElement.getElementsByTagName("school").item(0).getFirstChild();
            if (schoolNode != null){
                singleRank.setSchool(schoolNode.getNodeValue());
            }
            Node scoreNode = studentElement.getElementsByTagName("score").item(0).getFirstChild();
            if (scoreNode != null){
                String itemScore = scoreNode.getNodeValue();
                singleRank.setScore(itemScore);
                // 分数与我的最高分相同、且名次就是我的排名时标记为当前用户(学生按名次排列)
                if (!TextUtils.isEmpty(myScore)){
                    // Both strings must match. For example, with myScore "95" and myRank "3", the
                    // third student (i = 2) scoring "95" is marked as the user, while a third
                    // student scoring "90" or a fifth scoring "95" is not. Listed rows never get
                    // their rank set here.
                    if (TextUtils.equals(myScore, itemScore) && TextUtils.equals(myRank, String.valueOf(i + 1))){
                        singleRank.setName("我");
                        singleRank.setSelf(true);
                        isAddMyScore = true;
                    }
                }
            }

            // Every student is appended, whether or not it was marked as the user.
            rankEntity.getRankDetails().add(singleRank);
        }
        // When no listed row matched, one self row is appended with the user's own rank and score.
        // For a user without a score, both are "", and the row is still added.
        if (!isAddMyScore){
            singleRank = rankEntity.new SingleRank();
            singleRank.setRank(myRank);
            singleRank.setName("我");
            singleRank.setScore(myScore);
            singleRank.setSelf(true);
            rankEntity.getRankDetails().add(singleRank);
        }
        return rankEntity;
    }

    public static String getHeadXML(Context context, String path) {
        // An empty path or missing file returns null without parsing.
        if (TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getHeadXML filePath = null");
            return null;
        }

        File file = new File(path);
        // 若XML文件不存在,则不进行解析
        if (!file.exists()) {
            Flog.e(TAG, "getHeadXML path file not exists");
            return null;
        }

        String value = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();// 获得DocumentBuilder对象
            Document document = builder.parse(in); // 获得Document对象
            Element root = document.getDocumentElement(); // 获得XML的根Element
            // Reads the root's first child node directly; there is no separate parse method. An
            // empty root makes this null, which throws and returns null.
            Node errorItem = root.getChildNodes().item(0);
            String errorNum = errorItem.getNodeValue();
            // Returns the text before the first "|": "0|ok" gives "0", and text without "|" is
            // returned whole. If the first child is an element rather than text, getNodeValue
            // gives null, split throws, and the result is null.
            value = errorNum.split("\\|")[0];
        } catch (Exception e) {
            Flog.e(TAG, "getHeadXML exception err:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "getHeadXML close exception err:" + e);
                }
            }
        }

        // value is null on every guarded or failed path, and otherwise the leading part of the
        // text.
        return value;
    }
}
