/*
 * Mutable per-slot status pairing a fixed placement id with a state code.
 */
package com.evrimex.core.ovm.model;

/**
 * 双 banner 中一个位置的状态；-2134566 为等待回调
 */
public class BannerState {

    public static final int WAITING = -2134566;

    public final String placementId;
    public int state = WAITING;

    public BannerState(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Sets the slot back to WAITING so the next callback's result can be told apart.
     */
    public void reset() {
        state = WAITING;
    }
}
