/*
 * Shows a tip that links to the app named by ALEXA_PACKAGE_NAME, and offers sign-out for the
 * speaker. The tip text and the link's action both depend on whether that package has a launch
 * intent: the link opens the app if there is one, or views URL_DOWNLOAD if not. Sign-out runs in
 * order: it clears the local authorization state with AmazonAuthorizationManager, then on success
 * asks the speaker at the IP extra to log out through SpeakerClient. While the screen is alive,
 * the loading dialog opened by the first step is dismissed at every end point, and full success
 * also closes the screen.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.NotNull;

public class ThingsToTryActivity extends BaseActivity {

    private static final String IP = "IP";
    private static final String ALEXA_PACKAGE_NAME = "com.amazon.dee.app";
    private static final String URL_DOWNLOAD = "https://play.google.com/store/apps/details?id=com.amazon.dee.app";
    @BindView(R.id.tv_download) TextView tvDownload;
    /**
     * Holds the speaker IP from the intent extra; the empty default is replaced in
     * initAllMembersData, and the value is passed to logoutAlex.
     */
    private String mDeviceIP = "";
    private AmazonAuthorizationManager mAuthManager = null;

    public static void startActivity(Context context, String ip) {
        Intent intent = new Intent(context, ThingsToTryActivity.class);
        intent.putExtra(IP, ip);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_thingstotry;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setTitle(R.string.things_to_try);
        // checkAlexApp runs before the IP is read because it depends only on installed packages.
        checkAlexApp();
        mDeviceIP = getIntent().getStringExtra(IP);
        // If the authorization manager cannot be built, the error is only logged and the screen
        // still opens with mAuthManager left null; sign out then fails with a toast.
        try {
            mAuthManager = new AmazonAuthorizationManager(this, Bundle.EMPTY);
        } catch (IllegalArgumentException e) {
            Logger.e(e.getMessage());
        }
    }

    @OnClick({R.id.home, R.id.btn_sign_out})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.btn_sign_out:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // With no authorization manager, no request is sent and the failure toast appears at once.
        if (mAuthManager == null) {
            displayToast(R.string.amazon_logout_fail);
            return;
        }
        showLoadingDialog();
        mAuthManager.clearAuthorizationState(new APIListener() {
            @Override
            public void onSuccess(Bundle response) {
                // There is no destroy check here, so the speaker logout request starts even after
                // the screen has closed; its own callbacks then check mDestroy.
                logoutAmazon();
            }

            @Override
            public void onError(AuthError ae) {
                if (mDestroy) return;
                dismissLoadingDialog();
                displayToast(R.string.amazon_logout_fail);
            }
        });
    }

    private void logoutAmazon() {
        SpeakerClient.getInstance().logoutAlex(mDeviceIP, new IResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (mDestroy) return;
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onFailure(int errCode) {
                if (mDestroy) return;
                dismissLoadingDialog();
                displayToast(R.string.amazon_logout_fail);
            }
        });
    }

    private void checkAlexApp() {
        Intent i = getPackageManager().getLaunchIntentForPackage(ALEXA_PACKAGE_NAME);
        String TipsString;
        // A null launch intent means the package is not installed or has no launcher entry, so the
        // download tip is chosen instead of the open tip.
        if (i == null) {
            TipsString = getString(R.string.alexa_download_tip);
        } else {
            TipsString = getString(R.string.alexa_open_tip);
        }
        SpannableString sps = new SpannableString(TipsString);
        int amazonIndex = TipsString.indexOf("Amazon");
        Clickable clickable = new Clickable();
        // The clickable span starts at the first "Amazon" in the chosen tip and covers 17
        // characters. Both tip strings must contain that word with at least 17 characters from its
        // start, or setSpan gets an invalid range.
        sps.setSpan(clickable, amazonIndex, amazonIndex + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(TipsString, amazonIndex, amazonIndex + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownload.setText(sps);
        // LinkMovementMethod is what makes a touch on the span call its onClick.
        tvDownload.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Declared as an inner class so it can use the activity's getPackageManager, startActivity and
     * getResources.
     */
    class Clickable extends ClickableSpan {
        @Override
        public void onClick(@NotNull View v) {
            // The launch intent is checked again on each click, so installing or removing the app
            // after the tip was built still opens the right target; the tip text itself is not
            // refreshed.
            Intent i = getPackageManager().getLaunchIntentForPackage(ALEXA_PACKAGE_NAME);
            if (i == null) {
                Uri uri = Uri.parse(URL_DOWNLOAD);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else {
                startActivity(i);
            }
        }

        @Override
        public void updateDrawState(@NotNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_2bc490));
        }
    }

}
