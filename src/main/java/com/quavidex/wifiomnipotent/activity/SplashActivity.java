/*
 * Shows the app version on a splash screen, then after a two-second CountDownTimer opens
 * SearchActivity and finishes itself.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.wifiomnipotent.R;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.tv_version) TextView tvVersion;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The 1-second ticks are ignored. Only the finish after 2 seconds matters, and it moves on
        // to SearchActivity and closes the splash, unless back has closed it first.
        new CountDownTimer(2000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isFinishing()) return;
                SearchActivity.startActivity(SplashActivity.this);
                finish();
            }
        }.start();
        // The version text is set right after the timer starts; if getVersion returns an empty
        // string, the label shows just "V".
        tvVersion.setText("V" + getVersion());
    }

    /**
     * Reads this package's versionName from PackageManager; any exception is printed and replaced
     * by an empty string, so a lookup error does not stop the splash.
     */
    private String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
