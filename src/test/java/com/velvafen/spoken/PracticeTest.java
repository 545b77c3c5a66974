package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirel.activity.SpeakActivity;
import com.selvirel.entity.Content;
import com.selvirel.util.FileOperator;
import com.velvafen.spoken.activity.ExciseActivity;
import com.velvafen.spoken.activity.LessonDetailActivity;
import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.MainActivity;
import com.velvafen.spoken.activity.ShowScoreResultActivity;
import com.velvafen.spoken.activity.SplashActivity;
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
import java.util.Random;

/** Issue 6: practise a lesson and get a score, go on to the next lesson, finish the homework. */
public class PracticeTest extends AppTest {

    @Test
    public void practisingALessonScoresEachTakeAndStoresTheScore() throws IOException {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        host.say(teacherTakes("lesson_103"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        assertEquals(4, stars(result));
        assertEquals("继续完成", text(result, R.id.btn_continue));

        host.say(noise(3, 2000));
        result.findViewById(R.id.btn_continue).performClick();
        result = awaitResult();
        assertEquals(1, stars(result));
        assertEquals("再接再厉", text(result, R.id.btn_continue));

        result.findViewById(R.id.btn_look_score).performClick();
        host.run(300);
        speak.findViewById(R.id.other_title_left_layout).performClick();
        assertEquals(detail, host.runUntil(LessonDetailActivity.class, 2000));
        View colours = views(detail.getWindow().getDecorView(), R.id.item_id).get(0);
        assertEquals(View.VISIBLE, colours.findViewById(R.id.tv_max_score).getVisibility());
        assertEquals(4, ((ViewGroup) colours.findViewById(R.id.tv_max_stars)).getChildCount());
    }

    @Test
    public void passingEveryLessonGoesOnToTheNextAndFinishesTheHomework() throws IOException {
        LessonDetailActivity detail = openDetail("amy", "amy123", "童话故事比赛");
        SpeakActivity speak = openLesson(detail, 0, "A lion was sleeping under a tree.");
        host.say(teacherTakes("lesson_301"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        assertEquals("下一篇", text(result, R.id.btn_continue));

        result.findViewById(R.id.btn_continue).performClick();
        ExciseActivity excise = host.runUntil(ExciseActivity.class, 2000);
        for (int i = 0; i < 50 && !"The hare could run very fast.".equals(text(excise, R.id.tv_lesson_content)); i++) {
            host.run(100);
        }
        host.say(teacherTakes("lesson_302"));
        result = awaitResult();
        assertEquals("完成作业", text(result, R.id.btn_continue));

        result.findViewById(R.id.btn_continue).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 3000);
        host.run(1500);
        assertEquals("你已完成比赛: 1次", text(main, R.id.tv_student_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aSilentTakeIsNotScoredButPlayedAndRecordedAgain() throws IOException {
        LessonDetailActivity detail = openDetail("tom", "tom123", "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        host.say(new short[0]);
        host.say(teacherTakes("lesson_103"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ExciseActivity excise = host.runUntil(ExciseActivity.class, 2000);
        List<String> phases = new ArrayList<>();
        for (int i = 0; i < 300 && phases.size() < 5; i++) {
            host.run(100);
            String phase = text(excise, R.id.tv_index)
                    + (excise.findViewById(R.id.rl_record).getVisibility() == View.VISIBLE ? " record" : " play");
            if (phases.isEmpty() || !phase.equals(phases.get(phases.size() - 1))) {
                phases.add(phase);
            }
        }
        assertEquals(Arrays.asList("1/3 play", "1/3 record", "1/3 play", "1/3 record", "2/3 play"), phases);
    }

    /** Waits for the practice to end in its score screen, with its stars drawn. */
    private ShowScoreResultActivity awaitResult() {
        host.run(300);
        ShowScoreResultActivity result = host.runUntil(ShowScoreResultActivity.class, 40000);
        host.run(1000);
        return result;
    }

    private static int stars(ShowScoreResultActivity result) {
        return ((ViewGroup) result.findViewById(R.id.tv_stars)).getChildCount();
    }

    /** Hiss of the given loudness, as a learner who says nothing of the sentences. */
    private static short[][] noise(int takes, int loudness) {
        Random random = new Random(1);
        short[][] noise = new short[takes][32000];
        for (short[] take : noise) {
            for (int i = 0; i < take.length; i++) {
                take[i] = (short) (random.nextGaussian() * loudness);
            }
        }
        return noise;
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
