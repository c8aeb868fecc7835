/*
 * Covers launch and discovery. The splash hands over to search, and a search with a fake speaker
 * running leads to the speaker list. The search screen shows its no-Wi-Fi, no-device and
 * double-back states. The registry fills from announcements and drops a speaker silent for over
 * thirty seconds, and open screens close when Wi-Fi goes. In the registry test the instance
 * registers itself with EventBus so onEvent can collect what is posted.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.quavidex.wifiomnipotent.activity.MainActivity;
import com.quavidex.wifiomnipotent.activity.SearchActivity;
import com.quavidex.wifiomnipotent.activity.SplashActivity;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Launch, finding speakers, and the speaker registry.
 */
public class SearchTest extends AppHost {
    /**
     * Filled by onEvent only while this instance is registered.
     */
    private final List<Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    @Test
    public void splashShowsVersionThenOpensSearch() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("V1.0.7", text(splash, R.id.tv_version));
        runUntil(() -> current() instanceof SearchActivity, 3000);
        assertTrue(splash.isFinishing());

        // Destroyed without finishing, as for a rotation, the search screen leaves the process running.
        top().pause().stop().destroy();
        assertTrue(current().isDestroyed());
    }

    @Test
    public void searchFindsSpeakerThenOpensList() throws Exception {
        // The search lasts 3.5 s and the speaker announces every 2 s: both in real time here.
        speed = 1;
        startSpeaker();
        SearchActivity search = launch(SearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lay_search).getVisibility());
        // Eight seconds leaves room for the 3.5 s search plus a 2 s gap between announcements.
        runUntil(() -> current() instanceof MainActivity, 8000);
        // The search screen still holds its result after the list has opened.
        assertEquals("Found 1 device", text(search, R.id.tv_result));
        assertEquals(View.VISIBLE, search.findViewById(R.id.lay_result).getVisibility());
    }

    @Test
    public void searchScreenStates() throws Exception {
        // Off before launch, so the first state shown is no Wi-Fi.
        setWifi(false);
        SearchActivity search = launch(SearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lay_no_wifi).getVisibility());
        click(search, R.id.btn_wifi_setting);
        runFor(100);
        // The settings button fires the Wi-Fi settings action, the first intent captured in
        // external.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, external.get(0).getAction());

        // Wi-Fi comes back: a new search runs, and without a speaker ends on the no-device screen.
        setWifi(true);
        // A connected Wi-Fi network-state broadcast is what starts the new search.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        runFor(100);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lay_search).getVisibility());
        runUntil(() -> search.findViewById(R.id.lay_no_device).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, search.findViewById(R.id.lay_search).getVisibility());

        // One key event sent twice: the first press only warns, the second finishes.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        search.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void registryFollowsAnnouncementsAndDropsSilentSpeaker() throws Exception {
        EventBus.getDefault().register(this);
        // Announcements that are not JSON, or lack a uuid, are passed over and the listener goes on.
        app.startUdpServer();
        runFor(300);
        sendToListener("$123bm90IGpzb24=xx", "$123e30=xx");
        runFor(300);
        startSpeaker("name=Kitchen", "battery=4");
        app.checkStatus();
        // The battery=4 option arrives unscaled as the string "4".
        assertEquals("4", awaitSpeaker().getBatteryPercent());
        assertEquals("Kitchen", device().getDeviceName());

        speaker.stop();
        speaker = null;
        // Thirty seconds of silence, as the app's clock sees them.
        Field field = OmnipotentApp.class.getDeclaredField("deviceOnlineMaps");
        field.setAccessible(true);
        ((Map<String, Long>) field.get(app)).put(SPEAKER_UUID, System.currentTimeMillis() - 31000);
        // Nothing else is done: the app notices the stale time by itself within five seconds.
        runUntil(() -> device() == null, 5000);
        assertEquals("EVENT_DEVICE_REMOVE", events.get(0).getMessage());
        assertEquals(SPEAKER_UUID, events.get(0).getObject());
        // Unregistered so later tests are not sent events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void openScreensCloseWhenWifiDrops() throws Exception {
        startSpeaker();
        awaitSpeaker();
        app.checkAudio();
        MainActivity main = launch(MainActivity.class);
        // Three seconds with Wi-Fi still on leave the list open.
        runFor(3000);
        assertFalse(main.isFinishing());
        setWifi(false);
        runUntil(main::isFinishing, 3000);
        assertNull(current());
        // Losing Wi-Fi closes every screen but leaves the registry holding the speaker.
        assertEquals(1, DeviceManager.getInstance().getDevices().size());
    }
}
