/*
 * Lists Wi-Fi networks for a list view, with one row per distinct SSID and the strongest signal
 * first. setData drops entries with a null or empty SSID, keeps the strongest-RSSI entry for each
 * name, sorts by RSSI from highest to lowest and resets the selection. getView shades the chosen
 * row grey and picks one of three signal icons. The chosen index is a position in the sorted list;
 * callers set it through setChosePosition, and -1 means no selection.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.WifiList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WifiAdapter extends BaseAdapter {
    private List<WifiList.DetailInfo> wifiLists;
    private LayoutInflater layoutInflater;
    /**
     * Holds an index into wifiLists, or -1 for no selection. It is not remapped when the list
     * changes, which is why setData resets it.
     */
    private int chosePosition;

    public WifiAdapter(Context context) {
        wifiLists = new ArrayList<>();
        chosePosition = -1;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setChosePosition(int chosePosition) {
        this.chosePosition = chosePosition;
        notifyDataSetChanged();
    }

    public int getChosePosition() {
        return chosePosition;
    }

    public void setData(List<WifiList.DetailInfo> data) {
        // Null or empty input is ignored entirely, so the old rows and the old selection stay.
        if (data == null || data.size() == 0) {
            return;
        }
        chosePosition = -1;
        List<WifiList.DetailInfo> detailInfos = filterSameNameWifi(data);
        wifiLists.clear();
        wifiLists.addAll(detailInfos);
        // Strongest signal first
        Collections.sort(wifiLists, (o1, o2) -> Integer.compare(o2.getRssi(), o1.getRssi()));
        notifyDataSetChanged();
    }

    private List<WifiList.DetailInfo> filterSameNameWifi(List<WifiList.DetailInfo> data) {
        HashMap<String, WifiList.DetailInfo> ssidMap = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            final WifiList.DetailInfo wifiInfo = data.get(i);
            if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSsid())) {
                continue;
            }
            // Example: two entries with the same name and RSSI -70 and -50 leave only the -50 one.
            // On equal RSSI the first one seen is kept, because the comparison is strict.
            if (ssidMap.containsKey(wifiInfo.getSsid())) {
                WifiList.DetailInfo info = ssidMap.get(wifiInfo.getSsid());
                if (wifiInfo.getRssi() > info.getRssi()) {
                    ssidMap.put(wifiInfo.getSsid(), wifiInfo);
                }

            } else {
                ssidMap.put(wifiInfo.getSsid(), wifiInfo);
            }
        }
        // HashMap order is arbitrary, which is why setData sorts the result afterwards.
        return new ArrayList<>(ssidMap.values());
    }

    @Override
    public int getCount() {
        return wifiLists.size();
    }

    @Override
    public WifiList.DetailInfo getItem(int position) {
        return wifiLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a network across setData
        // calls.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_wifi, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the color, because a recycled row keeps its previous background.
        if (chosePosition == position) {
            holder.layItem.setBackgroundColor(0xffe6e6e6);
        } else {
            holder.layItem.setBackgroundColor(Color.WHITE);
        }

        WifiList.DetailInfo wifiInfo = wifiLists.get(position);
        // Maps the RSSI to 0, 1 or 2, with 2 the strongest, so each of the three icons covers one
        // band.
        int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
        if (wifiLevel == 2) {
            holder.ivWifi.setImageResource(R.drawable.ic_wifi_3);
        } else if (wifiLevel == 1) {
            holder.ivWifi.setImageResource(R.drawable.ic_wifi_2);
        } else {
            holder.ivWifi.setImageResource(R.drawable.ic_wifi_1);
        }
        holder.tvSsid.setText(wifiInfo.getSsid());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.lay_item)
        LinearLayout layItem;

        @BindView(R.id.tv_ssid)
        TextView tvSsid;

        @BindView(R.id.iv_wifi)
        ImageView ivWifi;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
