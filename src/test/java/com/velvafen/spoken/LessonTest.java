/*
 * Walks a homework from the main screen's cards to its detail, its ranking and each lesson's
 * speaking screen, with the host running the app and feeding it audio. Before a practice starts,
 * host.say queues the takes: teacherTakes cuts the teacher's audio of each sentence out of the
 * lesson's WAV file, using the sentence times in World.mExciseList, and noise makes random hiss,
 * so a test can force a good or a poor score. teacherTakes reads World.mExciseList, so it is
 * called only after openLesson has loaded that lesson's sentences. Results are read from the score
 * screen's star count and button text, from detail and history rows, and from fields reached by
 * reflection. The helpers at the end find views by id in the window tree and wait for screens with
 * bounded loops.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.activity.SpeakActivity;
import com.selvirel.entity.Content;
import com.selvirel.util.FileOperator;
import com.selvirel.util.MD5Util;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A homework's detail, its class ranking and opening a lesson to listen; practising a
 * lesson for a score, going on to the next lesson and finishing the homework; history scores and
 * redoing a lesson from history.
 */
public class LessonTest extends AppTest {

    @Test
    public void homeworkDetailShowsLessonsDeadlineAndPassRules() {
        // login grants storage and recording permissions and waits for main; openDetail clicks the
        // matching card's detail button.
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        assertEquals("Unit 3-4 口语练习", text(detail, R.id.tv_title));
        assertEquals(":  2", text(detail, R.id.tv_qualified_count));
        // The qualifying score row draws two child views.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.tv_qualified_score)).getChildCount());
        assertEquals(":  0%", text(detail, R.id.tv_complete_rate));
        assertEquals("7", text(detail, R.id.tv_day_count));
        // The detail lists the homework's lessons in this order.
        assertEquals(Arrays.asList("Colours", "My Family"), texts(detail, R.id.tv_lesson_name));
    }

    @Test
    public void rankingListsClassmatesByTheStarsOfTheirStoredScores() {
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        // The ranking opens from the detail and loads its data from the server.
        detail.findViewById(R.id.tv_star_rate).performClick();
        StarRateActivity rank = host.runUntil(StarRateActivity.class, 5000);
        host.run(1000);
        assertEquals(Arrays.asList("李莉", "杰克", "汤姆"), texts(rank, R.id.tv_user_name));
        // Three classmates, ordered by their stars from stored scores: 5, 2 and 0.
        assertEquals(Arrays.asList("5", "2", "0"), texts(rank, R.id.tv_rank_num));
    }

    @Test
    public void openingTwoLessonsShowsTheirSentencesAndPlaysOne() {
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        // openLesson returns once the first sentence shows.
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        assertEquals("Colours", text(speak, R.id.other_title_center));
        assertEquals(Arrays.asList("What colour is it?", "It is red.", "I like green."),
                texts(speak, R.id.item_course_text));
        speak.findViewById(R.id.bottom_left_layout).performClick();
        speak.findViewById(R.id.show_cn_view).performClick();
        host.run(100);
        // After these two taps the same rows show each sentence's Chinese text.
        assertEquals(Arrays.asList("它是什么颜色？", "它是红色的。", "我喜欢绿色。"), texts(speak, R.id.item_course_text));

        // Plays the source audio of the second sentence.
        views(speak.getWindow().getDecorView(), R.id.item_course_source_audio).get(1).performClick();
        host.run(200);
        // The screen's player field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(speak, "mSelvirelPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        int position = shadowOf(player).getCurrentPositionRaw();
        // The position lies inside the second sentence's span, so playback starts from that
        // sentence rather than the file's start.
        assertTrue(position + " is in the second sentence (2740-3710 ms)", position > 2740 && position < 3710);
        host.run(1500);
        // The span is 3710 - 2740 = 970 ms; 1.7 s after the tap the player has stopped.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

        speak.findViewById(R.id.other_title_left_layout).performClick();
        // Back to the same detail, then into the second lesson.
        host.runUntil(LessonDetailActivity.class, 2000);
        speak = openLesson(detail, 1, "This is my father.");
        assertEquals("My Family", text(speak, R.id.other_title_center));
        assertEquals("This is my father.", texts(speak, R.id.item_course_text).get(0));
    }

