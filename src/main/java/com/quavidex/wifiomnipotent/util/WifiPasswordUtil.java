/*
 * Stores one password per Wi-Fi SSID in private SharedPreferences as a single Gson-encoded JSON
 * list of ApEntity. Each save reads the whole list, drops entries with the same SSID, appends the
 * new pair and writes the list back. Lookup parses the list and returns the first match or an
 * empty string. Both methods go through a lazily created shared instance, which needs
 * OmnipotentApp to be available when it is first built.
 */
package com.quavidex.wifiomnipotent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.wifiomnipotent.OmnipotentApp;
import com.quavidex.wifiomnipotent.entity.ApEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiPasswordUtil {

    private static WifiPasswordUtil instance;

    private SharedPreferences preferences;
    private static final String SPF_FILE_NAME = "com.quavidex.wifiomnipotent";
    private static final String KEY_WIFI_PASSWORD = "wifi_password";
    /**
     * Static, but assigned in the constructor, so it is only set once an instance exists.
     */
    private static Gson gson;

    public WifiPasswordUtil() {
        preferences = OmnipotentApp.getInstance().getSharedPreferences(SPF_FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public static WifiPasswordUtil getInstance() {
        if (instance == null) {
            instance = new WifiPasswordUtil();
        }

        return instance;
    }

    public void saveWifiPassword(String ssid, String password) {
        String json = preferences.getString(KEY_WIFI_PASSWORD, "");
        // When nothing is stored yet, the parse can give null, which is replaced by an empty list
        // below.
        List<ApEntity> apEntities = gson.fromJson(json, new TypeToken<List<ApEntity>>() {
        }.getType());
        if (apEntities == null) {
            apEntities = new ArrayList<>();
        }

        // Drop any previous entry for this SSID before storing the new one
        Iterator<ApEntity> iterator = apEntities.iterator();
        while (iterator.hasNext()) {
            // The ssid argument must be non-null here.
            if (ssid.equals(iterator.next().getSsid())) {
                iterator.remove();
            }
        }

        // The newest pair goes last; for example, saving A:z over [A:x, B:y] gives [B:y, A:z].
        apEntities.add(new ApEntity(ssid, password));
        // apply writes to disk asynchronously, but a read from these preferences right afterwards
        // already sees the new list.
        preferences.edit().putString(KEY_WIFI_PASSWORD, gson.toJson(apEntities)).apply();
    }

    public String getWifiPassword(String ssid) {
        String json = preferences.getString(KEY_WIFI_PASSWORD, "");

        List<ApEntity> apEntities = gson.fromJson(json, new TypeToken<List<ApEntity>>() {
        }.getType());

        if (apEntities == null) {
            apEntities = new ArrayList<>();
        }

        for (ApEntity apEntity : apEntities) {
            if (ssid.equals(apEntity.getSsid())) {
                return apEntity.getPassword();
            }
        }

        // An unknown SSID yields an empty string, never null.
        return "";
    }
}
