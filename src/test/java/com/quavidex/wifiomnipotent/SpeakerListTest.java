/*
 * Drives the main screen's speaker list in Robolectric against a speaker started through AppHost.
 * It checks that rows follow the changes pushed into the DeviceManager singleton, that the setup
 * button goes through the location permission, that two back presses close the app, and how
 * battery levels become text and icons. Each test launches activities with AppHost's launch and
 * gives queued work time with runFor or runUntil before reading views, since row views and new
 * screens appear only after that work runs.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavidex.wifiomnipotent.activity.ConfigActivity;
import com.quavidex.wifiomnipotent.activity.MainActivity;
import com.quavidex.wifiomnipotent.activity.SearchActivity;
import com.quavidex.wifiomnipotent.activity.SpeakerInfoActivity;
import com.quavidex.wifiomnipotent.adapter.SpeakerAdapter;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.UDPInfo;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * The speaker list.
 */
public class SpeakerListTest extends AppHost {

    /**
     * First row view of the list, or null while the RecyclerView has laid out no children, which
     * is what runUntil polls for below.
     */
    private static View row(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.rv_speaker)).getChildAt(0);
    }

    /**
     * Text of the view with the given id inside the first row; a missing row or view ends in a
     * NullPointerException.
     */
    private static String rowText(MainActivity main, int id) {
        return ((TextView) row(main).findViewById(id)).getText().toString();
    }

    @Test
    public void listFollowsSpeakersAndOpensDetails() throws Exception {
        startSpeaker("name=Kitchen", "battery=7");
        awaitSpeaker();
        MainActivity main = launch(MainActivity.class);
        // The row appears only once the speaker has been found and its info fetched, so this waits
        // for it, with 2000 as the limit passed to runUntil.
        runUntil(() -> row(main) != null, 2000);
        assertEquals("Kitchen", rowText(main, R.id.tv_speaker_name));
        // The battery setting 7 is shown as 70%: the level times ten, as batteryLevelsMapToIcons
        // also checks.
        assertEquals("70%", rowText(main, R.id.tv_battery));

        // Info for the uuid the speaker announces by default, speaker-0001, replaces that row's
        // name and battery in place rather than adding a row.
        DeviceManager.getInstance().updateDeviceInfo(new Gson().fromJson(
                "{'uuid':'speaker-0001','DeviceName':'Hall','battery_percent':'3','firmware':'1'}", DeviceInfo.class));
        runFor(100);
        assertEquals("Hall", rowText(main, R.id.tv_speaker_name));
        assertEquals("30%", rowText(main, R.id.tv_battery));

        // A second speaker comes, then is dropped for silence: its row goes.
        DeviceManager.getInstance().addDevice(new Gson().fromJson(
                "{'lan_ip':'127.0.0.2','uuid':'other','audio_name':'B'}", UDPInfo.class));
        DeviceManager.getInstance().updateDeviceInfo(new Gson().fromJson(
                "{'uuid':'other','DeviceName':'B','firmware':'1'}", DeviceInfo.class));
        RecyclerView list = main.findViewById(R.id.rv_speaker);
        assertEquals(2, list.getAdapter().getItemCount());
        DeviceManager.getInstance().removeByUUID("other");
        // The adapter count drops at once on removeByUUID, before any runFor; the pause after it
        // only lets the remaining row be bound again.
        assertEquals(1, list.getAdapter().getItemCount());
        runFor(100);
        assertEquals("Hall", rowText(main, R.id.tv_speaker_name));

        // The click goes to the lay_speaker view inside the row, and runFor lets the started
        // activity come up before current() is read.
        row(main).findViewById(R.id.lay_speaker).performClick();
        runFor(100);
        assertTrue(current() instanceof SpeakerInfoActivity);
    }

    @Test
    public void setUpAsksForLocationAndRefusalShowsHelp() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn_setup);
        // Robolectric records the permission request instead of showing a system prompt, so the
        // test reads it back and answers it itself.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The recorded request code is passed back unchanged so the denial reaches the code that
        // asked.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Setting up a speaker needs the location permission. Please grant it in Settings.",
                shadowOf(help).getMessage().toString());
        // The positive button must send the user to this app's own details page in Settings; the
        // first entry of external, inherited from AppHost, is checked for that action and package
        // URI.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, external.get(0).getAction());
        assertEquals("package:com.quavidex.wifiomnipotent", external.get(0).getDataString());

        // With the permission now granted, the same button leads straight to ConfigActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(main, R.id.btn_setup);
        runFor(100);
        assertTrue(current() instanceof ConfigActivity);
    }

    @Test
    public void backTwiceExitsAndEndsSearch() throws Exception {
        // SearchActivity is started first so the test can show that exiting also finishes an
        // activity other than the main one.
        SearchActivity search = launch(SearchActivity.class);
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        runFor(100);
        // One press only arms the exit: neither activity is finishing yet.
        assertFalse(main.isFinishing() || search.isFinishing());
        // A second press 100 ms after the first finishes both activities.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        runFor(100);
        assertTrue(main.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void batteryLevelsMapToIcons() {
        SpeakerAdapter speakerAdapter = new SpeakerAdapter();
        // The raw Adapter cast lets createViewHolder and bindViewHolder be called with the plain
        // ViewHolder type.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) speakerAdapter;
        // Each index pairs an input level with its text and icon: the text is the level times ten,
        // an empty level reads as 0, levels 0, 1, 5, 9 and 10 take the 0, 10, 50, 90 and 100
        // icons, and 11 shows 110% but falls back to the 0 icon.
        String[] levels = {"", "0", "1", "5", "9", "10", "11"};
        String[] texts = {"0%", "0%", "10%", "50%", "90%", "100%", "110%"};
        int[] icons = {R.drawable.ic_battery_0, R.drawable.ic_battery_0, R.drawable.ic_battery_10, R.drawable.ic_battery_50,
                R.drawable.ic_battery_90, R.drawable.ic_battery_100, R.drawable.ic_battery_0};
        for (int i = 0; i < levels.length; i++) {
            DeviceInfo info = new DeviceInfo();
            info.setBatteryPercent(levels[i]);
            info.setFirmware("1");
            speakerAdapter.setData(Collections.singletonList(info));
            // A fresh FrameLayout parent and a one-item list on each pass, so every binding starts
            // from scratch.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(holder, 0);
            assertEquals(texts[i], ((TextView) holder.itemView.findViewById(R.id.tv_battery)).getText().toString());
            ImageView icon = holder.itemView.findViewById(R.id.iv_battery);
            // getCreatedFromResId names the drawable resource the icon was loaded from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
