/*
 * Draws a square ring gauge: a background arc over the configured start-to-end span and a progress
 * arc whose sweep is progress/max of that span, with angle 0 at 12 o'clock. init reads colors,
 * stroke, max and angles from XML attributes, onMeasure fixes the ring geometry, and onDraw paints
 * both arcs from it. setProgress, called directly or by the ObjectAnimator through the "progress"
 * property, recomputes the progress arc and notifies the listener. startAnimation, cancelAnimation
 * and finishAnimation share one animator and the isCancel flag to choose which listener callbacks
 * fire.
 */
package com.quavidex.baselibrary.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavidex.baselibrary.R;

public class CircleProgressBar extends View {
    private int mWheelBackgroundColor;
    private float mTranslationOffset;
    private int mWheelProgressColor;
    private Paint mWheelBackgroundPaint;
    private Paint mWheelProgressPaint;
    private int mStartAngle, mEndAngle;
    /**
     * Canvas angle where the progress arc starts; drawArc puts 0 at 3 o'clock, so the 270 offsets
     * move the configured 0 to the top.
     */
    private int mProgressStartAngle;
    private int mBackgroundStartAngle;
    private float mWheelStrokeWidth = 10f;
    private float mWheelRadius;
    private RectF mWheelRectangle = new RectF();
    int progress;
    private int max = 100;
    /**
     * Progress sweep plus 270 degrees, in radians; the value saved with the instance state.
     */
    private float mAngle;
    private static final String STATE_ANGLE = "angle";
    private static final String STATE_PARENT = "parent";
    private int mTotalProgressAngle;//所有进度占的角度
    /**
     * init recomputes this from progress 0, so the view starts with no progress arc.
     */
    private int mCurrentProgressAngle = 270; //当前进度弧度
    private ObjectAnimator animator;
    //下面是关于中途停止或直接完成动画的处理
    private boolean isCancel = false;//标记动画是否被取消


    public CircleProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes are read before the paints are built because the paints take their colors and
        // stroke width from them.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
        initAttributes(a);
        a.recycle();

        mWheelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWheelBackgroundPaint.setColor(mWheelBackgroundColor);
        mWheelBackgroundPaint.setStyle(Paint.Style.STROKE);
        mWheelBackgroundPaint.setStrokeWidth(mWheelStrokeWidth);
        mWheelBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        mWheelProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWheelProgressPaint.setColor(mWheelProgressColor);
        mWheelProgressPaint.setStyle(Paint.Style.STROKE);
        mWheelProgressPaint.setStrokeWidth(mWheelStrokeWidth);
        mWheelProgressPaint.setStrokeCap(Paint.Cap.ROUND);


