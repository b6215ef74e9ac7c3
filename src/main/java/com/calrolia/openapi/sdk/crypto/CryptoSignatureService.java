package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.config.Configuration;

/**
 * 签名验签算法
 */
public interface CryptoSignatureService extends AlgorithmService {
    /**
     * 生成数字签名
     *
     * @return 返回数字签名
     */
    String signature(String content, Configuration configuration) throws Exception;

    /**
     * 验证数字签名
     *
     * @return 返回验证结果
     */
    boolean verifySignature(String content, String signature, String publicKey) throws Exception;
}
