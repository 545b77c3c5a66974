/*
 * Drives the settings screen reached from the mine tab: each test logs in through the splash and
 * login screens, opens the settings, and checks the effect of changing the password, changing the
 * avatar or logging out. Results are read from toasts, from the app's shared preferences (the
 * cookie store and the user info) and from direct HTTP requests to the test server, which show
 * what the server itself now accepts. The avatar tests first write a picture into the device's
 * Pictures folder, then compare the middle pixel of downloaded and drawn images with the colour
 * written. The screens only advance while the test calls host.run or host.runUntil.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velvafen.spoken.activity.AlterPswActivity;
import com.velvafen.spoken.activity.CountSettingActivity;
import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.activity.MainActivity;
import com.velvafen.spoken.activity.SplashActivity;
import com.velvafen.spoken.view.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.iwf.photopicker.PhotoPickerActivity;

/** The current UI's settings on the mine tab: change password, change avatar and log out. */
public class AccountSettingsTest extends AppTest {

    /**
     * Opaque colour that fills the readable test picture; isPicture compares each channel of a
     * pixel with it.
     */
    private static final int PICTURE = 0xff3366cc;

    @Test
    public void changedPasswordLogsInAndOldOneNoLonger() {
        CountSettingActivity settings = openSettings("tom", "tom123");
        settings.findViewById(R.id.rl_alter_psw).performClick();
        // runUntil gives the activity of that class once it is on top, waiting up to the given
        // milliseconds.
        AlterPswActivity alter = host.runUntil(AlterPswActivity.class, 2000);
        ((EditText) alter.findViewById(R.id.et_psw)).setText("tom456");
        ((EditText) alter.findViewById(R.id.et_re_psw)).setText("tom456");
        // Both fields hold the same new password, so the confirm passes the checks of
        // emptyOrUnlikePasswordsAreNotSent and the change is sent.
        alter.findViewById(R.id.rl_confirm).performClick();
        // A successful change ends on the login screen; 5 s leaves time for the request.
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        assertNotNull(login);
        assertEquals("修改成功，请用新密码登录", ShadowToast.getTextOfLatestToast());
        // The change clears the stored cookie, so no session carries over to the new password.
        assertTrue(prefs("user_cookie").getAll().isEmpty());

        // The old password is refused: the error toast shows and the login screen stays on top.
        logIn(login, "tom", "tom123");
        assertEquals("账户或者密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(login, host.top());
        logIn(login, "tom", "tom456");
        assertNotNull(host.runUntil(MainActivity.class, 5000));
    }

    /**
     * Each confirm is checked before any request: empty first field, empty second field, then two
     * different entries.
     */
    @Test
    public void emptyOrUnlikePasswordsAreNotSent() {
        CountSettingActivity settings = openSettings("lily", "lily123");
        settings.findViewById(R.id.rl_alter_psw).performClick();
        AlterPswActivity alter = host.runUntil(AlterPswActivity.class, 2000);
        // Both fields empty: the toast asks for the password.
        alter.findViewById(R.id.rl_confirm).performClick();
        host.run(100);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) alter.findViewById(R.id.et_psw)).setText("lily456");
        // Only the first field filled: the toast asks for it a second time.
        alter.findViewById(R.id.rl_confirm).performClick();
        host.run(100);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) alter.findViewById(R.id.et_re_psw)).setText("lily457");
        alter.findViewById(R.id.rl_confirm).performClick();
        // The longer run would give a request time to finish; the server check below shows none
        // was sent.
        host.run(1000);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch leaves the change screen open.
        assertEquals(alter, host.top());
        // Logging in straight at the server with the old password still succeeds, so the password
        // was not changed.
        assertTrue(post("do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile", "username=lily&password=lily123", "")
                .contains("login_success"));
    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        // Writes the solid-colour picture before the picker opens, so the picker can list it.
        picture("avatar.png", true);
        CountSettingActivity settings = openSettings("jack", "jack123");
        pickFirstPicture(settings);
        CropImageActivity crop = host.runUntil(CropImageActivity.class, 2000);
        // Confirming the crop returns to the same settings instance, not a new one.
        crop.findViewById(R.id.crop_confirm).performClick();
        assertEquals(settings, host.runUntil(CountSettingActivity.class, 2000));
        // Gives the upload and the preference update time to finish.
        host.run(1500);

        String url = prefs("userinfo").getString("user_head", "");
        // In unreadablePictureUploadsNothing the address keeps its _0 name; the _1 name here marks
        // a new upload.
        assertEquals("https://api.example/avatar/4_1.png", url);
        // The server serves the uploaded file with the picture's colour at its centre.
        assertTrue(isPicture(pixel(BitmapFactory.decodeStream(new URL(url).openStream()))));
        assertTrue(showsPicture(settings.findViewById(R.id.iv_user_head)));
        settings.findViewById(R.id.rl_back).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 2000);
        // Fragment 1 is the mine tab; after switching tabs, fragment 0 is the home tab, and both
        // avatars must show the new picture.
        assertTrue(showsPicture(main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.imgView_user_icon)));
        main.findViewById(R.id.tv_tab_home).performClick();
        assertTrue(showsPicture(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.imgView_user_icon)));
    }

    /** A picture the cropper can't read comes back as its error result 204: nothing is uploaded. */
    @Test
    public void unreadablePictureUploadsNothing() {
        picture("broken.png", false);
        CountSettingActivity settings = openSettings("jack", "jack123");
        pickFirstPicture(settings);
        // Settings comes back on top without any confirm from the cropper.
        assertEquals(settings, host.runUntil(CountSettingActivity.class, 2000));
        host.run(1000);
        // The stored address keeps its starting name, so nothing was uploaded.
        assertEquals("https://api.example/avatar/4_0.png", prefs("userinfo").getString("user_head", ""));
    }

    @Test
    public void logOutEndsTheLoginAndTheNextStartAsksForIt() {
        CountSettingActivity settings = openSettings("amy", "amy123");
        SharedPreferences cookie = prefs("user_cookie");
        // Builds the session cookie header from the stored values before logout clears them.
        String session = "isauth=" + cookie.getString("auth", "") + "; isloginuser=" + cookie.getString("loginuser", "");
        settings.findViewById(R.id.rl_exit).performClick();
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        assertNotNull(login);
        assertTrue(prefs("user_cookie").getAll().isEmpty());
        // Replaying the old session to the server now gets the to_login answer, so the server
        // ended the session as well as the app.
        assertTrue(post("cp.php?ac=profile&op=getprofile&f=mobile", "", session).contains("to_login"));

        // A fresh start through the splash finds no cookie and shows a new login screen.
        host.launch(SplashActivity.class);
        assertNotSame(login, host.runUntil(LoginActivity.class, 5000));
    }

    private CountSettingActivity openSettings(String account, String password) {
        host.launch(SplashActivity.class);
        logIn(host.runUntil(LoginActivity.class, 5000), account, password);
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        // Lets the main screen finish loading before switching to the mine tab.
        host.run(1500);
        main.findViewById(R.id.tv_tab_mine).performClick();
        host.run(100);
        main.findViewById(R.id.rl_count_setting).performClick();
        return host.runUntil(CountSettingActivity.class, 2000);
    }

    /** Taps the settings' avatar row, then the first picture the picker lists. */
    private void pickFirstPicture(CountSettingActivity settings) {
        settings.findViewById(R.id.rl_alter_head).performClick();
        PhotoPickerActivity picker = host.runUntil(PhotoPickerActivity.class, 2000);
        // Reaches the list by position: the content view's first child, then that child's third
        // child; a change in the picker's layout order breaks this.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // Clicks row 0 with id 0, using a view the adapter makes for that row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_count)).setText(account);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits a fixed second for the login request; callers then check a toast or call runUntil.
        host.run(1000);
    }

    /** A picture in the device's Pictures folder (a solid colour, or bytes no decoder reads), and the permissions granted. */
    private static void picture(String name, boolean readable) {
        // Grants storage and camera permissions so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The public Pictures folder; mkdirs because it may not exist yet.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            if (readable) {
                // A 120 by 90 bitmap filled with PICTURE and written as PNG (PNG is lossless, so
                // the quality value has no effect).
                Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(PICTURE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("not an image".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            // Wraps checked IO failures so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the avatar's middle pixel is the picture's colour (up to JPEG's rounding), waiting
     * up to 5 s: Fresco fetches an image, then fades it in from its first draw.
     */
    private boolean showsPicture(View view) {
        // Snapshot the size of the view; a view not laid out yet (width or height 0) makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 5000;
        // Runs the host 100 ms and redraws, at least once, until the pixel matches or the 5 s
        // wall-clock deadline passes.
        do {
            host.run(100);
            view.draw(new Canvas(shot));
        } while (!isPicture(pixel(shot)) && System.currentTimeMillis() < end);
        // False if the deadline passed without a match.
        return isPicture(pixel(shot));
    }

    private static int pixel(Bitmap bitmap) {
        // Centre pixel; for the 120 by 90 picture that is (60, 45).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean isPicture(int color) {
        // Each channel within 5 of PICTURE: its red is 0x33, which is 51, so a red of 46 to 56
        // passes.
        return Math.abs(Color.red(color) - Color.red(PICTURE)) < 6 && Math.abs(Color.green(color) - Color.green(PICTURE)) < 6
                && Math.abs(Color.blue(color) - Color.blue(PICTURE)) < 6;
    }

    private static SharedPreferences prefs(String name) {
        // The same preference files the app writes, opened through the test application.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A form POST to the replacement server, as the app sends it. */
    private static String post(String path, String form, String cookie) {
        try {
            // Plain HTTP to the test server, with the path appended.
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
            // With output enabled and no method set, HttpURLConnection sends a POST once the body
            // is written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("Cookie", cookie);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // An error status of 400 or above makes getInputStream throw, which surfaces as
            // IllegalStateException.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
