/*
 * Adapts the CBC routines of AESUtils to the encryption-strategy interface; the AES_CBC type
 * string it returns is the key CryptoServiceUtils files it under, so callers find it by
 * encryptType.
 */
package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.AESUtils;

/**
 * 加解密 AES/CBC/PKCS5Padding
 */
public class AESCBCCryptoEncryptionStrategy implements BaseCryptoEncryptionStrategy {

    @Override
    public String getAlgorithmType() {
        return AlgorithmTypeEnum.AES_CBC.getAlgorithmType();
    }

    @Override
    public String encrypt(String content, String key) throws Exception {
        // Any exception thrown by AESUtils, such as one for an unusable key, passes straight to
        // the caller.
        return AESUtils.encryptWithCBC(content, key);
    }

    @Override
    public String decrypt(String content, String key) throws Exception {
        return AESUtils.decryptWithCBC(content, key);
    }
}
