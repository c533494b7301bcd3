package com.unionpay.acp.sdk;

import java.util.Properties;

/**
 * Replacement for the configuration of UnionPay's ACP SDK, which no registry here serves: the
 * front request URL and the merchant's signing key (base64 PKCS#8), as acp_sdk.properties gives them.
 */
public class SDKConfig {
    private static final SDKConfig config = new SDKConfig();

    private String frontRequestUrl;
    private String signKey;

    public static SDKConfig getConfig() {
        return config;
    }

    public void loadProperties(Properties properties) {
        frontRequestUrl = properties.getProperty("acpsdk.frontTransUrl");
        signKey = properties.getProperty("acpsdk.signKey");
    }

    public String getFrontRequestUrl() {
        return frontRequestUrl;
    }

    public String getSignKey() {
        return signKey;
    }
}
