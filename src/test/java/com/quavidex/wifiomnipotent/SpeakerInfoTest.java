/*
 * Opens SpeakerInfoActivity for fake speakers started with given options and checks the details,
 * the battery and signal icons, and the update offer that leads to FirmwareUpdateActivity. The
 * reset tests confirm the factory-reset dialog and follow the screens back to the list or to
 * search as speakers leave the registry. When the reset cannot reach the speaker, the screen and
 * the entry stay put. A remove event closes the details only when it names the speaker shown.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavidex.wifiomnipotent.activity.FirmwareUpdateActivity;
import com.quavidex.wifiomnipotent.activity.MainActivity;
import com.quavidex.wifiomnipotent.activity.SearchActivity;
import com.quavidex.wifiomnipotent.activity.SpeakerInfoActivity;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.entity.UDPInfo;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiManager;

import speaker.FakeSpeaker;

/**
 * A speaker's details, and its reset.
 */
public class SpeakerInfoTest extends AppHost {

    /**
     * Opens the details as the speaker list does.
     */
    private SpeakerInfoActivity openDetails() throws Exception {
        // MainActivity is launched first to be the caller, and current() is read once the details
        // are on top.
        SpeakerInfoActivity.startActivity(launch(MainActivity.class), SPEAKER_UUID);
        runUntil(() -> current() instanceof SpeakerInfoActivity, 1000);
        return current();
    }

    /**
     * The battery label is taken as the title bar's last child, so it depends on that order.
     */
    private static TextView battery(SpeakerInfoActivity info) {
        ViewGroup titleBar = info.findViewById(R.id.title_bar);
        return (TextView) titleBar.getChildAt(titleBar.getChildCount() - 1);
    }

    /**
     * The drawable's source resource id, used to tell the icons apart.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheSpeakerAndItsUpdate() throws Exception {
        // battery=9 shows as 90% and rssi=-40 as ic_wifi_3; newFirmware above the current 1.0.0
        // offers the update.
        startSpeaker("name=Kitchen", "battery=9", "rssi=-40", "newFirmware=1.1.0", "mac=AA:BB");
        awaitSpeaker();
        SpeakerInfoActivity info = openDetails();
        // Waited for because the update check answers after the screen opens.
        runUntil(() -> info.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE, 3000);
        assertEquals("Kitchen", text(info, R.id.tv_speaker));
        assertEquals("127.0.0.1", text(info, R.id.tv_ip));
        assertEquals("AA:BB", text(info, R.id.tv_mac));
        assertEquals("", text(info, R.id.tv_ssid));
        assertEquals("release-1.0.0", text(info, R.id.tv_release));
        assertEquals("1.0.0", text(info, R.id.tv_firmware));
        assertEquals(SPEAKER_UUID, text(info, R.id.tv_speaker_uid));
        assertEquals("5.0", text(info, R.id.tv_bluetooth_version));
        assertEquals("90%", battery(info).getText().toString());
        // The white 90 icon is the top drawable, index 1 of the relative compound drawables.
        assertEquals(R.drawable.ic_battery_white_90,
                shadowOf(battery(info).getCompoundDrawablesRelative()[1]).getCreatedFromResId());
        assertEquals(R.drawable.ic_wifi_3, icon(info.findViewById(R.id.iv_signal_level)));

        click(info, R.id.btn_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertTrue(current() instanceof FirmwareUpdateActivity);
    }

    @Test
    public void batteryAndSignalFollowTheSpeaker() throws Exception {
        // battery=2 scales to 20% with the non-white 20 icon, unlike the 90 one.
        startSpeaker("battery=2", "rssi=-70");
        // Robolectric's WifiManager gives the signal level as a set share of the levels.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        awaitSpeaker();
        SpeakerInfoActivity info = openDetails();
        runFor(300);
        assertEquals("20%", battery(info).getText().toString());
        assertEquals(R.drawable.ic_battery_20,
                shadowOf(battery(info).getCompoundDrawablesRelative()[1]).getCreatedFromResId());
        assertEquals(R.drawable.ic_wifi_2, icon(info.findViewById(R.id.iv_signal_level)));
        // No update offered: the latest-version dialog.
        click(info, R.id.btn_update);
        // The latest-version dialog is built on a custom view, so a view is checked rather than a
        // message.
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
    }

    private static void reset(SpeakerInfoActivity info) {
        click(info, R.id.btn_remove);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restore this speaker to factory defaults?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resetDropsTheSpeakerAndClosesScreens() throws Exception {
        // hall is kept in a local so the finally block can stop it even if an assertion fails.
        FakeSpeaker hall = startSpeaker("address=127.0.0.2", "uuid=speaker-0002", "name=Hall");
        startSpeaker();
        try {
            awaitSpeaker();
            // Waits until both registry entries have a firmware value, so both speakers have
            // answered.
            runUntil(() -> DeviceManager.getInstance().getDevices().stream()
                    .filter(device -> device.getFirmware() != null).count() == 2, 10000);
            // SearchActivity goes on first as the bottom screen, which is what the final check
            // expects to remain.
            launch(SearchActivity.class);
            reset(openDetails());
            // Back to the one list, which shows the other speaker.
            runUntil(() -> current() instanceof MainActivity, 5000);
            // Search and the list: the details screen closed and no second list was opened.
            assertEquals(2, stack.size());
            MainActivity main = current();
            RecyclerView list = main.findViewById(R.id.rv_speaker);
            runUntil(() -> list.getChildCount() == 1, 1000);
            list.getChildAt(0).findViewById(R.id.lay_speaker).performClick();
            runUntil(() -> current() instanceof SpeakerInfoActivity, 1000);
            assertEquals("speaker-0002", text(current(), R.id.tv_speaker_uid));
            reset(current());
            // The last one gone: every screen but the search closes.
            runUntil(() -> stack.size() == 1, 5000);
            assertTrue(current() instanceof SearchActivity);
            assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
        } finally {
            hall.stop();
        }
    }

    @Test
    public void failedResetKeepsTheSpeaker() throws Exception {
        startSpeaker();
        awaitSpeaker();
        // Stopped after registering, so the reset request finds no speaker while the registry
        // still lists it.
        speaker.stop();
        speaker = null;
        SpeakerInfoActivity info = openDetails();
        reset(info);
        runFor(3000);
        // After three seconds the screen stays open and the entry stays.
        assertFalse(info.isFinishing());
        assertNotNull(device());
    }

    @Test
    public void droppedSpeakerReturnsToTheList() throws Exception {
        // Two entries go straight into the registry, with no fake speaker running.
        DeviceManager.getInstance().addDevice(new Gson().fromJson(
                "{'lan_ip':'127.0.0.1','uuid':'speaker-0001','audio_name':'A'}", UDPInfo.class));
        DeviceManager.getInstance().addDevice(new Gson().fromJson(
                "{'lan_ip':'127.0.0.2','uuid':'other','audio_name':'B'}", UDPInfo.class));
        SpeakerInfoActivity info = openDetails();
        // A remove event for another UUID leaves the screen open.
        EventBus.getDefault().post(new Event("EVENT_DEVICE_REMOVE", "other"));
        runFor(100);
        assertFalse(info.isFinishing());
        // Registry entry removed first, then the event for that UUID closes the details and
        // returns to the list.
        DeviceManager.getInstance().removeByUUID(SPEAKER_UUID);
        EventBus.getDefault().post(new Event("EVENT_DEVICE_REMOVE", SPEAKER_UUID));
        runFor(100);
        assertTrue(info.isFinishing());
        assertTrue(current() instanceof MainActivity);
    }
}
