package com.unionpay.acp.sdk;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the signing of UnionPay's ACP SDK, which no registry here serves. signMethod 01:
 * SHA256withRSA over the fields' key=value pairs sorted by key and joined by &, with the key
 * that SDKConfig holds; the base64 signature is added to the fields as "signature".
 */
public class SDKUtil {
    public static boolean sign(Map<String, String> data, String encoding) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(data).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] key = Base64.decode(SDKConfig.getConfig().getSignKey(), Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
            signature.update(content.toString().getBytes(encoding));
            data.put("signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            return true;
        } catch (Exception e) {
            LogUtil.writeLog("签名失败：" + e);
            return false;
        }
    }
}
