package com.calrolia.openapi.sdk.crypto;

/**
 * 敏感信息加解密处理
 */
public interface CryptoEncryptionService extends AlgorithmService {
    /**
     * 加密业务数据
     *
     * @param originalContent
     *            需要加密的业务数据
     * @param key
     *            用于加密的密钥
     * @return 加密后的业务数据
     */
    String encrypt(String originalContent, String key) throws Exception;

    /**
     * 解密业务数据
     *
     * @param cipherContent
     *            需要解密的业务数据
     * @param key
     *            用于解密的密钥
     * @return 解密后的业务数据
     */
    String decrypt(String cipherContent, String key) throws Exception;
}
