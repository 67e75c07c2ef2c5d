/*
 * Works out the user's city from a region lookup web service and the device's first non-loopback
 * IPv4 address, then answers checks against them. getPlayerCity stores the context and starts an
 * asynchronous GET whose success callback fills mCity, then records localIp on the calling thread.
 * isHitCity and current read mCity, which stays null until a reply with code 0 has been parsed.
 * isHitIp, hasSimCard and getAddress read the context that getPlayerCity stored, so getPlayerCity
 * has to be called first. One shared instance is reached through getInstance.
 */
package com.evrimex.base.util.data;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrimex.base.util.common.ManifestUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.net.ApiRequest;
import com.evrimex.base.util.net.IApiListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 当前用户所在城市
 */
public final class CityUtil {

    /**
     * Set only by getPlayerCity and read by isHitIp, hasSimCard and getAddress; null before the
     * first getPlayerCity call.
     */
    private Context mContext;
    /**
     * Null until a reply is parsed with code 0 and a data object; a failed or empty reply leaves
     * the previous value in place.
     */
    private String mCity;
    private final static String URL = "https://api.bilibili.com/x/web-interface/zone";

    /**
     * The holder class is initialised on first access, and JVM class initialisation creates the
     * single instance exactly once, even when threads race.
     */
    public static CityUtil getInstance() {
        return SingleTon.util;
    }

    private static final class SingleTon {
        private static final CityUtil util = new CityUtil();
    }

    /**
     * 获取 玩家所在城市
     */
    public void getPlayerCity(Context context) {
        // Kept for the later device checks, which take no context of their own.
        mContext = context;
        // The manifest's ZY_CITY_URL, when present, takes the place of URL.
        String url = ManifestUtil.getCityUrl(context);
        // A full URL is passed as the path; ApiRequest.getURL returns any path starting with
        // "http" unchanged, so no base URL is needed.
        ApiRequest.Builder builder = new ApiRequest.Builder(StringUtil.isEmpty(url) ? URL : url);
        ApiRequest request = builder.build();
        // The callbacks run later on a pool thread, so mCity may still be null right after
        // getPlayerCity returns.
        request.executeGet(new IApiListener() {
            @Override
            public void onSuccess(String data) {
                parseCity(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                ZyLog.showLog("getPlayerCity Failed ->" +msg);
            }
        });
        // Runs on the caller's thread. After the first non-empty result it returns at once.
        getLocalIpAddress();
    }

    /**
     * 解析当前城市
     */
    private void parseCity(String str) {
        // An empty reply is logged and mCity keeps its old value.
        if (StringUtil.isEmpty(str)) {
            ZyLog.showError("当前城市 获取失败。");
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            // optInt yields 0 when "code" is absent, so a reply without a code is read as success.
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Fallback order is city, then province, then country. For example
                    // {"code":0,"data":{"province":"A","country":"B"}} sets mCity to "A". has
                    // checks only for presence, so an empty city string still wins over a filled
                    // province.
                    if (data.has("city")) {
                        mCity = data.optString("city");
                    } else if (data.has("province")) {
                        mCity = data.optString("province");
                    } else if (data.has("country")) {
                        mCity = data.optString("country");
                    }
                }
            }
        } catch (JSONException e) {
            ZyLog.showException("Bili Bili City exception", e);
        }
    }

    /**
     * 判断当前城市 是否在给定的城市列表中
     *
     * @param list 城市列表
     * @return true 为命中 城市、false 为没命中
     */
    public boolean isHitCity(List<String> list) {
        // An unknown city never matches, and neither does an empty or null list.
        if (list == null || list.isEmpty() || mCity == null) {
            return false;
        }
        for (String city : list) {
            // Exact, case-sensitive comparison; null entries never match because mCity is non-null
            // here.
            if (TextUtils.equals(city, mCity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前城市
     *
     * @return 当前城市名称
     */
    public String current() {
        // Null until a lookup has succeeded.
        return mCity;
    }

    /** 本机 IP */
    private static String localIp = "";

    /**
     * IP 未获取到、为未知地区或使用了 VPN 时返回 true
     */
    public boolean isHitIp(){
        // Empty localIp means no IPv4 address has been found yet.
        if (localIp == null || localIp.isEmpty() ) {
            return true;
        }
        if (localIp.equals("未知地区")){
            return true;
        }
        // Reached only when an address is known; isUseVpn is given the context stored by
        // getPlayerCity.
        if (isUseVpn(mContext)){
            return true;
        }
        return false;
    }

    /**
     * localIp is static, so one successful lookup is shared by the process and kept for its
     * lifetime. A failed lookup leaves "", so the next call tries again.
     */
    public void getLocalIpAddress() {
        if (!localIp.isEmpty()){
            return;
        }
        String ipAddress = "";
        try {
            InetAddress ip = getLocalInetAddress();
            // ip is null when no address qualifies; the resulting exception is caught and localIp
            // stays "".
            ipAddress = ip.getHostAddress();
        } catch (Exception e) {
            ZyLog.showException("ip 获取失败了", e);
        }
        // Logged even on failure, in which case the value is empty.
        ZyLog.showLog("ipAddress ：" + ipAddress);

        localIp = ipAddress;
    }

    public InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    // This break leaves only the address loop; the non-null ip then breaks the
                    // interface loop below. Resetting to null on rejection keeps the last rejected
                    // address from counting as a match.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            ZyLog.showException("ip 获取失败", e);
        }
        return ip;
    }

    /**
     * 判断是否插入sim卡
     */
    public boolean hasSimCard() {
        // Only the absent and unknown states count as no card; any other state, such as
        // PIN-required or not-ready, counts as present. Any exception, including a null mContext
        // before getPlayerCity, yields false.
        try {
            TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            boolean result = true;
            switch (telMgr.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    result = false;
                    ZyLog.showLog("SIM_STATE_ABSENT ：" + result);
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = false;
                    ZyLog.showLog("SIM_STATE_UNKNOWN ：" + result);
                    break;
                default:
                    break;
            }
            return result;
        } catch (Exception e) {
            ZyLog.showException("获取sim卡失败", e);
            ZyLog.showLog("false 有卡：");
            return false;
        }
    }

    /**
     * 是否使用了vpn
     */
    public boolean isUseVpn(Context context) {
        boolean isVpn = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            Network network = null;
            // getActiveNetwork exists from API 23; below that, network stays null and the result
            // is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                network = connectMgr.getActiveNetwork();
            }
            if (network != null) {
                NetworkCapabilities nc = connectMgr.getNetworkCapabilities(network);
                if (nc != null){
                    // True only when the active network carries the VPN transport.
                    isVpn = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        }
        return isVpn;
    }

    /**
     * Reverse-geocodes the last cached GPS fix into "country locality". The result is an empty
     * string when there is no fix, no address or any exception, for example a SecurityException
     * when location permission is missing.
     */
    public String getAddress() {
        String cityName = "";
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Returns a cached fix without requesting a new one; null when the GPS provider has
            // none.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                Geocoder ge = new Geocoder(mContext);
                // At most one result is requested, so the loop normally appends a single "country
                // locality" pair.
                List<Address> addList = ge.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addList != null && addList.size() > 0) {
                    for (int i = 0; i < addList.size(); i++) {
                        Address ad = addList.get(i);
                        cityName += ad.getCountryName() + " " + ad.getLocality();
                    }
                }
            }
        } catch (Exception e) {
            ZyLog.showException("获取经纬度转为城市失败", e);
        }
        return cityName;
    }

}
