/*
 * Shows the failed-login screen. Try again finishes with RESULT_OK, while Skip or home finishes
 * without setting a result, so the caller receives the default canceled result.
 */
package com.quavidex.wifiomnipotent.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.quavidex.wifiomnipotent.R;

public class AlexaLoginFailedActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa_login_failed;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.unsuccessful_title);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    @OnClick({R.id.home, R.id.btn_try_again, R.id.btn_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
            case R.id.btn_skip:
                finish();
                break;
            case R.id.btn_try_again:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The empty body swallows the back key, so the screen closes only through one of the three
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
