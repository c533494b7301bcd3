package com.syvovo.bdloclibrary.interfaces;

import com.baidu.location.BDLocation;

public interface IBDLocationCallback {
    /**
     * 成功获得定位点
     *
     * @param location 位置信息
     */
    abstract void doOnSucceed(BDLocation location);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     */
    abstract void doOnError(String errorCode);

}
