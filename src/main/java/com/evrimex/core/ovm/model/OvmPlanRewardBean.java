/*
 * Turns a rewarded-ad plan JSON string into a bean with plan settings and a list holding at most
 * one reward slot. create parses the string, passes the parsed object to
 * ServerAdConfig.generateObj, and then buildAdInfo reads reward_id, reward_sort and reward_state
 * from a second parse. The slot is added only when its state is 1 and its id is non-empty. Unlike
 * the other plan beans, there is no sorting and no allSameSort flag.
 */
package com.evrimex.core.ovm.model;

import com.evrimex.base.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OvmPlanRewardBean {
    private int plan_state;//方案开关
    private int reward_force;//强插开关：0关 1开
    private String plan_name;//方案名
    /**
     * Null until buildAdInfo runs; after that it is empty or holds the single reward entry.
     */
    private List<OvmAdInfo> ovmAdInfoList;

    private int lock_city;//地点库限制

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public void setPlan_state(int plan_state) {
        this.plan_state = plan_state;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getLock_city() {
        return lock_city;
    }

    public void setLock_city(int lock_city) {
        this.lock_city = lock_city;
    }

    public int getReward_force() {
        return reward_force;
    }

    public void setReward_force(int reward_force) {
        this.reward_force = reward_force;
    }

    /**
     * Never returns null. Empty input or a JSONException returns a bean whose ovmAdInfoList is
     * still null.
     */
    public static OvmPlanRewardBean create(String json) {
        OvmPlanRewardBean ovmPlanRewardBean = new OvmPlanRewardBean();
        if (StringUtil.isEmpty(json)) {
            return ovmPlanRewardBean;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            ServerAdConfig.generateObj(ovmPlanRewardBean, jsonObject);
            buildAdInfo(ovmPlanRewardBean, json);
        } catch (JSONException e) {
        }
        return ovmPlanRewardBean;
    }

    private static void buildAdInfo(OvmPlanRewardBean ovmPlanRewardBean, String json) throws JSONException {
        List<OvmAdInfo> adInfoList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);

        String reward_id = jsonObject.optString("reward_id");
        int reward_sort = jsonObject.optInt("reward_sort");
        int reward_state = jsonObject.optInt("reward_state");
        // reward_sort is stored on the entry but never used for ordering, since the list cannot
        // hold two entries. A missing state reads as 0 and excludes the slot.
        if (reward_state == 1 && StringUtil.notEmpty(reward_id)) {
            adInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Reward, reward_state, reward_sort, reward_id));
        }
        ovmPlanRewardBean.setOvmAdInfoList(adInfoList);
    }

    @Override
    public String toString() {
        // reward_force and lock_city are left out of this text.
        return "OvmPlanRewardBean{" +
                "plan_state=" + plan_state +
                ", plan_name='" + plan_name + '\'' +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }
}