    @Test
    public void aLessonFileWhoseMd5DoesNotMatchIsFetchedAgain() throws IOException {
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.runUntil(LessonDetailActivity.class, 2000);
        // Lesson 103's downloaded files in the lesson folder.
        File xat = new File(FileOperator.getSinglePath(), "lesson_103.xat");
        File les = new File(FileOperator.getSinglePath(), "lesson_103.les");
        for (File file : new File[] {xat, les}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Junk content makes each file's MD5 differ from the expected value passed to the
                // speaking screen.
                out.write("damaged".getBytes());
            }
        }
        speak = openLesson(detail, 0, "What colour is it?");
        // After reopening, each file's MD5 equals the intent's expected MD5 again, so both were
        // fetched anew.
        assertEquals(speak.getIntent().getStringExtra(SpeakActivity.SPREAK_XAT_URL_MD5), MD5Util.getFileMD5String(xat.getPath()));
        assertEquals(speak.getIntent().getStringExtra(SpeakActivity.SPREAK_LES_URL_MD5), MD5Util.getFileMD5String(les.getPath()));
        assertEquals(3, texts(speak, R.id.item_course_text).size());
    }

    @Test
    public void practisingALessonScoresEachTakeAndStoresTheScore() throws IOException {
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        // A list that tolerates adds while it is being read.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records the shadow of each MediaPlayer made from here on, including those that read each
        // take's length.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Queued takes are what the recorder hears; one take per sentence of the loaded lesson.
        host.say(teacherTakes("lesson_103"));
        // The record button starts the practice of all sentences.
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        // A take of the teacher's audio earns four stars and the continue button.
        assertEquals(4, stars(result));
        assertEquals("继续完成", text(result, R.id.btn_continue));
        // the players that read each take's length are released
        assertEquals("[END, END, END]", takeStates(players));

        // Three takes of 2 s hiss each, at standard deviation 2000.
        host.say(noise(3, 2000));
        // Continue practises the same lesson again, now with the hiss.
        result.findViewById(R.id.btn_continue).performClick();
        result = awaitResult();
        assertEquals(1, stars(result));
        // Hiss earns one star and the button text changes.
        assertEquals("再接再厉", text(result, R.id.btn_continue));

        // Look at the score, then leave the speaking screen back to the detail.
        result.findViewById(R.id.btn_look_score).performClick();
        host.run(300);
        speak.findViewById(R.id.other_title_left_layout).performClick();
        assertEquals(detail, host.runUntil(LessonDetailActivity.class, 2000));
        View colours = views(detail.getWindow().getDecorView(), R.id.item_id).get(0);
        assertEquals(View.VISIBLE, colours.findViewById(R.id.tv_max_score).getVisibility());
        // The first lesson's row now shows its best score with four stars, the first take's rather
        // than the later one-star take's.
        assertEquals(4, ((ViewGroup) colours.findViewById(R.id.tv_max_stars)).getChildCount());
    }

    @Test
    public void passingEveryLessonGoesOnToTheNextAndFinishesTheHomework() throws IOException {
        // This account's homework is a competition with two lessons.
        LessonDetailActivity detail = openDetail(login("amy", "amy123"), "童话故事比赛");
        SpeakActivity speak = openLesson(detail, 0, "A lion was sleeping under a tree.");
        host.say(teacherTakes("lesson_301"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        // A passing score with a lesson left offers the next lesson.
        assertEquals("下一篇", text(result, R.id.btn_continue));

        result.findViewById(R.id.btn_continue).performClick();
        ExciseActivity excise = host.runUntil(ExciseActivity.class, 2000);
        // Waits up to 50 times 100 ms for the next lesson's first sentence.
        for (int i = 0; i < 50 && !"The hare could run very fast.".equals(text(excise, R.id.tv_lesson_content)); i++) {
            host.run(100);
        }
        // No record tap follows: the practice screen goes on by itself and awaitResult waits for
        // its score.
        host.say(teacherTakes("lesson_302"));
        result = awaitResult();
        // The last lesson passed offers to finish the homework.
        assertEquals("完成作业", text(result, R.id.btn_continue));

        result.findViewById(R.id.btn_continue).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 3000);
        host.run(1500);
        assertEquals("你已完成比赛: 1次", text(main, R.id.tv_student_time));
        // The completed count rises to one and the no-data view shows on the home tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aSilentTakeIsNotScoredButPlayedAndRecordedAgain() throws IOException {
        LessonDetailActivity detail = openDetail(login("tom", "tom123"), "Unit 3-4 口语练习");
        SpeakActivity speak = openLesson(detail, 0, "What colour is it?");
        // An empty take comes first, so the first sentence hears silence before the teacher's
        // takes.
        host.say(new short[0]);
        host.say(teacherTakes("lesson_103"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ExciseActivity excise = host.runUntil(ExciseActivity.class, 2000);
        List<String> phases = new ArrayList<>();
        // Samples every 100 ms, up to 300 times, keeping only changes of phase, until five are
        // seen.
        for (int i = 0; i < 300 && phases.size() < 5; i++) {
            host.run(100);
            // The phase is the sentence index plus whether the record panel is visible.
            String phase = text(excise, R.id.tv_index)
                    + (excise.findViewById(R.id.rl_record).getVisibility() == View.VISIBLE ? " record" : " play");
            if (phases.isEmpty() || !phase.equals(phases.get(phases.size() - 1))) {
                phases.add(phase);
            }
        }
        // Silence plays and records the first sentence once more before the second sentence
        // starts.
        assertEquals(Arrays.asList("1/3 play", "1/3 record", "1/3 play", "1/3 record", "2/3 play"), phases);
        // an engine line of five fields, without the volume, still scores the take
        assertEquals("80", excise.onGetScore("80 WB=+0.812 FY=+0.700 JZ=+0.655 ZY=+0.540\nred WB=+0.734", 1000));
    }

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
        // Waits up to 5 s for the second lesson's first sentence to show.
        for (int i = 0; i < 50 && !"This is my father.".equals(text(excise, R.id.tv_lesson_content)); i++) {
            host.run(100);
        }
        host.say(teacherTakes("lesson_104"));
        result = awaitResult();
        // Stars of the second lesson, used in the ranking total below.
        int stars = stars(result);
        result.findViewById(R.id.btn_look_score).performClick();
        host.run(300);
        speak.findViewById(R.id.other_title_left_layout).performClick();
        host.run(300);
        detail.findViewById(R.id.rl_back).performClick();
        // Leaves score, lesson and detail back to main.
        host.runUntil(MainActivity.class, 2000);

        main.findViewById(R.id.btn_history).performClick();
        HistoryScoreActivity history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        // The other homework's completion-time rank is 1.
        assertEquals("完成时间排名:1", ((TextView) row(history, "Unit 1-2 口语练习").findViewById(R.id.tv_rank_num)).getText().toString());
        View unit34 = row(history, "Unit 3-4 口语练习");
        // Opens the row to list its lessons.
        unit34.findViewById(R.id.rl_down).performClick();
        host.run(100);
        // Each lesson with its lit crowns, in the order the row lists them.
        assertEquals("[My Family 1, Colours 2]", lessons(unit34));

        unit34.findViewById(R.id.tv_star_rate).performClick();
        StarRateActivity rank = host.runUntil(StarRateActivity.class, 3000);
        host.run(1000);
        // her stored best of Colours (90) has 5 stars, and My Family's has those just shown
        assertEquals(Arrays.asList("李莉", "杰克", "汤姆"), texts(rank, R.id.tv_user_name));
        // The total is 5 plus the stars shown: with 3 stars shown the expected text is "8".
        assertEquals("" + (5 + stars), texts(rank, R.id.tv_rank_num).get(0));
    }

    @Test
    public void redoingALessonFromHistoryJudgesAndStoresItByItsOwnHomework() throws IOException {
        MainActivity main = login("jack", "jack123");
        LessonDetailActivity detail = openDetail(main, "Unit 3-4 口语练习");
        // The detail's data object, kept to check later that redoing another homework leaves its
        // lesson list as it was.
        LessonDetailBean shown = ReflectionHelpers.getField(detail, "mData");
        // Opens and leaves a lesson, then goes back to main.
        openLesson(detail, 0, "What colour is it?").findViewById(R.id.other_title_left_layout).performClick();
        host.runUntil(LessonDetailActivity.class, 2000).findViewById(R.id.rl_back).performClick();
        host.runUntil(MainActivity.class, 2000);

        main.findViewById(R.id.btn_history).performClick();
        HistoryScoreActivity history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        // The redo button of another homework's row opens its lesson's speaking screen.
        row(history, "三年级下册 Unit 1").findViewById(R.id.btn_reWork).performClick();
        SpeakActivity speak = host.runUntil(SpeakActivity.class, 3000);
        for (int i = 0; i < 50 && !texts(speak, R.id.item_course_text).contains("Welcome back to school."); i++) {
            host.run(100);
        }
        host.say(teacherTakes("lesson_201"));
        speak.findViewById(R.id.bottom_center_view).performClick();
        ShowScoreResultActivity result = awaitResult();
        // jack's third pass of the homework's only lesson completes it
        assertEquals("完成作业", text(result, R.id.btn_continue));
        result.findViewById(R.id.btn_continue).performClick();
        // After finishing, either history or main may be on top.
        Activity top = host.run(1500);
        assertTrue(String.valueOf(top), top instanceof HistoryScoreActivity || top instanceof MainActivity);
        // The kept detail still lists its own lessons 103 and 104.
        assertEquals("[103, 104]", lessonIds(shown));

        // Backs out of whatever screens remain until main is on top.
        while (!(host.top() instanceof MainActivity)) {
            host.top().findViewById(R.id.rl_back).performClick();
            host.run(300);
        }
        main.findViewById(R.id.btn_history).performClick();
        history = host.runUntil(HistoryScoreActivity.class, 3000);
        host.run(1500);
        View unit1 = row(history, "三年级下册 Unit 1");
        unit1.findViewById(R.id.rl_down).performClick();
        host.run(100);
        // The homework's only lesson now has three lit crowns.
        assertEquals("[Welcome Back 3]", lessons(unit1));
    }

    private static String lessonIds(LessonDetailBean work) {
        List<String> ids = new ArrayList<>();
        // Lesson ids of the kept data, in order.
        for (LessonDetailListBean lesson : work.mLessonList) {
            ids.add(lesson.lessonid);
        }
        return ids.toString();
    }

    /** Waits for the practice to end in its score screen, with its stars drawn. */
    private ShowScoreResultActivity awaitResult() {
        // A short run lets the practice start; then up to 40 s for all takes to be scored, and 1 s
        // more for the stars to be drawn.
        host.run(300);
        ShowScoreResultActivity result = host.runUntil(ShowScoreResultActivity.class, 40000);
        host.run(1000);
        return result;
    }

    /** The states of the players made for the learner's takes, the files in the recorder folder. */
    private static String takeStates(List<ShadowMediaPlayer> players) {
        List<ShadowMediaPlayer.State> states = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Only players whose data source path lies in the recorder folder count; the path
            // string is read from the data source by reflection.
            if (player.getDataSource() != null && ReflectionHelpers.<String>getField(player.getDataSource(), "dataSource")
                    .contains(FileOperator.getRecorderPath())) {
                states.add(player.getState());
            }
        }
        return states.toString();
    }

    private static int stars(ShowScoreResultActivity result) {
        // Stars are the child views of the stars row.
        return ((ViewGroup) result.findViewById(R.id.tv_stars)).getChildCount();
    }

    /** Hiss of the given loudness, as a learner who says nothing of the sentences. */
    private static short[][] noise(int takes, int loudness) {
        // Seed 1 makes the hiss the same on every run.
        Random random = new Random(1);
        // 32000 samples per take, 2 s at the 16 kHz rate teacherTakes reads.
        short[][] noise = new short[takes][32000];
        for (short[] take : noise) {
            for (int i = 0; i < take.length; i++) {
                // Gaussian values scaled by loudness and cast to short.
                take[i] = (short) (random.nextGaussian() * loudness);
            }
        }
        return noise;
    }

    /** The teacher's audio of each sentence of the lesson, as a learner who says it just as well. */
    private static short[][] teacherTakes(String lesson) throws IOException {
        // The lesson's WAV file, read whole from the lesson folder.
        byte[] wav = Files.readAllBytes(Paths.get(FileOperator.getSinglePath(), lesson + ".wav"));
        // One take per sentence of the lesson loaded into World.mExciseList.
        short[][] takes = new short[World.mExciseList.size()][];
        for (int i = 0; i < takes.length; i++) {
            Content sentence = World.mExciseList.get(i);
            // 44 skips the WAV header and 32 bytes per ms is 16 kHz 16-bit mono: a start at 2740
            // ms gives 44 + 2740 * 32 = 87724.
            int from = 44 + millis(sentence.getStartTime()) * 32, to = 44 + millis(sentence.getEndTime()) * 32;
            // Two bytes per sample, so the byte span halves.
            takes[i] = new short[(to - from) / 2];
            // WAV samples are little-endian.
            ByteBuffer.wrap(wav, from, to - from).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(takes[i]);
        }
        return takes;
    }

    private static int millis(String clock) {
        String[] parts = clock.split(":");
        // Minutes and seconds to milliseconds: "0:02.74" gives (0 * 60 + 2.74) * 1000 = 2740.
        return (int) Math.round((Integer.parseInt(parts[0]) * 60 + Double.parseDouble(parts[1])) * 1000);
    }

    /** The history row of the homework. */
    private static View row(HistoryScoreActivity history, String title) {
        for (View name : views(history.getWindow().getDecorView(), R.id.tv_chapter_name)) {
            if (title.equals(((TextView) name).getText().toString())) {
                // The row is the title's grandparent.
                return (View) name.getParent().getParent();
            }
        }
        // Null when no row has that title.
        return null;
    }

    /** Each lesson of an opened history row with the crowns it has lit (the passes it has). */
    private static String lessons(View row) {
        List<String> lessons = new ArrayList<>();
        for (View lesson : views(row.findViewById(R.id.lv_in_item), R.id.tv_lesson_name)) {
            int lit = 0;
            for (View crown : views((View) lesson.getParent(), R.id.iv_star)) {
                // A crown counts as lit when its drawable was made from crown_on.
                lit += shadowOf(((ImageView) crown).getDrawable()).getCreatedFromResId() == R.mipmap.crown_on ? 1 : 0;
            }
            lessons.add(((TextView) lesson).getText() + " " + lit);
        }
        return lessons.toString();
    }

    private MainActivity login(String user, String password) {
        // Storage and recording permissions, so lessons can be stored and takes recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_count)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        // Lets the home cards load before callers look for them.
        host.run(1500);
        return main;
    }

    private LessonDetailActivity openDetail(MainActivity main, String title) {
        for (View card : views(main.getWindow().getDecorView(), R.id.item_id)) {
            if (title.equals(((TextView) card.findViewById(R.id.tv_work_name)).getText().toString())) {
                // Every card is checked without a break; titles are taken as unique.
                card.findViewById(R.id.btn_work_detail).performClick();
            }
        }
        LessonDetailActivity detail = host.runUntil(LessonDetailActivity.class, 5000);
        // Lets the detail load its lessons.
        host.run(1000);
        return detail;
    }

    /** Clicks the lesson's card in the detail and waits until its sentences show. */
    private SpeakActivity openLesson(LessonDetailActivity detail, int index, String firstSentence) {
        // In the detail each lesson card has item_id; index picks one in tree order.
        views(detail.getWindow().getDecorView(), R.id.item_id).get(index).performClick();
        SpeakActivity speak = host.runUntil(SpeakActivity.class, 5000);
        // Waits up to 50 times 100 ms for the sentences to load.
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

    /**
     * Each call builds its own list and the children's lists are added to it, parent first.
     */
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
