/*
 * Fills a SpeakerAdapter.SpeakerHolder from its item view. The constructor finds the speaker
 * layout, name text, battery text, battery icon and two spacer views by id and stores them in the
 * holder's fields, and unbind sets all six back to null. A binding can be unbound only once: the
 * second call throws because the target is cleared before the fields are.
 */
package com.quavidex.wifiomnipotent.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class SpeakerAdapter$SpeakerHolder_ViewBinding implements Unbinder {
    private SpeakerAdapter.SpeakerHolder target;

    @UiThread
    public SpeakerAdapter$SpeakerHolder_ViewBinding(SpeakerAdapter.SpeakerHolder target, View source) {
        this.target = target;

        target.laySpeaker = Utils.findRequiredViewAsType(source, R.id.lay_speaker, "field 'laySpeaker'", LinearLayout.class);
        target.tvSpeakerName = Utils.findRequiredViewAsType(source, R.id.tv_speaker_name, "field 'tvSpeakerName'", TextView.class);
        target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
        // The spacers are bound as plain View because no subtype is needed. Like the typed lookups
        // above, this throws if the id is absent.
        target.topSpacing = Utils.findRequiredView(source, R.id.top_spacing, "field 'topSpacing'");
        target.bottomSpacing = Utils.findRequiredView(source, R.id.bottom_spacing, "field 'bottomSpacing'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SpeakerAdapter.SpeakerHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.laySpeaker = null;
        target.tvSpeakerName = null;
        target.tvBattery = null;
        target.ivBattery = null;
        target.topSpacing = null;
        target.bottomSpacing = null;
    }
}
