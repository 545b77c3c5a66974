/*
 * Drives the older UI's profile screens end to end through the host from AppTest: each test logs
 * in through the real login page, then taps views, picks dialog rows and answers external intents
 * as a user, camera or gallery app would. The helpers at the bottom hold the shared steps. login
 * and openInfo reach the screens, writePicture plays the camera or gallery by leaving a one-colour
 * PNG, and serverAvatar reads back what the server stores over HTTP with the session cookie. Tests
 * check both what the screen shows and what reached the server. A saved edit is proven by
 * reopening the page, and an upload by fetching it back.
 */
package com.velvafen.spoken;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.activity.InformationActivity;
import com.selvirel.activity.InstitutionInfoActivity;
import com.selvirel.activity.LoginActivity;
import com.selvirel.activity.MainActivity;
import com.selvirel.activity.SelectLocationActivity;
import com.selvirel.select.picture.CropImageActivity;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.FileOperator;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import server.ReplacementServer;

/** The older UI's profile: personal info, institution binding, avatar, home-page recording. */
public class OlderProfileTest extends AppTest {

    @Test
    public void personalInfoShowsTheProfileAndSavesItsEdits() {
        // login returns only after the home page is on top and has had 2 s more, so its first
        // server loads have landed before any field is read.
        MainActivity main = login("tom", "tom123");
        InformationActivity info = openInfo(main);
        // These values are the account's stored profile as the personal info page loads it from
        // the server, not defaults in the layout.
        assertEquals("tom", text(info, R.id.username_info));
        assertEquals("汤姆", text(info, R.id.set_name_info_et));
        assertEquals("30002", text(info, R.id.set_user_qq_info_edit));
        assertEquals("男", text(info, R.id.sex_info));
        assertEquals("实验小学", text(info, R.id.constellation_info));

        ((EditText) info.findViewById(R.id.set_name_info_et)).setText("汤小姆");
        ((EditText) info.findViewById(R.id.set_user_qq_info_edit)).setText("123456");
        // The sex and age pickers are list dialogs. clickItem picks by adapter position, so
        // position 2 here means the third row of whatever the dialog lists.
        info.findViewById(R.id.set_sex_info).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content), 2);
        assertEquals("女", text(info, R.id.sex_info));
        info.findViewById(R.id.set_age_info).performClick();
        // Checking the title makes sure the latest dialog is the age one and not the sex dialog
        // opened just before.
        assertEquals(info.getString(R.string.set_age_info), text(ShadowDialog.getLatestDialog(), R.id.dialog_text_title));
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content), 3);
        assertEquals("4", text(info, R.id.age_info));

        // The location picker is its own activity with two levels in one list view: the first
        // click picks a province and the list is then refilled with its cities.
        info.findViewById(R.id.set_position_info).performClick();
        SelectLocationActivity location = host.runUntil(SelectLocationActivity.class, 3000);
        AdapterView<?> places = location.findViewById(R.id.select_location_lv);
        clickItem(places, 7);
        assertEquals("广东", text(location, R.id.top_center));
        // The 200 ms lets the list refill with cities before the second click, so position 2 is
        // read from the city rows.
        host.run(200);
        clickItem(places, 2);
        // Picking a city closes the picker and returns to the same InformationActivity instance.
        // Activity does not override equals, so this compares identity.
        assertEquals(info, host.runUntil(InformationActivity.class, 3000));
        assertEquals("广东-深圳", text(info, R.id.position_info));

        // Leaving through the navigation bar goes back home. The extra second lets the save finish
        // before the page is opened again.
        info.findViewById(R.id.navigation_layout).performClick();
        host.runUntil(MainActivity.class, 3000);
        host.run(1000);
        // openInfo builds a new InformationActivity, so the values below must have come back
        // through the save and not from the views typed into earlier.
        info = openInfo(main);
        assertEquals("汤小姆", text(info, R.id.set_name_info_et));
        assertEquals("123456", text(info, R.id.set_user_qq_info_edit));
        assertEquals("女", text(info, R.id.sex_info));
    }

    @Test
    public void institutionBindsTheUserAndShowsItsValidity() {
        // This account starts with the red dot showing on the home title, which the binding below
        // is expected to clear.
        MainActivity main = login("lily", "lily123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_red_icon).getVisibility());
        main.findViewById(R.id.navigation_layout).performClick();
        main.findViewById(R.id.item_institution_set).performClick();
        InstitutionInfoActivity org = host.runUntil(InstitutionInfoActivity.class, 3000);
        // The page fills the school and binding fields from the server. Until the user binds, the
        // bound-institution field is empty.
        host.run(1500);
        assertEquals("阳光英语培训中心", text(org, R.id.real_my_school));
        assertEquals("", text(org, R.id.real_bind_institution));

        org.findViewById(R.id.bind_institution_view).performClick();
        host.run(2000);
        assertEquals(org.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("阳光英语培训中心", text(org, R.id.real_bind_institution));
        // The expected date is computed at run time, so the test holds on any day. It is exactly
        // 365 days ahead, which differs from one calendar year when the span crosses 29 February.
        assertEquals(LocalDate.now().plusDays(365).toString(), text(org, R.id.real_validity_date));
        assertEquals(org.getString(R.string.allready_bind_institution_ok), text(org, R.id.bind_institution_view));
        // Once bound, the button shows the already-bound text and is disabled, so a second bind
        // cannot be sent.
        assertFalse(org.findViewById(R.id.bind_institution_view).isEnabled());

        org.findViewById(R.id.navigation_layout).performClick();
        host.runUntil(MainActivity.class, 3000);
        // Both red dots end INVISIBLE rather than GONE, so the layout keeps their space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.title_red_icon).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.item_institution_red_icon).getVisibility());
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndShownOnHome() throws IOException {
        MainActivity main = login("tom", "tom123");
        takeBluePhotoForTheAvatar(main);
        // The photo is already at the path the camera intent named, so the result carries no data
        // intent, as a camera that wrote to EXTRA_OUTPUT reports it.
        host.answerExternal(Activity.RESULT_OK, null);

        CropImageActivity crop = host.runUntil(CropImageActivity.class, 3000);
        crop.findViewById(R.id.save_button).performClick();
        host.runUntil(MainActivity.class, 3000);
        host.run(1500);
        assertEquals(main.getString(R.string.update_head_success), ShadowToast.getTextOfLatestToast());
        // The avatar is read from its drawable and checked at the centre pixel. Edge pixels that
        // scaling or masking may change are therefore left out.
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_head)).getDrawable()).getBitmap();
        assertColor(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Fetching the stored image back proves the upload carried the cropped picture, not only
        // the local display.
        assertColor(Color.BLUE, serverAvatar().getPixel(0, 0));
    }

    @Test
    public void cameraPhotoIsStillCroppedWhenTheHomePageWasMadeAnew() throws IOException {
        MainActivity main = login("tom", "tom123");
        takeBluePhotoForTheAvatar(main);
        // the device turned while the camera was in front: the home page is made anew
        main.recreate();
        // The 300 ms lets the recreated home page finish starting before the camera's result is
        // delivered to it.
        host.run(300);
        // The result reaches the new instance. The crop page can show the blue photo only if that
        // instance still knows where the camera was told to write.
        host.answerExternal(Activity.RESULT_OK, null);

        CropImageActivity crop = host.runUntil(CropImageActivity.class, 3000);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_image)).getDrawable()).getBitmap();
        assertColor(Color.BLUE, shown.getPixel(0, 0));
    }

    /** From the home page's avatar, picks the camera and lets it write a blue photo where it was asked to. */
    private void takeBluePhotoForTheAvatar(MainActivity main) throws IOException {
        main.findViewById(R.id.navigation_layout).performClick();
        main.findViewById(R.id.user_head).performClick();
        // In this dialog row 0 is the camera; the gallery test picks row 1 and checks for
        // ACTION_PICK.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_content), 0);
        host.run(200);

        // host.external records the intents sent out to other apps. The first one recorded must be
        // the camera capture.
        Intent camera = host.external.get(0).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // writePicture writes to the plain file path of the output Uri, standing in for the camera
        // app.
        writePicture(output.getPath(), Color.BLUE);
    }

    @Test
    public void avatarFromTheGalleryIsUploadedFromPersonalInfo() throws IOException {
        InformationActivity info = openInfo(login("tom", "tom123"));
        info.findViewById(R.id.set_head_info).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_content), 1);
        host.run(200);

        assertEquals(Intent.ACTION_PICK, host.external.get(0).intent.getAction());
        // The picture is put under the app's root folder, and the result Uri is built by hand as a
        // file Uri naming that path.
        String picture = FileOperator.getRoot() + "/DCIM-picture.png";
        writePicture(picture, Color.RED);
        host.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picture)));

        CropImageActivity crop = host.runUntil(CropImageActivity.class, 3000);
        crop.findViewById(R.id.save_button).performClick();
        host.runUntil(InformationActivity.class, 3000);
        host.run(1500);
        // Here the new avatar is checked on the personal info page's own head view, not on the
        // home page.
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.head_info)).getDrawable()).getBitmap();
        assertColor(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertColor(Color.RED, serverAvatar().getPixel(0, 0));
    }

    @Test
    public void galleryPictureThatIsGoneLeavesPersonalInfoAsItWas() {
        InformationActivity info = openInfo(login("tom", "tom123"));
        info.findViewById(R.id.set_head_info).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_content), 1);
        host.run(200);

        // the gallery's row of the picked picture is gone, as a real cursor tells it
        boolean[] closed = {false};
        // No provider serves this content Uri. The shadow resolver answers it with the cursor set
        // just below.
        Uri gone = Uri.parse("content://gallery/images/7");
        // The cursor behaves like a real one with no rows: moveToFirst fails and getString throws.
        // close records whether the app released it.
        shadowOf(info.getContentResolver()).setCursor(gone, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
            @Override public void close() { closed[0] = true; }
        });
        host.answerExternal(Activity.RESULT_OK, new Intent().setData(gone));
        // host.run returns the activity then on top. It must still be the same personal info page,
        // with no crop page opened and no crash.
        assertEquals(info, host.run(500));
        // The cursor must be closed even on this path where reading it fails.
        assertTrue(closed[0]);
    }

    @Test
    public void holdingTheDailySentenceRecordsAndUploadsOnRelease() {
        MainActivity main = login("tom", "tom123");
        // One second of 16 kHz samples holding a 440 Hz sine at amplitude 8000, handed to the host
        // as the voice to record.
        short[] voice = new short[16000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
        }
        host.say(voice);

        View image = main.findViewById(R.id.every_day_image);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        // The centre of the image is taken in window coordinates, because the touch is dispatched
        // to the decor view, which routes it by window position.
        float x = at[0] + image.getWidth() / 2f, y = at[1] + image.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        // Both events share this down time, so they form one gesture; the up event carries the
        // later event time.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down for 1.5 s, during which the centre recording layout must be
        // visible.
        host.run(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_window_center_layout).getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.run(1500);

        assertEquals(View.GONE, main.findViewById(R.id.main_window_center_layout).getVisibility());
        assertEquals(main.getString(R.string.tip_upload_ok), ShadowToast.getTextOfLatestToast());
        // The server's stored recordings are read by reflection from its static store. The upload
        // is looked up under key 2.
        Object store = ReflectionHelpers.getStaticField(ReplacementServer.class, "store");
        byte[] uploaded = ReflectionHelpers.<Map<Integer, byte[]>>getField(store, "recordings").get(2);
        // The upload is a WAV file: it opens with RIFF, and its samples start after the 44-byte
        // header.
        assertEquals("RIFF", new String(uploaded, 0, 4));
        // the voice is in the upload: the first samples after the 44-byte header are the tone's
        byte[] start = Arrays.copyOfRange(uploaded, 44, 48);
        // Sample 0 is 8000·sin 0 = 0, giving bytes 0, 0. Sample 1 is 8000·sin(2π·440/16000) ≈
        // 8000·0.1719 ≈ 1375 = 0x055F, written little-endian as 0x5F then 0x05, which the cast and
        // the shift by 8 produce.
        assertArrayEquals(new byte[] {0, 0, (byte) voice[1], (byte) (voice[1] >> 8)}, start);
    }

    // ---------------------------------------------------------------- the user's steps

    private MainActivity login(String name, String password) {
        // Each call launches a fresh login page, types the account, and waits up to 5 s for the
        // home page.
        LoginActivity login = (LoginActivity) host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_login_accout_et)).setText(name);
        ((EditText) login.findViewById(R.id.input_login_password_et)).setText(password);
        login.findViewById(R.id.finish_login_btn).performClick();
        MainActivity main = host.runUntil(MainActivity.class, 5000);
        host.run(2000);
        return main;
    }

    /**
     * Opens personal info from the home page's side navigation. The 1.5 s wait lets the page fill
     * from the server before fields are read.
     */
    private InformationActivity openInfo(MainActivity main) {
        main.findViewById(R.id.navigation_layout).performClick();
        main.findViewById(R.id.item_personal_info).performClick();
        InformationActivity info = host.runUntil(InformationActivity.class, 3000);
        host.run(1500);
        return info;
    }

    /** The picture the camera or gallery app leaves: one colour, larger than the crop frame. */
    private static void writePicture(String path, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the colour leaves here exact. Only the crop's JPEG step can shift
        // it, which assertColor allows for.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Writes straight to the given path, replacing any file already there.
        Files.write(Paths.get(path), png.toByteArray());
    }

    /** The user's avatar as the server now gives it (its path from myavatar, then the image). */
    private static Bitmap serverAvatar() throws IOException {
        // The myavatar answer wraps the path in CDATA. The regex drops everything up to and
        // including "CDATA[" and everything from "]]" on, so "<r><![CDATA[a/b.jpg]]></r>" becomes
        // "a/b.jpg". The (?s) flag lets . cross line breaks.
        String path = get("http://homework.example/cp.php?ac=myavatar&f=mobile").replaceAll("(?s).*CDATA\\[|]].*", "");
        // This image request sends no cookie, unlike get.
        HttpURLConnection image = (HttpURLConnection) new URL("http://homework.example/" + path).openConnection();
        try (InputStream in = image.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The session cookie saved at login is sent, so the server answers for the logged-in user.
        c.setRequestProperty("Cookie", AccountUtils.getInstance().getCookie());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The crop is stored as JPEG, which may move a colour by a step or two. */
    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue must be within 7 of the expected value; alpha is not
        // compared. For example, 0xFF0402F9 passes as blue, since its channels differ by 4, 2 and
        // 6. On failure the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // getChildAt indexes the views currently laid out, so it matches the adapter position only
        // while the list is scrolled to its top. The position is passed again as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String text(Object parent, int id) {
        // Accepts a dialog or an activity; any other parent fails with ClassCastException.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
