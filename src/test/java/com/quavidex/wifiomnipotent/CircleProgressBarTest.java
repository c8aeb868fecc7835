/*
 * Checks CircleProgressBar in two ways. A timed animation is run, finished and cancelled while its
 * listener logs each lifecycle callback into calls. A bar built with start and end angles is drawn
 * on a Robolectric canvas, so the recorded arcs, and the angle saved and restored with its state,
 * can be compared with the progress.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.quavidex.baselibrary.widget.CircleProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The circular progress, its timed animation and callbacks, and its angles.
 */
public class CircleProgressBarTest extends AppHost {
    /**
     * Callback names in firing order; JUnit makes a new instance per test, so the list starts
     * empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Progress ticks are left unrecorded, so calls holds only the animation lifecycle.
     */
    private CircleProgressBar recordedBar() {
        CircleProgressBar bar = new CircleProgressBar(app);
        bar.setOnSeekBarChangeListener(new CircleProgressBar.OnCircleSeekBarChangeListener() {
            public void onAnimationStart() {
                calls.add("start");
            }

            public void onAnimationEnd() {
                calls.add("end");
            }

            public void onAnimationCancel() {
                calls.add("cancel");
            }

            public void onProgressChanged(CircleProgressBar seekbar, int progress) {
            }
        });
        return bar;
    }

    /**
     * Lets the clock pass frame by frame, as a screen would.
     */
    private static void idle(long seconds) {
        // idle(10) runs 500 frames, each counted as 20 ms.
        for (long frame = 0; frame < seconds * 1000 / 20; frame++) {
            frame();
        }
    }

    @Test
    public void timedAnimationFinishesOrCancelsWithItsCallbacks() {
        CircleProgressBar bar = recordedBar();
        bar.startAnimation();
        idle(10);
        // One unit a second: 100 for the default max.
        assertEquals(10, bar.getProgress(), 1);
        // Finishing shows as "cancel" for the running animation, then its own "start" and "end".
        bar.finishAnimation();
        idle(2);
        assertEquals(100, bar.getProgress());
        assertEquals(Arrays.asList("start", "cancel", "start", "end"), calls);

        calls.clear();
        bar.startAnimation();
        idle(1);
        bar.cancelAnimation();
        // No "end" follows a cancel, even two seconds later.
        idle(2);
        assertEquals(Arrays.asList("start", "cancel"), calls);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void anglesFollowProgressAndSurviveRestore() {
        // LEGACY mode lets ShadowCanvas record the drawn arcs read back below.
        CircleProgressBar bar = new CircleProgressBar(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startAngle, "315").addAttribute(R.attr.endAngle, "45").build());
        // 150 is over the default max, so progress stays at 100.
        bar.setProgress(150);
        assertEquals(100, bar.getProgress());
        bar.setProgress(50);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // Background from 270 + 45 over 270 degrees; progress grows back from the start angle.
        assertEquals(315f, drawn.getDrawnArc(0).startAngle, 0f);
        assertEquals(270f, drawn.getDrawnArc(0).sweepAngle, 0f);
        // Progress 50 of 100 is half the 270 degree range: a sweep of 135.
        assertEquals(90f, drawn.getDrawnArc(1).startAngle, 0f);
        assertEquals(135f, drawn.getDrawnArc(1).sweepAngle, 0f);

        // Without an id nothing is saved; the Bundle lands under key 1.
        bar.setId(1);
        SparseArray<Parcelable> state = new SparseArray<>();
        bar.saveHierarchyState(state);
        // Progress plus background sweep in radians: 405 degrees times 2π / 360 is about 7.0686.
        assertEquals((135 + 270) * 2 * Math.PI / 360, ((Bundle) state.get(1)).getFloat("angle"), 1e-5);
        // Built without angle attributes, yet it draws the same 135 sweep once restored.
        CircleProgressBar restored = new CircleProgressBar(app);
        restored.setId(1);
        restored.restoreHierarchyState(state);
        restored.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        Canvas again = new Canvas();
        restored.draw(again);
        assertEquals(135f, ((ShadowCanvas) Shadow.extract(again)).getDrawnArc(1).sweepAngle, 0f);
    }
}
