/*
 * Lets each crypto strategy report the algorithm type string it implements.
 */
package com.calrolia.openapi.sdk.crypto;

public interface BaseAlgorithmTypeService {

    /**
     * 返回加密与签名类型
     *
     * @return
     */
    String getAlgorithmType();
}