        calculateAngleProgress(progress);//计算进度所占的角度
        mAngle = calculateRadiansFromAngle(mCurrentProgressAngle);
        invalidate();
    }

    /**
     * 设置各种自定义属性
     *
     * @param array
     */
    private void initAttributes(TypedArray array) {
        max = array.getInteger(R.styleable.CircleProgressBar_max, 100);
        mWheelBackgroundColor = array.getColor(R.styleable.CircleProgressBar_wheelBackgroundColor,
                Color.parseColor("#D8D8D8"));
        mWheelProgressColor = array.getColor(R.styleable.CircleProgressBar_wheelProgressColor,
                Color.parseColor("#416EE1"));
        mStartAngle = array.getInteger(R.styleable.CircleProgressBar_startAngle, 0);//0 - 360
        mEndAngle = array.getInteger(R.styleable.CircleProgressBar_endAngle, 360);//0 - 360
        mWheelStrokeWidth = array.getDimension(R.styleable.CircleProgressBar_wheelStrokeWidth, 12f);

        // Out-of-range angles fall back to 0 or 360, and equal ones then become a full ring.
        if (mStartAngle < 0 || mStartAngle > 360) {
            mStartAngle = 0;
        }
        if (mEndAngle < 0 || mEndAngle > 360) {
            mEndAngle = 360;
        }

        if (mStartAngle == mEndAngle) {
            mStartAngle = 0;
            mEndAngle = 360;
        }


        // The background starts at the smaller angle: start 300, end 60 gives 270 + 60 = 330 and a
        // 240 sweep, ending at canvas 210, which is 300 from the top.
        if (mEndAngle > mStartAngle) {
            mBackgroundStartAngle = 270 + mStartAngle;
        } else {
            mBackgroundStartAngle = 270 + mEndAngle;
        }

        mTotalProgressAngle = Math.abs(mStartAngle - mEndAngle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimum = getSuggestedMinimumHeight();
        final int height = getDefaultSize(minimum, heightMeasureSpec);

        minimum = getSuggestedMinimumWidth();
        final int width = getDefaultSize(minimum, widthMeasureSpec);

        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        // A stroke of half the side or more shrinks to a quarter: side 40, stroke 24 becomes 10,
        // and the radius is 20 - 5 = 15, keeping the stroke inside the square.
        if (mWheelStrokeWidth >= min * 0.5f) {
            mWheelStrokeWidth = min * 0.25f;
            mWheelBackgroundPaint.setStrokeWidth(mWheelStrokeWidth);
            mWheelProgressPaint.setStrokeWidth(mWheelStrokeWidth);
        }
        mTranslationOffset = min * 0.5f;
        mWheelRadius = mTranslationOffset - mWheelStrokeWidth * 0.5f;
        mWheelRectangle.set(-mWheelRadius, -mWheelRadius, mWheelRadius, mWheelRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc rectangle is centred on the origin, so translating to the view centre centres
        // both arcs; progress paints over the background.
        canvas.translate(mTranslationOffset, mTranslationOffset);
        canvas.drawArc(mWheelRectangle, mBackgroundStartAngle, mTotalProgressAngle, false, mWheelBackgroundPaint);
        canvas.drawArc(mWheelRectangle, mProgressStartAngle, mCurrentProgressAngle, false, mWheelProgressPaint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Only values above max are clamped.
        if (progress > max) {
            progress = max;
        }
        // 处理回调机制
        if (mOnCircleSeekBarChangeListener != null && this.progress != progress) {
            // The listener gets the new value before the field changes, and only when it differs.
            mOnCircleSeekBarChangeListener.onProgressChanged(this, progress);
        }
        this.progress = progress;

        calculateAngleProgress(this.progress);//计算进度所占的角度
        mAngle = calculateRadiansFromAngle(mCurrentProgressAngle);
        invalidate();
    }

    /**
     * 设置最大Max
     *
     * @param max
     */
    public void setMax(int max) {
        // Only stores the limit; the arc updates on the next setProgress and the animator range on
        // the next startAnimation.
        this.max = max;
    }


    /**
     * 开始播放动画
     */
    public void startAnimation() {
        if (animator == null) {
            // The animator calls setProgress and getProgress through the "progress" property name;
            // it and its listener are built once and reused.
            animator = ObjectAnimator.ofInt(this, "progress", 0, max);
            animator.setInterpolator(new LinearInterpolator());

            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                    if (mOnCircleSeekBarChangeListener != null)
                        mOnCircleSeekBarChangeListener.onAnimationStart();
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {

                    // cancel() delivers onAnimationCancel and then onAnimationEnd; isCancel
                    // suppresses that trailing end and is cleared here for the next run.
                    if (mOnCircleSeekBarChangeListener != null && !isCancel) {
                        mOnCircleSeekBarChangeListener.onAnimationEnd();
                    } else {
                        isCancel = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    if (mOnCircleSeekBarChangeListener != null) {
                        mOnCircleSeekBarChangeListener.onAnimationCancel();
                    }
                }
            });
        }
        isCancel = false;
        animator.setIntValues(0, max);
        // One second per unit: max 100 runs 100 seconds.
        animator.setDuration(max * 1000);
        animator.start();
    }

    /**
     * 停止播放动画
     */
    public void cancelAnimation() {
        if (animator == null) return;
        isCancel = true;
        animator.cancel();
    }

    /**
     * 直接结束播放动画
     */
    public void finishAnimation() {
        if (animator == null) return;
        // The cancel reports onAnimationCancel with its end suppressed; the restart then runs from
        // the current progress to max in one second, reporting onAnimationStart again and a normal
        // onAnimationEnd.
        isCancel = true;
        animator.cancel();
        animator.setIntValues(progress, max);
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * 计算进度所占的角度
     *
     * @param value
     */
    private void calculateAngleProgress(int value) {
        if (value == 0 || value > max) {
            mProgressStartAngle = 270 + mStartAngle;
            mCurrentProgressAngle = 0;
        } else {
            // Span 240 with value 50 of 100 gives a 120 sweep.
            mCurrentProgressAngle = (int) (mTotalProgressAngle * ((double) value / (double) max));
            if (mCurrentProgressAngle > mTotalProgressAngle)
                mCurrentProgressAngle = mTotalProgressAngle;
            if (mEndAngle > mStartAngle) {
                mProgressStartAngle = 270 + mStartAngle;//角度：0 - 270 - 360
            } else {
                // With the start angle larger, the arc's end stays at 270 + mStartAngle - 360 and
                // it grows backwards: start 300, sweep 120 gives 90, spanning canvas 90 to 210;
                // negative results wrap by 360.
                mProgressStartAngle = 270 - (360 - mStartAngle) - mCurrentProgressAngle;
                if (mProgressStartAngle < 0) {
                    mProgressStartAngle = 360 + mProgressStartAngle;
                }
            }
        }
    }

    private int calculateAngleFromRadians(float radians) {
        // Reverses calculateRadiansFromAngle: a 90 sweep stored as 2π gives position 1, then 360 -
        // 270 = 90.
        float position = (float) (radians / (2 * Math.PI));

        if (position < 0) {
            position += 1;
        }

        int degrees = (int) (position * 360f - 270);//270：是偏移值
        if (degrees < 0) {
            degrees += 360;
        }
        return degrees;
    }

    /**
     * Calculates the view angle from the progress angle.
     *
     * @param progress the progress angle in degrees
     * @return the angle in radians
     */
    private float calculateRadiansFromAngle(int progress) {
        return (float) ((progress + 270) * 2 * Math.PI / 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps touches from reaching the parent.
        return true;
    }

    /**
     * Saves the state of the progress bar, including the currently
     * set angle value.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable parcel = super.onSaveInstanceState();
        final Bundle state = new Bundle();
        state.putParcelable(STATE_PARENT, parcel);
        state.putFloat(STATE_ANGLE, mAngle);
        return state;
    }

    /**
     * Restores the state of the progress bar wheel from a parcelable object.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable(STATE_PARENT));
        mAngle = savedState.getFloat(STATE_ANGLE);
        // Only the sweep is rebuilt from the saved angle; progress and mProgressStartAngle keep
        // their constructor values.
        mCurrentProgressAngle = calculateAngleFromRadians(mAngle);
    }

    private OnCircleSeekBarChangeListener mOnCircleSeekBarChangeListener;

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener onSeekBarChangeListener) {
        this.mOnCircleSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * onProgressChanged comes from setProgress, the other three from the animator's lifecycle.
     */
    public interface OnCircleSeekBarChangeListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onProgressChanged(CircleProgressBar seekbar, int progress);
    }
}
