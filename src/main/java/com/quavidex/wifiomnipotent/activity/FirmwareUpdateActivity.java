/*
 * Drives a speaker's firmware or Bluetooth update screen by polling the device's update state
 * every two seconds and mapping each reported state onto the layouts, the progress bar and the
 * dialogs. Polling starts in initAllMembersData. States 1 to 3 send one start-update request, and
 * states 6 and 7 show the download layout. States 4 and 5, a download reaching 100, or a 0 after a
 * download stop polling and switch to a timed, simulated progress run. When that run reaches 100,
 * the success layout shows and a delayed handler message removes the device and leaves the screen.
 */
package com.quavidex.wifiomnipotent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.ColorGradientProgressBar;
import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.entity.UpdateStateAndProgress;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 升级更新
 */
public class FirmwareUpdateActivity extends BaseActivity {

    /**
     * Message code posted by the simulated progress run and matched in mHandler to remove the
     * device after success.
     */
    private static final int MSG_SUCCESS_SHOW = 0x2713;
    /**
     * Set on the first update() call, so repeated polls reporting states 1 to 3 send only one
     * start-update request.
     */
    private boolean isUpdate = false;

    /**
     * Looked up by uuid in initAllMembersData, so a device must exist in DeviceManager for the
     * uuid passed in. Its ip and uuid are read later without a null check.
     */
    private DeviceInfo device;

    /**
     * Both dialogs are built on their first show and reused on later shows.
     */
    private MaterialDialog failDialog;
    private MaterialDialog downloadFailDialog;
    /**
     * Non-null from the moment a simulated run starts. States 0, 4 and 5 check it so that a second
     * run is not started from those branches.
     */
    private Disposable simulationDisposable;
    /**
     * Polling subscription; stopGetState disposes it and sets it back to null.
     */
    private Disposable getStateDisposable;

