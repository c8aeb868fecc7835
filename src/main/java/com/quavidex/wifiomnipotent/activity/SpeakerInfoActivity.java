/*
 * Shows one speaker's details, looked up in DeviceManager by the UUID extra, and lets the user
 * open AlexaActivity or AlexaLanguageActivity, start a firmware update or reset the speaker. Setup
 * registers with EventBus, builds the battery label in the title bar and fills the views from the
 * cached DeviceInfo. It then fires two SpeakerClient requests: an update check that shows or hides
 * tvNew, and an info fetch that refreshes DeviceManager and redraws the screen. The update button
 * later reads tvNew's visibility to pick between the upgrade dialog and the up-to-date dialog.
 * Asynchronous callbacks test mDestroy before they touch views.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.entity.UpdateStateAndProgress;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.tcp.ThreadTools;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeakerInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the speaker UUID; startActivity writes it and initAllMembersData reads
     * it back.
     */
    private static final String UUID = "UUID";

    @BindView(R.id.tv_speaker) TextView tvSpeaker;
    @BindView(R.id.tv_ip) TextView tvIP;
    @BindView(R.id.tv_mac) TextView tvMac;
    @BindView(R.id.tv_ssid) TextView tvSsid;
    @BindView(R.id.tv_release) TextView tvRelease;
    @BindView(R.id.tv_firmware) TextView tvFirmware;
    @BindView(R.id.tv_speaker_uid) TextView tvSpeakerUID;
    @BindView(R.id.tv_bluetooth_version) TextView tvBluetoothVersion;
    @BindView(R.id.tv_new) TextView tvNew;
    @BindView(R.id.iv_signal_level) ImageView ivSignalLevel;
    private TextView tvBattery;
    /**
     * Starts as the DeviceManager entry for the UUID, and is looked up again after each successful
     * getDeviceInfo, so the views show the stored copy rather than the raw response.
     */
    private DeviceInfo device;
    /**
     * The three dialogs are built on first use and reused on later clicks.
     */
    private MaterialDialog removeDialog;
    private MaterialDialog updateDialog;
    private MaterialDialog lastVersionDialog;

    /**
     * The UUID must be one DeviceManager already holds, because initAllMembersData uses the
     * looked-up device without a null check.
     */
    public static void startActivity(Context context, String uuid) {
        Intent intent = new Intent(context, SpeakerInfoActivity.class);
        intent.putExtra(UUID, uuid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_speaker_info;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String uuid = intent.getStringExtra(UUID);
        device = DeviceManager.getInstance().getDevice(uuid);
        // initTitle must run before updateDeviceInfo because it creates tvBattery, and
        // updateBattery does nothing while tvBattery is null.
        initTitle();
        updateDeviceInfo();
        // Both requests are asynchronous, so the screen first shows cached data and is redrawn
        // when the info response arrives.
        checkUpdate();
        getDeviceInfo();
        // This screen does not consume the result of the language request.
        DeviceManager.getInstance().getAlexaLanguage(device.getIp(), uuid);
    }

    /**
     * Runs on the main thread and casts the event object to String, so a removal event must carry
     * a UUID. It goes to MainActivity only when the removed UUID is this speaker's and at least
     * one device remains. When no devices remain it does nothing, and that case is left to
     * removeSpeaker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (Constants.EVENT_DEVICE_REMOVE.equals(event.getMessage())) {
            if (((String) event.getObject()).equals(device.getUuid()) && DeviceManager.getInstance().getDevices().size() > 0) {
                MainActivity.startActivity(this);
                finish();
            }
        }
    }

    @OnClick({R.id.home, R.id.btn_amazon, R.id.btn_amazon_languages, R.id.btn_update, R.id.btn_remove})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.btn_amazon:
                AlexaActivity.startActivity(this, device.getIp());
                break;
            case R.id.btn_amazon_languages:
                AlexaLanguageActivity.startActivity(this, device.getUuid());
                break;
            case R.id.btn_update:
                // If the update check failed or has not returned yet, tvNew keeps the visibility
                // it already had, so the layout's initial state decides which dialog appears.
                if (tvNew.getVisibility() == View.VISIBLE) {
                    showUpdateDialog();
                } else {
                    showLastVersionDialog();
                }
                break;
            case R.id.btn_remove:
                showRemoveDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Adds the battery percentage to the title bar as a text action with an empty click handler.
     * It keeps the created TextView in tvBattery so updateBattery can rewrite it later.
     */
    private void initTitle() {
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // The battery value is parsed with Integer.valueOf, so a non-numeric string throws
        // NumberFormatException; it is multiplied by 10 for display, so "7" becomes "70%".
        int batt = Integer.valueOf(device.getBatteryPercent());
        String battPercent = batt * 10 + "%";
        TitleBar.TextAction textAction = new TitleBar.TextAction(battPercent) {
            @Override
            public void performAction(View view) {
            }
        };
        getTopTitleBar().addAction(textAction);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this top offset is 20 px rather than 20 dp.
        layoutParams.setMargins(0, 20, 0, 0);
        tvBattery = (TextView) getTopTitleBar().getViewByAction(textAction);
        tvBattery.setLayoutParams(layoutParams);
        tvBattery.setGravity(Gravity.CENTER);
        tvBattery.setTextColor(Color.WHITE);
        tvBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    private void updateDeviceInfo() {
        // getDeviceInfo's callback can call this after the response arrives, so it returns early
        // once the activity is destroyed.
        if (mDestroy) return;
        String name = device.getDeviceName();
        getTopTitleBar().setTitle(name);
        tvIP.setText(device.getIp());
        tvSpeaker.setText(name);
        tvMac.setText(device.getMAC());
        String release = device.getRelease();
        // Null or empty optional fields are shown as empty strings; name, IP, MAC and UUID are set
        // exactly as stored.
        tvRelease.setText(TextUtils.isEmpty(release) ? "" : release);
        String firmware = device.getFirmware();
        tvFirmware.setText(TextUtils.isEmpty(firmware) ? "" : firmware);
        tvSpeakerUID.setText(device.getUuid());
        String btVersion = device.getBtVersion();
        tvBluetoothVersion.setText(TextUtils.isEmpty(btVersion) ? "" : btVersion);
        String ssid = device.getSsid();
        tvSsid.setText(TextUtils.isEmpty(ssid) ? "" : ssid);
        updateSignalLevel();
        updateBattery();
    }

    /**
     * Maps the 0–10 value to an icon. Each value below 10 picks the icon for its tenth, exactly 10
     * picks the full icon, and negative values or values above 10 fall back to ic_battery_0.
     * Examples: "4" shows "40%" with ic_battery_white_40, and "12" shows "120%" with ic_battery_0.
     */
    private void updateBattery() {
        if (tvBattery == null) return;
        int batt = Integer.valueOf(device.getBatteryPercent());
        String battPercent = batt * 10 + "%";
        tvBattery.setText(battPercent);
        int resId;
        if (batt < 1) {
            resId = R.drawable.ic_battery_0;
        } else if (batt < 2) {
            resId = R.drawable.ic_battery_10;
        } else if (batt < 3) {
            resId = R.drawable.ic_battery_20;
        } else if (batt < 4) {
            resId = R.drawable.ic_battery_white_30;
        } else if (batt < 5) {
            resId = R.drawable.ic_battery_white_40;
        } else if (batt < 6) {
            resId = R.drawable.ic_battery_white_50;
        } else if (batt < 7) {
            resId = R.drawable.ic_battery_white_60;
        } else if (batt < 8) {
            resId = R.drawable.ic_battery_white_70;
        } else if (batt < 9) {
            resId = R.drawable.ic_battery_white_80;
        } else if (batt < 10) {
            resId = R.drawable.ic_battery_white_90;
        } else if (batt == 10) {
            resId = R.drawable.ic_battery_white_100;
        } else {
            resId = R.drawable.ic_battery_0;
        }
        // The icon goes in the top drawable slot, above the percentage text.
        tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
    }

    private void updateSignalLevel() {
        if (ivSignalLevel == null) return;
        // The RSSI string is parsed with Integer.valueOf, and the platform buckets it into levels
        // 0 to 2, where a higher level means a stronger signal; each level has its own icon.
        int strength = Integer.valueOf(device.getRssi());
        int level = WifiManager.calculateSignalLevel(strength, 3);
        switch (level) {
            case 2:
                ivSignalLevel.setImageResource(R.drawable.ic_wifi_3);
                break;
            case 1:
                ivSignalLevel.setImageResource(R.drawable.ic_wifi_2);
                break;
            case 0:
                ivSignalLevel.setImageResource(R.drawable.ic_wifi_1);
                break;
            default:
                break;
        }
    }

    /**
     * Only the state field is read: a nonzero state shows the tvNew badge, a zero state or a null
     * response hides it, and a failure leaves it unchanged.
     */
    private void checkUpdate() {
        SpeakerClient.getInstance().checkUpdate(device.getIp(), new IResponse<UpdateStateAndProgress>() {
            @Override
            public void onSuccess(UpdateStateAndProgress data) {
                if (mDestroy) return;
                if (data == null) {
                    tvNew.setVisibility(View.GONE);
                    return;
                }
                if (data.getState() != 0) {
                    tvNew.setVisibility(View.VISIBLE);
                } else {
                    tvNew.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }

    private void getDeviceInfo() {
        SpeakerClient.getInstance().getDeviceInfo(device.getIp(), new IResponse<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo data) {
                // The shared DeviceManager copy is updated even after this screen is destroyed;
                // the destroy check below only skips the view refresh.
                DeviceManager.getInstance().updateDeviceInfo(data);
                if (mDestroy) return;
                // Reloads the device from DeviceManager by UUID instead of using data directly, so
                // the screen shows the stored entry after the update.
                device = DeviceManager.getInstance().getDevice(device.getUuid());
                updateDeviceInfo();
            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }

    private void showLastVersionDialog() {
        if (lastVersionDialog == null) {
            lastVersionDialog = new MaterialDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_last_version, null, false);
            lastVersionDialog.setContentView(contentView);
            lastVersionDialog.setBackgroundResource(R.drawable.bg_last_version_dialog);
            lastVersionDialog.setCanceledOnTouchOutside(true);
        }
        lastVersionDialog.show();
    }

    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new MaterialDialog(this);
            updateDialog.setTitle(R.string.firmware_upgrade);
            updateDialog.setMessage(R.string.firmware_upgrade_message);
            updateDialog.setPositiveButton(R.string.ok, view -> {
                // Dismisses the dialog before opening FirmwareUpdateActivity; this screen stays on
                // the back stack.
                updateDialog.dismiss();
                FirmwareUpdateActivity.startActivity(this, device.getUuid());
            });
            updateDialog.setNegativeButton(R.string.dialog_cancel, view -> updateDialog.dismiss());
            updateDialog.setCanceledOnTouchOutside(false);
        }
        updateDialog.show();
    }

    private void showRemoveDialog() {
        if (removeDialog == null) {
            removeDialog = new MaterialDialog(this);
            removeDialog.setMessage(R.string.remove_title);
            removeDialog.setPositiveButton(R.string.ok, view -> {
                removeDialog.dismiss();
                removeSpeaker();
            });
            removeDialog.setNegativeButton(R.string.dialog_cancel, view -> removeDialog.dismiss());
            removeDialog.setCanceledOnTouchOutside(false);
        }
        removeDialog.show();
    }

    /**
     * Shows the loading dialog and sends restoreToDefault to the speaker's IP. On success, if the
     * activity still lives, it passes a follow-up task to ThreadTools.submitTask with the
     * arguments true and 2000. That task removes the speaker from DeviceManager, then calls
     * OmnipotentApp.finishActivity when no devices remain, or returns to MainActivity otherwise.
     * On failure it logs the error code and dismisses the dialog, and the device stays listed.
     */
    private void removeSpeaker() {
        showLoadingDialog();
        SpeakerClient.getInstance().restoreToDefault(device.getIp(), new IResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (mDestroy) return;
                // mDestroy is checked only before the task is submitted; the task itself does not
                // check it again.
                ThreadTools.submitTask(() -> {
                    dismissLoadingDialog();
                    DeviceManager.getInstance().removeByUUID(device.getUuid());
                    if (DeviceManager.getInstance().getDevices().size() == 0) {
                        OmnipotentApp.getInstance().finishActivity();
                    } else {
                        MainActivity.startActivity(SpeakerInfoActivity.this);
                        finish();
                    }
                }, true, 2000);
            }

            @Override
            public void onFailure(int errCode) {
                Logger.e("Remove speaker error: " + errCode);
                if (mDestroy) return;
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no further removal events reach the finishing
        // activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
