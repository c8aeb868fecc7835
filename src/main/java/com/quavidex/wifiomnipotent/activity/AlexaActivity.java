/*
 * Screen that links a speaker, addressed by the IP passed in the intent, to an Alexa account
 * through the Amazon authorization library. On open it asks the device for its login state and
 * moves to ThingsToTryActivity if the state is 1. Pressing login fetches product id, serial number
 * and PKCE values from the device, then requests an authorization code from Amazon. It sends the
 * code, redirect URI, client id and verifier back to the device and polls until the device reports
 * login. Each step ends on AlexaLoginFailedActivity when it fails; a RESULT_OK from that screen
 * retries from provisioning. Device callbacks return early once mDestroy is set.
 */
package com.quavidex.wifiomnipotent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.AlexLoginInfo;
import com.quavidex.wifiomnipotent.entity.AlexLoginState;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.tcp.ThreadTools;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: alexa认证页面
 */
public class AlexaActivity extends BaseActivity {

    /**
     * Request code for AlexaLoginFailedActivity. onActivityResult matches on it to find that
     * screen's result.
     */
    public static final int REQUEST_CODE_ALEXA = 10001;
    private static final String IP = "IP";
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.loginProgressBar)
    ProgressBar mCircleProgress;

    private AmazonAuthorizationManager mAuthManager = null;
    /**
     * False when constructing AmazonAuthorizationManager threw IllegalArgumentException. In that
     * case the login button only shows a toast.
     */
    private boolean isKeyValid = false;
    /**
     * Shared by three retrying phases: the first status check, posting auth info, and polling
     * after login. Each phase starts from 0.
     */
    private int retryCount = 0;
    private String deviceIp;
    /**
     * Set when the authorization flow starts and cleared by each AuthorizeListener callback. If it
     * is still set when the activity resumes, the flow is treated as having returned with no
     * result.
     */
    private boolean isLoginExpReturn = false;

    private static final String PRODUCT_ID = "productID";
    private static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
    private static final String PRODUCT_INSTANCE_ATTRIBUTES = "productInstanceAttributes";
    private static final String ALEXA_ALL_SCOPE = "alexa:all";
    private static final String[] APP_SCOPES = {ALEXA_ALL_SCOPE};

    /**
     * Provisioning overwrites these five from the device before getDeviceAuthorize reads them,
     * since provisioning success is its only caller.
     */
    private String mProductId = "YOUR_PRODUCT_ID";
    private String mDsn = "12345";
    private String mCodeVerifier = "";
    private String mCodeChallenge = "Ot0LcYbp5eXXPSXv86Z3EwyHCy4MH7pVMs3KiC5hRDo";
    private String mCodeChallengeMethod = "S256";

    /**
     * Filled by AuthorizeListener.onSuccess and forwarded to the device. Redirect URI and client
     * id stay empty if the manager throws AuthError.
     */
    private String mAuthorizationCode = "";
    private String mRedirectUri = "";
    private String mClientId = "";

    public static void startActivity(Context context, String ip) {
        Intent intent = new Intent(context, AlexaActivity.class);
        intent.putExtra(IP, ip);
        context.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initTitle();
        deviceIp = getIntent().getStringExtra(IP);

        try {
            mAuthManager = new AmazonAuthorizationManager(this, Bundle.EMPTY);
            isKeyValid = true;
        } catch (IllegalArgumentException e) {
            isKeyValid = false;
            displayToast(e.toString());
        }

        // Starting retryCount at 0 gives the status check three attempts.
        showLoadingDialog();
        retryCount = 0;
        getDeviceLoginStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task checks the flag again because a listener callback that arrives before the task
        // runs clears the flag, and that callback must take priority over the fail screen.
        if (isLoginExpReturn) {
            ThreadTools.submitTask(()->{
                if (!isLoginExpReturn) return;
                isLoginExpReturn = false;
                showFailView();
            },true,1000);

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa;
    }

    @Override
    @OnClick({R.id.btn_login, R.id.home})
    public void onClick(View view) {
        // Login proceeds only with a valid manager. The button is swapped for the progress bar
        // until a null provisioning result or showFailView brings it back.
        switch (view.getId()) {
            case R.id.btn_login:
                if (isKeyValid) {
                    btnLogin.setVisibility(View.GONE);
                    mCircleProgress.setVisibility(View.VISIBLE);
                    getDeviceProvisionInfo();
                } else {
                    displayToast(R.string.apikey_invalid);
                }
                break;
            case R.id.home:
                finish();
                break;
            default:
                break;
        }
    }

    private void initTitle() {

        getTopTitleBar().setTitle(R.string.alexa_title);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // Skip closes the screen without linking.
        TitleBar.TextAction skipAction = new TitleBar.TextAction(getString(R.string.skip)) {
            @Override
            public void performAction(View view) {
                finish();
            }
        };
        getTopTitleBar().addAction(skipAction);
    }

    /**
     * Failure trace: counts 1 and 2 retry, and count 3 only dismisses the dialog, so at most three
     * requests are made. A state other than 1 leaves the user here with the login button.
     */
    private void getDeviceLoginStatus() {

        SpeakerClient.getInstance().getAlexLoginState(deviceIp, new IResponse<AlexLoginState>() {
            @Override
            public void onSuccess(AlexLoginState loginState) {

                if (mDestroy) return;

                dismissLoadingDialog();
                if (loginState.getState() == 1) {
                    ThingsToTryActivity.startActivity(AlexaActivity.this, deviceIp);
                    finish();
                }
            }

            @Override
            public void onFailure(int msg) {

                if (mDestroy) return;

                retryCount++;
                if (retryCount < 3) {
                    getDeviceLoginStatus();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void getDeviceProvisionInfo() {

        SpeakerClient.getInstance().getAlexLoginInfo(deviceIp, new IResponse<AlexLoginInfo>() {
            @Override
            public void onSuccess(AlexLoginInfo loginInfo) {

                if (mDestroy) return;

                // A null result restores the button without opening the failure screen.
                if (loginInfo == null) {
                    mCircleProgress.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    return;
                }
                mProductId = loginInfo.getProductId();
                mDsn = loginInfo.getDsn();
                mCodeVerifier = loginInfo.getCodeVerifier();
                mCodeChallenge = loginInfo.getCodeChallenge();
                mCodeChallengeMethod = loginInfo.getCodeChallengeMethod();
                getDeviceAuthorize();
            }

            @Override
            public void onFailure(int msg) {
                if (mDestroy) return;
                showFailView();
            }
        });
    }

    /**
     * Builds scope data shaped as
     * {"alexa:all":{"productID":…,"productInstanceAttributes":{"deviceSerialNumber":…}}} and asks
     * for an authorization code instead of a token, passing the device's code challenge. The
     * matching verifier is kept and later sent to the device so it can redeem the code.
     */
    private void getDeviceAuthorize() {

        isLoginExpReturn = true;
        final Bundle bundle = new Bundle();
        final JSONObject scopeData = new JSONObject();
        final JSONObject productInstanceAttributes = new JSONObject();

        final JSONObject productIDJSON = new JSONObject();

        try {
            productInstanceAttributes.put(DEVICE_SERIAL_NUMBER, mDsn);

            productIDJSON.put(PRODUCT_ID, mProductId);
            productIDJSON.put(PRODUCT_INSTANCE_ATTRIBUTES, productInstanceAttributes);

            scopeData.put(ALEXA_ALL_SCOPE, productIDJSON);

            Logger.d("getDeviceAuthorize" + " PRODUCT_ID:" + mProductId + " DEVICE_SERIAL_NUMBER:" + mDsn
                    + " CODE_CHALLENGE:" + mCodeChallenge + " CODE_CHALLENGE_METHOD:" + mCodeChallengeMethod);
            bundle.putString(AuthzConstants.BUNDLE_KEY.SCOPE_DATA.val, scopeData.toString());
            bundle.putBoolean(AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val, true);

            bundle.putString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE.val, mCodeChallenge);
            bundle.putString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE_METHOD.val, mCodeChallengeMethod);

            mAuthManager.authorize(APP_SCOPES, bundle, new AuthorizeListener());
        } catch (final JSONException e) {
            Logger.e("AmazonAuthorizationManager JSONException:" + e);
            if (mDestroy) return;
            showFailView();
            isLoginExpReturn = false;
        }
    }

    /**
     * Three attempts in all, counted from the 0 set by AuthorizeListener. On success the count is
     * reset and checkLoginStatusRunnable is submitted with 5000.
     */
    private void postAlexAuthInfo() {

        SpeakerClient.getInstance().postAlexAuthInfo(deviceIp, mAuthorizationCode, mRedirectUri, mClientId, mCodeVerifier, mClientId, new IResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (mDestroy) return;
                retryCount = 0;
                ThreadTools.submitTask(checkLoginStatusRunnable, true, 5000);
            }

            @Override
            public void onFailure(int msg) {
                if (mDestroy) return;
                retryCount++;
                if (retryCount < 3) {
                    postAlexAuthInfo();
                } else {
                    showFailView();
                }
            }
        });
    }

    /**
     * Polls the device until it reports state 1. Failures and other states count alike: counts 1
     * to 4 resubmit with 3000, and the fifth opens the fail screen, so at most five queries are
     * made.
     */
    private Runnable checkLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {

            SpeakerClient.getInstance().getAlexLoginState(deviceIp, new IResponse<AlexLoginState>() {
                @Override
                public void onSuccess(AlexLoginState loginState) {

                    if (mDestroy) return;

                    if (loginState.getState() == 1) {
                        ThingsToTryActivity.startActivity(AlexaActivity.this, deviceIp);
                        finish();
                    } else {
                        retryCount++;
                        if (retryCount < 5) {
                            ThreadTools.submitTask(checkLoginStatusRunnable, true, 3000);
                        } else {
                            showFailView();
                        }
                    }
                }

                @Override
                public void onFailure(int msg) {

                    if (mDestroy) return;

                    retryCount++;
                    if (retryCount < 5) {
                        ThreadTools.submitTask(checkLoginStatusRunnable, true, 3000);
                    } else {
                        showFailView();
                    }
                }

            });
        }
    };

    private class AuthorizeListener implements AuthorizationListener {

        @Override
        public void onSuccess(Bundle response) {

            Logger.d("AuthorizeListener onSuccess ...");

            // If AuthError is thrown, redirect URI and client id keep their previous values and
            // the post still goes ahead.
            mAuthorizationCode = response.getString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val);

            try {
                mRedirectUri = mAuthManager.getRedirectUri();
                mClientId = mAuthManager.getClientId();
            } catch (final AuthError e) {
                e.printStackTrace();
                Logger.d("AuthorizeListener onSuccess AuthError:" + e);
            }
            Logger.d("AuthorizeListener onSuccess mRedirectUri:" + mRedirectUri + " mClientId:" + mClientId);
            // The reset gives postAlexAuthInfo its full three attempts.
            retryCount = 0;
            postAlexAuthInfo();

            isLoginExpReturn = false;

        }

        @Override
        public void onError(AuthError ae) {

            Logger.e("AuthorizeListener onError ... ae:" + ae);

            if (mDestroy) return;
            showFailView();

            isLoginExpReturn = false;

        }

        @Override
        public void onCancel(Bundle cause) {

            Logger.d("AuthorizeListener  onCancel... ");

            if (mDestroy) return;
            displayToast("AuthorizeListener onCancel");

            showFailView();

            isLoginExpReturn = false;

        }

    }

    /**
     * Restores the login button and opens the failure screen. That screen's result decides between
     * retrying and leaving.
     */
    private void showFailView() {

        if (mDestroy) return;

        btnLogin.setVisibility(View.VISIBLE);
        mCircleProgress.setVisibility(View.GONE);

        startActivityForResult(new Intent(this, AlexaLoginFailedActivity.class), REQUEST_CODE_ALEXA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK restarts from provisioning and skips the status check. Any other result,
        // including back, which returns RESULT_CANCELED, closes this screen.
        if (requestCode == REQUEST_CODE_ALEXA) {
            if (resultCode == Activity.RESULT_OK) {
                btnLogin.setVisibility(View.GONE);
                mCircleProgress.setVisibility(View.VISIBLE);
                getDeviceProvisionInfo();
            } else {
                finish();
            }
        }
    }
}
