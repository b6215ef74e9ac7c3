package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.config.Configuration;

/**
 * Signing takes the configuration, whose private key is read from the PFX file. Verifying takes
 * the public key directly. The verified content must match the signed text exactly, including key
 * order.
 */
public interface BaseCryptoSignatureStrategy extends BaseAlgorithmTypeService {

    /**
     * 签名
     *
     * @param content       待签名数据
     * @param configuration 配置
     * @return 签名值
     * @throws Exception
     */
    String signature(String content, Configuration configuration) throws Exception;

    /**
     * 验证签名
     *
     * @param content   待验签数据，要与签名时候一致
     * @param signature 签名值
     * @param publicKey 签名公钥
     * @return 验签结果
     * @throws Exception
     */
    boolean verifySignature(String content, String signature, String publicKey) throws Exception;
}
