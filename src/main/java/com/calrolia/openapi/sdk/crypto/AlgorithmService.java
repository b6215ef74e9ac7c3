package com.calrolia.openapi.sdk.crypto;

/**
 * 加解密算法接口——加解密算法基础接口
 */
public interface AlgorithmService {
    /**
     * 算法类型
     *
     * @return 算法类型
     */
    String getAlgorithmType();
}
