/*
 * Shows the device search screen on the Wi-Fi network, with four panels (no Wi-Fi, searching, no
 * device, result), only one of them visible at a time. On resume, if Wi-Fi is connected, a
 * self-resubmitting runnable animates the "searching" dots and then reads the device list from
 * DeviceManager. An EventBus event for a device added over UDP runs the same check. A broadcast
 * receiver, live only between onResume and onPause, restarts the search when Wi-Fi connects and
 * shows the no-Wi-Fi panel when it drops. The runnable, the receiver and updateLayout all share
 * the isSearching, loading and lastState fields, and finishing the screen kills the process.
 */
package com.quavidex.wifiomnipotent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.tcp.ThreadTools;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {
    /**
     * Panel states passed to updateLayout and stored in lastState.
     */
    private final int UPDATE_NO_WIFI = 0;

    private final int UPDATE_SEARCH = 1;

    private final int UPDATE_NO_DEVICE = 2;

    private final int UPDATE_RESULT = 3;

    /**
     * Indexed by loading % 3, so ticks 1 to 6 show ".", "..", "...", ".", "..", "...".
     */
    private String[] searchProgress = {"...", ".", ".."};

    private MaterialDialog permissionDialog;

    /**
     * Tick counter for searchRunnable: it runs 1 to 6 during a cycle, is set to -1 after tick 6,
     * and reaches 0 on the tick that ends the search.
     */
    private int loading = 0;

    /**
     * Starts as UPDATE_SEARCH, so the Wi-Fi receiver will not start a search until some other
     * panel has been shown.
     */
    private int lastState = UPDATE_SEARCH;

    /**
     * Time of the last unconfirmed back press, used by onKeyDown.
     */
    private long exitTime = 0;

    /**
     * Set while searchRunnable is scheduled, so onResume and the receiver don't schedule it twice,
     * and so searchResult ignores device events until the cycle ends.
     */
    private boolean isSearching = false;

    @BindView(R.id.lay_search)
    RelativeLayout laySearch;

    @BindView(R.id.lay_no_wifi)
    RelativeLayout layNoWifi;

    @BindView(R.id.lay_no_device)
    RelativeLayout layNoDevice;

    @BindView(R.id.lay_result)
    LinearLayout layResult;

    @BindView(R.id.iv_loading)
    ImageView ivLoading;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.tv_result)
    TextView tvResult;

    private WifiStateReceiver wifiStateReceiver;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // remove activity
        OmnipotentApp.getInstance().removeActivity(this);

        // register EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus rejects registering the same subscriber twice.
            EventBus.getDefault().register(this);
        }

        // start udpServer
        OmnipotentApp.getInstance().startUdpServer();

        OmnipotentApp.getInstance().checkStatus();

        //check audio
        OmnipotentApp.getInstance().checkAudio();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        String msg = event.getMessage();

        // Messages other than the two constants are ignored.
        switch (msg) {
            case Constants.EVENT_FINISH_SEARCH:
                finish();
                break;

            case Constants.EVENT_DEVICE_ADDED_BYUDP:
                searchResult();
                break;
        }
    }

    @Override
    @OnClick({R.id.btn_setup_1, R.id.btn_setup_2, R.id.btn_wifi_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both setup buttons lead to the same permission-checked config flow.
            case R.id.btn_setup_1:
            case R.id.btn_setup_2:
                startConfig();
                break;

            case R.id.btn_wifi_setting:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isWifiConnected also switches the panel, so the screen is refreshed on every resume even
        // when a search is already running.
        if (isWifiConnected() && !isSearching) {
            isSearching = true;
            ThreadTools.submitTask(searchRunnable, true);
        }

        // Paired with unRegisterWifiReceiver in onPause, so Wi-Fi changes are handled only while
        // the screen is resumed.
        registerWifiReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unRegisterWifiReceiver();
    }

    /**
     * start config
     */
    @SuppressLint("CheckResult")
    private void startConfig() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        // Cancels the pending search and resets the counters, so the next onResume
                        // starts a fresh cycle from tick 1.
                        ThreadTools.removeTask(searchRunnable);
                        isSearching = false;
                        loading = 0;
                        ConfigActivity.startActivity(SearchActivity.this);
                    } else {
                        showMissingPermissionDialog();
                    }
                });
    }

    private void showMissingPermissionDialog() {
        // The dialog is built once and shown again on later denials.
        if (permissionDialog == null) {
            permissionDialog = new MaterialDialog(this);
            permissionDialog.setTitle(R.string.help);
            permissionDialog.setMessage(R.string.string_help_text);

            // Negative
            permissionDialog.setNegativeButton(R.string.quit, v -> {
                permissionDialog.dismiss();
            });

            // Positive
            permissionDialog.setPositiveButton(R.string.settings, v -> {
                permissionDialog.dismiss();
                // 打开应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's own details page so the user can grant the location permission.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            });
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        } else {
            permissionDialog.show();
        }
    }

    /**
     * check WIFI status
     */
    private boolean isWifiConnected() {
        // Besides answering, switches to the searching or the no-Wi-Fi panel; the no-Wi-Fi case
        // also cancels any running search.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (network.isConnected()) {
            updateLayout(UPDATE_SEARCH);
            return true;
        } else {
            updateLayout(UPDATE_NO_WIFI);
            return false;
        }
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once the activity is destroyed, because nothing else cancels the
            // resubmission.
            if (mDestroy) return;

            loading++;
            // loading is 0 here only after tick 6 set it to -1. That run clears isSearching before
            // calling searchResult, which would otherwise return at once.
            if (loading == 0) {
                isSearching = false;
                searchResult();
            } else {
                String text = searchProgress[loading % 3];
                tvSearch.setText(getString(R.string.searching_speaker, text));

                if (loading == 6) {
                    loading = -1;
                }

                // Each tick schedules the next one with a 500 delay argument, so a cycle is six
                // delayed ticks plus the final check.
                ThreadTools.submitTask(this, true, 500);
            }
        }
    };

    private void searchResult() {
        // Device events that arrive during the dot cycle are dropped; the cycle's final tick
        // performs the check itself.
        if (isSearching) return;
        if (lastState == UPDATE_NO_WIFI) return;

        List<?> devices = DeviceManager.getInstance().getDevices();

        int size = devices.size();
        if (size != 0) {
            // With devices found but the screen not on top, it returns without changing the panel.
            if (!isForeground()) {
                return;
            }

            // The count goes into the string and the suffix is chosen by plurality: size 1 appends
            // " device", size 3 appends " devices".
            String result = getString(R.string.search_result, size);
            if (size > 1) {
                result += " devices";
            } else {
                result += " device";
            }
            tvResult.setText(result);

            updateLayout(UPDATE_RESULT);
            MainActivity.startActivity(this);
        } else {
            updateLayout(UPDATE_NO_DEVICE);
        }
    }

    private void updateLayout(int state) {
        // Recorded before the switch so searchResult and the receiver see the new state; an
        // unknown value only updates lastState.
        lastState = state;
        switch (state) {
            case UPDATE_NO_WIFI:
                // Only the no-Wi-Fi state cancels the search and resets the counters; the other
                // states leave a running cycle alone.
                ThreadTools.removeTask(searchRunnable);
                stopLoadingAnim();
                isSearching = false;
                loading = 0;
                layNoWifi.setVisibility(View.VISIBLE);
                laySearch.setVisibility(View.GONE);
                layNoDevice.setVisibility(View.GONE);
                layResult.setVisibility(View.GONE);
                break;

            case UPDATE_SEARCH:
                startLoadingAnim();
                layNoWifi.setVisibility(View.GONE);
                laySearch.setVisibility(View.VISIBLE);
                layNoDevice.setVisibility(View.GONE);
                layResult.setVisibility(View.GONE);
                break;

            case UPDATE_NO_DEVICE:
                stopLoadingAnim();
                layNoWifi.setVisibility(View.GONE);
                laySearch.setVisibility(View.GONE);
                layNoDevice.setVisibility(View.VISIBLE);
                layResult.setVisibility(View.GONE);
                break;

            case UPDATE_RESULT:
                stopLoadingAnim();
                layNoWifi.setVisibility(View.GONE);
                laySearch.setVisibility(View.GONE);
                layNoDevice.setVisibility(View.GONE);
                layResult.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 开启加载动画
     */
    private void startLoadingAnim() {
        // Skips once mDestroy is set, so no animation starts on a torn-down view.
        if (mDestroy) return;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_round_route);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        ivLoading.startAnimation(anim);
    }

    /**
     * 结束加载动画
     */
    private void stopLoadingAnim() {
        if (mDestroy) return;

        // Cancels the running animation and then detaches it, so the spinner stops at once.
        Animation anim = ivLoading.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        ivLoading.clearAnimation();
    }

    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored, although the filter registers only this one.
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                return;
            }

            NetworkInfo mNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (mNetworkInfo.isConnected() && ConnectivityManager.TYPE_WIFI == mNetworkInfo.getType()) {
                // Starts only when no cycle is running, the searching panel isn't already shown,
                // and this screen is the top activity.
                if (!isSearching && lastState != UPDATE_SEARCH && isForeground()) {
                    isSearching = true;
                    ThreadTools.submitTask(searchRunnable, true);
                    updateLayout(UPDATE_SEARCH);
                }
            } else {
                // Any disconnected or non-Wi-Fi state shows the no-Wi-Fi panel, which also stops
                // the search.
                updateLayout(UPDATE_NO_WIFI);
            }
        }
    }

    /**
     * 注册WIFI状态接收广播
     */
    private void registerWifiReceiver() {
        // One receiver instance is reused across every resume and pause pair.
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * 反注册WIFI状态接收广播
     */
    private void unRegisterWifiReceiver() {
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
    }

    /**
     * check current activity is on foreground
     */
    private boolean isForeground() {
        boolean isForeground = false;

        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the first task returned and compares its class name
        // with this screen's fully qualified name.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;

        String mActivityName = "com.quavidex.wifiomnipotent.activity.SearchActivity";
        if (mActivityName.equals(cn.getClassName())) {
            isForeground = true;
        }

        return isForeground;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Two back presses within 2000 ms are needed to exit. A press at 10000 stores the time
            // and shows the tip; a press at 11500 (diff 1500) finishes; a press at 12500 (diff
            // 2500) would show the tip again.
            if (currentTime - exitTime > 2000) {
                exitTime = currentTime;
                displayToast(R.string.toast_exit_tip);

                return false;
            } else {
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the spinner and unsubscribes from EventBus so no further events reach the
        // destroyed screen.
        stopLoadingAnim();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Closing this screen ends the whole process, so everything running in it stops too; a
        // destroy for a configuration change, such as a rotation, does not.
        if (!isFinishing()) return;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
