/*
 * Backs a list of language names in which one entry can be marked as selected. getView bolds the
 * matching row's text and shows its check icon, and every other row gets normal text and no icon.
 * The selection is matched by string equality against the entries and is set through
 * setSelectedLanguage, which triggers a redraw. Rows reuse recycled views through a ViewHolder
 * stored in the view's tag.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.wifiomnipotent.R;

import java.util.List;

public class AlexaLanguageAdapter extends BaseAdapter {

    private List<String> languages;
    private String selectedLanguage;
    private Context mContext;


    public AlexaLanguageAdapter(Context context, List<String> languages) {
        // Starts as an empty string rather than null, so getView can call equals on it before any
        // language is chosen.
        this.selectedLanguage = "";
        this.mContext = context;
        this.languages = languages;
    }

    public AlexaLanguageAdapter(List<String> languages) {
        this.selectedLanguage = "";
        this.languages = languages;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public String getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Inflated without a parent, so the layout params declared on the row layout's root
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alexa_language, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvLanguage.setText(languages.get(position));
        // Both branches set the bold state and the icon visibility, because a recycled row keeps
        // the previous row's state.
        if (selectedLanguage.equals(languages.get(position))) {
            holder.tvLanguage.getPaint().setFakeBoldText(true);
            holder.ivChoose.setVisibility(View.VISIBLE);
        } else {
            holder.tvLanguage.getPaint().setFakeBoldText(false);
            holder.ivChoose.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_languages)
        TextView tvLanguage;
        @BindView(R.id.iv_selected)
        ImageView ivChoose;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
