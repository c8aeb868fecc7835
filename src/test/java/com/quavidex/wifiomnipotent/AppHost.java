package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.quavidex.wifiomnipotent.activity.SearchActivity;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import speaker.FakeSpeaker;

/**
 * Plays Android's part for the app: Wi-Fi, the task list, a main looper in real time, and an
 * activity stack that opens what the app starts and closes what it finishes. A finished
 * SearchActivity is never destroyed: its onDestroy then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected OmnipotentApp app;
    protected FakeSpeaker speaker;
    protected static final String SPEAKER_UUID = "speaker-0001";
    protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> launched = new ArrayList<>();
    private Activity resumed;
    /** Intents the app started for other apps, such as system settings. */
    protected final List<Intent> external = new ArrayList<>();
    /** Main-looper milliseconds per 10 ms of real time. */
    protected int speed = 4;
    /** When set, RxJava's timers run on it, at the looper's pace. */
    protected TestScheduler rxTime;

    @Before
    public void setUpHost() {
        app = (OmnipotentApp) RuntimeEnvironment.getApplication();
        // Frames follow the looper's clock, instead of each one pushing the clock forward at once.
        ShadowChoreographer.setPaused(true);
        setWifi(true);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumed = activity;
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                shadowOf(manager).setTasks(Collections.singletonList(task));
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
                resumed = null;
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @After
    public void tearDownHost() throws Exception {
        app.stopUdpServer();
        if (speaker != null) speaker.stop();
        for (Activity activity : launched) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        RxJavaPlugins.reset();
        DeviceManager.getInstance().clear();
        DeviceManager.getInstance().deleteObservers();
    }

    protected void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Starts the speaker stand-in on this machine, where the phone's network gateway points.
     */
    protected FakeSpeaker startSpeaker(String... settings) throws Exception {
        Properties properties = new Properties();
        for (String setting : settings) {
            properties.setProperty(setting.split("=", 2)[0], setting.split("=", 2)[1]);
        }
        speaker = new FakeSpeaker(properties);
        speaker.start();
        return speaker;
    }

    /**
     * Lets the app's listener hear the stand-in until the speaker's details have come over TCP.
     */
    protected DeviceInfo awaitSpeaker() throws Exception {
        app.startUdpServer();
        runUntil(() -> device() != null && device().getFirmware() != null, 10000);
        return device();
    }

    protected DeviceInfo device() {
        return DeviceManager.getInstance().getDevice(SPEAKER_UUID);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then lets ButterKnife's debouncer (a static flag) re-arm for the next click.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frame();
    }

    /**
     * Lets one frame pass: layout, and what views post.
     */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Sends each payload as it is, one datagram each, to the app's announcement port.
     */
    protected static void sendToListener(String... payloads) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String payload : payloads) {
                socket.send(new DatagramPacket(payload.getBytes(), payload.length(), InetAddress.getLoopbackAddress(), 5354));
            }
        }
    }

    /**
     * Opens an activity as the launcher or another screen would, pausing the one beneath.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        if (!stack.isEmpty() && top().get() == resumed) top().pause().stop();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        launched.add(controller.get());
        frame();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) throws Exception {
        return launch(new Intent(app, type));
    }

    protected ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T current() {
        return stack.isEmpty() ? null : (T) top().get();
    }

    /**
     * Closes finished screens, resuming what lies beneath, and opens the ones the app started.
     */
    protected void settle() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                if (controller.get() == resumed) controller.pause().stop();
                if (!(controller.get() instanceof SearchActivity)) controller.destroy();
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName())) {
            int launchMode = app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
            for (int i = 0; launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
                if (!stack.get(i).get().getComponentName().equals(next.getComponent())) continue;
                // singleTask: the screens above it close, and it takes the intent and comes back.
                if (top().get() == resumed) top().pause().stop();
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    above.destroy();
                }
                stack.get(i).newIntent(next).start().resume();
                frame();
                return;
            }
            launch(next);
            return;
        }
        if (next != null) external.add(next);
        // The resumed screen closed: the one beneath comes back.
        if (resumed == null && current() != null) top().start().resume();
    }

    /**
     * Runs the main looper in real time, with the host's part, until the condition holds.
     */
    protected void runUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    protected void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    private void step() throws Exception {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L * speed));
        if (rxTime != null) rxTime.advanceTimeBy(10L * speed, TimeUnit.MILLISECONDS);
        settle();
    }
}
