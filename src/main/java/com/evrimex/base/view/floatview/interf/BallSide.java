/*
 * The two screen edges the floating ball can sit on.
 */
package com.evrimex.base.view.floatview.interf;

public enum BallSide {
    LEFT, RIGHT
}
