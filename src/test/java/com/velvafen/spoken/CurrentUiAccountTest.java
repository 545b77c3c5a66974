/*
 * Logs into the current UI through the splash and login screens and checks what the main screen's
 * home and mine tabs show for each account, read from text views and from the drawn avatars.
 * Further cases check the login form's checks, that a stored login skips the login screen, that
 * back on the splash opens nothing, and that logging in from the mine tab returns to the same main
 * screen and reloads both tabs. Views are found by walking the window's view tree, because ids
 * repeat across the pager's cards and the two tab fragments.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.MainActivity;
import com.velvafen.spoken.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The current UI's account: log in, the start when logged in, the home tab and the mine tab. */
public class CurrentUiAccountTest extends AppTest {

    @Test
    public void loginShowsOwnHomeAndMineTabs() throws Exception {
        MainActivity main = logIn("tom", "tom123");
        assertNotNull(main);
        SharedPreferences cookie = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_cookie", Context.MODE_PRIVATE);
        // The cookie store keeps this account's user id, "2", and a non-empty auth value.
        assertEquals("2", cookie.getString("loginuser", null));
        assertTrue(cookie.getString("auth", "").length() > 0);

        // Lets both tabs load their data before reading them.
        host.run(1500);
        assertEquals("tom", text(main, R.id.tv_count));
        assertEquals("本学期", text(main, R.id.tv_term));
        assertEquals("教师已布置作业:3次", text(main, R.id.tv_teacher_time));
        assertEquals("你已完成作业: 0次", text(main, R.id.tv_student_time));
        List<String> cards = texts(main.findViewById(R.id.ultra_viewpager), R.id.tv_work_name);
        // The full list is the failure message, so a missing card shows what was there.
        assertTrue(cards.toString(), cards.contains("Unit 3-4 口语练习") && cards.contains("三年级下册 Unit 1"));
        // Downloads this user's avatar from the server and takes its middle pixel as the colour
        // the screen must show.
        int avatar = pixel(BitmapFactory.decodeStream(new URL("http://api.example/avatar/2_0.png").openStream()));
        // avatar waits until the drawn home-tab avatar has that pixel, then returns what it sees.
        assertEquals(avatar, avatar(main, 0, avatar));

        main.findViewById(R.id.tv_tab_mine).performClick();
        // Gives the mine tab time to bind its data.
        host.run(300);
        assertEquals("用户名:tom", text(main, R.id.tv_nickName));
        assertEquals("真实姓名:汤姆", text(main, R.id.tv_realName));
        assertEquals("所在学校:实验小学", text(main, R.id.tv_school));
        assertEquals("所在班级:三年级(2)班", text(main, R.id.tv_class));
        // Index 1 is the mine tab's avatar, the second one in tree order.
        assertEquals(avatar, avatar(main, 1, avatar));
    }

