package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.selvirel.activity.CaptionsViewActivity;
import com.selvirel.activity.MyReadRecommendActivity;
import com.selvirel.activity.MySpeakCourseActivity;
import com.selvirel.activity.TotalReadCourseActivity;
import com.selvirel.activity.TotalSpeakCourseActivity;
import com.selvirel.util.FileOperator;
import com.velvafen.spoken.activity.LessonDetailListActivity;
import com.velvafen.spoken.bean.LessonDetailListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The registered screens that no job reaches open when started with the extras they read. */
public class ScreensTest extends AppTest {

    @Test
    public void unreachedScreensOpen() {
        LessonDetailListBean bean = new LessonDetailListBean();
        bean.lessonid = "101";
        bean.lessonname = "Greetings";
        assertOpens(intent(LessonDetailListActivity.class).putExtra("bean", bean));
        // the app's service makes its folder on external storage at start; these screens save there
        for (int i = 0; i < 100 && !new File(FileOperator.getRoot()).isDirectory(); i++) {
            host.run(100);
        }
        for (Class<? extends Activity> cls : new Class[] {TotalSpeakCourseActivity.class,
                TotalReadCourseActivity.class, MyReadRecommendActivity.class, MySpeakCourseActivity.class}) {
            assertOpens(intent(cls).putExtra("COURSE_NAME", "course.xml"));
        }
        assertOpens(intent(CaptionsViewActivity.class));
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private void assertOpens(Intent intent) {
        Activity shown = host.launch(intent);
        assertEquals(intent.getComponent().getClassName(), shown.getClass().getName());
        assertFalse(shown.isFinishing());
        shown.finish();
        host.run(100);
    }
}
