/*
 * Checks the older UI's ways in: the first-run guide, auto-login from a saved account, login,
 * registration, QQ and institution sign-in, and the request queue behind them. A @Before reset
 * clears the account and QQ holders, since they outlive one test's application. start and restart
 * enter through the splash page, and until polls the host in 100 ms steps because logins and loads
 * finish asynchronously. Most tests check both the screen reached and what AccountUtils keeps
 * afterwards.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirel.activity.InformationActivity;
import com.selvirel.activity.LoginActivity;
import com.selvirel.activity.MainActivity;
import com.selvirel.activity.OrgLoginActivity;
import com.selvirel.activity.RegistrationActivity;
import com.selvirel.activity.SplashActivity;
import com.selvirel.activity.StartActivity;
import com.selvirel.services.scheduler.Scheduler;
import com.selvirel.services.task.BaseTask;
import com.selvirel.third.QQApi;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.view.guide.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The older UI's start: first-run guide, auto-login, login, registration, QQ and institution login. */
public class OlderStartTest extends AppTest {

    /** The older UI's account as a fresh install has it (its holders outlive one test's application). */
    @Before
    public void freshInstall() {
        // Clears the saved account, marks the next start as the first, and clears QQ's saved
        // sign-in, so every test starts as a fresh install.
        AccountUtils.getInstance().clearCache();
        AccountUtils.getInstance().setFirstLogin(true);
        QQApi.clearCache();
    }

    @Test
    public void firstStartShowsGuideAndSwipesOnToStart() {
        SplashActivity splash = (SplashActivity) host.launch(SplashActivity.class);
        ScrollLayout guide = splash.findViewById(R.id.ScrollLayout);
        // After two swipes the guide's indicator has moved on: select2 is enabled and select0 is
        // not.
        swipe(guide);
        swipe(guide);
        assertTrue(splash.findViewById(R.id.select2).isEnabled());
        assertFalse(splash.findViewById(R.id.select0).isEnabled());
        // A third swipe leaves the last page for the start page and clears the first-login flag.
        swipe(guide);
        assertNotNull(host.runUntil(StartActivity.class, 3000));
        assertFalse(AccountUtils.getInstance().isFirstLogin());
    }

    @Test
    public void laterStartLogsInWithSavedAccountOrGoesToStart() {
        // With the first run already done and an account saved, the splash logs in by itself
        // instead of showing the start page.
        AccountUtils.getInstance().setFirstLogin(false);
        AccountUtils.getInstance().saveUserName("lily");
        AccountUtils.getInstance().saveUserPassword("lily123");
        host.launch(SplashActivity.class);
        assertEquals("lily", userShownOn(host.runUntil(MainActivity.class, 10000)));
        // The session cookie must hold the login marker the server set for this account.
        assertTrue(AccountUtils.getInstance().getCookie().contains("isloginuser=3"));

        // a saved password the server no longer takes: the start page, which forgets the account
        AccountUtils.getInstance().saveUserPassword("lily-old");
        restart();
        assertNotNull(host.runUntil(StartActivity.class, 10000));
        // A failed auto-login forgets the saved user name, so the next start does not try it
        // again.
        assertNull(AccountUtils.getInstance().getUserName());
    }

    @Test
    public void loginOpensOlderMainAndKeepsAccount() {
        LoginActivity login = openFromStart(R.id.login_btn, LoginActivity.class);
        fill(login, R.id.input_login_accout_et, "jack", R.id.input_login_password_et, "jack123");
        login.findViewById(R.id.finish_login_btn).performClick();
        assertEquals("jack", userShownOn(host.runUntil(MainActivity.class, 10000)));
        assertEquals("jack123", AccountUtils.getInstance().getUserPassword());
        // The stored cookie must carry the login marker for this account.
        assertTrue(AccountUtils.getInstance().getCookie().contains("isloginuser=4"));
        // the account and its password went to the server over https
        assertTrue(ShadowLog.getLogsForTag("NetworkTask").stream()
                .anyMatch(log -> log.msg.startsWith("url:https://homework.example/do.php?")));
    }

