/*
 * Turns a splash plan JSON string into a bean with plan settings and an ordered list of splash ad
 * slots. create parses the string, passes the parsed object to ServerAdConfig.generateObj, and
 * then buildAdInfo parses it again to read a plain splash slot and an o_splash native slot. Each
 * slot is kept only when its state is 1 and its id is non-empty. Equal sort values keep the read
 * order and set allSameSort; otherwise the list is sorted ascending by sort.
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

public class OvmPlanSplashBean {
    private int fakeX;//假量
    private int plan_state;//方案开关
    private String plan_name;//方案名
    private int lock_city;//地点库限制

    /**
     * Null until buildAdInfo runs; after that it holds zero, one or two entries.
     */
    private List<OvmAdInfo> ovmAdInfoList;
    private boolean allSameSort;//所有广告的排序值是否相同
    /**
     * buildAdInfo never reads these two fields, so they never add an entry to ovmAdInfoList.
     */
    private String sec_splash_id;
    private int sec_splash_state;

    public String getSec_splash_id() {
        return sec_splash_id;
    }

    public void setSec_splash_id(String sec_splash_id) {
        this.sec_splash_id = sec_splash_id;
    }

    public int getSec_splash_state() {
        return sec_splash_state;
    }

    public void setSec_splash_state(int sec_splash_state) {
        this.sec_splash_state = sec_splash_state;
    }

    public boolean isAllSameSort() {
        return allSameSort;
    }

    public void setAllSameSort(boolean allSameSort) {
        this.allSameSort = allSameSort;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

    public int getFakeX() {
        return fakeX;
    }

    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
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

    /**
     * Always returns a bean: empty input or a JSONException leaves ovmAdInfoList null.
     */
    public static OvmPlanSplashBean create(String json) {
        OvmPlanSplashBean ovmPlanSplashBean = new OvmPlanSplashBean();
        if (StringUtil.isEmpty(json)) {
            return ovmPlanSplashBean;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            ServerAdConfig.generateObj(ovmPlanSplashBean, jsonObject);
            buildAdInfo(ovmPlanSplashBean, json);
        } catch (JSONException e) {
        }
        return ovmPlanSplashBean;
    }

    /**
     * optString and optInt make missing keys "" and 0, so an absent slot is skipped rather than
     * raising an error. The plain splash is added before the native splash, and that order
     * survives a tie.
     */
    private static void buildAdInfo(OvmPlanSplashBean ovmPlanSplashBean, String json) throws JSONException{
        List<OvmAdInfo> splashAdInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        String splash_id = jsonObject.optString("splash_id");
        int splash_sort = jsonObject.optInt("splash_sort");
        int splash_state = jsonObject.optInt("splash_state");
        // Only a state of exactly 1 counts; the id must also be non-empty for the slot to be kept.
        if (splash_state == 1 && StringUtil.notEmpty(splash_id)) {
            splashAdInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Splash_Normal, splash_state, splash_sort, splash_id));
            sortList.add(splash_sort);
        }

        String o_splash_id = jsonObject.optString("o_splash_id");
        int o_splash_sort = jsonObject.optInt("o_splash_sort");
        int o_splash_state = jsonObject.optInt("o_splash_state");
        if (o_splash_state == 1 && StringUtil.notEmpty(o_splash_id)) {
            splashAdInfoList.add(new OvmAdInfo(OvmAdInfo.AdType.Splash_Native, o_splash_state, o_splash_sort, o_splash_id));
            sortList.add(o_splash_sort);
        }

        // Example: splash_sort 5 and o_splash_sort 2 differ, so after sorting the native splash
        // comes first. With both at 4, the plain splash stays first and allSameSort is set to
        // true.
        if (NumUtil.isNumberSame(sortList)) {
            ovmPlanSplashBean.allSameSort = true;
        } else {
            // The sort is stable, so equal values keep their read order.
            Collections.sort(splashAdInfoList, new Comparator<OvmAdInfo>() {
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }
        ovmPlanSplashBean.setOvmAdInfoList(splashAdInfoList);
    }

    @Override
    public String toString() {
        return "OvmPlanSplashBean{" +
                "fakeX=" + fakeX +
                ", plan_state=" + plan_state +
                ", plan_name='" + plan_name + '\'' +
                ", lock_city=" + lock_city +
                ", ovmAdInfoList=" + ovmAdInfoList +
                ", allSameSort=" + allSameSort +
                ", sec_splash_id='" + sec_splash_id + '\'' +
                ", sec_splash_state=" + sec_splash_state +
                '}';
    }
}