    /** 北京市少年宫's learner: her own data, in the competition wording. */
    @Test
    public void secondAccountShowsItsOwnData() {
        MainActivity main = logIn("amy", "amy123");
        host.run(1500);
        assertEquals("amy", text(main, R.id.tv_count));
        // This account's title, tab and counters use the competition wording instead of the
        // homework wording.
        assertEquals("口说秀场", text(main, R.id.tv_work_title));
        assertEquals("比赛", text(main, R.id.tv_tab_home));
        assertEquals("教师已布置比赛:1次", text(main, R.id.tv_teacher_time));
        // Exactly one card, checked through the list's text form.
        assertEquals("[童话故事比赛]", texts(main.findViewById(R.id.ultra_viewpager), R.id.tv_work_name).toString());
        assertEquals("真实姓名:艾米", text(main, R.id.tv_realName));
        assertEquals("所在学校:北京市少年宫", text(main, R.id.tv_school));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsStayOnLogin() {
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        // With the account field empty, the toast asks for the account.
        login.findViewById(R.id.btn_login).performClick();
        host.run(100);
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_count)).setText("tom");
        // Account set but password empty: the toast asks for the password.
        login.findViewById(R.id.btn_login).performClick();
        host.run(100);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_psw)).setText("tom124");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password needs the server's reply, so the wait is longer.
        host.run(1000);
        assertEquals("账户或者密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(login, host.top());
        // A refused login stores no cookie.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_cookie", Context.MODE_PRIVATE)
                .getAll().isEmpty());
    }

    @Test
    public void startWhenLoggedInGoesStraightToMain() {
        // The first login stores the cookie; launching the splash again then goes to main with no
        // login screen.
        logIn("lily", "lily123");
        host.launch(SplashActivity.class);
        // The splash shows first and moves on by itself.
        assertTrue(host.top() instanceof SplashActivity);
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        assertNotNull(main);
        host.run(1500);
        assertEquals("lily", text(main, R.id.tv_count));
        // This account has one completed homework.
        assertEquals("你已完成作业: 1次", text(main, R.id.tv_student_time));
    }

    /** Back during the splash's two seconds leaves the app: no screen opens after it. */
    @Test
    public void backOnTheSplashOpensNothingLater() {
        host.launch(SplashActivity.class).onBackPressed();
        // run gives the top activity once it ends; null after 2.5 s means nothing opened once the
        // splash was left.
        assertNull(host.run(2500));
    }

    /**
     * Logged out on the main screen, the mine tab's settings row asks LoginActivity for result
     * 104; once back, the mine tab shows the user and the home tab reloads (HomeWorkRefreshEvent).
     */
    @Test
    public void mineTabLoginForResultRefreshesBothTabs() {
        // Launched directly, skipping splash and login, so no user is logged in.
        MainActivity main = (MainActivity) host.launch(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        host.run(300);
        // The term text stays empty while logged out.
        assertEquals("", text(main, R.id.tv_term));
        main.findViewById(R.id.rl_count_setting).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 2000);
        // The request code travels in the "code" extra.
        assertEquals(104, login.getIntent().getIntExtra("code", 0));
        ((EditText) login.findViewById(R.id.et_count)).setText("jack");
        ((EditText) login.findViewById(R.id.et_psw)).setText("jack123");
        login.findViewById(R.id.btn_login).performClick();
        // The result returns to the same MainActivity instance rather than a new one.
        assertEquals(main, host.runUntil(MainActivity.class, 5000));
        host.run(1500);
        assertEquals("用户名:jack", text(main, R.id.tv_nickName));
        assertEquals("本学期", text(main, R.id.tv_term));
        // The home-tab values show that the home tab reloaded after login.
        assertEquals("教师已布置作业:3次", text(main, R.id.tv_teacher_time));
    }

    private MainActivity logIn(String account, String password) {
        host.launch(SplashActivity.class);
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.et_count)).setText(account);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits up to 5 s for the login request and the move to main.
        return host.runUntil(MainActivity.class, 5000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the views with that id under root (the homework cards of the pager). */
    private static List<String> texts(View root, int id) {
        // Collects in tree order, so the list follows the pager's child order.
        List<String> out = new ArrayList<>();
        for (View view : views(root, id, new ArrayList<View>())) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /**
     * The middle pixel of the n-th avatar on screen (0 the home tab's, 1 the mine tab's), once it
     * is the expected one or after 5 s: Fresco fetches an image, then fades it in from its first draw.
     */
    private int avatar(Activity activity, int n, int expected) {
        // All avatar views in the window in tree order; n picks the tab.
        View view = views(activity.getWindow().getDecorView(), R.id.imgView_user_icon, new ArrayList<View>()).get(n);
        // Snapshot the size of the view; it must already be laid out.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 5000;
        do {
            host.run(100);
            view.draw(new Canvas(shot));
        } while (pixel(shot) != expected && System.currentTimeMillis() < end);
        // Returns the last pixel seen even without a match, so the failing assert shows it.
        return pixel(shot);
    }

    private static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static List<View> views(View root, int id, List<View> out) {
        // Depth-first, the parent before its children; one list is filled and returned.
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