    @Test
    public void wrongPasswordIsToldAndNothingKept() {
        LoginActivity login = openFromStart(R.id.login_btn, LoginActivity.class);
        fill(login, R.id.input_login_accout_et, "jack", R.id.input_login_password_et, "jack124");
        View button = login.findViewById(R.id.finish_login_btn);
        button.performClick();
        // The button is disabled while the login runs; waiting until it is enabled again waits for
        // the failed attempt to end.
        until(button::isEnabled);
        assertEquals("对不起,登录失败,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(AccountUtils.getInstance().getUserName());
        // an answer without its CDATA part carries no result, even one that names success
        assertNull(NetworkUtil.getNetworkCdata("<root>login_success</root>"));
    }

    /** The queue that runs the older UI's requests (login first among them), one at a time. */
    @Test
    public void requestQueueTakesRequestsWhileOneRunsSkipsCancelledOnesAndOutlivesAFailure() {
        Scheduler queue = new Scheduler();
        queue.start();
        CountDownLatch slowAnswer = new CountDownLatch(1);
        List<String> ran = new CopyOnWriteArrayList<>();
        // The slow task holds the queue's worker until the latch is counted down, for at most 5 s.
        queue.addTask(task("slow", ran, () -> slowAnswer.await(5, TimeUnit.SECONDS)));
        // addTask must not block while a task runs: all three adds below finish in under a second.
        long before = System.currentTimeMillis();
        BaseTask cancelled = task("cancelled", ran, null);
        queue.addTask(cancelled);
        queue.addTask(task("failing", ran, () -> { throw new IllegalStateException("no answer"); }));
        queue.addTask(task("last", ran, null));
        assertTrue(System.currentTimeMillis() - before < 1000);
        // Cancelling after queuing, while the slow task still runs, means the queue must skip it
        // when its turn comes.
        cancelled.cancel();
        slowAnswer.countDown();
        until(() -> ran.contains("last"));
        // The cancelled task is absent. The failing one is listed because it notes its name before
        // throwing. "last" ran, so the queue survived the failure.
        assertEquals(Arrays.asList("slow", "failing", "last"), ran);
        queue.stop();
    }

    @Test
    public void newNameRegistersThenFillsInfoOrLogsIn() {
        RegistrationActivity reg = openFromStart(R.id.registration_btn, RegistrationActivity.class);
        register(reg, "newbie", "newbie1");
        // write_btn exists only once registration has succeeded, so waiting for it waits for the
        // server's answer.
        until(() -> reg.findViewById(R.id.write_btn) != null);

        // fill in the personal info: the new account's, from the server
        reg.findViewById(R.id.write_btn).performClick();
        InformationActivity info = host.runUntil(InformationActivity.class, 3000);
        TextView shownName = info.findViewById(R.id.username_info);
        // The info page fills the name from the server asynchronously, so it is polled. The name
        // proves the page loaded the new account.
        until(() -> "newbie".contentEquals(shownName.getText()));
        info.findViewById(R.id.navigation_layout).performClick();
        // The navigation bar leaves the info page; 300 ms later the registration page is back on
        // top for the skip button.
        host.run(300);

        // or skip it and log in
        reg.findViewById(R.id.write_ignore_btn).performClick();
        assertEquals("newbie", userShownOn(host.runUntil(MainActivity.class, 10000)));
        assertEquals("newbie1", AccountUtils.getInstance().getUserPassword());
    }

    @Test
    public void takenNameShowsServerReason() {
        RegistrationActivity reg = openFromStart(R.id.registration_btn, RegistrationActivity.class);
        register(reg, "tom", "secret1");
        View button = reg.findViewById(R.id.finish_registration_btn);
        // The button is enabled again once the server has answered, and its reason is then shown
        // as a toast.
        until(button::isEnabled);
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RegistrationActivity);
    }