    @BindView(R.id.lay_update)
    LinearLayout layUpdate;
    @BindView(R.id.lay_success)
    LinearLayout laySuccess;
    @BindView(R.id.tv_update_step)
    TextView tvUpdateStep;
    @BindView(R.id.progressBar)
    ColorGradientProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_update_title)
    TextView tvUpdateTitle;
    @BindView(R.id.lay_upgrade)
    LinearLayout layUpgrade;
    @BindView(R.id.lay_download)
    LinearLayout layDownload;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    /**
     * Limits the download-failure dialog to one showing, even if another state 8 reply is still in
     * flight.
     */
    private boolean isFail = false;
    /**
     * State from the previous successful poll; a state 0 that follows 6 or 7 starts the simulation
     * when none is running.
     */
    private int lastState = 0;

    /**
     * Passes the device uuid as EXTRA_UUID, which initAllMembersData reads back.
     */
    public static void startActivity(Context context, String uuid) {
        Intent intent = new Intent(context, FirmwareUpdateActivity.class);
        intent.putExtra(Constants.EXTRA_UUID, uuid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setTitle(R.string.firmware_update);

        String uuid = getIntent().getStringExtra(Constants.EXTRA_UUID);
        device = DeviceManager.getInstance().getDevice(uuid);
        // The first poll fires with no initial delay. The rest of the screen starts in the waiting
        // state with zero progress and the spinning loader.
        getUpgradeState();
        tvUpdateStep.setText(R.string.update_waiting);
        progressBar.setProgress(0f);
        startLoadingAnim();
    }

    /**
     * Asks the speaker to start updating. Success does nothing here because progress is followed
     * by polling. Failure shows the update-failed dialog unless mDestroy is set.
     */
    private void update() {
        if (isUpdate) {
            return;
        }
        isUpdate = true;
        SpeakerClient.getInstance().startUpdate(device.getIp(), new IResponse<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }

            @Override
            public void onFailure(int code) {
                if (mDestroy) {
                    return;
                }
                showFailDialog();
            }
        });
    }

    // 获取升级状态
    private void getUpgradeState() {
        // Emits 0 to 999 with no initial delay and a 2-second period, so there are at most 1000
        // polls over roughly 33 minutes unless a state disposes the subscription first. Each tick
        // runs getProgress on the main thread.
        getStateDisposable = Flowable.intervalRange(0, 1000, 0, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> getProgress())
                .subscribe();
    }

    /**
     * Maps one state report onto the UI. Request failures are ignored, so the next tick simply
     * asks again.
     */
    private void getProgress() {
        SpeakerClient.getInstance().checkUpdate(device.getIp(), new IResponse<UpdateStateAndProgress>() {
            @Override
            public void onSuccess(UpdateStateAndProgress updateInfo) {
                // A reply can arrive after the screen is destroyed; polling is stopped and no view
                // is touched.
                if (mDestroy) {
                    stopGetState();
                    return;
                }
                int state = updateInfo.getState();
                if (state == 0) {
                    stopGetState();
                    // Example: polls report 6 at 40 percent, then 0. lastState is 6 and no run
                    // exists, so the simulation starts and finishes the screen.
                    if ((lastState == 6 || lastState == 7) && simulationDisposable == null) {
                        simulationProgress();
                    }
                } else if (state == 1) {
                    update();
                } else if (state == 2) {
                    update();
                } else if (state == 3) {
                    update();
                } else if (state == 4) {
                    // 4-固件更新
                    if (simulationDisposable == null) {
                        layUpgrade.setVisibility(View.VISIBLE);
                        layDownload.setVisibility(View.GONE);
                        tvUpdateTitle.setText(R.string.firmware_update);
                        simulationProgress();
                        stopGetState();
                    }
                } else if (state == 5) {
                    // 5-bluetooth更新
                    if (simulationDisposable == null) {
                        layUpgrade.setVisibility(View.VISIBLE);
                        layDownload.setVisibility(View.GONE);
                        tvUpdateTitle.setText(R.string.bluetooth_update);
                        simulationProgress();
                        stopGetState();
                    }
                } else if (state == 6) {
                    // 6-下载固件更新文件
                    layUpgrade.setVisibility(View.GONE);
                    layDownload.setVisibility(View.VISIBLE);
                    tvUpdateTitle.setText(R.string.firmware_update);
                    tvUpdateStep.setText(R.string.downloading_file);
                    // Only an exact 100 ends polling here; any lower value leaves polling running,
                    // so the next reply updates the view again.
                    if (updateInfo.getProgress() == 100) {
                        simulationProgress();
                        stopGetState();
                    }
                } else if (state == 7) {
                    // 7-下载bluetooth更新文件
                    layUpgrade.setVisibility(View.GONE);
                    layDownload.setVisibility(View.VISIBLE);
                    tvUpdateTitle.setText(R.string.bluetooth_update);
                    tvUpdateStep.setText(R.string.downloading_file);
                    if (updateInfo.getProgress() == 100) {
                        simulationProgress();
                        stopGetState();
                    }
                } else if (state == 8) {
                    // 8-更新文件下载失败
                    stopGetState();
                    if (!isFail) {
                        isFail = true;
                        showDownloadFailDialog();
                    }
                }
                // Recorded after every branch, including the ones that stopped polling, so the
                // state-0 check compares against the previous report.
                lastState = state;
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    // 模拟更新进度
    private void simulationProgress() {
        // Forces the upgrade layout whichever branch called it, so the download view is hidden
        // while the simulated bar runs.
        layUpgrade.setVisibility(View.VISIBLE);
        layDownload.setVisibility(View.GONE);
        tvUpdateTitle.setText(R.string.firmware_update);
        // Emits 0 to 17 one second apart, and progress is value times 6. That gives 0, 6, and so
        // on up to 96 at value 16, then 102 at value 17, which is clamped to 100 and shows the
        // success layout about 17 seconds in.
        simulationDisposable = Flowable.intervalRange(0, 18, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> {
                    int progress = (int) (value * 6);
                    if (progress >= 100) {
                        progressBar.setProgress(100);
                        tvProgress.setText(100 + "%");
                        layUpdate.setVisibility(View.GONE);
                        laySuccess.setVisibility(View.VISIBLE);
                        // 延迟移除设备
                        mHandler.sendEmptyMessageDelayed(MSG_SUCCESS_SHOW, 1000);
                        // Skips the bar update below, since the bar was already set to 100.
                        return;
                    }
                    progressBar.setProgress(progress);
                    tvProgress.setText(progress + "%");
                })
                .subscribe();
    }

    @OnClick({R.id.home})
    @Override
    public void onClick(View view) {
        // Leaving from the success layout removes the device and opens MainActivity before this
        // screen closes. Otherwise it only closes.
        if (view.getId() == R.id.home) {
            if (laySuccess.getVisibility() == View.VISIBLE) {
                DeviceManager.getInstance().removeByUUID(device.getUuid());
                MainActivity.startActivity(this);
            }
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) {
                return;
            }
            if (msg.what == MSG_SUCCESS_SHOW) {
                DeviceManager.getInstance().removeByUUID(device.getUuid());
                if (DeviceManager.getInstance().getDevices().size() == 0) {
                    OmnipotentApp.getInstance().finishActivity();
                } else {
                    MainActivity.startActivity(FirmwareUpdateActivity.this);
                    finish();
                }
            }
        }
    };

    /**
     * Spins the loading image with a linear interpolator, so the rotation runs at a constant
     * speed.
     */
    private void startLoadingAnim() {
        if (mDestroy) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_round_route);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        ivLoading.startAnimation(anim);
    }

    /**
     * Cancels any running animation on the loader and then clears it from the view.
     */
    private void stopLoadingAnim() {
        if (mDestroy) {
            return;
        }
        Animation anim = ivLoading.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        ivLoading.clearAnimation();
    }

    private void stopGetState() {
        // Nulling the field after disposal turns later calls into no-ops.
        if (getStateDisposable != null && !getStateDisposable.isDisposed()) {
            getStateDisposable.dispose();
            getStateDisposable = null;
        }
    }

    /**
     * Reached only from a failed start-update request. OK closes this screen without removing the
     * device.
     */
    private void showFailDialog() {
        if (failDialog == null) {
            failDialog = new MaterialDialog(this);
            failDialog.setMessage(R.string.firmware_update_fail);
            failDialog.setPositiveButton(R.string.ok, view -> {
                failDialog.dismiss();
                finish();
            });
            failDialog.setCanceledOnTouchOutside(false);
        }
        failDialog.show();
    }


    /**
     * OK removes the device, then calls OmnipotentApp.finishActivity when no devices are left, or
     * otherwise returns to MainActivity.
     */
    private void showDownloadFailDialog() {
        if (downloadFailDialog == null) {
            downloadFailDialog = new MaterialDialog(this);
            downloadFailDialog.setMessage(R.string.firmware_update_fail);
            downloadFailDialog.setPositiveButton(R.string.ok, view -> {
                downloadFailDialog.dismiss();
                DeviceManager.getInstance().removeByUUID(device.getUuid());
                if (DeviceManager.getInstance().getDevices().size() == 0) {
                    OmnipotentApp.getInstance().finishActivity();
                } else {
                    MainActivity.startActivity(this);
                    finish();
                }
            });
            downloadFailDialog.setCanceledOnTouchOutside(false);
        }
        downloadFailDialog.show();
    }

    @Override
    protected void onDestroy() {
        stopLoadingAnim();
        // Clearing pending messages keeps the delayed success removal from running after
        // destruction. The simulation and polling timers are disposed after that.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (simulationDisposable != null && !simulationDisposable.isDisposed()) {
            simulationDisposable.dispose();
            simulationDisposable = null;
        }
        stopGetState();
        super.onDestroy();
    }
}
