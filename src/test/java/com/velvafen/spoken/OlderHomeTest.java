/*
 * Drives the older UI the way a user would, under Robolectric: it logs in, then taps through the
 * home page, the all-packages list, course dialogs, lesson lists, reading, about, logout and exit,
 * checking views, toasts, dialogs and files on the device. Every test starts with login, which
 * fills the login screen through the shared host and waits for MainActivity. openCourse and
 * openLesson build on that home page, so they assume its packages have loaded. Some tests change
 * ReplacementServer's static store by reflection, or rewrite or delete files under FileOperator
 * paths, to set up ranking, offline and broken-download cases. The helpers text, lockOf and
 * clickItem read labels and lock icons and tap adapter rows.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirel.activity.AboutActivity;
import com.selvirel.activity.InstitutionInfoActivity;
import com.selvirel.activity.LessonListActivity;
import com.selvirel.activity.LoginActivity;
import com.selvirel.activity.MainActivity;
import com.selvirel.activity.ReadActivity;
import com.selvirel.activity.SpeakActivity;
import com.selvirel.activity.TotalCourseActivity;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.services.SelviRelService;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

/** The older UI's home page and what it opens: packages, courses, lessons, reading, about, logout, exit. */
public class OlderHomeTest extends AppTest {

    @Test
    public void homeShowsDailySentenceReadingPackagesAvatarAndSlidingMenu() {
        MainActivity main = login("tom", "tom123");
        assertFalse(text(main, R.id.every_day_en).isEmpty());
        assertFalse(text(main, R.id.every_day_cn).isEmpty());
        assertFalse(text(main, R.id.read_course_cn).isEmpty());
        AdapterView<?> grid = main.findViewById(R.id.spreak_course_gv);
        // The package grid must hold exactly three items after login; only the first two names are
        // checked, by their position among the grid's children.
        assertEquals(3, grid.getCount());
        assertEquals("小学英语口语", text(grid.getChildAt(0), R.id.course_item_text));
        assertEquals("英语故事", text(grid.getChildAt(1), R.id.course_item_text));
        // The avatar URL from the login answer is read back from the app's stored data through
        // AndroidUtil.getData under this key.
        assertEquals("http://homework.example/avatar/2_0.png", AndroidUtil.getData(main, "selvirel_user_head_path"));
        // the server's avatar image (64 px wide) has replaced the default head
        ImageView head = main.findViewById(R.id.user_head);
        assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        // The test relies on child order: the menu is the holder's first child and the content its
        // second.
        ViewGroup holder = main.findViewById(R.id.slide_holder);
        View menu = holder.getChildAt(0), content = holder.getChildAt(1);
        // Tapping the navigation bar opens the menu; host.run(500) gives the slide time to finish
        // before the positions are read.
        main.findViewById(R.id.navigation_layout).performClick();
        host.run(500);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Open means the content is shifted right by exactly the menu's width, with zero
        // tolerance.
        assertEquals(menu.getWidth(), content.getTranslationX(), 0f);
        // Choosing the main page item closes the menu: the content returns to 0 and the menu
        // becomes INVISIBLE rather than GONE.
        main.findViewById(R.id.item_main_page).performClick();
        host.run(500);
        assertEquals(0f, content.getTranslationX(), 0f);
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void homeOfflineShowsTheDataKeptOrAsksForTheNetwork() {
        // The first login saves the package list on the device; only after that is the network
        // removed by clearing the active network info.
        login("tom", "tom123");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // The relaunch with no network still shows the three packages, so they come from the saved
        // file.
        MainActivity main = (MainActivity) host.launch(MainActivity.class);
        assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.spreak_course_gv)).getCount());

        // assertTrue also proves the first launch wrote this file; once it is deleted, nothing is
        // kept and the relaunch can only ask for the network by toast.
        assertTrue(new File(FileOperator.getMainTotalPath()).delete());
        host.launch(MainActivity.class);
        assertEquals("请联网后使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allPackagesListTheirCourses() {
        MainActivity main = login("tom", "tom123");
        main.findViewById(R.id.head_more_view).performClick();
        // runUntil waits up to 3000 ms for the page to reach the top, then run(1000) lets its list
        // fill before counting.
        TotalCourseActivity total = host.runUntil(TotalCourseActivity.class, 3000);
        host.run(1000);
        ListView packages = total.findViewById(R.id.total_course_view);
        assertEquals(2, packages.getCount());
        assertEquals("英语故事", text(packages.getChildAt(1), R.id.course_name));
        // Row 1 is the second package; its courses appear in a dialog, reached through
        // ShadowDialog rather than the activity.
        clickItem(packages, 1);
        host.run(1000);
        ListView courses = ShadowDialog.getLatestDialog().findViewById(R.id.course_lv);
        assertEquals(1, courses.getCount());
        clickItem(courses, 0);
        LessonListActivity lessons = host.runUntil(LessonListActivity.class, 3000);
        host.run(1000);
        // The lesson page's title is the course's name, not the package's.
        assertEquals("童话故事", text(lessons, R.id.other_title_center));
        assertTrue(((ListView) lessons.findViewById(R.id.my_read_course_lv)).getCount() > 0);
    }

    @Test
    public void allPackagesOpenEmptyFromACutOffList() throws Exception {
        // The list file is cut off mid-tag; the page is expected to open with zero rows instead of
        // failing on the broken XML.
        MainActivity main = login("tom", "tom123");
        // a list whose download broke off
        Files.write(new File(FileOperator.getRoot(), "total_spreak.xml").toPath(),
                "<root><package><id>1</id><na".getBytes("UTF-8"));
        main.findViewById(R.id.head_more_view).performClick();
        TotalCourseActivity total = host.runUntil(TotalCourseActivity.class, 3000);
        assertEquals(0, ((ListView) total.findViewById(R.id.total_course_view)).getCount());
    }

    @Test
    public void lessonListUnlocksInOrderAndOpensALesson() {
        // Package 0 and its course 0 give a list of six lessons, where only the first starts
        // unlocked.
        LessonListActivity list = openCourse(login("tom", "tom123"), 0, 0);
        ListView rows = list.findViewById(R.id.my_read_course_lv);
        assertEquals(6, rows.getCount());
        assertEquals(R.drawable.unlock, lockOf(rows, 0));
        assertEquals(R.drawable.lock, lockOf(rows, 1));

        // Tapping a locked row shows the unlock-previous toast and must not open SpeakActivity.
        rows.getChildAt(1).findViewById(R.id.lession_item_content).performClick();
        assertEquals(list.getString(R.string.please_unlock_up_lesson), ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof SpeakActivity);

        openLesson(list, 0).finish();
        // The same list instance comes back on top, so rows still points at its live ListView;
        // run(500) then lets the lock icons refresh.
        assertEquals(list, host.runUntil(LessonListActivity.class, 3000));
        host.run(500);
        assertEquals(R.drawable.unlock, lockOf(rows, 1));
    }

    @Test
    public void lessonListShowsTheServerScoreAndTheRank() {
        MainActivity main = login("tom", "tom123");
        LessonListActivity list = openCourse(main, 0, 0);
        openLesson(list, 0).finish();
        host.runUntil(LessonListActivity.class, 3000);
        list.finish();
        host.runUntil(MainActivity.class, 3000);
        // the closed list no longer watches the lessons kept on the device
        assertTrue(shadowOf(main.getContentResolver()).getContentObservers(DbColumns.LESSON_URI).isEmpty());

        // jack's best of this lesson becomes 72 like tom's, but reached later: tom stays second
        Object store = ReflectionHelpers.getStaticField(ReplacementServer.class, "store");
        // Every stored score whose total is 70 is raised to 72; the match is by value, not by
        // user.
        for (Object score : ReflectionHelpers.<List<Object>>getField(store, "scores")) {
            if (ReflectionHelpers.<Integer>getField(score, "total") == 70) {
                ReflectionHelpers.setField(score, "total", 72);
            }
        }

        // the lesson is open but has no local score: its best score comes from the server
        list = openCourse(main, 0, 0);
        // The reopened list is a new instance, so list is reassigned and its rows looked up again
        // after the wait.
        host.run(1000);
        ListView rows = list.findViewById(R.id.my_read_course_lv);
        assertEquals("72", text(rows.getChildAt(0), R.id.lession_item_score));

        // Tapping the row's head expands the details, which come from the server; run(1500) covers
        // that request.
        rows.getChildAt(0).findViewById(R.id.show_normal_item_head).performClick();
        host.run(1500);
        View row = rows.getChildAt(0);
        // With tom and jack both at 72 and jack later, tom ranks 2; the highest score is 82 and
        // three users studied the lesson.
        assertEquals("我的排名:2", text(row, R.id.item_detail_score_rank));
        assertEquals("全网最高成绩:82", text(row, R.id.item_detail_score_max));
        assertEquals("学习人次:3", text(row, R.id.item_detail_study_number));
        // tom's own row is the one at his rank; jack, with the same score, keeps his name
        ListView ranks = row.findViewById(R.id.item_lession_detail_listview);
        // Three rank rows: index 1 matches tom's rank and is shown as the self label, while index
        // 2, with the same score, keeps jack's name.
        assertEquals(3, ranks.getCount());
        assertEquals("我", text(ranks.getChildAt(1), R.id.name_tv));
        assertEquals("杰克", text(ranks.getChildAt(2), R.id.name_tv));
    }

    @Test
    public void downloadAllFetchesEveryLessonOfABoundUser() {
        MainActivity main = login("tom", "tom123");
        // the institution page finds tom bound and keeps that on the device
        main.findViewById(R.id.item_institution_set).performClick();
        host.runUntil(InstitutionInfoActivity.class, 3000);
        host.run(1500);
        host.top().findViewById(R.id.navigation_layout).performClick();
        host.runUntil(MainActivity.class, 3000);

        LessonListActivity list = openCourse(main, 0, 0);
        // The title's right icon starts downloading all lessons; run(8000) leaves room for every
        // file before the toast is read.
        list.findViewById(R.id.other_title_right).performClick();
        host.run(8000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // Lessons 101 and 106 are sampled, each needing all three file types under the
        // single-lesson path; the message names a missing file.
        for (String lesson : new String[] {"101", "106"}) {
            for (String ext : new String[] {".xat", ".isb", ".les"}) {
                assertTrue(lesson + ext, new File(FileOperator.getSinglePath(), "lesson_" + lesson + ext).exists());
            }
        }
    }

    @Test
    public void downloadAllTappedBeforeTheLessonsArriveDownloadsNothing() {
        MainActivity main = login("tom", "tom123");
        // the list's page is up, and its lessons not yet fetched, when the icon is tapped
        ActivityController<LessonListActivity> page = Robolectric.buildActivity(LessonListActivity.class,
                new Intent(main, LessonListActivity.class)
                .putExtra("COURSE_NAME", "三年级上册").putExtra(LessonListActivity.COURSE_ID, "11")).setup();
        page.get().findViewById(R.id.other_title_right).performClick();
        host.run(1000);
        // The early tap must not stop the list from loading its six lessons.
        assertEquals(6, ((ListView) page.get().findViewById(R.id.my_read_course_lv)).getCount());
        // This page was not launched through the host, so the test ends its lifecycle itself.
        page.pause().stop().destroy();
    }

    @Test
    public void lessonFilesStillDownloadAfterOneWhoseNameHasASpace() {
        List<Integer> answers = new ArrayList<>();
        // The receiver posts to the main looper, so results arrive only while host.run runs queued
        // work.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(resultCode);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        // The first URL has a space in its file name and the second does not; both answers would
        // go to the same list.
        SelviRelRequestHelper.requestSpreakPageData(app, "http://homework.example/lesson/lesson 101.les", receiver);
        SelviRelRequestHelper.requestSpreakPageData(app, "http://homework.example/lesson/lesson_101.les", receiver);
        host.run(3000);
        // Exactly one answer, code 200, is expected: the spaced request gives none, and the
        // request after it still completes and saves its file.
        assertEquals(Arrays.asList(200), answers);
        assertTrue(new File(FileOperator.getSinglePath(), "lesson_101.les").exists());
    }

    @Test
    public void gateRefusesAnUnboundUserPastTheFourthLessonAndDownloadAll() {
        // lily is not bound to an institution; finishing each of the first four lessons unlocks
        // the next one.
        LessonListActivity list = openCourse(login("lily", "lily123"), 0, 0);
        for (int i = 0; i < 4; i++) {
            openLesson(list, i).finish();
            host.runUntil(LessonListActivity.class, 3000);
            // run(300) after each return lets the list redraw its lock icons before the next row
            // is tapped.
            host.run(300);
        }
        ListView rows = list.findViewById(R.id.my_read_course_lv);
        // Row 4 looks unlocked, yet opening it is still refused below.
        assertEquals(R.drawable.unlock, lockOf(rows, 4));

        // The tap must leave the list on top and show the bind-institution dialog instead of a
        // lesson.
        rows.getChildAt(4).findViewById(R.id.lession_item_content).performClick();
        host.run(500);
        assertEquals(list, host.top());
        assertEquals(list.getString(R.string.bind_instiution), text(ShadowDialog.getLatestDialog(), R.id.text_content));
        // The first dialog is dismissed before download-all is tapped, and that tap must show the
        // same message.
        ShadowDialog.getLatestDialog().dismiss();

        list.findViewById(R.id.other_title_right).performClick();
        host.run(500);
        assertEquals(list, host.top());
        assertEquals(list.getString(R.string.bind_instiution), text(ShadowDialog.getLatestDialog(), R.id.text_content));
    }

    @Test
    public void readingShowsItsTextAndImagesAndPlaysItsAudio() {
        MainActivity main = login("tom", "tom123");
        // The home page's reading title is kept and must match the reading page's top title.
        String title = text(main, R.id.read_course_cn);
        main.findViewById(R.id.read_course_cn).performClick();
        ReadActivity read = host.runUntil(ReadActivity.class, 3000);
        host.run(3000);
        assertEquals(title, text(read, R.id.top_center));
        ViewGroup page = read.findViewById(R.id.read_main_layout);
        TextView first = null;
        boolean image = false;
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // first stays on the first TextView found; image turns true once any child is an
            // ImageView.
            if (child instanceof TextView && first == null) {
                first = (TextView) child;
            }
            image |= child instanceof ImageView;
        }
        assertTrue(image);
        assertNotNull(first);

        // Tapping the bottom centre starts the audio: its label turns to the pause text after a
        // short run.
        read.findViewById(R.id.bottom_center_view).performClick();
        host.run(300);
        assertEquals(read.getString(R.string.pause), text(read, R.id.bottom_center_text));
        // While playing, the first paragraph carries exactly one ForegroundColorSpan, so its text
        // must be a Spanned.
        Spanned shown = (Spanned) first.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        MainActivity main = login("tom", "tom123");
        // The help item lives in the sliding menu, so the menu is opened first.
        main.findViewById(R.id.navigation_layout).performClick();
        main.findViewById(R.id.item_selvirel_help).performClick();
        AboutActivity about = host.runUntil(AboutActivity.class, 3000);
        // The version label is the prefix followed by BuildConfig.VERSION_NAME.
        assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about, R.id.about_version));
        about.findViewById(R.id.about_back).performClick();
        // Back from About returns the same MainActivity instance, not a new one.
        assertEquals(main, host.runUntil(MainActivity.class, 3000));
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheAccount() {
        MainActivity main = login("tom", "tom123");
        main.findViewById(R.id.navigation_layout).performClick();
        main.findViewById(R.id.item_selvirel_logout).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 3000);
        assertNotNull(login);
        // Either state is accepted, since the home page may be finishing but not yet destroyed
        // when the login page comes up.
        assertTrue(main.isFinishing() || main.isDestroyed());
        // Logout must clear both the stored user name and password.
        assertNull(AccountUtils.getInstance().getUserName());
        assertNull(AccountUtils.getInstance().getUserPassword());

        // logging in again in the same process shows the home page's packages once
        main = login(login, "lily", "lily123");
        // Logging in again in the same process must show three packages, not the previous
        // session's added to them.
        assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.spreak_course_gv)).getCount());
    }

    @Test
    public void exitEndsTheScreensAndTheService() {
        MainActivity main = login("tom", "tom123");
        // The back key on the home page asks before exiting.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sure_exit), text(exit, R.id.text_content));
        // Confirming stops SelviRelService and kills the app's own process, which ShadowProcess
        // records instead of ending the test.
        exit.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(SelviRelService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The home page is destroyed only after run(100) lets the queued work finish.
        host.run(100);
        assertTrue(main.isDestroyed());
    }

    // ---------------------------------------------------------------- the user's steps

    private MainActivity login(String name, String password) {
        // Each call launches a fresh LoginActivity through the host.
        return login((LoginActivity) host.launch(LoginActivity.class), name, password);
    }

    /**
     * Waits up to 5000 ms for the home page, then 2000 ms more so its packages, daily sentence and
     * avatar have loaded, which most tests check right away.
     */
    private MainActivity login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.input_login_accout_et)).setText(name);
        ((EditText) login.findViewById(R.id.input_login_password_et)).setText(password);
        login.findViewById(R.id.finish_login_btn).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        host.run(2000);
        return main;
    }

    /** Taps a package on the home page, then one of its courses in the list that pops up. */
    private LessonListActivity openCourse(MainActivity main, int pkg, int course) {
        // pkg indexes the home grid and course the dialog's list; run(1000) lets the dialog fill
        // before its row is tapped.
        clickItem(main.findViewById(R.id.spreak_course_gv), pkg);
        host.run(1000);
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.course_lv), course);
        LessonListActivity list = host.runUntil(LessonListActivity.class, 3000);
        host.run(1000);
        return list;
    }

    /**
     * The row's label is read before the tap, and the lesson page's title must equal it, so
     * opening a wrong lesson fails here; the page is returned so callers can finish it.
     */
    private SpeakActivity openLesson(LessonListActivity list, int row) {
        ListView rows = list.findViewById(R.id.my_read_course_lv);
        String name = text(rows.getChildAt(row), R.id.lession_item_content);
        rows.getChildAt(row).findViewById(R.id.lession_item_content).performClick();
        SpeakActivity speak = host.runUntil(SpeakActivity.class, 5000);
        host.run(1500);
        assertEquals(name, text(speak, R.id.other_title_center));
        return speak;
    }

    /**
     * getChildAt indexes visible children, so position matches a row only while the list shows
     * rows from the top; the id passed equals the position.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Returns the drawable resource the lock icon was created from, for comparison with
     * R.drawable.lock or unlock.
     */
    private static int lockOf(ListView rows, int row) {
        ImageView lock = rows.getChildAt(row).findViewById(R.id.lession_item_image);
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    /**
     * parent may be a View, a Dialog or otherwise an Activity; any other type fails the cast, as
     * does a view that is not a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : ((Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
