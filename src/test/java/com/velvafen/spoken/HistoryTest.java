package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.activity.SpeakActivity;
import com.selvirel.entity.Content;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.selvirel.util.FileOperator;
import com.velvafen.spoken.activity.ExciseActivity;
import com.velvafen.spoken.activity.HistoryScoreActivity;
import com.velvafen.spoken.activity.LessonDetailActivity;
import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.MainActivity;
import com.velvafen.spoken.activity.ShowScoreResultActivity;
import com.velvafen.spoken.activity.SplashActivity;
import com.velvafen.spoken.activity.StarRateActivity;
import com.velvafen.spoken.bean.LessonDetailBean;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.utils.World;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: history scores, and redoing a lesson from history. */
public class HistoryTest extends AppTest {

    @Test
    public void historyShowsTheStoredScoresOfEachHomeworkWithItsRankAndRanking() throws IOException {
        MainActivity main = login("lily", "lily123");
        LessonDetailActivity detail = openDetail(main, "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        host.say(teacherTakes("lesson_103"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        result.findViewById(R.id.btn_continue).performClick();
        ExciseActivity excise = host.runUntil(ExciseActivity.class, 2000);
        for (int i = 0; i < 50 && !"This is my father.".equals(text(excise, R.id.tv_lesson_content)); i++) {
            host.run(100);
        }
        host.say(teacherTakes("lesson_104"));
        result = awaitResult();
        int stars = ((ViewGroup) result.findViewById(R.id.tv_stars)).getChildCount();
        result.findViewById(R.id.btn_look_score).performClick();
        host.run(300);
        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.run(300);
        detail.findViewById(R.id.rl_back).performClick();
        host.runUntil(MainActivity.class, 2000);

        main.findViewById(R.id.btn_history).performClick();
        HistoryScoreActivity history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        assertEquals("完成时间排名:1", ((TextView) row(history, "Unit 1-2 口语练习").findViewById(R.id.tv_rank_num)).getText().toString());
        View unit34 = row(history, "Unit 3-4 口语练习");
        unit34.findViewById(R.id.rl_down).performClick();
        host.run(100);
        assertEquals("[My Family 1, Colours 2]", lessons(unit34));

        unit34.findViewById(R.id.tv_star_rate).performClick();
        StarRateActivity rank = host.runUntil(StarRateActivity.class, 3000);
        host.run(1000);
        // her stored best of Colours (90) has 5 stars, and My Family's has those just shown
        assertEquals(Arrays.asList("李莉", "杰克", "汤姆"), texts(rank, R.id.tv_user_name));
        assertEquals("" + (5 + stars), texts(rank, R.id.tv_rank_num).get(0));
    }

    @Test
    public void redoingALessonFromHistoryStoresItsScoreForThatHomework() throws IOException {
        // the app starts in a new process: nothing was opened before
        World.mClickItem = new SpreakLessonItemEntity();
        World.mData = new LessonDetailBean();
        World.item = new LessonDetailListBean();
        MainActivity main = login("tom", "tom123");
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.rl_history).performClick();
        HistoryScoreActivity history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        row(history, "三年级下册 Unit 1").findViewById(R.id.btn_reWork).performClick();
        SpeakActivity speak = host.runUntil(SpeakActivity.class, 3000);
        for (int i = 0; i < 50 && !texts(speak, R.id.item_course_text).contains("Welcome back to school."); i++) {
            host.run(100);
        }
        host.say(teacherTakes("lesson_201"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        assertEquals("继续完成", text(result, R.id.btn_continue));
        result.findViewById(R.id.btn_look_score).performClick();
        host.run(300);
        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.run(300);
        history.findViewById(R.id.rl_back).performClick();
        host.runUntil(MainActivity.class, 2000);

        main.findViewById(R.id.rl_history).performClick();
        history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        View unit1 = row(history, "三年级下册 Unit 1");
        unit1.findViewById(R.id.rl_down).performClick();
        host.run(100);
        assertEquals("[Welcome Back 1]", lessons(unit1));
    }

    /** The history row of the homework. */
    private static View row(HistoryScoreActivity history, String title) {
        for (View name : views(history.getWindow().getDecorView(), R.id.tv_chapter_name)) {
            if (title.equals(((TextView) name).getText().toString())) {
                return (View) name.getParent().getParent();
            }
        }
        return null;
    }

    /** Each lesson of an opened history row with the crowns it has lit (the passes it has). */
    private static String lessons(View row) {
        List<String> lessons = new ArrayList<>();
        for (View lesson : views(row.findViewById(R.id.lv_in_item), R.id.tv_lesson_name)) {
            int lit = 0;
            for (View crown : views((View) lesson.getParent(), R.id.iv_star)) {
                lit += shadowOf(((ImageView) crown).getDrawable()).getCreatedFromResId() == R.mipmap.crown_on ? 1 : 0;
            }
            lessons.add(((TextView) lesson).getText() + " " + lit);
        }
        return lessons.toString();
    }

    /** Waits for the practice to end in its score screen, with its stars drawn. */
    private ShowScoreResultActivity awaitResult() {
        host.run(300);
        ShowScoreResultActivity result = host.runUntil(ShowScoreResultActivity.class, 40000);
        host.run(1000);
        return result;
    }

    /** The teacher's audio of each sentence of the lesson, as a learner who says it just as well. */
    private static short[][] teacherTakes(String lesson) throws IOException {
        byte[] wav = Files.readAllBytes(Paths.get(FileOperator.getSinglePath(), lesson + ".wav"));
        short[][] takes = new short[World.mExciseList.size()][];
        for (int i = 0; i < takes.length; i++) {
            Content sentence = World.mExciseList.get(i);
            int from = 44 + millis(sentence.getStartTime()) * 32, to = 44 + millis(sentence.getEndTime()) * 32;
            takes[i] = new short[(to - from) / 2];
            ByteBuffer.wrap(wav, from, to - from).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(takes[i]);
        }
        return takes;
    }

    private static int millis(String clock) {
        String[] parts = clock.split(":");
        return (int) Math.round((Integer.parseInt(parts[0]) * 60 + Double.parseDouble(parts[1])) * 1000);
    }

    private MainActivity login(String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_count)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        host.run(1500);
        return main;
    }

    private LessonDetailActivity openDetail(MainActivity main, String title) {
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
