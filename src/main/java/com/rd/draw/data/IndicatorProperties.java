/*
 * Holds the settings and live state of a paging indicator as plain values: item count, positions,
 * radii, gaps, padding, orientation, RTL mode and animation parameters. Every member is a setter
 * or getter over its own field, and none derives one value from another, so callers must keep
 * related values such as selected, previous, active and scroll positions consistent themselves.
 * Three getters fill in a default on first read when their enum field is null and store it, so
 * callers never get null back from them.
 */
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

public class IndicatorProperties {

    /**
     * Count starts at 3 rather than 0, so an indicator that is never configured still reports
     * three items.
     */
    private int count = 3;
    private int gap;
    private int padding;
    private AnimationType animationType;
    private int fadeValue;
    private int strokeRadius;
    private int indicatorRadius;
    private int selectedRadius;
    /**
     * Stays 0.0f until setScaleFactor is called; nothing here bounds its range.
     */
    private float scaleFactor;
    private Orientation orientation;
    private RtlMode rtlMode;
    private int selectedPosition;
    private int animationStart;
    private int animationEnd;
    /**
     * The two long animation fields carry no unit here; setters and readers must agree on one.
     */
    private long animationDuration;
    private int strokeGap;
    /**
     * Starts at -1 rather than 0, so a reader can tell that no active position has been set yet
     * from a real first position.
     */
    private int activePosition = -1;
    /**
     * Not updated when selectedPosition changes; the caller must set it before overwriting the
     * selected position if both are needed.
     */
    private int previousSelectedPosition;
    private int scrollPosition;
    private int progressHeight;
    private int progressWidth;
    /**
     * Two separate flags: interactiveAnimation and interactive are set and read independently, and
     * both start false.
     */
    private boolean interactiveAnimation;
    private boolean autoVisible;
    private boolean interactive;
    private boolean fadeOut;
    private long animationStartTime;

    public void setAnimationStartTime(long animationStartTime) {
        this.animationStartTime = animationStartTime;
    }

    public void setAnimationType(AnimationType type) {
        this.animationType = type;
    }

    public void setAutoVisible(boolean autoVisible) {
        this.autoVisible = autoVisible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setInteractiveAnimation(boolean interactiveAnimation) {
        this.interactiveAnimation = interactiveAnimation;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setReserved(boolean reserved) {
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setStrokeRadius(int strokeRadius) {
        this.strokeRadius = strokeRadius;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setAnimationStart(int animationStart) {
        this.animationStart = animationStart;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setAnimationEnd(int animationEnd) {
        this.animationEnd = animationEnd;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setFadeValue(int fadeValue) {
        this.fadeValue = fadeValue;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setRtlMode(RtlMode rtlMode) {
        this.rtlMode = rtlMode;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
    }

    public void setStrokeGap(int strokeGap) {
        this.strokeGap = strokeGap;
    }

    public void setIndicatorRadius(int indicatorRadius) {
        this.indicatorRadius = indicatorRadius;
    }

    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
    }

    public long getAnimationStartTime() {
        return animationStartTime;
    }

    public void setPreviousSelectedPosition(int previousSelectedPosition) {
        this.previousSelectedPosition = previousSelectedPosition;
    }

    public AnimationType getAnimationType() {
        // A null type becomes NONE and is written back, so later reads skip this branch; calling
        // setAnimationType(null) brings the default back on the next read.
        if (animationType == null) {
            animationType = AnimationType.NONE;
        }

        return animationType;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public int getStrokeRadius() {
        return strokeRadius;
    }

    public Orientation getOrientation() {
        // Same write-back default as the animation type, here HORIZONTAL, so orientation can be
        // read before any setter has run.
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }

        return orientation;
    }

    public int getAnimationStart() {
        return animationStart;
    }

    public int getPadding() {
        return padding;
    }

    public int getAnimationEnd() {
        return animationEnd;
    }

    public int getGap() {
        return gap;
    }

    public int getFadeValue() {
        return fadeValue;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Same lazy default: a null RTL mode becomes RtlMode.Off and is kept.
     */
    public RtlMode getRtlMode() {
        if (rtlMode == null) {
            rtlMode = RtlMode.Off;
        }

        return rtlMode;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    public int getStrokeGap() {
        return strokeGap;
    }

    public int getIndicatorRadius() {
        return indicatorRadius;
    }

    public int getActivePosition() {
        return activePosition;
    }

    public int getPreviousSelectedPosition() {
        return previousSelectedPosition;
    }

    public boolean isAutoVisible() {
        return autoVisible;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public boolean isInteractiveAnimation() {
        return interactiveAnimation;
    }

    public boolean isInteractive() {
        return interactive;
    }
}
