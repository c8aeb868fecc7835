/*
 * Runs a speaker's Wi-Fi setup in three steps: it fetches the networks the speaker sees from the
 * gateway address, sends the chosen network and password, then runs a progress wheel while it
 * waits for the speaker to announce itself over EventBus. The wheel's end decides the outcome: if
 * the announcement came, onEvent has set isConfigured and the screen closes; otherwise the screen
 * reports a failure. Each network callback first checks mDestroy, so a late reply leaves a
 * destroyed screen alone. A password is saved per SSID after a successful send and is filled in
 * again when that network is picked.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.CircleProgressBar;
import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.adapter.WifiAdapter;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.entity.WifiList;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.WifiPasswordUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets up a new speaker's Wi-Fi. The phone is on the speaker's own network during setup, so the
 * speaker is reached at that network's gateway.
 */
public class ConfigActivity extends BaseActivity {

    @BindView(R.id.lv_wifi)
    ListView lvWifi;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.circle_progress)
    CircleProgressBar circleProgress;

    private WifiAdapter wifiAdapter;
    /**
     * Set once in initAllMembersData and used for both requests to the speaker.
     */
    private String speakerIp;

    /**
     * Set when the speaker announces its new configuration during the wait; the animation's end
     * then closes this screen instead of reporting a failure.
     */
    private boolean isConfigured = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConfigActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_config;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Like SearchActivity, out of the registry, so checkAudio does not close this screen while
        // no speaker is known yet.
        OmnipotentApp.getInstance().removeActivity(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        getTopTitleBar().setTitle(R.string.config_title);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the DHCP gateway int into dotted text, reading it low byte first.
        speakerIp = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);

        wifiAdapter = new WifiAdapter(this);
        lvWifi.setAdapter(wifiAdapter);
        // Picking a row marks it for connect and fills the password field with what
        // WifiPasswordUtil returns for that SSID.
        lvWifi.setOnItemClickListener((parent, view, position, id) -> {
            wifiAdapter.setChosePosition(position);
            etPassword.setText(WifiPasswordUtil.getInstance().getWifiPassword(wifiAdapter.getItem(position).getSsid()));
        });

        circleProgress.setOnSeekBarChangeListener(new CircleProgressBar.OnCircleSeekBarChangeListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // Stops an end that arrives after destruction from finishing the screen or showing
                // a toast.
                if (mDestroy) return;
                if (isConfigured) {
                    finish();
                } else {
                    // Hiding the wheel also makes onEvent ignore a late announcement, because
                    // onEvent requires the wheel to be visible.
                    circleProgress.setVisibility(View.GONE);
                    displayToast(R.string.config_fail);
                }
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onProgressChanged(CircleProgressBar seekbar, int progress) {
            }
        });

        getWifiList();
    }

    private void getWifiList() {
        // The loading dialog stays up until either callback dismisses it.
        showLoadingDialog();
        SpeakerClient.getInstance().getWifiList(speakerIp, new IResponse<WifiList>() {
            @Override
            public void onSuccess(WifiList result) {
                if (mDestroy) return;
                dismissLoadingDialog();
                wifiAdapter.setData(result.getList());
            }

            @Override
            public void onFailure(int code) {
                if (mDestroy) return;
                dismissLoadingDialog();
                displayToast(R.string.get_wifi_list_fail);
            }
        });
    }

    @Override
    @OnClick({R.id.home, R.id.btn_connect})
    public void onClick(View view) {
        // The back label and the connect button both reach this method through the generated
        // binding's debounced listeners.
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;

            case R.id.btn_connect:
                connect();
                break;
        }
    }

    private void connect() {
        // A negative position means no row has been picked yet.
        int position = wifiAdapter.getChosePosition();
        if (position < 0) {
            displayToast(R.string.choose_wifi_tip);
            return;
        }
        String ssid = wifiAdapter.getItem(position).getSsid();
        // An empty password is sent as it is.
        String password = etPassword.getText().toString();
        showLoadingDialog();
        SpeakerClient.getInstance().sendWifiInfo(speakerIp, ssid, password, new IResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (mDestroy) return;
                dismissLoadingDialog();
                // The password is saved only after the speaker accepts it, keyed by SSID.
                WifiPasswordUtil.getInstance().saveWifiPassword(ssid, password);
                // The wheel runs while the speaker joins the network and announces itself.
                circleProgress.setVisibility(View.VISIBLE);
                circleProgress.startAnimation();
            }

            @Override
            public void onFailure(int code) {
                if (mDestroy) return;
                dismissLoadingDialog();
                displayToast(R.string.send_wifi_fail);
            }
        });
    }

    /**
     * The new speaker announces new_conf "1" once it has joined the network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (Constants.EVENT_DEVICE_ADDED_BYUDP.equals(event.getMessage())
                && circleProgress.getVisibility() == View.VISIBLE && !isConfigured) {
            isConfigured = true;
            // The flag is set before the wheel is finished, so onAnimationEnd sees success
            // whenever it runs.
            circleProgress.finishAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Because the screen unregistered just above, no further announcement can call
        // finishAnimation on it.
        circleProgress.cancelAnimation();
        super.onDestroy();
    }
}
