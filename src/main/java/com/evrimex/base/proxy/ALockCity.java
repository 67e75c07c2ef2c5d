/*
 * Abstract source of the list of city names to lock.
 */
package com.evrimex.base.proxy;

import java.util.List;

/**
 * 城市屏蔽模块
 */
public abstract class ALockCity {

    public abstract List<String> lockCities();
}