    @Test
    public void qqSignInOpensMainAndLaterStartsSignInWithIt() {
        start().findViewById(R.id.qq_login_view).performClick();
        String nickname = userShownOn(host.runUntil(MainActivity.class, 10000));
        // The nickname is passed as the assertion message, so a failure shows what was displayed.
        assertTrue(nickname, nickname.startsWith("QQ用户"));
        // The saved QQ id is what lets the restart below sign in without asking again.
        assertNotNull(QQApi.getSaveID());

        restart();
        assertEquals(nickname, userShownOn(host.runUntil(MainActivity.class, 10000)));
    }

    @Test
    public void institutionChosenFromListLogsIn() {
        start().findViewById(R.id.orgin_login_view).performClick();
        // The institution list comes as a popup window filled from the server, so the test waits
        // for it to appear.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = popup.getContentView().findViewById(R.id.content_layout);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("阳光英语培训中心", ((TextView) first.findViewById(R.id.org_name)).getText().toString());
        // Each row's logo loads asynchronously; a BitmapDrawable in the image view shows it has
        // arrived.
        until(() -> ((ImageView) first.findViewById(R.id.org_iv)).getDrawable() instanceof BitmapDrawable);

        first.performClick();
        OrgLoginActivity org = host.runUntil(OrgLoginActivity.class, 3000);
        assertEquals("请输入学员账号", ((TextView) org.findViewById(R.id.hit_accout_view)).getText().toString());
        fill(org, R.id.input_login_accout_et, "tom", R.id.input_login_password_et, "tom123");
        org.findViewById(R.id.finish_login_btn).performClick();
        assertEquals("tom", userShownOn(host.runUntil(MainActivity.class, 10000)));
    }

    private StartActivity start() {
        // Marking the first run as done skips the guide, so the splash goes straight to the start
        // page.
        AccountUtils.getInstance().setFirstLogin(false);
        host.launch(SplashActivity.class);
        return host.runUntil(StartActivity.class, 10000);
    }

    private <T extends Activity> T openFromStart(int button, Class<T> cls) {
        start().findViewById(button).performClick();
        return host.runUntil(cls, 3000);
    }

    /** The app started anew: its start activity launched as the only task. */
    private void restart() {
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK drops every activity of the old
        // task, so nothing from the earlier run stays under the new splash.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static String userShownOn(MainActivity main) {
        return ((TextView) main.findViewById(R.id.user_name)).getText().toString();
    }

    /** A request task that notes its name when it runs, then does its work. */
    private static BaseTask task(String name, List<String> ran, Callable<?> work) {
        return new BaseTask(name) {
            @Override
            protected void performExecute() {
                // The name is noted before the work runs, so a task whose work throws is still
                // listed as run.
                ran.add(name);
                try {
                    if (work != null) {
                        work.call();
                    }
                } catch (Exception e) {
                    // Checked exceptions from call are wrapped, since this override declares none.
                    // The queue then sees a runtime failure.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private void register(RegistrationActivity reg, String name, String password) {
        fill(reg, R.id.input_registration_accout_et, name, R.id.input_registration_password_et, password);
        ((EditText) reg.findViewById(R.id.input_registration_password_again_et)).setText(password);
        // The second password field is filled with the same text, so the pair matches before the
        // form is sent.
        reg.findViewById(R.id.finish_registration_btn).performClick();
    }

    private static void fill(Activity a, int nameField, String name, int passwordField, String password) {
        ((EditText) a.findViewById(nameField)).setText(name);
        ((EditText) a.findViewById(passwordField)).setText(password);
    }

    /** Runs the host until the condition holds (at most 10 s). */
    private void until(BooleanSupplier condition) {
        // At most 100 rounds of 100 ms, 10 s in all. The check after the loop turns a timeout into
        // a failed assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A finger drawn from right to left across most of the guide. */
    private void swipe(ScrollLayout guide) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the width and ends at 10%, at mid-height.
        float y = guide.getHeight() / 2f, right = guide.getWidth() * 0.9f, left = guide.getWidth() * 0.1f;
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Two moves over 100 ms give the guide both a distance and a speed to judge the fling by.
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, left, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left, y, 0));
        // The 500 ms lets the page scroll settle before the next swipe or check.
        host.run(500);
    }
}
