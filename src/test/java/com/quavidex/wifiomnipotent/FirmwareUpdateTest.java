/*
 * Takes FirmwareUpdateActivity through a fake speaker's update. On success it moves from waiting
 * to downloading, upgrading and success at 100%, then the speaker leaves the registry and the
 * screen closes. A failed download raises one dialog whose confirm drops the speaker, and with
 * nothing newer the waiting view stays. Rx timers run on a TestScheduler installed before each
 * test.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quavidex.wifiomnipotent.activity.FirmwareUpdateActivity;
import com.quavidex.wifiomnipotent.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The firmware update, and its states.
 */
public class FirmwareUpdateTest extends AppHost {

    @Before
    public void runRxTimersWithTheLooper() {
        // Every computation-scheduler lookup now returns this TestScheduler, so Rx timers move
        // only when rxTime's clock is advanced, not in real time.
        rxTime = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxTime);
    }

    private FirmwareUpdateActivity openUpdate() throws Exception {
        // Started from a MainActivity as the caller, with the speaker's UUID; the short run lets
        // the new screen come up before current() reads it.
        FirmwareUpdateActivity.startActivity(launch(MainActivity.class), SPEAKER_UUID);
        runFor(100);
        return current();
    }

    @Test
    public void updateDownloadsInstallsThenDropsTheSpeaker() throws Exception {
        startSpeaker("newFirmware=1.1.0", "updateMillis=1500");
        awaitSpeaker();
        FirmwareUpdateActivity update = openUpdate();
        // Read at once, before the speaker has reported a step.
        assertEquals("Waiting for the speaker…", text(update, R.id.tv_update_step));
        runUntil(() -> text(update, R.id.tv_update_step).equals("Downloading the update…"), 5000);
        runUntil(() -> update.findViewById(R.id.lay_upgrade).getVisibility() == View.VISIBLE, 5000);
        runUntil(() -> update.findViewById(R.id.lay_success).getVisibility() == View.VISIBLE, 10000);
        assertEquals("100%", text(update, R.id.tv_progress));
        runUntil(() -> device() == null && update.isFinishing(), 3000);
    }

    @Test
    public void failedDownloadShowsDialogAndDropsTheSpeaker() throws Exception {
        startSpeaker("newFirmware=1.1.0", "failDownload=true");
        awaitSpeaker();
        openUpdate();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The update failed", shadowOf(dialog).getMessage().toString());
        runFor(3000);
        // Three seconds on, the same dialog is still the latest, so no second one replaced it.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        // Confirming the dialog leaves no speaker registered.
        assertNull(device());
    }

    @Test
    public void nothingNewerKeepsTheWaitingView() throws Exception {
        startSpeaker();
        awaitSpeaker();
        FirmwareUpdateActivity update = openUpdate();
        runFor(3000);
        assertEquals("Waiting for the speaker…", text(update, R.id.tv_update_step));
        assertEquals(View.GONE, update.findViewById(R.id.lay_upgrade).getVisibility());
        assertFalse(update.isFinishing());
        assertTrue(device() != null);
    }
}
