/*
 * Returns fixed, hard-coded sample lists of institution names, courses, lesson names and
 * English–Chinese content pairs. Each method builds a new ArrayList on every call, so callers may
 * change the result without affecting later calls. No state is shared and nothing is read from
 * outside.
 */
package com.velvafen.spoken.utils.previously;

import com.velvafen.spoken.bean.entity.Content;
import com.velvafen.spoken.bean.entity.Course;

import java.util.ArrayList;
import java.util.List;

public class TestData {

    /**
     * Two library names, always in this order.
     */
    public static List<String> getInstitutionName(){
        List<String> strings = new ArrayList<String>();
        strings.add("北京大学图书馆");
        strings.add("清华大学图书馆");
        return  strings;
    }
    /**
     * Five courses, each with a name, a states flag and a time text; the flags run false, true,
     * false, true, false.
     */
    public static List<Course> getCourseData(){
        List<Course> courseList = new ArrayList<Course>();
        Course course1 = new Course();
        course1.setCourseName("职场英语专题");
        course1.setCourseStates(false);
        // The time is one display string holding a label and an eight-digit number, not a parsed
        // value.
        course1.setCourseTime("有效期至20140302");
        courseList.add(course1);

        Course course2 = new Course();
        course2.setCourseName("金融英语转专题");
        course2.setCourseStates(true);
        course2.setCourseTime("有效期至20140102");
        courseList.add(course2);

        Course course3 = new Course();
        course3.setCourseName("典范英语转专题");
        course3.setCourseStates(false);
        course3.setCourseTime("有效期至20140222");
        courseList.add(course3);

        Course course4 = new Course();
        course4.setCourseName("新概念英语转专题");
        course4.setCourseStates(true);
        course4.setCourseTime("有效期至20140702");
        courseList.add(course4);

        Course course5 = new Course();
        course5.setCourseName("托福英语转专题");
        course5.setCourseStates(false);
        course5.setCourseTime("有效期至20140802");
        courseList.add(course5);

        return courseList;
    }
    public static List<String> getLessonData(){
        List<String> courseList = new ArrayList<String>();

        // The count starts at 1 and stops before 20, so it yields 19 entries, "LessonName1" to
        // "LessonName19".
        for(int i = 1; i < 20; i++) {
            String index = "LessonName" + i;
            courseList.add(index);
        }
        return courseList;
    }
    /**
     * Five courses with only name and states set; no time text is given here, and the flags again
     * alternate starting with false.
     */
    public static List<Course> getTotalCourseData(){
        List<Course> courseList = new ArrayList<Course>();
        Course course1 = new Course();
        course1.setCourseName("21世纪英语专题1");
        course1.setCourseStates(false);
        courseList.add(course1);

        Course course2 = new Course();
        course2.setCourseName("21世纪英语专题2");
        course2.setCourseStates(true);
        courseList.add(course2);

        Course course3 = new Course();
        course3.setCourseName("21世纪英语3");
        course3.setCourseStates(false);
        courseList.add(course3);

        Course course4 = new Course();
        course4.setCourseName("21世纪英语4");
        course4.setCourseStates(true);
        courseList.add(course4);

        Course course5 = new Course();
        course5.setCourseName("21世纪英语5");
        course5.setCourseStates(false);
        courseList.add(course5);

        return courseList;

    }

    /**
     * Title and file path get the same text, "Course 1" to "Course 5"; name and states are not
     * set.
     */
    public static List<Course> getCourseItemData() {
        List<Course> courseList = new ArrayList<Course>();
        Course course1 = new Course();
        course1.setTitle("Course 1");
        course1.setFileNetPath("Course 1");
        courseList.add(course1);
        Course course2 = new Course();
        course2.setTitle("Course 2");
        course2.setFileNetPath("Course 2");
        courseList.add(course2);
        Course course3 = new Course();
        course3.setTitle("Course 3");
        course3.setFileNetPath("Course 3");
        courseList.add(course3);
        Course course4 = new Course();
        course4.setTitle("Course 4");
        course4.setFileNetPath("Course 4");
        courseList.add(course4);
        Course course5 = new Course();
        course5.setTitle("Course 5");
        course5.setFileNetPath("Course 5");
        courseList.add(course5);
        return courseList;
    }
    /**
     * Three Content items, each pairing an English line (setEn) with a Chinese line (setCn); the
     * list is named courseList but holds Content.
     */
    public static List<Content> getContentData() {
        List<Content> courseList = new ArrayList<Content>();
        Content course1 = new Content();
        course1.setEn("You share rose, get fun");
        course1.setCn("鱼香肉丝盖饭");
        courseList.add(course1);
        Content course2 = new Content();
        course2.setEn("A friend in need is a friend");
        course2.setCn("患难见真情");
        courseList.add(course2);
        Content course3 = new Content();
        course3.setEn("You are not alone");
        course3.setCn("你不是阿龙");
        courseList.add(course3);
        return courseList;
    }
}
