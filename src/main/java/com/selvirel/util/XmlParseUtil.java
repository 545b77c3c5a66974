/*
 * Reads XML files from local paths into the app's entity objects: home-screen data, reading
 * passages, speaking courses, packages, lessons, scores, rankings and a header string. Each public
 * method checks that the file exists and, except parseReadXML, that the path is not empty. It then
 * parses the whole file into a DOM tree and hands the root element to one private parser;
 * getHeadXML reads the root text itself. The stream is closed in finally. Any exception thrown
 * while parsing, including a NullPointerException from a missing element or empty text, is caught
 * and reported through Flog, and the method returns null. Two parsers also touch state beyond
 * their return value: the main-data parser refills the object from MainDataEntity.getInstance(),
 * and the reading parser passes teacher genders to the static Content.setTeachMap.
 */
package com.selvirel.util;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.entity.Content;
import com.selvirel.entity.CourseEntity;
import com.selvirel.entity.MainDataEntity;
import com.selvirel.entity.PackageEntity;
import com.selvirel.entity.PackageItemEntity;
import com.selvirel.entity.RankEntity;
import com.selvirel.entity.ReadDataEntity;
import com.selvirel.entity.ScoreEntity;
import com.selvirel.entity.SpreakCourseItemEntity;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.selvirel.entity.SpreakPackageItemEntity;
import com.selvirel.entity.UiLessonResponse;
import com.selvirel.view.readview.ReadImageView;
import com.selvirel.view.readview.ReadTextView;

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

/**
 * 描述: XML文件解析工具类
 */
public class XmlParseUtil {
    private final static String TAG = "XmlParseUtil";

    /**
     * Returns the filled home-screen data, or null when path is empty, the file is absent or
     * parsing throws; context is not read. If parseMainAllData throws partway, null is returned,
     * but the instance from MainDataEntity.getInstance() already holds cleared or partly refilled
     * lists.
     */
    public static MainDataEntity getAllDataXML(Context context, String path) {
        MainDataEntity mainDataEntity = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getAllDataXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getAllDataXML path file not exists");
            } else {
                // Declared outside the try so finally can close it; it stays null if
                // FileInputStream throws, which is why finally tests it before closing.
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    // A new factory and builder are made on each call, and the whole file is read
                    // into a DOM tree before any field is set. A malformed file therefore fails
                    // here, before the shared instance is touched.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    mainDataEntity = parseMainAllData(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getAllDataXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getAllDataXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return mainDataEntity;
    }

