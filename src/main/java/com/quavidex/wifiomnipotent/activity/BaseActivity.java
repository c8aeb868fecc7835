/*
 * Base for the app's screens. onCreate sets the subclass layout, binds views with ButterKnife,
 * registers the activity with OmnipotentApp, then calls initAllMembersData, so bound views are
 * ready there. It reports resume and pause to AnalyseUtil and lazily creates the title bar helper
 * and one reusable loading dialog. onDestroy releases all of these and sets mDestroy, which
 * subclass network callbacks read to skip UI work after teardown.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.AnalyseUtil;
import com.quavidex.baselibrary.utils.TitleBarUtil;
import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.baselibrary.widget.LoadingDialog;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.R;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected boolean mDestroy = false;
    private TitleBarUtil titleBarUtil;
    private LoadingDialog mLoadingProgressDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must follow setContentView, or the required views are not found.
        unbinder = ButterKnife.bind(this);
        // It is removed again in onDestroy.
        OmnipotentApp.getInstance().addActivity(this, this.getClass());
        initAllMembersData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyseUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }

    abstract protected int getContentViewId();

    abstract protected void initAllMembersData(Bundle savedInstanceState);

    /**
     * No-op default; subclasses override it and their click bindings route clicks here.
     */
    @Override
    public void onClick(View view) {

    }

    public TitleBar getTopTitleBar() {
        // Created on first use and released in onDestroy.
        if (titleBarUtil == null) {
            titleBarUtil = new TitleBarUtil(this);
        }
        return titleBarUtil.getTopTitleBar();
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.loading);
    }

    public void showLoadingDialog(int strRes) {
        showLoadingDialog(getString(strRes));
    }

    public void showLoadingDialog(String label, boolean cancelable,
                                  DialogInterface.OnDismissListener listener) {
        // One dialog is reused. Each call overwrites its message, outside-touch setting and
        // dismiss listener, so a listener from an earlier call is replaced, or cleared by null.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingDialog(this);
        }
        mLoadingProgressDialog.setMessage(label);
        mLoadingProgressDialog.setCanceledOnTouchOutside(cancelable);
        mLoadingProgressDialog.setOnDismissListener(listener);
        mLoadingProgressDialog.show();
    }

    public void showLoadingDialog(int strRes, boolean cancelable,
                                  DialogInterface.OnDismissListener listener) {
        showLoadingDialog(getString(strRes), cancelable, listener);
    }

    public void showLoadingDialog(String label) {
        // Not cancelable by outside touch, and no dismiss listener.
        showLoadingDialog(label, false, null);
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created, is hidden, or the activity is destroyed,
        // so late calls from callbacks are harmless.
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing() && !mDestroy) {
            mLoadingProgressDialog.dismiss();
        }
    }

    public void displayToast(String msg) {
        ToastHelper.showToast(this, msg);
    }

    public void displayToast(int rStrId) {
        ToastHelper.showToast(this, rStrId);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, while the guard still lets it; the flag is then set so
        // callbacks that arrive during teardown return early.
        dismissLoadingDialog();
        mDestroy = true;
        if (titleBarUtil != null) {
            titleBarUtil.onDestroy();
            titleBarUtil = null;
        }
        if (unbinder != null) {
            // Clears the bound views and listeners; the reference is nulled so unbind is not
            // called twice.
            unbinder.unbind();
            unbinder = null;
        }
        OmnipotentApp.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
