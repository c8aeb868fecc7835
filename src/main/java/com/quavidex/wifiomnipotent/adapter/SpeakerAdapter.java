/*
 * Shows a RecyclerView list of speakers with each one's name and battery level, and reports a tap
 * as the tapped speaker's uuid. setData replaces the list, and for each device with no firmware it
 * asks DeviceManager to fetch that device's info by IP. onBindViewHolder stores the uuid as the
 * row layout's tag, and the click listener, installed once per holder, reads it back. Battery
 * values arrive as text holding a level in tenths, which is turned into an icon and a percentage.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.wifiomnipotent.R;
import com.quavidex.wifiomnipotent.entity.DeviceInfo;
import com.quavidex.wifiomnipotent.util.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerHolder> {
    /**
     * setData copies entries into this list, so later changes to the caller's list are not seen
     * until setData runs again.
     */
    private List<DeviceInfo> devices;
    private OnSpeakerItemClickListener onSpeakerItemClickListener;

    public SpeakerAdapter() {
        devices = new ArrayList<>();
    }

    public void setData(List<DeviceInfo> deviceInfos) {
        // Null input leaves the current rows unchanged, while an empty list clears them.
        if (deviceInfos == null) {
            return;
        }
        for (DeviceInfo deviceInfo : deviceInfos) {
            // The adapter reads no result from this request, so updated device data shows only
            // when setData is called again.
            if (TextUtils.isEmpty(deviceInfo.getFirmware())) {
                DeviceManager.getInstance().getDeviceInfo(deviceInfo.getIp());
            }
        }
        devices.clear();
        devices.addAll(deviceInfos);
        notifyDataSetChanged();
    }

    public void setOnSpeakerItemClickListener(OnSpeakerItemClickListener onSpeakerItemClickListener) {
        this.onSpeakerItemClickListener = onSpeakerItemClickListener;
    }

    @NonNull
    @Override
    public SpeakerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker, parent, false);
        return new SpeakerHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerHolder holder, int position) {
        DeviceInfo deviceInfo = devices.get(position);
        // The uuid goes in the tag so that the holder's single listener reports the device bound
        // to the row right now, even after the holder is recycled.
        holder.laySpeaker.setTag(deviceInfo.getUuid());
        holder.tvSpeakerName.setText(deviceInfo.getDeviceName());
        setBatteryInfo(deviceInfo.getBatteryPercent(), holder);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private void setBatteryInfo(String batteryPercent, SpeakerHolder holder) {
        // Starts at the empty icon, which also covers level 0 and any value outside 1 to 10.
        int batteryRes = R.drawable.ic_battery_0;
        if (TextUtils.isEmpty(batteryPercent)) {
            holder.tvBattery.setText("0%");
            holder.ivBattery.setImageResource(R.drawable.ic_battery_0);
        } else {
            // Non-numeric text makes Integer.valueOf throw NumberFormatException.
            int batteryLevel = Integer.valueOf(batteryPercent);
            if (batteryLevel >= 1 && batteryLevel < 2) {
                batteryRes = R.drawable.ic_battery_10;
            } else if (batteryLevel >= 2 && batteryLevel < 3) {
                batteryRes = R.drawable.ic_battery_20;
            } else if (batteryLevel >= 3 && batteryLevel < 4) {
                batteryRes = R.drawable.ic_battery_30;
            } else if (batteryLevel >= 4 && batteryLevel < 5) {
                batteryRes = R.drawable.ic_battery_40;
            } else if (batteryLevel >= 5 && batteryLevel < 6) {
                batteryRes = R.drawable.ic_battery_50;
            } else if (batteryLevel >= 6 && batteryLevel < 7) {
                batteryRes = R.drawable.ic_battery_60;
            } else if (batteryLevel >= 7 && batteryLevel < 8) {
                batteryRes = R.drawable.ic_battery_70;
            } else if (batteryLevel >= 8 && batteryLevel < 9) {
                batteryRes = R.drawable.ic_battery_80;
            } else if (batteryLevel >= 9 && batteryLevel < 10) {
                batteryRes = R.drawable.ic_battery_90;
            } else if (batteryLevel == 10) {
                batteryRes = R.drawable.ic_battery_100;
            }
            holder.ivBattery.setImageResource(batteryRes);
            // The level is in tenths. For example, 7 gives the 70 icon and the text 70%, and 10
            // gives the 100 icon and 100%.
            holder.tvBattery.setText((batteryLevel * 10) + "%");
        }
    }

    class SpeakerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_speaker)
        LinearLayout laySpeaker;

        @BindView(R.id.tv_speaker_name)
        TextView tvSpeakerName;

        @BindView(R.id.tv_battery)
        TextView tvBattery;

        @BindView(R.id.iv_battery)
        ImageView ivBattery;
        @BindView(R.id.top_spacing)
        View topSpacing;
        @BindView(R.id.bottom_spacing)
        View bottomSpacing;

        SpeakerHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Registered once per holder. The lambda reads the listener field at click time, so a
            // listener set after rows exist still works, and taps are ignored while it is null.
            laySpeaker.setOnClickListener(v -> {
                if (onSpeakerItemClickListener != null) {
                    onSpeakerItemClickListener.onSpeakerItemClick((String) v.getTag());
                }
            });
        }
    }

    public interface OnSpeakerItemClickListener {
        void onSpeakerItemClick(String speakerUuid);
    }
}
