/*
 * Launches screens that other tests do not reach, each with the extras it reads, and checks that
 * it stays open. The second test writes a read-package list into the app folder and records its
 * MD5 in LoginContent, so the page treats the file as current. It then checks that tapping the
 * same filtered row twice stores only one row in the package table.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.selvirel.activity.CaptionsViewActivity;
import com.selvirel.activity.MyReadRecommendActivity;
import com.selvirel.activity.MySpeakCourseActivity;
import com.selvirel.activity.TotalReadCourseActivity;
import com.selvirel.activity.TotalSpeakCourseActivity;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.LoginContent;
import com.selvirel.util.FileOperator;
import com.selvirel.util.MD5Util;
import com.velvafen.spoken.activity.LessonDetailListActivity;
import com.velvafen.spoken.bean.LessonDetailListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The registered screens that no other test reaches open when started with the extras they read. */
public class ScreensTest extends AppTest {

    @Test
    public void unreachedScreensOpen() {
        LessonDetailListBean bean = new LessonDetailListBean();
        bean.lessonid = "101";
        bean.lessonname = "Greetings";
        // The lesson page reads its lesson from the "bean" extra.
        assertOpens(intent(LessonDetailListActivity.class).putExtra("bean", bean));
        // The course pages below save into the app folder, so it must exist before they open.
        waitForAppFolder();
        for (Class<? extends Activity> cls : new Class[] {TotalSpeakCourseActivity.class,
                TotalReadCourseActivity.class, MyReadRecommendActivity.class, MySpeakCourseActivity.class}) {
            // COURSE_NAME names the course file each page reads.
            assertOpens(intent(cls).putExtra("COURSE_NAME", "course.xml"));
        }
        assertOpens(intent(CaptionsViewActivity.class));
    }

    @Test
    public void readPackagesKeptOnTheDeviceAreListedAndEachTappedOneKeptOnce() throws IOException {
        waitForAppFolder();
        // the read package list on the device is the one whose md5 the login's data names
        File kept = new File(FileOperator.getRoot(), "read.xml");
        Files.write(kept.toPath(), ("<root><package><id>31</id><name>Fables</name><cover>c31.png</cover></package>"
                + "<package><id>32</id><name>Poems</name><cover>c32.png</cover></package></root>").getBytes("UTF-8"));
        // The MD5 is taken from the file as written, so it matches what the login data names for
        // the read list.
        LoginContent.getInstance().setExtensiveMd5(MD5Util.getFileMD5String(kept.getPath()));
        Activity page = host.launch(intent(TotalReadCourseActivity.class).putExtra("COURSE_NAME", "read.xml"));
        ListView rows = page.findViewById(R.id.total_read_course_lv);
        assertEquals(2, rows.getCount());

        ((EditText) page.findViewById(R.id.search_course_et)).setText("Poems");
        // The 100 ms lets the search filter apply, so row 0 is now the Poems package, id 32.
        host.run(100);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The same row is tapped twice; the table must still hold a single entry for it.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        try (Cursor saved = page.getContentResolver().query(DbColumns.PKG_URI, null, null, null, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            // The pkg_title column holds the package id, 32, not its name.
            assertEquals("32", saved.getString(saved.getColumnIndex("pkg_title")));
        }
    }

    /** The app's service makes its folder on external storage at start; these screens save there. */
    private void waitForAppFolder() {
        // Polls for up to 10 s. There is no assertion, so the caller goes on even if the folder
        // never appears.
        for (int i = 0; i < 100 && !new File(FileOperator.getRoot()).isDirectory(); i++) {
            host.run(100);
        }
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private void assertOpens(Intent intent) {
        Activity shown = host.launch(intent);
        // Comparing class names shows the screen asked for is the one opened, not another page it
        // handed off to.
        assertEquals(intent.getComponent().getClassName(), shown.getClass().getName());
        assertFalse(shown.isFinishing());
        // Each screen is finished before the next is launched, so screens do not pile up on one
        // another.
        shown.finish();
        host.run(100);
    }
}
