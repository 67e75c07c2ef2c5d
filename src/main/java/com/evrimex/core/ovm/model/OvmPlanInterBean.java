/*
 * Turns an interstitial plan JSON string into a bean with plan settings and a priority-ordered
 * list of interstitial ad slots. create parses the string, hands the parsed object to
 * ServerAdConfig.generateObj, and then buildAdInfo parses the same string again. buildAdInfo
 * checks four slot groups in a fixed order: common, full, native template and native express. Each
 * group is an id, a sort and a state key, and a slot is kept only when its state is 1 and its id
 * is non-empty. If the kept sort values are all equal, the read order is kept and allSameSort is
 * set; otherwise the list is sorted ascending by sort.
 */
package com.evrimex.core.ovm.model;

import com.evrimex.base.util.common.NumUtil;
import com.evrimex.base.util.common.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OvmPlanInterBean {
    private int fakeX;//假量
    private String plan_name;//方案名
    private int plan_state;//方案开关
    private int delay_time;//展示推迟时间

    private int inter_force;//强插开关：0关 1开
    private int inter_hot;
    private int o_inter_nt_bigger;
    private int inter_to_reward;
    /**
     * Null until buildAdInfo runs; after that it holds between zero and four entries.
     */
    private List<OvmAdInfo> ovmAdInfoList;
    /**
     * Only buildAdInfo sets this, and only to true, so it stays false when the sort values differ.
     */
    private boolean allSameSort;//所有广告的排序值是否相同

    private int lock_city;//地点库限制

    public int getInter_to_reward() {
        return inter_to_reward;
    }

    public void setInter_to_reward(int inter_to_reward) {
        this.inter_to_reward = inter_to_reward;
    }

    public boolean isAllSameSort() {
        return allSameSort;
    }

    public void setAllSameSort(boolean allSameSort) {
        this.allSameSort = allSameSort;
    }

    public int getFakeX() {
        return fakeX;
    }

    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public void setPlan_state(int plan_state) {
        this.plan_state = plan_state;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public int getO_inter_nt_bigger() {
        return o_inter_nt_bigger;
    }

    public void setO_inter_nt_bigger(int o_inter_nt_bigger) {
        this.o_inter_nt_bigger = o_inter_nt_bigger;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

    public int getInter_force() {
        return inter_force;
    }

    public void setInter_force(int inter_force) {
        this.inter_force = inter_force;
    }

    public int getLock_city() {
        return lock_city;
    }

    public void setLock_city(int lock_city) {
        this.lock_city = lock_city;
    }

    public int getInter_hot() {
        return inter_hot;
    }

    public void setInter_hot(int inter_hot) {
        this.inter_hot = inter_hot;
    }

    /**
     * Always returns a bean. An empty string or a JSONException leaves ovmAdInfoList null, so
     * callers must handle a null list as well as an empty one.
     */
    public static OvmPlanInterBean create(String json) {
        OvmPlanInterBean ovmPlanInterBean = new OvmPlanInterBean();
        if (StringUtil.isEmpty(json)) {
            return ovmPlanInterBean;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If this throws a JSONException, buildAdInfo is skipped and the ad list is never
            // built.
            ServerAdConfig.generateObj(ovmPlanInterBean, jsonObject);
            buildAdInfo(ovmPlanInterBean, json);
        } catch (JSONException e) {
        }
        return ovmPlanInterBean;
    }

    /**
     * The string has already been parsed once in create, so re-parsing it here does not fail.
     * optString and optInt turn missing keys into "" and 0, which simply drops the slot.
     */
    private static void buildAdInfo(OvmPlanInterBean ovmPlanInterBean, String json) throws JSONException {
        List<OvmAdInfo> adInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);

        String inter_com_id = jsonObject.optString("inter_com_id");
        int inter_com_sort = jsonObject.optInt("inter_com_sort");
        int inter_com_state = jsonObject.optInt("inter_com_state");
        // Exactly 1 counts as enabled: a state of 0, a missing state, or any other number excludes
        // the slot.
        if (inter_com_state == 1 && StringUtil.notEmpty(inter_com_id)) {
            adInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Inter_Normal, inter_com_state, inter_com_sort, inter_com_id));
            // Sort values are gathered only for kept slots, so the equality check compares enabled
            // slots alone.
            sortList.add(inter_com_sort);
        }

        String inter_full_id = jsonObject.optString("inter_full_id");
        int inter_full_sort = jsonObject.optInt("inter_full_sort");
        int inter_full_state = jsonObject.optInt("inter_full_state");
        if (inter_full_state == 1 && StringUtil.notEmpty(inter_full_id)) {
            adInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Inter_Full, inter_full_state, inter_full_sort, inter_full_id));
            sortList.add(inter_full_sort);
        }

        String inter_native_id = jsonObject.optString("inter_native_id");
        int inter_native_sort = jsonObject.optInt("inter_native_sort");
        int inter_native_state = jsonObject.optInt("inter_native_state");
        if (inter_native_state == 1 && StringUtil.notEmpty(inter_native_id)) {
            adInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Inter_NativeTemplate, inter_native_state, inter_native_sort, inter_native_id));
            sortList.add(inter_native_sort);
        }

        // This native express group also has a size setting, o_inter_nt_bigger, which is a field
        // of the bean and is not stored on the OvmAdInfo entry.
        String o_inter_nt_id = jsonObject.optString("o_inter_nt_id");
        int o_inter_nt_sort = jsonObject.optInt("o_inter_nt_sort");
        int o_inter_nt_state = jsonObject.optInt("o_inter_nt_state");
        if (o_inter_nt_state == 1 && StringUtil.notEmpty(o_inter_nt_id)) {
            adInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Inter_NativeExpress, o_inter_nt_state, o_inter_nt_sort, o_inter_nt_id));
            sortList.add(o_inter_nt_sort);
        }

        // Example: common 2, full 1, native template 2 and native express 3 are not all equal. The
        // sorted result is full, common, native template, native express, and common stays ahead
        // of native template because the stable sort keeps the read order on ties.
        if (NumUtil.isNumberSame(sortList)) {
            ovmPlanInterBean.allSameSort = true;
        } else {
            Collections.sort(adInfoList, new Comparator<OvmAdInfo>() {
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    // Ascending by sort, so a smaller value comes earlier in the list.
                    return o1.getSort() - o2.getSort();
                }
            });
        }
        ovmPlanInterBean.setOvmAdInfoList(adInfoList);
    }

    @Override
    public String toString() {
        // inter_force, inter_hot, o_inter_nt_bigger, inter_to_reward, lock_city and allSameSort
        // are left out of this text.
        return "OvmPlanInterBean{" +
                "fakeX=" + fakeX +
                ", plan_name='" + plan_name + '\'' +
                ", plan_state=" + plan_state +
                ", delay_time=" + delay_time +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }
}
