/*
 * Lets the user view and change the Alexa language of one speaker, found by the UUID extra.
 * initData maps short codes to display names and shows the cached language. It then asks the
 * speaker through SpeakerClient for its current language. Tapping the selected text or the
 * dropdown opens a bottom popup list, and picking a row sends that row's code with
 * setAlexLanguage. The network callbacks check mDestroy before they touch views.
 */
package com.quavidex.wifiomnipotent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.adapter.AlexaLanguageAdapter;
import com.quavidex.wifiomnipotent.entity.AlexLanguage;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.tcp.BaseResponse;
import com.quavidex.wifiomnipotent.tcp.IResponse;
import com.quavidex.wifiomnipotent.tcp.SpeakerClient;
import com.quavidex.wifiomnipotent.util.Constants;
import com.quavidex.wifiomnipotent.util.DeviceManager;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AlexaLanguageActivity extends BaseActivity {
    @BindView(R.id.tv_language_selected)
    TextView tvLanguageSelected;
    private DeviceInfo device;
    /**
     * Maps each code in languageShorts to the display name at the same index in languages; get
     * returns null for a code outside the list.
     */
    private HashMap<String, String> languageMap = new HashMap<>();
    private AlexaLanguageAdapter mAdapter;
    private String currentLanguage;

    /**
     * languages and languageShorts are parallel lists, e.g. index 4 pairs "Japan(Japan)" with
     * "ja-JP". The map, the adapter rows and popup click positions all rely on this order, so both
     * lists must change together.
     */
    private List<String> languages = Arrays.asList("English(United States)", "English(United Kingdom)",
            "English(Australia)", "English(Canada)", "Japan(Japan)", "English(India)", "Deutsch");
    private List<String> languageShorts = Arrays.asList("en-US", "en-GB", "en-AU", "en-CA",
            "ja-JP", "en-IN", "de-DE");
    private PopupWindow popupWindow;
    private View popView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa_language;
    }

    /**
     * The UUID must belong to a device in DeviceManager, since initData reads the device without a
     * null check.
     */
    public static void startActivity(Context context, String device_uuid) {
        Intent intent = new Intent(context, AlexaLanguageActivity.class);
        intent.putExtra(Constants.EXTRA_UUID, device_uuid);
        context.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        String uuid = getIntent().getStringExtra(Constants.EXTRA_UUID);
        device = DeviceManager.getInstance().getDevice(uuid);

        getTopTitleBar().setTitle(R.string.language_title);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        // Order matters here: initPopWindow hands mAdapter to the list view, so initData must
        // create the adapter first.
        initData();
        initPopWindow();
    }

    @Override
    @OnClick({R.id.home, R.id.iv_dropdown, R.id.tv_language_selected})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.iv_dropdown:
            case R.id.tv_language_selected:
                if (popupWindow != null) {
                    // Marks the current language in the list before showing it. The half-alpha dim
                    // set here is undone by the popup's dismiss listener.
                    mAdapter.setSelectedLanguage(languageMap.get(currentLanguage));
                    popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                    setBackgroundAlpha(0.5f);
                }
                break;
        }
    }

    private void initData() {
        // The dialog stays up until either network callback dismisses it.
        showLoadingDialog();
        for (int i = 0; i < languageShorts.size(); i++) {
            languageMap.put(languageShorts.get(i), languages.get(i));
        }
        mAdapter = new AlexaLanguageAdapter(this, languages);

        currentLanguage = device.getAlexaLanguage();
        // A null or empty cached value falls back to the first code, "en-US".
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = languageShorts.get(0);
        }
        tvLanguageSelected.setText(languageMap.get(currentLanguage));

        SpeakerClient.getInstance().getAlexLanguage(device.getIp(), new IResponse<AlexLanguage>() {
            @Override
            public void onSuccess(AlexLanguage response) {
                // After onDestroy the views are unbound, so both callbacks return without touching
                // them.
                if (mDestroy) return;
                dismissLoadingDialog();
                // The speaker's reply replaces the cached value but is not written back to device;
                // only setLanguage does that.
                currentLanguage = response.getLanguage();
                tvLanguageSelected.setText(languageMap.get(currentLanguage));
                mAdapter.setSelectedLanguage(languageMap.get(currentLanguage));
            }

            @Override
            public void onFailure(int errorCode) {
                if (mDestroy) return;
                dismissLoadingDialog();
            }
        });
    }

    private void initPopWindow() {
        popView = LayoutInflater.from(this).inflate(R.layout.pop_alexa_language, null);
        ListView listView = popView.findViewById(R.id.lv_language);
        listView.setAdapter(mAdapter);
        // The row position indexes languageShorts, which works because the adapter rows come from
        // languages in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            setLanguage(languageShorts.get(position));
        });
        popView.findViewById(R.id.tv_cancel).setOnClickListener(v -> popupWindow.dismiss());

        // The height is 402 dp converted to pixels, and the last argument makes the popup
        // focusable.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(402), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.LanguagePopStyle);
        // Restores full opacity however the popup closes: row tap, cancel or outside touch.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    /**
     * The popup is already dismissed when this runs, so the request has no loading dialog.
     */
    private void setLanguage(String language) {
        SpeakerClient.getInstance().setAlexLanguage(device.getIp(), language, new IResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Only a successful set updates the shown text and the cached device value; on
                // failure both keep the old language. After onDestroy only the device value.
                currentLanguage = language;
                device.setAlexaLanguage(currentLanguage);
                if (mDestroy) return;
                tvLanguageSelected.setText(languageMap.get(currentLanguage));
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure is only logged, so the shown text keeps the previous language with no
                // message to the user.
                Logger.e("Set AlexaLanguage error: " + errorCode);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, which is used as a dim behind the popup.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private int dip2px(int dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 402 dp at density 2.625
        // is 1055.25 + 0.5, which gives 1055. This uses the system display density, not the
        // activity's resources.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
