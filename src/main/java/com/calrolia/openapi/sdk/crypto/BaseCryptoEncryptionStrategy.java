package com.calrolia.openapi.sdk.crypto;

/**
 * decrypt with the same key must return the plaintext that was given to encrypt. Both sides work
 * on strings.
 */
public interface BaseCryptoEncryptionStrategy extends BaseAlgorithmTypeService {

    /**
     * 加密
     *
     * @param content 待加密源数据明文
     * @param key     密钥
     * @return 加密后的数据
     * @throws Exception
     */
    String encrypt(String content, String key) throws Exception;

    /**
     * 解密
     *
     * @param content 待解密密文
     * @param key     密钥
     * @return 解密后源数据明文
     * @throws Exception
     */
    String decrypt(String content, String key) throws Exception;
}
