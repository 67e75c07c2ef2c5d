/*
 * Turns a banner plan JSON string into a bean holding plan settings and an ordered list of banner
 * ad slots. create parses the string, passes the parsed object to ServerAdConfig.generateObj, and
 * then buildAdInfo parses the same string again. buildAdInfo reads two slot groups, plain banner
 * and native express, each as an id, a sort and a state key. Only slots with state 1 and a
 * non-empty id enter ovmAdInfoList. The list keeps read order when all kept sort values match, and
 * is otherwise sorted ascending by sort; allSameSort records which case applied.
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

public class OvmPlanBannerBean {
    private int fakeX;//假量
    private int trigger_chance;//触发RT几率
    private int trigger_limit;//单次触发RT广告的次数限制
    private String plan_name;//方案名
    private int refresh_time;//广告轮换周期
    private int trigger_cooldown;//下次触发RT广告的间隔
    private int should_bigger;//大屏开关：0关 1开
    private int banner_double;//大屏比例：0双适应 1单适应
    private int banner_position;
    private int plan_state;//方案开关
    /**
     * Null until buildAdInfo runs; after that it holds at most two entries, one per enabled slot,
     * and it may be empty.
     */
    private List<OvmAdInfo> ovmAdInfoList;
    /**
     * Only buildAdInfo sets this, and only to true, so it keeps the default false when the kept
     * sort values differ.
     */
    private boolean allSameSort;//所有广告的排序值是否相同
    private int lock_city;//地点库限制

    public int getBanner_double() {
        return banner_double;
    }

    public void setBanner_double(int banner_double) {
        this.banner_double = banner_double;
    }

    public int getBanner_position() {
        return banner_position;
    }

    public void setBanner_position(int banner_position) {
        this.banner_position = banner_position;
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

    public int getTrigger_chance() {
        return trigger_chance;
    }

    public void setTrigger_chance(int trigger_chance) {
        this.trigger_chance = trigger_chance;
    }

    public int getTrigger_limit() {
        return trigger_limit;
    }

    public void setTrigger_limit(int trigger_limit) {
        this.trigger_limit = trigger_limit;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getTrigger_cooldown() {
        return trigger_cooldown;
    }

    public void setTrigger_cooldown(int trigger_cooldown) {
        this.trigger_cooldown = trigger_cooldown;
    }

    public int getShould_bigger() {
        return should_bigger;
    }

    public void setShould_bigger(int should_bigger) {
        this.should_bigger = should_bigger;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public void setPlan_state(int plan_state) {
        this.plan_state = plan_state;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

    public int getLock_city() {
        return lock_city;
    }

    public void setLock_city(int lock_city) {
        this.lock_city = lock_city;
    }

    /**
     * Never returns null. For input that StringUtil.isEmpty treats as empty, or when a
     * JSONException is thrown, the caller still gets a bean, but ovmAdInfoList stays null.
     */
    public static OvmPlanBannerBean create(String json) {
        OvmPlanBannerBean ovmPlanBannerBean = new OvmPlanBannerBean();
        if (StringUtil.isEmpty(json)) {
            return ovmPlanBannerBean;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // generateObj runs before buildAdInfo, so if it throws a JSONException the ad list is
            // never built.
            ServerAdConfig.generateObj(ovmPlanBannerBean, jsonObject);
            buildAdInfo(ovmPlanBannerBean, json);
        } catch (JSONException e) {
        }
        return ovmPlanBannerBean;
    }

    /**
     * Slots are read with optString and optInt, so a missing key gives "" or 0 and drops that slot
     * instead of throwing. The plain banner is added before native express, and that order is what
     * survives when sort values tie.
     */
    private static void buildAdInfo(OvmPlanBannerBean ovmPlanBannerBean, String json) throws JSONException{
        List<OvmAdInfo> bannerAdInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);

        String banner_id = jsonObject.optString("banner_id");
        int banner_sort = jsonObject.optInt("banner_sort");
        int banner_state = jsonObject.optInt("banner_state");
        // State must equal exactly 1: a banner_state of 2, or a missing one read as 0, leaves this
        // slot out of both lists.
        if (banner_state == 1 && StringUtil.notEmpty(banner_id)) {
            bannerAdInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Banner_Normal, banner_state, banner_sort, banner_id));
            // sortList mirrors only the kept slots, so a disabled slot's sort value never affects
            // the equality test below.
            sortList.add(banner_sort);
        }

        String o_banner_id = jsonObject.optString("o_banner_id");
        int o_banner_sort = jsonObject.optInt("o_banner_sort");
        int o_banner_state = jsonObject.optInt("o_banner_state");
        if (o_banner_state == 1 && StringUtil.notEmpty(o_banner_id)) {
            bannerAdInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Banner_NativeExpress, o_banner_state, o_banner_sort, o_banner_id));
            sortList.add(o_banner_sort);
        }

        // With banner_sort 3 and o_banner_sort 1 the values differ, so the list is sorted and
        // native express comes first. With both at 2 the banner stays first and allSameSort
        // becomes true. When fewer than two slots are enabled, the flag depends on how
        // NumUtil.isNumberSame treats a list of zero or one value.
        if (NumUtil.isNumberSame(sortList)) {
            ovmPlanBannerBean.allSameSort = true;
        } else {
            // Collections.sort is stable, so entries with equal sort values keep their read order.
            Collections.sort(bannerAdInfoList, new Comparator<OvmAdInfo>() {
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }
        ovmPlanBannerBean.setOvmAdInfoList(bannerAdInfoList);
    }

    @Override
    public String toString() {
        // lock_city and allSameSort are left out of this text.
        return "OvmPlanBannerBean{" +
                "fakeX=" + fakeX +
                ", trigger_chance=" + trigger_chance +
                ", trigger_limit=" + trigger_limit +
                ", plan_name='" + plan_name + '\'' +
                ", refresh_time=" + refresh_time +
                ", trigger_cooldown=" + trigger_cooldown +
                ", should_bigger=" + should_bigger +
                ", banner_double=" + banner_double +
                ", banner_position=" + banner_position +
                ", plan_state=" + plan_state +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }
}
