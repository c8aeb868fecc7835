package com.quavidex.wifiomnipotent;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.quavidex.wifiomnipotent.activity.MainActivity;
import com.quavidex.wifiomnipotent.activity.SearchActivity;
import com.quavidex.wifiomnipotent.activity.SplashActivity;

import org.junit.Test;

public class SmokeTest extends AppHost {
    @Test
    public void launch() throws Exception {
        startSpeaker();
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("V1.0.7", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        runUntil(() -> current() instanceof SearchActivity, 5000);
        runUntil(() -> current() instanceof MainActivity, 10000);
    }
}
