/*
 * Process-wide registry of ad and function implementations keyed by arbitrary objects. Both maps
 * are static synchronized maps shared by every subclass. reflect loads a fixed implementation
 * class by name and creates it through its no-argument constructor.
 */
package com.evrimex.base.proxy;

import com.evrimex.base.util.common.ZyLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AProxyCollection {

    private static final String CLAZZ_PATH = "com.evrimex.dev.implement.ADImplementCollection";

    protected static Map<Object, Object> mAdCollection   = Collections.synchronizedMap(new HashMap<>());
    protected static Map<Object, Object> mFuncCollection = Collections.synchronizedMap(new HashMap<>());

    public static void addAdImpl( Object key, Object impl) {
        // The first registration wins, and a later add under the same key is ignored; addFuncImpl
        // instead overwrites.
        if(mAdCollection.containsKey(key)){
            return;
        }
        mAdCollection.put(key, impl);
    }

    /**
     * Returns null for an unknown key.
     */
    public static Object getAdImpl( Object key ) {
        if( mAdCollection.containsKey(key) ) return mAdCollection.get(key);
        return null;
    }

    public static void addFuncImpl( Object key , Object impl) {
        mFuncCollection.put(key, impl);
    }

    public static Object getFuncImpl( Object key ) {
        if( mFuncCollection.containsKey(key) ) return mFuncCollection.get(key);
        return null;
    }

    /**
     * Returns the live map, not a copy; since it is a Collections.synchronizedMap, code that
     * iterates it must synchronize on it.
     */
    public static Map<Object, Object> allAds() {
        return mAdCollection;
    }


    public static void removeAdImpl( Object key) {
        if(mAdCollection.containsKey(key)){
            mAdCollection.remove(key);
        }
    }

    public static AProxyCollection reflect() {
        AProxyCollection proxyCollection = null;
        try {
            Class<?> clazz = Class.forName(CLAZZ_PATH);
            proxyCollection = (AProxyCollection) clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // Failures are only logged, and the caller then gets null and must check for it.
            ZyLog.showException("AProxyCollection#reflectCollection", e);
        }
        return proxyCollection;
    }

}
