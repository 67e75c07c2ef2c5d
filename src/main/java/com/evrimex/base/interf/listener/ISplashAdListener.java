package com.evrimex.base.interf.listener;

/**
 * 开屏回调，由 ACommonSplashAD 保存，经 mSplashCallback() 交给子类；没有调用方用到它的方法
 */
public interface ISplashAdListener {
}
