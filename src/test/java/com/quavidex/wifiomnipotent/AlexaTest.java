package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.wifiomnipotent.activity.AlexaActivity;
import com.quavidex.wifiomnipotent.activity.AlexaLanguageActivity;
import com.quavidex.wifiomnipotent.activity.AlexaLoginFailedActivity;
import com.quavidex.wifiomnipotent.activity.MainActivity;
import com.quavidex.wifiomnipotent.activity.ThingsToTryActivity;
import com.quavidex.wifiomnipotent.adapter.AlexaLanguageAdapter;
import com.quavidex.wifiomnipotent.entity.AlexLoginState;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Alexa sign-in, things to try and sign-out, and the Alexa language.
 */
public class AlexaTest extends AppHost {

    /**
     * Launches MainActivity, starts the Alexa screen from it for the local speaker, then runs the
     * looper briefly so the started screen lands on the stack.
     */
    private <T extends Activity> T openAlexa() throws Exception {
        AlexaActivity.startActivity(launch(MainActivity.class), "127.0.0.1");
        runFor(100);
        return current();
    }

    private int loginState() throws Exception {
        // -1 means no answer yet, so runUntil waits for the reply; a failure leaves -1 and the
        // wait times out.
        AtomicInteger state = new AtomicInteger(-1);
        SpeakerClient.getInstance().getAlexLoginState("127.0.0.1", new IResponse<AlexLoginState>() {
            public void onSuccess(AlexLoginState result) {
                state.set(result.getState());
            }

            public void onFailure(int code) {
            }
        });
        runUntil(() -> state.get() >= 0, 3000);
        return state.get();
    }

    @Test
    public void signInThroughAmazonThenThingsToTry() throws Exception {
        startSpeaker();
        AlexaActivity alexa = openAlexa();
        runFor(500);
        assertTrue(current() == alexa);
        // The progress bar must show at once, before any reply arrives.
        click(alexa, R.id.btn_login);
        assertEquals(View.VISIBLE, alexa.findViewById(R.id.loginProgressBar).getVisibility());
        runUntil(() -> current() instanceof ThingsToTryActivity, 10000);
        // Reaching things to try must close the Alexa screen, and the speaker must then report
        // state 1.
        assertTrue(alexa.isFinishing());
        assertEquals(1, loginState());
    }

    @Test
    public void failureOffersTryAgainAndSkip() throws Exception {
        // No speaker is started, so the sign-in fails and the failure screen opens.
        AlexaActivity alexa = openAlexa();
        click(alexa, R.id.btn_login);
        runUntil(() -> current() instanceof AlexaLoginFailedActivity, 3000);
        AlexaLoginFailedActivity failed = current();
        click(failed, R.id.btn_try_again);
        // The failure screen's result is handed to the Alexa screen directly; OK must retry the
        // sign-in, which opens a new failure screen.
        shadowOf(alexa).receiveResult(new Intent(alexa, AlexaLoginFailedActivity.class), Activity.RESULT_OK, null);
        runUntil(() -> current() instanceof AlexaLoginFailedActivity && current() != failed, 3000);
        click(current(), R.id.btn_skip);
        // A CANCELED result, as after skip, must close the Alexa screen.
        shadowOf(alexa).receiveResult(new Intent(alexa, AlexaLoginFailedActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(alexa.isFinishing());
    }

    @Test
    public void skipInTheTitleBarCloses() throws Exception {
        startSpeaker();
        AlexaActivity alexa = openAlexa();
        ViewGroup titleBar = alexa.findViewById(R.id.title_bar);
        // Skip is found as the title bar's last child, because TitleBar appends actions at the
        // end.
        TextView skip = (TextView) titleBar.getChildAt(titleBar.getChildCount() - 1);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(alexa.isFinishing());
    }

    @Test
    public void signedInSpeakerShowsThingsToTryAndSignsOut() throws Exception {
        startSpeaker();
        // Signs the speaker in directly with placeholder values, so the Alexa screen should skip
        // sign-in and open things to try.
        SpeakerClient.getInstance().postAlexAuthInfo("127.0.0.1", "code", "uri", "client", "verifier", "client",
                new IResponse<BaseResponse>() {
                    public void onSuccess(BaseResponse result) {
                    }

                    public void onFailure(int code) {
                    }
                });
        runFor(300);
        assertEquals(1, loginState());
        openAlexa();
        runUntil(() -> current() instanceof ThingsToTryActivity, 3000);
        ThingsToTryActivity things = current();

        TextView tip = things.findViewById(R.id.tv_download);
        assertTrue(tip.getText().toString().startsWith("Download the Amazon Alexa app"));
        Spanned spanned = (Spanned) tip.getText();
        // Clicking the first link span in the tip must open the Alexa app's store page.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(tip);
        assertEquals("https://play.google.com/store/apps/details?id=com.amazon.dee.app",
                shadowOf(app).getNextStartedActivity().getDataString());

        click(things, R.id.btn_sign_out);
        // Sign-out must close the screen and leave the speaker in state 0.
        runUntil(things::isFinishing, 3000);
        assertEquals(0, loginState());
    }

    @Test
    public void failedSignOutShowsMessage() throws Exception {
        // No speaker runs, so sign-out fails, and the screen must stay open and show a message.
        ThingsToTryActivity.startActivity(launch(MainActivity.class), "127.0.0.1");
        runFor(100);
        ThingsToTryActivity things = current();
        click(things, R.id.btn_sign_out);
        runUntil(() -> "Sign-out failed".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertTrue(!things.isFinishing());
    }

    @Test
    public void languageIsShownMarkedAndChanged() throws Exception {
        startSpeaker();
        awaitSpeaker();
        // awaitSpeaker first lets the app learn the speaker under the uuid that the language
        // screen is opened with.
        AlexaLanguageActivity.startActivity(launch(MainActivity.class), SPEAKER_UUID);
        runFor(300);
        AlexaLanguageActivity language = current();
        assertEquals("English(United States)", text(language, R.id.tv_language_selected));
        click(language, R.id.tv_language_selected);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_language);
        View first = list.getAdapter().getView(0, null, list);
        // The current language is the first row here, so its check mark shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_selected).getVisibility());
        View row = new AlexaLanguageAdapter(Collections.singletonList("Deutsch")).getView(0, null, list);
        assertEquals("Deutsch", ((TextView) row.findViewById(R.id.tv_languages)).getText().toString());
        // Position 6 must be Deutsch; the screen shows it once the speaker confirms, and the app's
        // device record then holds de-DE.
        list.performItemClick(null, 6, 6);
        runUntil(() -> text(language, R.id.tv_language_selected).equals("Deutsch"), 3000);
        assertEquals("de-DE", device().getAlexaLanguage());

        // The speaker answers after the screen has closed: the device still takes the language.
        click(language, R.id.tv_language_selected);
        // Position 4 must map to ja-JP; finishing the screen and settling close it before the
        // reply is handled.
        list.performItemClick(null, 4, 4);
        language.finish();
        settle();
        runUntil(() -> "ja-JP".equals(device().getAlexaLanguage()), 3000);
    }
}
