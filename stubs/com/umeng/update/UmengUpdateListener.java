package com.umeng.update;

/** Stand-in for Umeng's update SDK (not served here): the listener that gets the check's answer. */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
