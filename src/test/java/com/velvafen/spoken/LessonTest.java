package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirel.activity.SpeakActivity;
import com.selvirel.util.FileOperator;
import com.selvirel.util.MD5Util;
import com.velvafen.spoken.activity.LessonDetailActivity;
import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.MainActivity;
import com.velvafen.spoken.activity.SplashActivity;
import com.velvafen.spoken.activity.StarRateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: a homework's detail, its class ranking, and opening a lesson to listen. */
public class LessonTest extends AppTest {

    @Test
    public void homeworkDetailShowsLessonsDeadlineAndPassRules() {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        assertEquals("Unit 3-4 口语练习", text(detail, R.id.tv_title));
        assertEquals(":  2", text(detail, R.id.tv_qualified_count));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.tv_qualified_score)).getChildCount());
        assertEquals(":  0%", text(detail, R.id.tv_complete_rate));
        assertEquals("7", text(detail, R.id.tv_day_count));
        assertEquals(Arrays.asList("Colours", "My Family"), texts(detail, R.id.tv_lesson_name));
    }

    @Test
    public void rankingListsClassmatesByTheStarsOfTheirStoredScores() {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        detail.findViewById(R.id.tv_star_rate).performClick();
        StarRateActivity rank = host.runUntil(StarRateActivity.class, 5000);
        host.run(1000);
        assertEquals(Arrays.asList("李莉", "杰克", "汤姆"), texts(rank, R.id.tv_user_name));
        assertEquals(Arrays.asList("5", "2", "0"), texts(rank, R.id.tv_rank_num));
    }

    @Test
    public void openingTwoLessonsShowsTheirSentencesAndPlaysOne() {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        assertEquals("Colours", text(speak, R.id.other_title_center));
        assertEquals(Arrays.asList("What colour is it?", "It is red.", "I like green."),
                texts(speak, R.id.item_course_text));
        speak.findViewById(R.id.bottom_left_layout).performClick();
        speak.findViewById(R.id.show_cn_view).performClick();
        host.run(100);
        assertEquals(Arrays.asList("它是什么颜色？", "它是红色的。", "我喜欢绿色。"), texts(speak, R.id.item_course_text));

        views(speak.getWindow().getDecorView(), R.id.item_course_source_audio).get(1).performClick();
        host.run(200);
        MediaPlayer player = ReflectionHelpers.getField(speak, "mSelvirelPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        int position = shadowOf(player).getCurrentPositionRaw();
        assertTrue(position + " is in the second sentence (2740-3710 ms)", position > 2740 && position < 3710);
        host.run(1500);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.runUntil(LessonDetailActivity.class, 2000);
        speak = openLesson(detail, 1, "This is my father.");
        assertEquals("My Family", text(speak, R.id.other_title_center));
        assertEquals("This is my father.", texts(speak, R.id.item_course_text).get(0));
    }

    @Test
    public void aLessonFileWhoseMd5DoesNotMatchIsFetchedAgain() throws IOException {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.runUntil(LessonDetailActivity.class, 2000);
        File xat = new File(FileOperator.getSinglePath(), "lesson_103.xat");
        File les = new File(FileOperator.getSinglePath(), "lesson_103.les");
        for (File file : new File[] {xat, les}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("damaged".getBytes());
            }
        }
        speak = openLesson(detail, 0, "What colour is it?");
        assertEquals(speak.getIntent().getStringExtra(SpeakActivity.SPREAK_XAT_URL_MD5), MD5Util.getFileMD5String(xat.getPath()));
        assertEquals(speak.getIntent().getStringExtra(SpeakActivity.SPREAK_LES_URL_MD5), MD5Util.getFileMD5String(les.getPath()));
        assertEquals(3, texts(speak, R.id.item_course_text).size());
    }

    private LessonDetailActivity openDetail(String user, String password, String title) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_count)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        host.run(1500);
        for (View card : views(main.getWindow().getDecorView(), R.id.item_id)) {
            if (title.equals(((TextView) card.findViewById(R.id.tv_work_name)).getText().toString())) {
                card.findViewById(R.id.btn_work_detail).performClick();
            }
        }
        LessonDetailActivity detail = host.runUntil(LessonDetailActivity.class, 5000);
        host.run(1000);
        return detail;
    }

    /** Clicks the lesson's card in the detail and waits until its sentences show. */
    private SpeakActivity openLesson(LessonDetailActivity detail, int index, String firstSentence) {
        views(detail.getWindow().getDecorView(), R.id.item_id).get(index).performClick();
        SpeakActivity speak = host.runUntil(SpeakActivity.class, 5000);
        for (int i = 0; i < 50 && !texts(speak, R.id.item_course_text).contains(firstSentence); i++) {
            host.run(100);
        }
        return speak;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView(), id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
