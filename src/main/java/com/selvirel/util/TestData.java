/*
 * Builds fixed sample lists in memory: institution names, courses, lesson names and sentence pairs
 * in two languages. Each method creates a new ArrayList on every call, so a caller can change its
 * list without affecting later calls. Nothing is read from storage or the network, and the methods
 * share no state.
 */
package com.selvirel.util;

import com.selvirel.entity.Content;
import com.selvirel.entity.Course;

import java.util.ArrayList;
import java.util.List;

/** 产生测试数据 */
public class TestData {

    /** 产生机构名称 */
    public static List<String> getInstitutionName() {
        // Two fixed institution names, kept in insertion order.
        List<String> nameList = new ArrayList<String>();
        nameList.add("北京大学图书馆");
        nameList.add("清华大学图书馆");
        return nameList;
    }

    /** 产生课程数据 */
    public static List<Course> getCourseData() {
        // Five courses whose states alternate false, true, false, true, false, each with a name
        // and a validity text.
        List<Course> courseList = new ArrayList<Course>();

        Course course = new Course();
        course.setCourseName("职场英语专题");
        course.setCourseStates(false);
        course.setCourseTime("有效期至20140302");
        courseList.add(course);

        Course course1 = new Course();
        course1.setCourseName("金融英语转专题");
        course1.setCourseStates(true);
        course1.setCourseTime("有效期至20140102");
        courseList.add(course1);

        Course course2 = new Course();
        course2.setCourseName("典范英语转专题");
        course2.setCourseStates(false);
        course2.setCourseTime("有效期至20140222");
        courseList.add(course2);

        Course course3 = new Course();
        course3.setCourseName("新概念英语转专题");
        course3.setCourseStates(true);
        course3.setCourseTime("有效期至20140702");
        courseList.add(course3);

        Course course4 = new Course();
        course4.setCourseName("托福英语转专题");
        course4.setCourseStates(false);
        course4.setCourseTime("有效期至20140802");
        courseList.add(course4);

        return courseList;

    }

    /** 产生某个课程的课时列表 */
    public static List<String> getLessonData() {
        List<String> lessonName = new ArrayList<String>();
        // The loop runs for i from 1 to 19, so the list holds 19 names, LessonName1 through
        // LessonName19, not 20.
        for (int i = 1; i < 20; i++) {
            lessonName.add("LessonName" + i);
        }
        return lessonName;
    }

    /** 产生全部课程数据 */
    public static List<Course> getTotalCourseData() {
        // Uses the same alternating state pattern as getCourseData, but no course time is set, so
        // that field keeps whatever default Course gives it.
        List<Course> totalCourseList = new ArrayList<Course>();

        Course course = new Course();
        course.setCourseName("21世纪英语专题1");
        course.setCourseStates(false);
        totalCourseList.add(course);

        Course course1 = new Course();
        course1.setCourseName("21世纪英语专题2");
        course1.setCourseStates(true);
        totalCourseList.add(course1);

        Course course2 = new Course();
        course2.setCourseName("21世纪英语3");
        course2.setCourseStates(false);
        totalCourseList.add(course2);

        Course course3 = new Course();
        course3.setCourseName("21世纪英语4");
        course3.setCourseStates(true);
        totalCourseList.add(course3);

        Course course4 = new Course();
        course4.setCourseName("21世纪英语5");
        course4.setCourseStates(false);
        totalCourseList.add(course4);

        return totalCourseList;
    }

    /** 产生课程条目数据（标题及文件网络路径） */
    public static List<Course> getCourseItemData() {
        // Five courses whose title and file network path are the same string, from "Course 1" to
        // "Course 5"; other fields are left unset.
        List<Course> data = new ArrayList<Course>();
        Course course = new Course();
        course.setTitle("Course 1");
        course.setFileNetPath("Course 1");
        data.add(course);
        Course course1 = new Course();
        course1.setTitle("Course 2");
        course1.setFileNetPath("Course 2");
        data.add(course1);
        Course course2 = new Course();
        course2.setTitle("Course 3");
        course2.setFileNetPath("Course 3");
        data.add(course2);
        Course course3 = new Course();
        course3.setTitle("Course 4");
        course3.setFileNetPath("Course 4");
        data.add(course3);
        Course course4 = new Course();
        course4.setTitle("Course 5");
        course4.setFileNetPath("Course 5");
        data.add(course4);
        return data;
    }

    /** 产生中英文句子数据 */
    public static List<Content> getContentData() {
        // Three Content entries, each pairing an English sentence set through setEn with a Chinese
        // one set through setCn.
        List<Content> data = new ArrayList<Content>();
        Content content = new Content();
        content.setEn("You share rose, get fun");
        content.setCn("鱼香肉丝盖饭");
        data.add(content);
        Content content2 = new Content();
        content2.setEn("A friend in need is a friend");
        content2.setCn("患难见真情");
        data.add(content2);
        Content content3 = new Content();
        content3.setEn("You are not alone");
        content3.setCn("你不是阿龙");
        data.add(content3);
        return data;
    }

}