    /**
     * Walks only the direct children of the root and dispatches on the names daily, extensive,
     * courses and packages. Other children, including whitespace text nodes named #text, fall
     * through every branch. Inside each section only element children are read, and each field
     * takes the value of that element's first child. An element with no text therefore throws
     * NullPointerException and aborts the whole parse.
     */
    private static MainDataEntity parseMainAllData(Element rootEle)
    {
        MainDataEntity mainDataEntity = MainDataEntity.getInstance();
        // The two lists are cleared so that entries from an earlier parse are not repeated. The
        // daily and extensive fields are not reset, so a section absent from this file leaves the
        // earlier values in place.
        mainDataEntity.getCourseList().clear();
        mainDataEntity.getPackageList().clear();
        NodeList daily = rootEle.getChildNodes();				// 取得根节点下面的所有子节点
        for (int rs = 0; rs < daily.getLength(); rs++) {
            Node item = daily.item(rs);
            String nodeName = item.getNodeName(); // 获得节点名称
            if(null != nodeName) {
                //每日一句
                if (nodeName.equals("daily")) {
                    NodeList dailyList = item.getChildNodes();
                    for (int i = 0; i < dailyList.getLength(); i++) {
                        Node childNode = dailyList.item(i);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            if ("enu".equals(childNode.getNodeName())) {
                                // Each setter overwrites, so if a section repeats a child such as
                                // enu, the later one wins. Unrecognised children are ignored.
                                mainDataEntity.setDailyEnu(childNode.getFirstChild().getNodeValue());
                            } else if ("chn".equals(childNode.getNodeName())) {
                                mainDataEntity.setDailyChn(childNode.getFirstChild().getNodeValue());
                            } else if ("img".equals(childNode.getNodeName())) {
                                mainDataEntity.setDailyImg(childNode.getFirstChild().getNodeValue());
                            }
                        }
                    }
                } else if (nodeName.equals("extensive")) {
                    NodeList extensiveList = item.getChildNodes();
                    for (int i = 0; i < extensiveList.getLength(); i++) {
                        Node childNode = extensiveList.item(i);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            if ("id".equals(childNode.getNodeName())) {
                                mainDataEntity.setExtensiveId(childNode.getFirstChild().getNodeValue());
                            } else if ("title".equals(childNode.getNodeName())) {
                                mainDataEntity.setExtensiveTitle(childNode.getFirstChild().getNodeValue());
                            } else if ("text".equals(childNode.getNodeName())) {
                                mainDataEntity.setExtensiveText(childNode.getFirstChild().getNodeValue());
                            } else if ("img".equals(childNode.getNodeName())) {
                                mainDataEntity.setExtensiveImg(childNode.getFirstChild().getNodeValue());
                            } else if ("url".equals(childNode.getNodeName())) {
                                mainDataEntity.setExtensiveUrl(childNode.getFirstChild().getNodeValue());
                            }
                        }
                    }
                } else if (nodeName.equals("courses")) {
                    NodeList courses = item.getChildNodes();
                    for (int cm = 0; cm < courses.getLength(); cm++) {
                        Node node = courses.item(cm);
                        if(node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            if("course".equals(element.getNodeName())) {
                                // One CourseEntity is added per course element, in document order,
                                // even when it has none of id, name, img or url; those fields then
                                // stay unset.
                                CourseEntity courseItem = new CourseEntity();
                                NodeList coursesItemList = element.getChildNodes();
                                for (int i = 0; i < coursesItemList.getLength(); i++) {
                                    Node childNode = coursesItemList.item(i);
                                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                                        if ("id".equals(childNode.getNodeName())) {
                                            courseItem.setCourseId(childNode.getFirstChild().getNodeValue());
                                        } else if ("name".equals(childNode.getNodeName())) {
                                            courseItem.setCourseName(childNode.getFirstChild().getNodeValue());
                                        } else if ("img".equals(childNode.getNodeName())) {
                                            courseItem.setCourseImg(childNode.getFirstChild().getNodeValue());
                                        } else if ("url".equals(childNode.getNodeName())) {
                                            courseItem.setCourseUrl(childNode.getFirstChild().getNodeValue());
                                        }
                                    }
                                }
                                Flog.d(TAG, "courseItem:" + courseItem);
                                mainDataEntity.getCourseList().add(courseItem);
                            }
                        }
                    }
                } else if (nodeName.equals("packages")) {
                    NodeList packagesList = item.getChildNodes();
                    for (int cm = 0; cm < packagesList.getLength(); cm++) {
                        Node node = packagesList.item(cm);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            if ("package".equals(element.getNodeName())) {
                                // Package entries read iden, name and img only; any other child
                                // element is skipped, and a package with none of them is still
                                // added.
                                PackageEntity packageEntity = new PackageEntity();
                                NodeList coursesItemList = element.getChildNodes();
                                for (int i = 0; i < coursesItemList.getLength(); i++) {
                                    Node childNode = coursesItemList.item(i);
                                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element courseElement = (Element) childNode;
                                        if ("iden".equals(courseElement.getNodeName())) {
                                            packageEntity.setIden(courseElement.getFirstChild().getNodeValue());
                                        } else if ("name".equals(courseElement.getNodeName())) {
                                            packageEntity.setName(courseElement.getFirstChild().getNodeValue());
                                        } else if ("img".equals(courseElement.getNodeName())) {
                                            packageEntity.setImg(courseElement.getFirstChild().getNodeValue());
                                        }
                                    }
                                }
                                mainDataEntity.getPackageList().add(packageEntity);
                            }
                        }
                    }
                }
            }
        }
        Flog.d(TAG, "mainDataEntity:" + mainDataEntity);
        return mainDataEntity;
    }

    /**
     * Returns the parsed reading passage or null. The path is not tested for emptiness: a null
     * path makes new File throw before the try, so that exception reaches the caller, while an
     * empty path fails the exists check. context is passed on because the parser creates views.
     */
    public static ReadDataEntity parseReadXML(Context context, String path) {
        ReadDataEntity readDataEntity = null;
        File file = new File(path);
        if (!file.exists()) {
            Flog.e(TAG, "parseReadXML path file not exists");
        } else {
            InputStream raw = null;
            try {
                raw = new FileInputStream(path);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(raw);
                Element rootEle = doc.getDocumentElement();
                readDataEntity = parseRead(context, rootEle);
            } catch (Exception e) {
                Flog.e(TAG, "parseReadXML exception err:" + e);
            } finally {
                if (raw != null) {
                    try {
                        raw.close();
                    } catch (IOException e) {
                        Flog.e(TAG, "parseReadXML close exception err:" + e);
                    }
                }
            }
        }
        return readDataEntity;
    }

    /**
     * Builds one ReadDataEntity from every body element: title and description, a play list of
     * timed sentences, and a ui list of image and text views in reading order.
     * getElementsByTagName matches descendants at any depth, so nested elements with the same
     * names are visited too. Both lists accumulate across all bodies and textstreams in document
     * order.
     */
    private static ReadDataEntity parseRead(Context context, Element rootEle)
    {
        ReadDataEntity readDataEntity = new ReadDataEntity();
        NodeList bodyNodeList = rootEle.getElementsByTagName("body");
        for (int j = 0; j < bodyNodeList.getLength(); j++) {
            Element bodyELe = (Element) bodyNodeList.item(j);
            NodeList metasNodeList = bodyELe.getElementsByTagName("metas");
            for (int jj = 0; jj < metasNodeList.getLength(); jj++) {
                Element titleELe = (Element) metasNodeList.item(jj);
                NodeList titleNode = titleELe.getElementsByTagName("title");
                NodeList descriptionNode = titleELe.getElementsByTagName("description");

                // Each metas overwrites title and description, so the last metas of the last body
                // wins. A metas without a title or description, or with empty text, throws and
                // aborts the parse.
                readDataEntity.setTitle(titleNode.item(0).getFirstChild().getNodeValue());
                readDataEntity.setDescription(descriptionNode.item(0).getFirstChild().getNodeValue());

            }

            NodeList stNodeList = bodyELe.getElementsByTagName("textstream");
            for (int m = 0; m < stNodeList.getLength(); m++) {
                Element stEle = (Element) stNodeList.item(m);
                NodeList pNodeList = stEle.getElementsByTagName("p");
                // Each p adds an optional image view and then one text view to the ui list, so an
                // image always comes directly before its paragraph's text.
                for (int pp = 0; pp < pNodeList.getLength(); pp++) {
                    StringBuffer stringBuffer = new StringBuffer();
                    ReadTextView uiTextView = new ReadTextView(context);
                    Element pElement = (Element) pNodeList.item(pp);
                    ReadImageView uiImage = new ReadImageView(context);
                    // getAttribute returns an empty string for a missing attribute, so the length
                    // test is what skips paragraphs without an image. A present name is prefixed
                    // with a fixed server path before the view gets it.
                    String img = pElement.getAttribute("img");
                    if (img != null && img.length() > 0) {
                        img = "http://zuoye.example/extensive/rs/" + img;
                        uiImage.setImageView(img);
                        readDataEntity.getUiList().add(uiImage);
                    }
                    NodeList sNodeList = pElement.getElementsByTagName("s");
                    for (int n = 0; n < sNodeList.getLength(); n++) {
                        // Each s becomes one Content in the play list. Its attributes t, st and et
                        // are kept as strings (empty when absent). The texts of its first tt and
                        // ot descendants become cn and en, and a missing tt or ot throws.
                        Content content = new Content();
                        Element sElement = (Element) sNodeList.item(n);
                        content.setTeachId(sElement.getAttribute("t"));
                        content.setStartTime(sElement.getAttribute("st"));
                        content.setEndTime(sElement.getAttribute("et"));
                        content.setCn(sElement.getElementsByTagName("tt").item(0).getFirstChild().getNodeValue());// 取得单个元素的内容
                        String en = sElement.getElementsByTagName("ot").item(0).getFirstChild().getNodeValue();
                        content.setEn(en);
                        readDataEntity.getPlayList().add(content);
                        // Every sentence is followed by one space, so the sentences "Hi." and
                        // "Bye." give "Hi. Bye. " with the trailing space kept.
                        stringBuffer.append(en + " ");
                    }
                    String pTextString = stringBuffer.toString();
                    // The index is compared with the p count of the current textstream only. For
                    // three paragraphs, the first two end with CRLF and the third does not; the
                    // last p of every textstream ends without one.
                    if (pp == pNodeList.getLength() - 1) {
                        uiTextView.setData(pTextString);
                    } else {
                        uiTextView.setData(pTextString + "\r\n");
                    }
                    readDataEntity.getUiList().add(uiTextView);
                }
            }
            NodeList teachersNodeList = bodyELe.getElementsByTagName("teachers");
            // Teachers are not stored on readDataEntity but passed to the static
            // Content.setTeachMap, keyed by the id attribute (empty when absent). The flag is true
            // only for the exact text "male", so "Male" gives false. A teacher without gender text
            // throws.
            for (int n = 0; n < teachersNodeList.getLength(); n++) {
                Element teachersElement = (Element) teachersNodeList.item(n);
                NodeList teacherNodeList = teachersElement.getElementsByTagName("teacher");
                for (int nn = 0; nn < teacherNodeList.getLength(); nn++) {
                    Element teacherElement = (Element) teacherNodeList.item(nn);
                    String id = teacherElement.getAttribute("id");
                    NodeList genderNodeList = teacherElement.getElementsByTagName("gender");
                    Element genderElement = (Element) genderNodeList.item(0);
                    String gender = genderElement.getFirstChild().getNodeValue();
                    Content.setTeachMap(id, "male".equals(gender));
                }
            }
        }
        return readDataEntity;
    }

    /**
     * Returns id/title pairs for every lesson, an empty list when the root has no lesson element,
     * or null on an empty path, a missing file or any parse exception.
     */
    public static List<SpreakCourseItemEntity> getSpreakCourseItemXML(Context context, String path) {

        List<SpreakCourseItemEntity> courseItemEntityList = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getSpreakCourseItemXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getSpreakCourseItemXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    courseItemEntityList = parseSpreakCourseItemData(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getSpreakCourseItemXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getSpreakCourseItemXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return courseItemEntityList;
    }

    /**
     * Every lesson element at any depth gives one entry, taken from the text of its first id and
     * first title descendants. A lesson lacking either throws, and the caller then gets null for
     * the whole file.
     */
    private static List<SpreakCourseItemEntity> parseSpreakCourseItemData(Element rootEle)
    {
        List<SpreakCourseItemEntity> spreakCourseList = new ArrayList<>();
        NodeList lessonNodeList = rootEle.getElementsByTagName("lesson");
        for (int m = 0; m < lessonNodeList.getLength(); m++) {
            Element contentElement = (Element) lessonNodeList.item(m);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("title");
            SpreakCourseItemEntity itemEntity = new SpreakCourseItemEntity();
            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setTitle(titleNodeList.item(0).getFirstChild().getNodeValue());
            spreakCourseList.add(itemEntity);
        }
        return spreakCourseList;
    }

    /**
     * Returns the lesson's metadata and file locations, or null on an empty path, a missing file
     * or any parse exception.
     */
    public static UiLessonResponse getUiLessonResponseXML(Context context, String path) {
        UiLessonResponse uiLessonResponse = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    uiLessonResponse = parseUILessonResponseData(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getUiLessonResponseXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getUiLessonResponseXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return uiLessonResponse;
    }

    /**
     * Takes the first match of each tag anywhere under the root, in document order. All seven text
     * values are required, and a missing element or empty text throws. The three files follow two
     * shapes. xmldata and lessonfile hold their URL as their own text with an md5 attribute.
     * voicefile holds its URL in a nested url element and its md5 on itself.
     */
    private static UiLessonResponse parseUILessonResponseData(Element rootEle)
    {
        UiLessonResponse uiLessonResponse = new UiLessonResponse();
        //lessonId
        NodeList lessonIdNodeList = rootEle.getElementsByTagName("lessonid");
        uiLessonResponse.setLessonId(lessonIdNodeList.item(0).getFirstChild().getNodeValue());
        //userid
        NodeList userIdNodeList = rootEle.getElementsByTagName("userid");
        uiLessonResponse.setUserId(userIdNodeList.item(0).getFirstChild().getNodeValue());
        //title
        NodeList titleNodeList = rootEle.getElementsByTagName("title");
        uiLessonResponse.setTitle(titleNodeList.item(0).getFirstChild().getNodeValue());
        //upload
        NodeList uploadNodeList = rootEle.getElementsByTagName("upload");
        uiLessonResponse.setUpload(uploadNodeList.item(0).getFirstChild().getNodeValue());

        //xmldata(xin)
        NodeList xmldataNodeList = rootEle.getElementsByTagName("xmldata");
        Node xinNode = xmldataNodeList.item(0);
        // Only line feeds are removed, which joins URL text broken across lines: "a/b\nc.xml"
        // becomes "a/bc.xml". Carriage returns, tabs and spaces stay.
        uiLessonResponse.setXinUrl(xinNode.getFirstChild().getNodeValue().replaceAll("\n", ""));
        Element xinElement = (Element) xinNode;
        // getAttribute gives an empty string when md5 is absent, so the md5 fields are never null.
        uiLessonResponse.setXinMd5(xinElement.getAttribute("md5"));
        //voicefile(isb)
        NodeList voicefileNodeList = rootEle.getElementsByTagName("voicefile");
        Element voicefileElement = (Element) voicefileNodeList.item(0);
        // The URL is the first url descendant of the first voicefile; if voicefile is missing,
        // voicefileElement is null and the call throws.
        NodeList isbUrl_NodeList = voicefileElement.getElementsByTagName("url");
        uiLessonResponse.setIsbUrl(isbUrl_NodeList.item(0).getFirstChild().getNodeValue().replaceAll("\n", ""));
        uiLessonResponse.setIsbMd5(voicefileElement.getAttribute("md5"));
        //lessonfile
        NodeList lessonfileNodeList = rootEle.getElementsByTagName("lessonfile");
        Node uipNode = lessonfileNodeList.item(0);
        uiLessonResponse.setLesUrl(uipNode.getFirstChild().getNodeValue().replaceAll("\n", ""));
        Element uipElement = (Element) uipNode;
        uiLessonResponse.setLesMd5(uipElement.getAttribute("md5"));
        return uiLessonResponse;
    }

    /**
     * Returns the package header with its course list, or null on an empty path, a missing file or
     * any parse exception.
     */
    public static PackageItemEntity getSpreakPackageItemXML(Context context, String path) {
        PackageItemEntity packageItemEntity = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getSpreakPackageItemXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getSpreakPackageItemXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    packageItemEntity = parseSpreakPackageItemData(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getSpreakCourseItemXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getSpreakCourseItemXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return packageItemEntity;
    }

    private static PackageItemEntity parseSpreakPackageItemData(Element rootEle)
    {
        PackageItemEntity pkgItemEntity = new PackageItemEntity();
        pkgItemEntity.getSpreakItemList().clear();
        NodeList pkgNodeList = rootEle.getElementsByTagName("package");
        Element packageElement = (Element) pkgNodeList.item(0);
        NodeList pkgIdNodeList = packageElement.getElementsByTagName("id");
        NodeList pkgNameNodeList = packageElement.getElementsByTagName("name");
        NodeList pkgintroNodeList = packageElement.getElementsByTagName("intro");
        // The first id and name descendants in document order are used, so if a nested course
        // comes before the package's own id, the course's id is taken.
        pkgItemEntity.setId(pkgIdNodeList.item(0).getFirstChild().getNodeValue());
        pkgItemEntity.setPkgName(pkgNameNodeList.item(0).getFirstChild().getNodeValue());
        Node nodePIntro = pkgintroNodeList.item(0).getFirstChild();
        if(null != nodePIntro) {
            pkgItemEntity.setIntro(nodePIntro.getNodeValue());
        }

        // Courses are searched from the root, not from packageElement, so course elements outside
        // the first package are listed too. Each must have id and name text.
        NodeList lessonNodeList = rootEle.getElementsByTagName("course");
        for (int m = 0; m < lessonNodeList.getLength(); m++) {
            Element contentElement = (Element) lessonNodeList.item(m);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");
            SpreakPackageItemEntity itemEntity = new SpreakPackageItemEntity();
            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setName(titleNodeList.item(0).getFirstChild().getNodeValue());
            pkgItemEntity.getSpreakItemList().add(itemEntity);
        }
        return pkgItemEntity;
    }

    /**
     * Returns one entry per lesson with its optional score, or null on an empty path, a missing
     * file or any parse exception.
     */
    public static List<SpreakLessonItemEntity> getSpreakLessonItemXML(Context context, String path) {
        List<SpreakLessonItemEntity> spreakLessonItemEntityList = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    spreakLessonItemEntityList = parseSpreakLessonItemData(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getSpreakLessonItemXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getSpreakLessonItemXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return spreakLessonItemEntityList;
    }

    /**
     * Each lesson gives one entry named by its first id and name descendants.
     */
    private static List<SpreakLessonItemEntity> parseSpreakLessonItemData(Element rootEle)
    {
        List<SpreakLessonItemEntity> spreakLessonList = new ArrayList<>();
        NodeList lessonNodeList = rootEle.getElementsByTagName("lesson");
        for (int m = 0; m < lessonNodeList.getLength(); m++) {
            Element contentElement = (Element) lessonNodeList.item(m);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");
            NodeList studyNodeList = contentElement.getElementsByTagName("study");
            SpreakLessonItemEntity itemEntity = new SpreakLessonItemEntity();
            itemEntity.setId(idNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setName(titleNodeList.item(0).getFirstChild().getNodeValue());
            // Each study's first score overwrites the one before, so the last study wins, and a
            // lesson with no study leaves the score unset. A study without score text throws, and
            // the caller then gets null for the whole file.
            for(int n=0; n < studyNodeList.getLength(); n++) {
                Element studyElement = (Element) studyNodeList.item(n);
                NodeList scoreNodeList = studyElement.getElementsByTagName("score");
                itemEntity.setScore(scoreNodeList.item(0).getFirstChild().getNodeValue());
            }
            spreakLessonList.add(itemEntity);
        }
        return spreakLessonList;
    }

    /**
     * Returns every package except ones named root, or null on an empty path, a missing file or
     * any parse exception.
     */
    public static List<PackageEntity> getAllSpreakPackageData(Context context, String path) {
        List<PackageEntity> packageEntityList = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    packageEntityList = getPackageEntity(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getUiLessonResponseXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getUiLessonResponseXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return packageEntityList;
    }

    /**
     * Gives one PackageEntity per package element at any depth. id and name are read before the
     * skip test, so every package needs both, while cover is read only for kept packages.
     */
    private static List<PackageEntity> getPackageEntity(Element rootEle) {
        List<PackageEntity> packageEntityList = new ArrayList<>();
        NodeList lessonNodeList = rootEle.getElementsByTagName("package");
        for (int m = 0; m < lessonNodeList.getLength(); m++) {
            Element contentElement = (Element) lessonNodeList.item(m);
            NodeList idNodeList = contentElement.getElementsByTagName("id");
            NodeList titleNodeList = contentElement.getElementsByTagName("name");
            NodeList coverNodeList = contentElement.getElementsByTagName("cover");
            PackageEntity itemEntity = new PackageEntity();
            String id = idNodeList.item(0).getFirstChild().getNodeValue();
            String name = titleNodeList.item(0).getFirstChild().getNodeValue();
            // TextUtils.equals handles null, and one match on either field drops the package: id
            // "root" with name "All" is skipped, and so is id "7" with name "root".
            if (TextUtils.equals(id, "root") || TextUtils.equals(name, "root")) {
                // 跳过根节点包
            } else {
                itemEntity.setIden(id);
                itemEntity.setName(name);
                itemEntity.setImg(coverNodeList.item(0).getFirstChild().getNodeValue());
                packageEntityList.add(itemEntity);
            }
        }
        return packageEntityList;
    }

    /**
     * Returns one score record per study element, or null on an empty path, a missing file or any
     * parse exception.
     */
    public static List<ScoreEntity> getScoreListXML(Context context, String path) {
        List<ScoreEntity> scoreEntityList = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getUiLessonResponseXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getUiLessonResponseXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    scoreEntityList = parseScoreList(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getSpreakLessonItemXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getSpreakLessonItemXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return scoreEntityList;
    }

    /**
     * Each study element at any depth gives one ScoreEntity, with lid, spendtime, score, pron,
     * tone, rhythm and scope kept as raw strings. All seven must be present with text, otherwise
     * the whole list is lost and the caller gets null.
     */
    private static List<ScoreEntity> parseScoreList(Element rootEle) {
        List<ScoreEntity> scoreEntityList = new ArrayList<>();
        NodeList lessonNodeList = rootEle.getElementsByTagName("study");
        for (int m = 0; m < lessonNodeList.getLength(); m++) {
            Element contentElement = (Element) lessonNodeList.item(m);
            NodeList lidNodeList = contentElement.getElementsByTagName("lid");
            NodeList spendtimeNodeList = contentElement.getElementsByTagName("spendtime");
            NodeList scoreNodeList = contentElement.getElementsByTagName("score");
            NodeList pronNodeList = contentElement.getElementsByTagName("pron");
            NodeList toneNodeList = contentElement.getElementsByTagName("tone");
            NodeList rhythmNodeList = contentElement.getElementsByTagName("rhythm");
            NodeList scopeNodeList = contentElement.getElementsByTagName("scope");
            ScoreEntity itemEntity = new ScoreEntity();
            itemEntity.setLid(lidNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setSpendTime(spendtimeNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setScore(scoreNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setPron(pronNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setTone(toneNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setRhythm(rhythmNodeList.item(0).getFirstChild().getNodeValue());
            itemEntity.setScope(scopeNodeList.item(0).getFirstChild().getNodeValue());
            scoreEntityList.add(itemEntity);
        }
        return scoreEntityList;
    }

    /**
     * Returns the lesson leaderboard, or null on an empty path, a missing file or any parse
     * exception.
     */
    public static RankEntity getRankXML(Context context, String path) {
        RankEntity rankEntity = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getRankXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getRankXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    rankEntity = parseRank(rootEle);
                } catch (Exception e) {
                    Flog.e(TAG, "getRankXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getRankXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return rankEntity;
    }

    /**
     * lessonid, students and topscore must have text, while mymaxrank and mymaxscore may be empty.
     * Then one SingleRank is added per student element in document order. Listed rows get no rank
     * value; their position in rankDetails stands for it. The result holds exactly one row with
     * self set: either a listed student is relabelled or one row is appended.
     */
    private static RankEntity parseRank(Element rootEle) {
        RankEntity rankEntity = new RankEntity();

        NodeList lessonidNodeList = rootEle.getElementsByTagName("lessonid");
        rankEntity.setLessonId(lessonidNodeList.item(0).getFirstChild().getNodeValue());
        NodeList topfileNodeList = rootEle.getElementsByTagName("students");
        rankEntity.setStudentNum(topfileNodeList.item(0).getFirstChild().getNodeValue());
        NodeList topScoreNodeList = rootEle.getElementsByTagName("topscore");
        rankEntity.setTopscore(topScoreNodeList.item(0).getFirstChild().getNodeValue());
        // Both are empty elements while the user has no score, and then read as "".
        NodeList myRankNodeList = rootEle.getElementsByTagName("mymaxrank");
        Node myRankNode = myRankNodeList.item(0).getFirstChild();
        String myRank = myRankNode == null ? "" : myRankNode.getNodeValue();
        rankEntity.setMyRank(myRank);
        NodeList myScoreNodeList = rootEle.getElementsByTagName("mymaxscore");
        Node myScoreNode = myScoreNodeList.item(0).getFirstChild();
        String myScore = myScoreNode == null ? "" : myScoreNode.getNodeValue();
        // Records whether a listed row was marked as the user, which decides the append after the
        // loop.
        boolean isAddMyScore = false;
        rankEntity.setMyScore(myScore);

        NodeList stNodeList = rootEle.getElementsByTagName("student");
        for (int m = 0; m < stNodeList.getLength(); m++) {
            Element stEle = (Element) stNodeList.item(m);
            // SingleRank is an inner class, so each row must be created through an existing
            // rankEntity.
            RankEntity.SingleRank singleRank = rankEntity.new SingleRank();

            // Each of the five fields may have empty text, but the element itself must exist: a
            // student without, say, an avatar element makes item(0) null, and getFirstChild
            // throws.
            Node userId = stEle.getElementsByTagName("userid").item(0).getFirstChild();
            if (userId != null) {
                singleRank.setUserid(userId.getNodeValue());
            }

            Node avatar = stEle.getElementsByTagName("avatar").item(0).getFirstChild();
            if (avatar != null) {
                singleRank.setAvatar(avatar.getNodeValue());
            }

            Node name = stEle.getElementsByTagName("name").item(0).getFirstChild();
            if (name != null) {
                singleRank.setName(name.getNodeValue());
            }

            Node school = stEle.getElementsByTagName("school").item(0).getFirstChild();
            if (school != null) {
                singleRank.setSchool(school.getNodeValue());
            }

            Node score = stEle.getElementsByTagName("score").item(0).getFirstChild();
            if (score != null) {
                String itemScore = score.getNodeValue();
                singleRank.setScore(itemScore);
                // Students come in rank order, so the user's own row is the one at mymaxrank.
                if (!TextUtils.isEmpty(myScore) && TextUtils.equals(myScore, itemScore)
                        && TextUtils.equals(myRank, String.valueOf(m + 1))) {
                    // With mymaxrank "3" and mymaxscore "85", only the student at m = 2 whose
                    // score is "85" matches; it loses its name and becomes the self row. An empty
                    // myScore never matches.
                    singleRank.setName("我");
                    singleRank.setSelf(true);
                    isAddMyScore = true;
                }
            }
            rankEntity.getRankDetails().add(singleRank);
        }

        // This branch runs when the user is not among the listed rows, for example rank "57" with
        // ten students listed, or when the user has no score. In the no-score case the appended
        // row has rank "" and score "".
        if (!isAddMyScore) {
            RankEntity.SingleRank singleRank = rankEntity.new SingleRank();
            singleRank.setRank(myRank);
            singleRank.setName("我");
            singleRank.setScore(myScore);
            singleRank.setSelf(true);
            rankEntity.getRankDetails().add(singleRank);
        }

        return rankEntity;
    }

    /**
     * Returns the text of the root's first child up to the first pipe, or null on an empty path, a
     * missing file or any exception. No private parser is used here.
     */
    public static String getHeadXML(Context context, String path) {
        String headString = null;
        if(TextUtils.isEmpty(path)) {
            Flog.e(TAG, "getHeadXML filePath = null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Flog.e(TAG, "getHeadXML path file not exists");
            } else {
                InputStream raw = null;
                try {
                    raw = new FileInputStream(path);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(raw);
                    Element rootEle = doc.getDocumentElement();
                    Node userNode = rootEle.getChildNodes().item(0);
                    // split takes a regex, so the pipe is escaped. Trailing empty pieces are
                    // dropped: "x|y" and "x|" both give "x", "|y" gives "", and text without a
                    // pipe comes back whole. If the first child is an element, getNodeValue
                    // returns null; if there is no child, item returns null. Either way a
                    // NullPointerException is caught and null returned.
                    headString = userNode.getNodeValue().split("\\|")[0];
                } catch (Exception e) {
                    Flog.e(TAG, "getHeadXML exception err:" + e);
                } finally {
                    if (raw != null) {
                        try {
                            raw.close();
                        } catch (IOException e) {
                            Flog.e(TAG, "getHeadXML close exception err:" + e);
                        }
                    }
                }
            }
        }
        return headString;
    }
}
