/*
 * Keeps the Configuration given to the constructor and returns that same reference from
 * getConfiguration; the field is final, so it never changes afterwards.
 */
package com.calrolia.openapi.sdk.client;

import com.calrolia.openapi.sdk.config.Configuration;

/**
 * openapi客户端
 *
 */
public class FBankOpenApiClient {

    /**
     * 配置
     */
    private final Configuration configuration;

    public FBankOpenApiClient(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
