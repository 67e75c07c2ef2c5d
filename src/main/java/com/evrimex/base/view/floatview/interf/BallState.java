/*
 * Floating-ball states: visible, half visible, or moving.
 */
package com.evrimex.base.view.floatview.interf;

public enum BallState {
    VISIBLE, HALF_VISIBLE, MOVING
}
