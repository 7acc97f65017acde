/*
 * Stand-in for the Spotlight tutorial library (com.takusemba:spotlight 1.x, not served): one thing
 * to point at, a point on the screen with a shape around it, a title and a description.
 */
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {

    private final PointF point;
    private final Circle shape;
    private final CharSequence title;
    private final CharSequence description;

    private SimpleTarget(Builder builder) {
        this.point = builder.point;
        this.shape = builder.shape;
        this.title = builder.title;
        this.description = builder.description;
    }

    public PointF getPoint() {
        return point;
    }

    public Circle getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public static class Builder {
        private final Activity activity;
        private PointF point = new PointF();
        private Circle shape = new Circle(100f);
        private CharSequence title;
        private CharSequence description;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The centre of the view, in the window's coordinates (where the overlay is laid). */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            point = new PointF(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
