package com.velvafen.spoken.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out, for the tests and the start: it idles the main
 * looper while background threads run for real, runs each started service, builds each started
 * activity from its intent on top of the one that started it, and hands a finished activity's
 * result back to the activity that asked for it with the request code it used.
 */
public class Host {

    /** One activity on the back stack, and what it was started for. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity parent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /** Started intents that name no class of the app (camera, gallery): a test answers them. */
    public final List<IntentForResult> external = new ArrayList<>();
    private int startId;
    private final List<short[]> takes = new ArrayList<>();
    private final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> heard = new HashMap<>();

    public Host() {
        // The sandbox's clock starts at zero: set it to the real date, as a device's is.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // The device plays an audio file for as long as its samples last (16 kHz 16-bit mono WAV).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavMillis(
                ReflectionHelpers.<String>getField(source, "dataSource").replaceFirst("^file://", "")), 0));
        ShadowAudioRecord.setSourceProvider(this::microphone);
        // The device's media provider, which Android asks to scan a camera's file:// output
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
    }

    /**
     * As much of the media provider as starting a camera needs (Intent.maybeConvertFileToContentUri
     * has the photo's file:// output scanned): the scan answers the file's own address, where a
     * device's answers a content:// address of the same file.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * The user speaks into the microphone: each later recording hears the next of these takes
     * (16 kHz 16-bit mono samples) from its start, then silence.
     */
    public void say(short[]... samples) {
        synchronized (takes) {
            takes.addAll(Arrays.asList(samples));
        }
    }

    /** The microphone of one recording: it hears its take in real time, as a device's does. */
    private ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        synchronized (takes) {
            return heard.computeIfAbsent(record, r -> {
                short[] take = takes.isEmpty() ? new short[0] : takes.remove(0);
                int[] at = {0};
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                        try {
                            Thread.sleep(size / 32);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        for (int i = 0; i + 1 < size; i += 2, at[0]++) {
                            short sample = at[0] < take.length ? take[at[0]] : 0;
                            buffer[offset + i] = (byte) sample;
                            buffer[offset + i + 1] = (byte) (sample >> 8);
                        }
                        return size;
                    }
                };
            });
        }
    }

    private static int wavMillis(String path) {
        File file = new File(path);
        return file.length() > 44 ? (int) ((file.length() - 44) * 1000 / 32000) : 0;
    }

    /** Starts the activity as the launcher does and runs the host until it settles. */
    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(app, cls).setAction(Intent.ACTION_MAIN));
    }

    /** Starts the activity that the intent names and runs the host until it settles. */
    public Activity launch(Intent intent) {
        open(intent, null, -1);
        return run(500);
    }

    /** The resumed activity, on top of the back stack. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the host for about that many milliseconds of both real and looper time. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        step();
        return top();
    }

    /** Runs the host until the resumed activity is of that class, for at most the given time. */
    public <T extends Activity> T runUntil(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cls.isInstance(top()) && System.currentTimeMillis() < end) {
            run(100);
        }
        return cls.isInstance(top()) ? cls.cast(top()) : null;
    }

    /**
     * Ends the app as the end of its process does: its activities and services are destroyed, so
     * that none of them is left registered (EventBus, timers, recorders) when the next test runs.
     */
    public void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.remove(i);
            if (i == stack.size()) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Answers the oldest external request (camera, gallery) as that app would. */
    public void answerExternal(int resultCode, Intent data) {
        IntentForResult request = external.remove(0);
        Activity asker = top();
        shadowOf(asker).callOnActivityResult(request.requestCode, resultCode, data);
        step();
    }

    private void step() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(service.getComponent());
                if (controller != null) {
                    controller.destroy();
                }
                changed = true;
            }
            IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                if (started.intent.getComponent() == null) {
                    external.add(started);
                } else {
                    open(started.intent, top(), started.requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.controller.get().isFinishing()) {
                    close(entry);
                    changed = true;
                }
            }
        }
    }

    private void startService(Intent intent) {
        ServiceController<? extends Service> controller = services.get(intent.getComponent());
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass(intent), intent).create();
            services.put(intent.getComponent(), controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity parent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity below = top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.remove(i);
                entry.controller.get().finish();
                if (entry.controller.get() == below) {
                    entry.controller.pause().stop();
                }
                entry.controller.destroy();
            }
            parent = null;
        }
        if (top() != null) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(controller, parent, requestCode));
        controller.setup();
    }

    private void close(Entry entry) {
        boolean wasTop = top() == entry.controller.get();
        stack.remove(entry);
        Activity activity = entry.controller.get();
        if (wasTop) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        if (entry.requestCode >= 0 && entryOf(entry.parent) != null) {
            shadowOf(entry.parent).callOnActivityResult(entry.requestCode,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop && top() != null) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    private Entry entryOf(Activity activity) {
        for (Entry entry : stack) {
            if (entry.controller.get() == activity) {
                return entry;
            }
        }
        return null;
    }
}
