package com.evrimex.base.view.floatview.interf;

public interface BallClickListener {

    /**
     * @param side 球当前靠的屏幕边
     */
    void click(BallSide side);
}
