/*
 * Shows the list of known speakers and starts device setup. It registers as a java.util.Observer
 * of DeviceManager so that each change reloads the adapter, and it also reloads in onResume; the
 * observer is removed in onDestroy. The setup button first requests fine location permission. It
 * opens ConfigActivity when the permission is granted, or a help dialog leading to the app's
 * settings page when it is denied. Back must be pressed twice within two seconds to leave.
 */
package com.quavidex.wifiomnipotent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.adapter.SpeakerAdapter;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.Event;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements Observer {
    /**
     * Time of the last unconfirmed back press. It starts at 0, so the first press always shows the
     * exit tip.
     */
    private long exitTime = 0;
    private MaterialDialog permissionDialog;
    private SpeakerAdapter speakerAdapter;

    @BindView(R.id.rv_speaker)
    RecyclerView rvSpeaker;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_speaker;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        DeviceManager.getInstance().addObserver(this);
        getTopTitleBar().setTitle(R.string.main_title);
        speakerAdapter = new SpeakerAdapter();
        rvSpeaker.setLayoutManager(new LinearLayoutManager(this));
        rvSpeaker.setAdapter(speakerAdapter);
        // Tapping an item opens SpeakerInfoActivity for that speaker's uuid.
        speakerAdapter.setOnSpeakerItemClickListener(uuid -> SpeakerInfoActivity.startActivity(MainActivity.this, uuid));
    }

    @OnClick({R.id.btn_setup})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setup:
                startConfig();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getDevices();
        // Reloads the list each time the screen comes back to the foreground, in addition to the
        // observer updates.
        speakerAdapter.setData(deviceInfoList);
    }

    @SuppressLint("CheckResult")
    private void startConfig() {
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        // The permission subscription is not kept; the result is handled once per tap.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (granted) {
                ConfigActivity.startActivity(MainActivity.this);
            } else {
                showMissingPermissionDialog();
            }
        });
    }

    private void showMissingPermissionDialog() {
        // The dialog is built once and reused. Settings opens this app's details page by its
        // package name.
        if (permissionDialog == null) {
            permissionDialog = new MaterialDialog(this);
            permissionDialog.setTitle(R.string.help);
            permissionDialog.setMessage(R.string.string_help_text);
            permissionDialog.setNegativeButton(R.string.quit, view -> permissionDialog.dismiss());
            permissionDialog.setPositiveButton(R.string.settings, view -> {
                permissionDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            });
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        } else {
            permissionDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first press at time t, with exitTime at 0, shows the tip and stores t.
        // Another press within 2000 ms posts EVENT_FINISH_SEARCH on EventBus and finishes. A press
        // after that window shows the tip again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long time = System.currentTimeMillis();
            if (time - exitTime > 2000) {
                exitTime = time;
                displayToast(R.string.toast_exit_tip);
                return false;
            }
            EventBus.getDefault().post(new Event(Constants.EVENT_FINISH_SEARCH));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable o, Object arg) {
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getDevices();
        speakerAdapter.setData(deviceInfoList);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that DeviceManager stops holding and notifying this finished activity.
        DeviceManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
