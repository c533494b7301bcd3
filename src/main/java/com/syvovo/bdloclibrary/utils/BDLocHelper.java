/*
 * Performs single-shot location lookups through a Baidu LocationClient held in a lazily created,
 * process-wide singleton bound to the application context. Each request first checks for an active
 * network and reports error "-100" if there is none. Otherwise it registers a one-time listener
 * and starts the client. The listener maps GPS, network and offline fixes to doOnSucceed and every
 * other location type to doOnError with the numeric type as a string, then unregisters itself and
 * stops the client.
 */
package com.syvovo.bdloclibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvovo.bdloclibrary.interfaces.IBDLocationCallback;

public class BDLocHelper {
    private static BDLocHelper instance;

    public static BDLocHelper getInstance(Context context) {
        if (context == null)
            throw new IllegalArgumentException(BDLocHelper.class.getName() + "错误的参数！");

        // The instance is created on the first call only, and it keeps the application context so
        // the singleton does not keep a caller's Activity alive.
        if (instance == null) {
            instance = new BDLocHelper(context.getApplicationContext());
        }
        return instance;
    }

    private Context context;
    //定位
    private LocationClient client;
    private BDLocationListener listener;

    private BDLocHelper(Context context) {
        this.context = context.getApplicationContext();
        client = new LocationClient(context.getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        // Each fix is requested in bd09ll coordinates, together with address and
        // location-description data.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);

        client.setLocOption(option);
    }

    /**
     * 获得一次定位点
     *
     * @param callback 定位回调
     */
    public void requestLocationOnce(final IBDLocationCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) { //网络不可用
            callback.doOnError("-100");
        } else {
            // The field is overwritten on every request, and each listener removes itself after
            // its first result.
            listener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) { //GPS
                        callback.doOnSucceed(bdLocation);
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) { //网络
                        callback.doOnSucceed(bdLocation);
                    } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) { //离线
                        callback.doOnSucceed(bdLocation);
                    } else if (bdLocation.getLocType() == BDLocation.TypeServerError) { //错误
                        callback.doOnError(BDLocation.TypeServerError + "");
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) { //网络不可用
                        callback.doOnError(BDLocation.TypeNetWorkException + "");
                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) { //定位失败
                        callback.doOnError(BDLocation.TypeCriteriaException + "");
                    } else { //其他
                        // Any unlisted type code is passed through as its decimal string; for
                        // example, type 7 yields "7".
                        callback.doOnError(bdLocation.getLocType() + "");
                    }
                    //注销手动定位监听器
                    client.unRegisterLocationListener(this);
                    //停止定位服务
                    client.stop();
                }
            };
            client.registerLocationListener(listener);
            // Starting the client begins location; the result arrives asynchronously in
            // onReceiveLocation.
            client.start();
        }
    }


}
