/*
 * Stand-in for the Spotlight tutorial library (com.takusemba:spotlight 1.x, not served): the round
 * hole cut into the overlay around a target.
 */
package com.takusemba.spotlight.shape;

public class Circle {

    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
