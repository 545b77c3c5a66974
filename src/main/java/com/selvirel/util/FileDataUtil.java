/*
 * Parses lesson scripts, login responses, daily items, recommended packages and course lists into
 * entity objects, and converts .isb audio paths to .wav. Each file-based parser first checks that
 * the file exists and returns an empty result if it does not. Otherwise it walks the XML with a
 * pull parser, or with a DOM parser in one case. getSpeakLessonContentData and parseReadXML first
 * pass the whole file through DavinciWrapper.DecodeFunction with KEY and parse the bytes it
 * returns. Exceptions are logged through Flog and swallowed, so callers get whatever was built
 * before the failure. The lesson parsers call Content.clearMap first, and the login parsers write
 * into the object returned by LoginContent.getInstance.
 */
package com.selvirel.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvovex.davinci.DavinciWrapper;
import com.selvirel.entity.Content;
import com.selvirel.entity.Course;
import com.selvirel.entity.DailyContent;
import com.selvirel.entity.LessonContent;
import com.selvirel.entity.LoginContent;
import com.selvirel.entity.PkgContent;
import com.selvirel.entity.Word;
import com.evlevel.EvlevelED;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileDataUtil {
	private static final String TAG = "FileDataUtil";
	/**
	 * Passed as the length of KEY in both DecodeFunction calls, matching the 16 bytes in the array
	 * below.
	 */
	private static final long KEY_LENGTH = 16;
	/**
	 * Passed twice to each DecodeFunction call, once for each of the two key arguments.
	 */
	private static final byte[] KEY = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Builds one Content per s element found under any textstream element, in document order,
	 * using a DOM tree of the decoded file. Returns an empty list if the file is missing, and the
	 * items added so far if parsing throws.
	 */
	public static List<Content> getSpeakLessonContentData(Context context,
			String lessPath) {
		List<Content> data = new ArrayList<Content>();
		// Runs before the existence check, so it happens on every call, including the early return
		// below.
		Content.clearMap();
		InputStream dataStream = null;
		FileInputStream streamIn = null;
		ByteArrayOutputStream stream = null;
		byte[] buffer = new byte[1024];
		File file = new File(lessPath);
		if (!file.exists()) {
			Flog.d("getSpeakLessonContentData",
					"return getLessonContentData data size==0 ");
			data = new ArrayList<Content>();
			return data;
		}
		try {
			stream = new ByteArrayOutputStream();
			streamIn = new FileInputStream(file.getAbsolutePath());
			int i;
			// read returns -1 only at end of stream, so every chunk of up to 1024 bytes is copied.
			// For example, a 2500-byte file arrives as 1024, 1024 and 452 bytes.
			while ((i = streamIn.read(buffer)) >= 0) {
				stream.write(buffer, 0, i);
			}
			stream.flush();
			DavinciWrapper decry = new DavinciWrapper();
			// stream.size() equals the length of the array from toByteArray, so the whole file is
			// handed over as one block.
			byte[] decryptdata = decry.DecodeFunction(stream.toByteArray(),
					stream.size(), KEY, KEY_LENGTH, KEY, KEY_LENGTH, 0);
			dataStream = new ByteArrayInputStream(decryptdata);
			DocumentBuilderFactory factory = null;
			DocumentBuilder domBuilder = null;
			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			domBuilder = factory.newDocumentBuilder();
			Document doc = domBuilder.parse(dataStream);
			Element root = doc.getDocumentElement();
			NodeList nodelist = root.getChildNodes();
			// Only the first root child with a name matters, because the block inside scans the
			// whole tree and then breaks.
			for (int m = 0; m < nodelist.getLength(); m++) {
				if (nodelist.item(m).getNodeName() != null) {
					// getElementsByTagName searches all descendants of root, not only its direct
					// children.
					NodeList textStreamList = root
							.getElementsByTagName("textstream");
					for (int j = 0; j < textStreamList.getLength(); j++) {
						Element eStream = (Element) textStreamList.item(j);
						NodeList nodePList = eStream.getElementsByTagName("s");
						for (int jj = 0; jj < nodePList.getLength(); jj++) {
							Element eChildStream = (Element) nodePList.item(jj);
							// getAttribute gives an empty string, not null, when an attribute is
							// absent.
							String nameT = eChildStream.getAttribute("t");
							String nameST = eChildStream.getAttribute("st");
							String nameET = eChildStream.getAttribute("et");
							String nameTtTag = null;
							Content content = new Content();
							content.setTeachId(nameT);
							content.setStartTime(nameST);
							content.setEndTime(nameET);
							NodeList otNodeList = eChildStream
									.getElementsByTagName("ot");
							// setEn is called for each ot child, so if an s holds several, the
							// last one's text is kept.
							for (int z = 0; z < otNodeList.getLength(); z++) {
								nameTtTag = otNodeList.item(z).getFirstChild()
										.getNodeValue();
								content.setEn(nameTtTag);
							}
							NodeList ttNodeList = eChildStream
									.getElementsByTagName("tt");
							for (int c = 0; c < ttNodeList.getLength(); c++) {
								// An empty tt element has no child node, so it is skipped and
								// setCn is not called for it.
								if (ttNodeList.item(c).getFirstChild() != null) {
									nameTtTag = ttNodeList.item(c).getFirstChild()
											.getNodeValue();
									content.setCn(nameTtTag);
								}
							}
							data.add(content);
						}
					}
					// Every textstream under root has been read, so the other root children add
					// nothing more.
					break;
				}
			}
		} catch (Exception e) {
			Flog.e("FileDataUtil",
					"getSpeakLessonContentData parse xml exception=" + e.toString());
		} finally {
			// The three closes share one try, so if an earlier close throws, the later streams are
			// not closed.
			try {
				if (stream != null) {
					stream.close();
				}
				if (streamIn != null) {
					streamIn.close();
				}
				if (dataStream != null) {
					dataStream.close();
				}
			} catch (Exception e) {
				Flog.d("FileDataUtil", "colse stream err=" + e.toString());
			}
		}
		return data;
	}

	/**
	 * Streams the file through a pull parser without decoding it. It builds one Content per s
	 * element, records each teacher's gender through Content.setTeachMap, and attaches w/text
	 * pairs to the open Content as Word entries.
	 */
	public static List<Content> getLessonContentData(Context context,
			String lessPath) {
		InputStream inputStream = null;
		List<Content> data = null;
		Content content = null;
		Word word = null;
		// Runs before the existence check, so it happens even when the file is missing.
		Content.clearMap();
		File file = new File(lessPath);
		if (!file.exists()) {
			Flog.d("getContentData", "return getLessonContentData data size==0 ");
			data = new ArrayList<Content>();
			return data;
		}
		try {
			inputStream = new FileInputStream(lessPath);
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			String teachId = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only when the START_DOCUMENT event is handled, so a
					// failure before that returns null rather than an empty list.
					data = new ArrayList<Content>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// An s start tag opens a new Content; the ot, ps, tt and w/text tags that
					// follow fill it until the matching end tag.
					if (name.equals("s")) {
						content = new Content();
						content.setTeachId(parser.getAttributeValue(null, "t"));
						content.setStartTime(parser.getAttributeValue(null, "st"));
						content.setEndTime(parser.getAttributeValue(null, "et"));
					} else if (name.equals("ot")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next call to next moves past the element.
						content.setEn(parser.nextText());
					} else if (name.equals("ps")) {
						content.setPs(parser.nextText());
					} else if (name.equals("tt")) {
						String tt = parser.nextText();
						content.setCn(tt);
					} else if (name.equals("teacher")) {
						// The id is held until a gender tag arrives and is then cleared, so a
						// gender without a preceding teacher is ignored.
						teachId = parser.getAttributeValue(null, "id");
					} else if (name.equals("gender")) {
						if (teachId != null) {
							String teachSex = parser.nextText();
							// The comparison is case-sensitive. For example, teacher id "2" with
							// gender "male" gives setTeachMap("2", true), while "Male" or "female"
							// gives false.
							if ("male".equals(teachSex)) {
								Content.setTeachMap(teachId, true);
								teachId = null;
							} else {
								Content.setTeachMap(teachId, false);
								teachId = null;
							}
						}
					} else if (name.equals("w")) {
						// A w start tag only sets up the Word with its st and et attributes; the
						// Word is added to the Content later, when its text element is read.
						word = new Word();
						word.et = parser.getAttributeValue(null, "et");
						word.st = parser.getAttributeValue(null, "st");
					} else if (name.equals("text")) {
						if (word != null) {
							word.text = parser.nextText();
							if (content != null) {
								// A Word whose text appears while no s is open is read but not
								// kept.
								content.phraseWords.add(word);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Adding the Content at its end tag and then clearing it ensures each s is
					// added exactly once, with all of its children already read.
					if (parser.getName().equals("s")) {
						if (content != null) {
							data.add(content);
							content = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Flog.e("getContentData",
					"getLessonContentData parse xml exception=" + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Flog.d("getContentData", "colse stream err=" + e.toString());
				}
			}
		}
		return data;
	}

	/**
	 * Copies the tags of a login response file into the LoginContent instance, one setter per
	 * recognised tag; other tags are ignored. Nothing is returned, and a missing file or a parse
	 * failure is only logged.
	 */
	public static void parseLoginSuccessXML(Context context, String path) {
		File file = new File(path);
		if (!file.exists()) {
			Flog.e("parseLoginSuccessXML",
					"return parseLoginSuccessXML path file not exists");
			return;
		}
		try {
			LoginContent loginContent = LoginContent.getInstance();
			InputStream inputStream = new FileInputStream(path);
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true); // 指定支持命名空间
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String parserStr = parser.getName();
					if ("success".equals(parserStr)) {
						// nextText moves the parser to the element's end tag, so the following
						// next call continues after the element.
						String loginResult = parser.nextText();
						loginContent.setSuccessResult(loginResult);
					} else if ("currenttime".equals(parserStr)) {
						String curTime = parser.nextText();
						loginContent.setCurrenttime(curTime);
					} else if ("ip".equals(parserStr)) {
						// ip
						String ip = parser.nextText();
						loginContent.setNatIp(ip);
					} else if ("dailyurl".equals(parserStr)) {
						String dailyurl = parser.nextText();
						loginContent.setDailyurl(dailyurl);
					} else if ("faildesc".equals(parserStr)) {
						String faildesc = parser.nextText();
						loginContent.setFaildesc(faildesc);
					} else if ("name".equals(parserStr)) {
						// several institution names are joined with commas
						String institutionName = parser.nextText();
						// The incoming name is compared with the whole stored string. For example,
						// if "A" is stored and "B" is read, the result is "A,B"; a later "A" is
						// compared with "A,B", so it gives "A,B,A".
						if (!TextUtils.isEmpty(loginContent.getInstitutionName())
								&& !institutionName.equals(loginContent
										.getInstitutionName())) {
							institutionName = loginContent.getInstitutionName() + ","
									+ institutionName;
						}
						loginContent.setInstitutionName(institutionName);
					} else if ("rsurl".equals(parserStr)) {
						String rsUrl = parser.nextText();
						loginContent.setRsUrl(rsUrl);
					} else if ("pkg".equals(parserStr)) {
						String pkgFileName = parser.nextText();
						loginContent.setPkg(pkgFileName);
					} else if ("recommend".equals(parserStr)) {
						// The md5 attribute must be read before nextText, because attributes are
						// only available while the parser is on the start tag.
						String rMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setRecommendMd5(rMd5);
						String recommend = parser.nextText();
						loginContent.setRecommend(recommend);
					} else if ("intensive".equals(parserStr)) {
						String iMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setIntensiveMd5(iMd5);
						String intensive = parser.nextText();
						loginContent.setIntensive(intensive);
					} else if ("extensive".equals(parserStr)) {
						String eMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setExtensiveMd5(eMd5);
						String extensive = parser.nextText();
						loginContent.setExtensive(extensive);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Flog.e("parseLoginSuccessXML", "parseLoginSuccessXML exception err" + e.toString());
		}
	}

	/**
	 * One DailyContent per day element, added at its end tag. enu, chn or img outside a day throw
	 * and end the parse with the entries added so far. A missing file gives an empty list.
	 */
	public static List<DailyContent> getDailyXML(Context context, String dailyPath) {
		InputStream inputStream = null;
		List<DailyContent> data = null;
		DailyContent dailyContent = null;
		File file = new File(dailyPath);
		if (!file.exists()) {
			Flog.d("parseDialyXML", "return getDialyXML dialyPath file not exists");
			data = new ArrayList<DailyContent>();
			return data;
		}
		try {
			inputStream = new FileInputStream(dailyPath);
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only after START_DOCUMENT is handled; an exception before
					// then returns null.
					data = new ArrayList<DailyContent>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("day")) {
						dailyContent = new DailyContent();
					} else if (name.equals("enu")) {
						dailyContent.setEnu(parser.nextText());
					} else if (name.equals("chn")) {
						// The chn text is stored through setChu.
						dailyContent.setChu(parser.nextText());
					} else if (name.equals("img")) {
						dailyContent.setImage(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("day")) {
						// A day element is added even if it had no enu, chn or img child, in which
						// case those fields are not set.
						data.add(dailyContent);
						dailyContent = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Flog.e("getDialyXML",
					"getDialyXML parse xml exception=" + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Flog.e("getDialyXML", "getDialyXML close err=" + e.toString());
				}
			}
		}
		return data;
	}

	/**
	 * The list holds one PkgContent per pkg element, added at its end tag with the courses
	 * inside it. For each course element, its title and file attributes are read into a Course. A
	 * missing file gives an empty list.
	 */
	public static List<PkgContent> getRecommendXML(Context context, String path) {
		InputStream inputStream = null;
		List<PkgContent> data = null;
		PkgContent pkgContent = null;
		List<Course> courseList = null;
		Course course = null;
		File file = new File(path);
		if (!file.exists()) {
			Flog.d("getRecommendXML", "return getContentData path file not exists ");
			data = new ArrayList<PkgContent>();
			return data;
		}
		try {
			inputStream = new FileInputStream(path);
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new ArrayList<PkgContent>();
					break;
				case XmlPullParser.START_TAG:
					String parsertext = parser.getName();
					if ("pkg".equals(parsertext)) {
						pkgContent = new PkgContent();
						// Each pkg gets a fresh course list, so courses never carry over from one
						// package to the next.
						courseList = new ArrayList<Course>();
					} else if ("intro".equals(parsertext)) {

					} else if ("course".equals(parsertext)) {
						course = new Course();
						course.setTitle(parser.getAttributeValue(null,
								"title"));
						course.setFileNetPath(parser.getAttributeValue(null,
								"file"));
					}
					break;
				case XmlPullParser.END_TAG:
					String endName = parser.getName();
					if ("course".equals(endName)) {
						// A course end tag outside any pkg finds courseList null and throws,
						// ending the parse with the packages added so far.
						courseList.add(course);
						course = null;
					} else if ("pkg".equals(endName)) {
						pkgContent.setCourseList(courseList);
						// The package is added only at its end tag, after all of its courses are
						// in the list.
						data.add(pkgContent);
						pkgContent = null;
						courseList = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Flog.e("getRecommendXML",
					"getRecommendXML parse xml exception=" + e.toString());
		}
		return data;
	}

	/**
	 * Builds one LessonContent per lesson element from its title, id, path and file attributes,
	 * and adds it at the lesson's end tag. Child elements of a lesson are not read. A missing file
	 * gives an empty list, and a parse error returns the entries added so far.
	 */
	public static List<LessonContent> getCourseMyXML(Context context, String path) {
		InputStream inputStream = null;
		List<LessonContent> data = null;
		LessonContent lessonContent = null;
		File file = new File(path);
		if (!file.exists()) {
			Flog.d("getCourseMyXML", "return getCourseMyXML path file not exists");
			data = new ArrayList<LessonContent>();
			return data;
		}
		try {
			inputStream = new FileInputStream(path);
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new ArrayList<LessonContent>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("lesson")) {
						lessonContent = new LessonContent();
						lessonContent.setTitle(parser.getAttributeValue(null,
								"title"));
						lessonContent.setId(parser.getAttributeValue(null, "id"));
						lessonContent.setPath(parser.getAttributeValue(null,
								"path"));
						lessonContent.setFile(parser.getAttributeValue(null,
								"file"));
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("lesson")) {
						data.add(lessonContent);
						lessonContent = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Flog.e("getContentData",
					"getLessonContentData parse xml exception=" + e.toString());
		}
		return data;
	}
	
	/**
	 * Decodes the file the same way as getSpeakLessonContentData, then joins the text of each ot
	 * element into one string. Each ot text is followed by a space, and each p end tag adds a
	 * blank line. For example, a p holding ot "Hi" and ot "there" gives "Hi there \n\n". A missing
	 * file gives an empty string, and an error returns the text gathered so far.
	 */
	public static String parseReadXML(Context context,String path) {
		InputStream dataStream = null;
		FileInputStream streamIn = null;
		ByteArrayOutputStream stream = null;
		byte[] buffer = new byte[1024];
		StringBuffer sb = new StringBuffer();
		File file = new File(path);
		if (!file.exists()) {
			Flog.e("parseReadXML", "return parseReadXML path file not exists");
			return "";
		}
		try {
			 stream = new ByteArrayOutputStream();
	         streamIn = new FileInputStream(file.getAbsolutePath());
	         int i;
	         // Copies the file in chunks of up to 1024 bytes until read returns -1, as in
	         // getSpeakLessonContentData.
	         while ((i = streamIn.read(buffer)) >= 0) {
	             stream.write(buffer, 0, i);
	         }
	         stream.flush();
	         DavinciWrapper decry = new DavinciWrapper();
	         byte[] decryptdata = decry.DecodeFunction(stream.toByteArray(),
	                 stream.size(), KEY, KEY_LENGTH, KEY, KEY_LENGTH, 0);
	         dataStream = new ByteArrayInputStream(decryptdata);
	         XmlPullParserFactory factory = null;
	         XmlPullParser parser = null;
	         factory = XmlPullParserFactory.newInstance();
	         factory.setNamespaceAware(true);
	         parser = factory.newPullParser();
	         parser.setInput(dataStream, "UTF-8");
	         int eventType = parser.getEventType();
	         while (eventType != XmlPullParser.END_DOCUMENT) {
	             switch (eventType) {
	             case XmlPullParser.START_TAG:
	                 String name = parser.getName();
	                 if (name.equals("p")) {
	                     sb.append("");
	                 } else if (name.equals("ot")) {
	                     String otStr = parser.nextText();
	                     sb.append(otStr + " ");
	                 }
	                 break;
	             case XmlPullParser.END_TAG:
	                 // p end tags mark paragraph breaks; the matching start tag adds nothing to
	                 // the text.
	                 if (parser.getName().equals("p")) {
	                     sb.append("\n\n");
	                 }
	                 break;
	             default:
	                 break;
	             }
	             eventType = parser.next();
	         }
		} catch (Exception e) {
			Flog.e("parseReadXML",
					"parseReadXML parse xml exception=" + e.toString());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (streamIn != null) {
					streamIn.close();
				}
				if (dataStream != null) {
					dataStream.close();
				}
			} catch (Exception e) {
				Flog.d("parseReadXML", "colse stream err=" + e.toString());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Derives the output path and asks EvlevelED.ISB2WAV to write there. The result is only
	 * logged, so the .wav path is returned whether or not the call succeeded.
	 */
	public static String parseIsbFile(String isbPath) {
		EvlevelED mEvlevelED = new EvlevelED();
		// String.replace changes every occurrence. For example, "/a/b.isb" becomes "/a/b.wav"; a
		// path with no ".isb" stays the same, so input and output paths match.
		String wavFilePath = isbPath.replace(".isb", ".wav");
		boolean result = mEvlevelED.ISB2WAV(isbPath, wavFilePath);
		Flog.d("parseIsbFile","parse isb file result ="+result);
		return wavFilePath;
	}
	
	/**
	 * Fills LoginContent from a stream supplied by the caller, which this method leaves open. It
	 * works like parseLoginSuccessXML, but it has no faildesc case and overwrites the institution
	 * name instead of joining it with commas. Failures are only logged.
	 */
	public static void parseLoginNewData(Context context, InputStream is) {
		try {
			LoginContent loginContent = LoginContent.getInstance();
			XmlPullParserFactory factory = null;
			XmlPullParser parser = null;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true); // 指定支持命名空间
			parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String parserStr = parser.getName();
					if ("success".equals(parserStr)) {
						String loginResult = parser.nextText();
						loginContent.setSuccessResult(loginResult);
					} else if ("currenttime".equals(parserStr)) {
						String curTime = parser.nextText();
						loginContent.setCurrenttime(curTime);
					} else if ("ip".equals(parserStr)) {
						// ip
						String ip = parser.nextText();
						loginContent.setNatIp(ip);
					} else if ("dailyurl".equals(parserStr)) {
						String dailyurl = parser.nextText();
						loginContent.setDailyurl(dailyurl);
					} else if ("name".equals(parserStr)) {
						// Each name tag replaces the stored name, so only the last one remains.
						String institutionName = parser.nextText();
						loginContent.setInstitutionName(institutionName);
					} else if ("rsurl".equals(parserStr)) {
						String rsUrl = parser.nextText();
						loginContent.setRsUrl(rsUrl);
					} else if ("pkg".equals(parserStr)) {
						String pkgFileName = parser.nextText();
						loginContent.setPkg(pkgFileName);
					} else if ("recommend".equals(parserStr)) {
						// The md5 attribute is read while the parser is still on the start tag,
						// before nextText moves it to the end tag.
						String rMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setRecommendMd5(rMd5);
						String recommend = parser.nextText();
						loginContent.setRecommend(recommend);
					} else if ("intensive".equals(parserStr)) {
						String iMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setIntensiveMd5(iMd5);
						String intensive = parser.nextText();
						loginContent.setIntensive(intensive);
					} else if ("extensive".equals(parserStr)) {
						String eMd5 = parser.getAttributeValue(null, "md5");
						loginContent.setExtensiveMd5(eMd5);
						String extensive = parser.nextText();
						loginContent.setExtensive(extensive);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Flog.e("parseLoginNewData", "parseLoginNewData exception err"
					+ e.toString());
		}
	}
}
