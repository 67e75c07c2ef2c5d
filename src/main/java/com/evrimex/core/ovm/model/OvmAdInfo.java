/*
 * Fixed record of one placement from a plan: its ad kind, a state code, a sort value and the
 * placement id.
 */
package com.evrimex.core.ovm.model;

/**
 * 方案中的一个广告位
 */
public class OvmAdInfo {

    public enum AdType {
        Inter_Normal, Inter_Full, Inter_NativeTemplate, Inter_NativeExpress,
        Banner_Normal, Banner_NativeExpress,
        Reward,
        Splash_Normal, Splash_Native
    }

    private final AdType type;
    private final int state;
    private final int sort;
    private final String placementId;

    public OvmAdInfo(AdType type, int state, int sort, String placementId) {
        this.type = type;
        this.state = state;
        this.sort = sort;
        this.placementId = placementId;
    }

    public AdType getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getSort() {
        return sort;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        // Lists all four fields for logs, e.g. OvmAdInfo{Reward, state=1, sort=2,
        // placementId='x'}.
        return "OvmAdInfo{" + type + ", state=" + state + ", sort=" + sort + ", placementId='" + placementId + "'}";
    }
}
