/*
 * Cordova plugin that dispatches on the "operation" field of the first argument object to five
 * native tasks: uploading files, hiding the soft keyboard, setting the window brightness, reading
 * the system brightness, and taking one location fix. Uploads are parsed into task records and run
 * one at a time on a single-thread executor, and each one counts down a shared latch. A separate
 * pool task waits on that latch and then reports every record in one JSON reply. Decodable images
 * are shrunk and re-encoded to a temporary JPEG before sending, and that copy is deleted
 * afterwards.
 */
package com.syvovo.crdvplgn;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.syvovo.bdloclibrary.interfaces.IBDLocationCallback;
import com.syvovo.bdloclibrary.utils.BDLocHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovaPluginCommon extends CordovaPlugin {

    public static final String OPERATION_FILE_UPLOAD = "OPUploadFile";         // 上传文件操作
    public static final String OPERATION_HIDE_KEYBOARD = "OPHideKeyboard";     // 隐藏键盘操作
    public static final String OPERATION_SET_SCREEN_BRIGHTNESS = "OPSetScreenBrightness";      // 设置屏幕亮度操作
    public static final String OPERATION_GET_SCREEN_BRIGHTNESS = "OPGetScreenBrightness";      // 获取屏幕亮度操作
    public static final String OPERATION_REQUEST_LOCATION_ONCE = "OPReqLocOnce";               // 定位一次当前坐标

    /**
     * The action name is ignored and the operation comes from args[0].operation. Returns false,
     * which Cordova treats as an invalid action, when args is empty or the operation matches none
     * of the constants. A JSON error, such as a missing operation key, goes to the error callback
     * and the method still returns true.
     */
    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) {
        boolean result = false;

        if (args.length() != 0) {
            try {
                JSONObject jsonObj = args.getJSONObject(0);
                String operation = jsonObj.getString("operation");

                if (OPERATION_FILE_UPLOAD.equals(operation)) {
                    doUploadFiles(jsonObj, callbackContext);
                } else if (OPERATION_HIDE_KEYBOARD.equals(operation)) {
                    doHideKeyboard(callbackContext);
                } else if (OPERATION_SET_SCREEN_BRIGHTNESS.equals(operation)) {
                    doSetScreenBrightness(jsonObj, callbackContext);
                } else if (OPERATION_GET_SCREEN_BRIGHTNESS.equals(operation)) {
                    doGetScreenBrightness(jsonObj, callbackContext);
                } else if (OPERATION_REQUEST_LOCATION_ONCE.equals(operation)) {
                    doRequestLocationOnce(callbackContext);
                } else {
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            result = true;
        }
        return result;
    }

    // 定位一次当前坐标
    private void doRequestLocationOnce(final CallbackContext callbackContext) {
        // The reply is a JSON string, not an object, with longitude under jd and latitude under
        // wd. Keys whose getter returns null are left out, because org.json's put removes a key
        // given null. address, province and district appear only when the address object exists.
        IBDLocationCallback locationCallback = new IBDLocationCallback() {
            @Override
            public void doOnError(String errorMsg) {
                callbackContext.error(errorMsg);
            }

            @Override
            public void doOnSucceed(BDLocation location) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("jd", location.getLongitude());
                    jsonObj.put("wd", location.getLatitude());

                    jsonObj.put("city", location.getCity());
                    jsonObj.put("cityCode", location.getCityCode());

                    Address address = location.getAddress();
                    if (address != null) {
                        jsonObj.put("address", address.address);
                        jsonObj.put("province", address.province);
                        jsonObj.put("district", address.district);
                    }

                    jsonObj.put("street", location.getStreet());
                    jsonObj.put("streetNumber", location.getStreetNumber());

                    String result = jsonObj.toString();

                    callbackContext.success(result);
                } catch (JSONException e) {
                    // Reached if a coordinate is NaN or infinite, which org.json's put rejects.
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        };

        // The request is asynchronous, so execute returns before either callback fires.
        BDLocHelper.getInstance(cordova.getActivity()).requestLocationOnce(locationCallback);
    }

    // 获取屏幕亮度
    private void doGetScreenBrightness(JSONObject jsonObj, CallbackContext callbackContext) {
        ContentResolver contentResolver = cordova.getActivity().getContentResolver();
        try {
            // Reads the system-wide setting, which stock Android keeps on a 0 to 255 scale, not
            // the 0.0 to 1.0 window value that doSetScreenBrightness writes.
            int brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            callbackContext.success(brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    // 设置屏幕亮度
    private void doSetScreenBrightness(JSONObject jsonObj, final CallbackContext callbackContext) {
        try {
            // getDouble also accepts a numeric string such as "0.5". A missing or non-numeric data
            // field ends up in the catch below.
            final double value = jsonObj.getDouble("data");
            if (value < 0.0 || value > 1.0) {
                callbackContext.error("屏幕亮度值从0.0-1.0");
            } else {
                // Window attributes may only be changed on the UI thread, so the change is posted
                // to the main looper and success is sent only after it is applied. It affects this
                // activity's window, not the system setting. For example, 0.5 sets the window to
                // half brightness, while 1.2 is rejected above.
                Handler handler = new Handler(cordova.getActivity().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams lp = cordova.getActivity().getWindow().getAttributes();
                        lp.screenBrightness = (float) value;
                        cordova.getActivity().getWindow().setAttributes(lp);
                        callbackContext.success();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    // 隐藏键盘
    private void doHideKeyboard(CallbackContext callbackContext) {
        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves open a keyboard that was shown explicitly or forced. The
        // boolean result is ignored, so success is sent whether or not anything was hidden.
        imm.hideSoftInputFromWindow(webView.getView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        callbackContext.success();
    }

    // 上传文件
    private void doUploadFiles(JSONObject jsonObj, final CallbackContext callbackContext) {
        // A missing sessionID is only logged, and the upload goes on with the empty default.
        String sessionID = "";
        try {
            sessionID = jsonObj.getString("sessionID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every entry is parsed before any upload starts, so a single entry lacking id, localUrl
        // or webUrl fails the whole call and no request is sent.
        final List<UploadFileTaskInfo> infoList = new ArrayList<UploadFileTaskInfo>();
        try {
            JSONArray fileJSONs = jsonObj.getJSONArray("data");
            for (int i = 0; i < fileJSONs.length(); i++) {
                JSONObject fileJSON = fileJSONs.getJSONObject(i);
                UploadFileTaskInfo info = new UploadFileTaskInfo();
                info.id = fileJSON.getString("id");
                info.localUrl = fileJSON.getString("localUrl");
                info.webUrl = fileJSON.getString("webUrl");
                info.sessionID = sessionID;
                info.hasUploadSucceed = false;
                infoList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
            return;
        }

        // A single-thread executor runs the uploads one at a time in list order, and shutdown
        // blocks new submissions but lets queued ones finish. The latch starts at the entry count,
        // and each runnable counts it down once, whether it succeeds or fails.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        final CountDownLatch latch = new CountDownLatch(infoList.size());

        for (UploadFileTaskInfo info : infoList) {
            FileUploadRunnable fuRunnable = new FileUploadRunnable(latch, info);
            exec.submit(fuRunnable);
        }
        exec.shutdown();

        // Waiting happens on the Cordova pool so that execute returns at once. With an empty data
        // array the latch starts at zero, await returns immediately, and the call succeeds with an
        // empty list.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The latch also orders memory: fields that each worker wrote before its
                    // countDown are visible here after await returns.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                JSONObject resultJSON = new JSONObject();
                JSONArray resultArray = new JSONArray();
                boolean hasAllSucceed = true;
                try {
                    for (UploadFileTaskInfo info : infoList) {
                        JSONObject infoJSON = new JSONObject();
                        infoJSON.put("id", info.id);
                        infoJSON.put("localUrl", info.localUrl);
                        infoJSON.put("resultWebUrl", info.resultWebUrl);
                        infoJSON.put("succeed", info.hasUploadSucceed);
                        if (!info.hasUploadSucceed && info.errorMessage != null) {
                            infoJSON.put("errorMsg", info.errorMessage);
                        }
                        resultArray.put(infoJSON);

                        if (!info.hasUploadSucceed) {
                            hasAllSucceed = false;
                        }
                    }
                    // data holds the array as a string, so the JavaScript side must parse it a
                    // second time.
                    resultJSON.put("data", resultArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The reply is sent even if building an entry threw. The same JSON goes to
                    // success when every record succeeded and to error otherwise. For example, two
                    // of three uploads succeeding sends allSucceed false through the error
                    // callback.
                    try {
                        resultJSON.put("allSucceed", hasAllSucceed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (hasAllSucceed) {
                        callbackContext.success(resultJSON.toString());
                    } else {
                        callbackContext.error(resultJSON.toString());
                    }
                }
            }
        };

        cordova.getThreadPool().submit(r);
    }

    /**
     * 文件上传任务结构
     */
    private static class UploadFileTaskInfo {
        /**
         * One record per file. doUploadFiles fills it, one FileUploadRunnable on the executor
         * thread writes the outcome, and the reporting task reads it after the latch opens.
         */
        private String id;                  // 文件id
        private String localUrl;            // 本地URL
        private String webUrl;              // 服务器存储URL
        private String sessionID;           // session
        private String resultWebUrl;        // 服务器返回的文件Url
        private boolean hasUploadSucceed;   // 是否上传成功
        private String errorMessage;        // 错误的时候显示的信息
    }

    /**
     * 文件上传Runable
     */
    private static class FileUploadRunnable implements Runnable {
        /**
         * Uploads one record's file and writes the outcome back into that record. The latch is
         * shared by all runnables of one call.
         */
        private UploadFileTaskInfo info;
        private CountDownLatch latch;

        public FileUploadRunnable(CountDownLatch latch, UploadFileTaskInfo info) {
            this.info = info;
            this.latch = latch;
        }

        @Override
        public void run() {
            // Each outcome starts as a failure, so any early return or exception leaves
            // hasUploadSucceed false.
            info.hasUploadSucceed = false;
            FileInputStream fileInputStream = null;
            File upload = null;
            try {
                // Compression runs before the existence check. For a missing file it finds no
                // bitmap and returns the original path, which the check then rejects.
                upload = saveBitmapFile(info.localUrl);
                File file = new File(info.localUrl);
                if (!file.exists()) {
                    info.errorMessage = "file not exists!";
                    return;
                }

                URL url = new URL(info.webUrl);
                URLConnection connection = url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(50000);
                // The file bytes form the whole request body rather than a multipart form, and the
                // session goes in a JSESSIONID cookie.
                connection.setRequestProperty("Content-Type", "application/stream");
                if (info.sessionID != null) {
                    connection.setRequestProperty("Cookie", "JSESSIONID=" + info.sessionID);
                }

                connection.connect();

                byte[] buffer = new byte[1024 * 8];
                int len;

                // The body is streamed in 8 KB chunks from upload, which is the compressed copy
                // for images and the original file otherwise.
                OutputStream out = connection.getOutputStream();
                fileInputStream = new FileInputStream(upload);
                while ((len = fileInputStream.read(buffer, 0, buffer.length)) > -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                InputStream inStream = connection.getInputStream();
                while ((len = inStream.read(buffer, 0, buffer.length)) > -1) {
                    data.write(buffer, 0, len);
                }
                inStream.close();

                // The reply must be a UTF-8 JSON object with a boolean result. true requires
                // filePath and false requires msg. A missing key or a non-JSON reply is caught
                // below as a failure.
                String resultStr = new String(data.toByteArray(), "UTF-8");
                JSONObject resultJSON = new JSONObject(resultStr);
                if (resultJSON.getBoolean("result")) {
                    info.hasUploadSucceed = true;
                    info.resultWebUrl = resultJSON.getString("filePath");
                } else {
                    info.hasUploadSucceed = false;
                    info.errorMessage = resultJSON.getString("msg");
                }

            } catch (MalformedURLException e) {
                // Each of the three failure kinds stores the exception text as the record's error
                // message.
                e.printStackTrace();
                info.errorMessage = e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                info.errorMessage = e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                info.errorMessage = e.toString();
            } finally {
                // Counted down first so that the waiting report task is released even when the
                // upload returned early or threw.
                latch.countDown();
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // 删除上传用的压缩图片
                if (upload != null && !upload.equals(new File(info.localUrl))) {
                    // The path comparison keeps the caller's original file, so only a temporary
                    // copy is removed.
                    upload.delete();
                }
            }
        }

        // 计算图片缩放比例
        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Returns the smaller of the two rounded ratios, so the decoded image stays at least
            // about reqWidth by reqHeight. For example, a 1600×3840 image with 800×1280 gives
            // widthRatio 2 and heightRatio 3, so the result is 2 and the decode is 800×1920. When
            // only one side exceeds its limit, the other ratio can round to 0, which BitmapFactory
            // treats as 1.
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            }
            return inSampleSize;
        }

        // 获得合适的尺寸的图片
        public static Bitmap getSmallBitmap(String filePath) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only width and height into options, without allocating pixels.
            // The second pass decodes with the computed sample size. decodeFile returns null for a
            // missing or non-image file.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, 800, 1280);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }

        // 压缩图片到临时文件并返回它，原文件保持不变
        public File saveBitmapFile(String fileUrl) {
            File file = new File(fileUrl);
            Bitmap myBitmap = getSmallBitmap(fileUrl);
            // 非图片或文件不存在时上传原文件
            if (myBitmap == null) {
                return file;
            }
            BufferedOutputStream bos;
            try {
                // Every decodable image, whatever its format, is re-encoded as JPEG at quality 70
                // into the default temp directory. If createTempFile itself throws, file still
                // points at the original, and the original is uploaded.
                file = File.createTempFile("upload", ".jpg");
                bos = new BufferedOutputStream(new FileOutputStream(file));
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }
    }
}
