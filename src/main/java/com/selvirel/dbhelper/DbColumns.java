/*
 * Holds the content URIs and column names shared by the provider, the database helper and callers
 * that read or write package and lesson rows.
 */
package com.selvirel.dbhelper;

import android.net.Uri;
import android.provider.BaseColumns;

public class DbColumns {

    /**
     * Flag values written as strings into the INTEGER flag columns such as pkg_my_course and
     * lesson_is_open.
     */
    public interface Constants {
        String YES = "1";
        String NO = "0";
    }

    public static final String AUTHORITY = "com.selvirel";
    public final static Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public final static String PKG = "PKG";
    public final static Uri PKG_URI = Uri.withAppendedPath(AUTHORITY_URI, PKG);
    public final static String LESSON = "LESSON";
    public final static Uri LESSON_URI = Uri.withAppendedPath(AUTHORITY_URI, LESSON);

    /**
     * Columns of the PKG table. Their SQL types are set in SelviRelSQLiteOpenHelper.
     */
    public interface PkgColumns {
        String _ID = BaseColumns._ID;
        String pkg_title = "pkg_title";// 包课标题
        String pkg_type = "pkg_type";// 包课类型
        String pkg_my_course = "pkg_my_course";// 是否是我的课
        String pkg_is_load = "pkg_is_load";// 是否已加载
        String pkg_time = "pkg_time";// 包课更新时间
        String pkg_course_list = "pkg_course_list";//包课含课程
        String pkg_course_score = "pkg_course_score";//包课得分
        String pkg_course_state = "pkg_course_state";//包课状态信息
        String pkg_course_alias = "pkg_course_alias";//包课别名
        String pkg_course_message = "pkg_course_message";//包课通知信息
        String pkg_png_path = "pkg_png_path";// 包课课程图标
    }

    /**
     * Columns of the LESSON table; a lesson points to its package through the package title text,
     * not through the PKG row id.
     */
    public interface LessonColumns {
        String _ID = BaseColumns._ID;
        String belong_to_pkg_title = "belong_to_pkg_title";// 课程属于哪个包课
        String lesson_file_id = "lesson_file_id";// 课程文件 id
        String lesson_is_open = "lesson_is_open";// 是否有权限看
        String lesson_title = "lesson_title";// 课程标题
        String lesson_score = "lesson_score";// 课程成绩
        String lesson_state = "lesson_state";// 课程状态信息
        String lesson_message = "lesson_message";// 课程通知消息
        String lesson_file = "lesson_file";// 课程文件
        String lesson_alias = "lesson_alias";// 课程别名
        String lesson_type = "lesson_type";// 课程类型
    }

}
