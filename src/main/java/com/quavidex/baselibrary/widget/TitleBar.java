/*
 * A title bar built in code: a green background, a white back label with id home that starts
 * hidden, a title that takes the remaining width, and action labels appended in the order
 * addAction is called. Each action's view is tagged with the action object, so getViewByAction
 * finds the view by that tag, and clicks go to the action's performAction.
 */
package com.quavidex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.baselibrary.R;

/**
 * A horizontal bar: the back view (id home, hidden until enabled), the title, then the actions.
 * The screens bind the back view's click themselves.
 */
public class TitleBar extends LinearLayout {
    private TextView homeView;
    private TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.color_2bc490);
        homeView = newTextView(context.getString(R.string.back));
        homeView.setId(R.id.home);
        homeView.setVisibility(GONE);
        addView(homeView);
        titleView = newTextView("");
        // Zero width with weight 1 lets the title fill the space between the back label and the
        // actions, which pushes the actions to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView newTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        return textView;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDisplayShowHomeEnabled(boolean show) {
        homeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void addAction(TextAction action) {
        TextView actionView = newTextView(action.text);
        // getViewByAction compares tags with equals, which for these actions is identity unless a
        // subclass overrides it.
        actionView.setTag(action);
        actionView.setOnClickListener(action::performAction);
        addView(actionView);
    }

    public View getViewByAction(TextAction action) {
        return findViewWithTag(action);
    }

    public abstract static class TextAction {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        public abstract void performAction(View view);
    }
}
