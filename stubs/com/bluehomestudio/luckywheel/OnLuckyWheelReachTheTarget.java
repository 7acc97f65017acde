/*
 * Stand-in for LuckyWheel's OnLuckyWheelReachTheTarget (the library is not served): told when the
 * wheel has stopped on the sector it was turned to.
 */
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {

    void onReachTarget();
}
