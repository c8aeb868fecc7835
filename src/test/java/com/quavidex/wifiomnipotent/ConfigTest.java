/*
 * Drives ConfigActivity against a fake speaker's scan results. The network list keeps one row per
 * SSID, and choosing a row fills in a saved password. Connecting stores the typed password, shows
 * progress and closes the screen, while with no row chosen only a toast appears. WifiAdapter's
 * filtering and selection rules are also checked directly on a hand-made list.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quavidex.wifiomnipotent.activity.ConfigActivity;
import com.quavidex.wifiomnipotent.adapter.WifiAdapter;
import com.quavidex.wifiomnipotent.entity.WifiList;
import com.quavidex.wifiomnipotent.util.WifiPasswordUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Setting up a speaker's Wi-Fi.
 */
public class ConfigTest extends AppHost {

    private static WifiList.DetailInfo row(ListView list, int position) {
        return (WifiList.DetailInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void setupSendsNetworkAndClosesWhenSpeakerAnnounces() throws Exception {
        // Home appears twice, so the strongest, -50, is the row kept below Office at -40.
        startSpeaker("networks=Home:-70,Office:-40,Home:-50");
        app.startUdpServer();
        // Saved before launch so picking Home can fill the field from it.
        WifiPasswordUtil.getInstance().saveWifiPassword("Home", "remembered");
        ConfigActivity config = launch(ConfigActivity.class);
        ListView list = config.findViewById(R.id.lv_wifi);
        runUntil(() -> list.getAdapter().getCount() == 2, 5000);
        // One row per SSID, the strongest kept, strongest first.
        assertEquals("Office", row(list, 0).getSsid());
        assertEquals(-50, row(list, 1).getRssi());

        // Position 1 is Home, the weaker of the two rows.
        list.performItemClick(null, 1, 1);
        EditText password = config.findViewById(R.id.et_password);
        assertEquals("remembered", password.getText().toString());
        password.setText("secret");
        click(config, R.id.btn_connect);
        runUntil(() -> config.findViewById(R.id.circle_progress).getVisibility() == View.VISIBLE, 3000);
        // The typed password replaced the remembered one.
        assertEquals("secret", WifiPasswordUtil.getInstance().getWifiPassword("Home"));
        runUntil(config::isFinishing, 8000);
    }

    @Test
    public void connectWithNoNetworkChosenSendsNothing() throws Exception {
        startSpeaker();
        ConfigActivity config = launch(ConfigActivity.class);
        ListView list = config.findViewById(R.id.lv_wifi);
        runUntil(() -> list.getAdapter().getCount() == 2, 5000);
        click(config, R.id.btn_connect);
        assertEquals("Please choose a network", ShadowToast.getTextOfLatestToast());
        // Half a second with the progress still hidden shows no send began.
        runFor(500);
        assertEquals(View.GONE, config.findViewById(R.id.circle_progress).getVisibility());
    }

    @Test
    public void wifiAdapterDropsBlankNetworksAndKeepsRowsOnEmptyData() {
        WifiAdapter adapter = new WifiAdapter(app);
        // The blank SSID and the second A are dropped, leaving A and B.
        adapter.setData(new Gson().fromJson("{'list':[{'ssid':'','rssi':-10},{'ssid':'A','rssi':-60},"
                + "{'ssid':'B','rssi':-60},{'ssid':'A','rssi':-60}]}", WifiList.class).getList());
        assertEquals(2, adapter.getCount());
        adapter.setChosePosition(1);
        // An empty list keeps the old rows and the chosen position.
        adapter.setData(Collections.emptyList());
        assertEquals(2, adapter.getCount());
        assertEquals(1, adapter.getChosePosition());
        // A new non-empty list replaces the rows and clears the choice to -1.
        adapter.setData(Collections.singletonList(adapter.getItem(0)));
        assertEquals(1, adapter.getCount());
        assertEquals(-1, adapter.getChosePosition());
    }
}
