package com.quavidex.wifiomnipotent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would, beside the speaker stand-in, and prints each screen as it comes
 * up. A run, not a test: it asserts nothing. mvn test -Dtest=StartApp [-Drun.seconds=20]
 */
public class StartApp extends AppHost {

    @Test
    public void run() throws Exception {
        speed = 1;
        startSpeaker();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 20) * 1000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            runFor(100);
            Activity activity = current();
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            String screen = activity.getClass().getSimpleName() + " " + texts;
            if (!screen.equals(shown)) System.out.println(shown = screen);
        }
    }

    private void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
