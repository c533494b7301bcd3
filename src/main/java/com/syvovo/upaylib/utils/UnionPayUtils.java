/*
 * Prepares the UnionPay SDK and then launches UnionPayActivity with the payment info. It copies
 * every bundled asset file from one asset folder into the app's data directory, then loads
 * acp_sdk.properties into SDKConfig. startPayActivity always calls init first. init does its work
 * only until one attempt succeeds, which the static hasInitialized flag tracks. The callback
 * reaches the activity through a static field that is set before the activity starts.
 */
package com.syvovo.upaylib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.syvovo.upaylib.activitys.UnionPayActivity;
import com.syvovo.upaylib.interfaces.IUnionPayCallback;
import com.syvovo.upaylib.models.UnionPayInfo;
import com.unionpay.acp.sdk.SDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class UnionPayUtils {
	/**
	 * The static block uses this to pick the asset folder: UnionPayFiles when true,
	 * UnionPayFilesTest otherwise.
	 */
	public static final boolean IS_RELEASE = false;
	private static String UNION_FILE_DIR_NAME = "";
	private static boolean hasInitialized = false;

	static {
		if (IS_RELEASE) {
			UNION_FILE_DIR_NAME = "UnionPayFiles";
		} else {
			UNION_FILE_DIR_NAME = "UnionPayFilesTest";
		}
	}

	public static void startPayActivity(Context context, UnionPayInfo unionPayInfo,
			IUnionPayCallback unionPayCallback) {
		init(context);
		// If init failed, the callback gets an error and no activity starts.
		if (hasInitialized == false) {
			unionPayCallback.doOnError("初始化支付失败");
		} else {
			// A later call overwrites this shared static field.
			UnionPayActivity.unionPayCallback = unionPayCallback;
			Intent intent = new Intent();
			intent.setClass(context, UnionPayActivity.class);
			// Required when context is not an Activity, such as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_UNION_PAY_INFO", unionPayInfo);
			context.startActivity(intent);
		}
	}

	/** 将assets中的银联配置文件复制到应用数据目录，并加载acp_sdk.properties */
	public static void init(Context context) {
		if (hasInitialized == false) {
			FileInputStream in = null;
			try {
				String dataDir = context.getApplicationInfo().dataDir + File.separator;
				String unionFileDirFullName = dataDir + UNION_FILE_DIR_NAME + File.separator;
				AssetManager assetManager = context.getAssets();
				String[] fileNames = assetManager.list(UNION_FILE_DIR_NAME);
				for (String fileName : fileNames) {
					InputStream fileInput = assetManager.open(UNION_FILE_DIR_NAME + File.separator + fileName);
					String fileFullName = unionFileDirFullName + fileName;
					File file = new File(fileFullName);
					// Existing copies are deleted, so each attempt writes fresh asset contents.
					if (file.exists()) {
						file.delete();
					}
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					FileUtils.copyInputStreamToFile(fileInput, file);
				}
				File properiesFile = new File(unionFileDirFullName + "acp_sdk.properties");
				in = new FileInputStream(properiesFile);
				Properties properties = new Properties();
				properties.load(in);
				SDKConfig.getConfig().loadProperties(properties);
				// Set only after the properties load. Any exception leaves it false, so the next
				// call retries the full copy.
				hasInitialized = true;
			} catch (Exception e) {
				e.printStackTrace();
				hasInitialized = false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
