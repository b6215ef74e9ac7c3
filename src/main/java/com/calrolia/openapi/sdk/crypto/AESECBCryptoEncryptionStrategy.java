/*
 * Adapts the ECB routines of AESUtils to the encryption-strategy interface; the AES_ECB type
 * string it returns is the key CryptoServiceUtils files it under, so callers find it by
 * encryptType.
 */
package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.AESUtils;

/**
 * 加解密 AES/ECB/PKCS5Padding
 */
public class AESECBCryptoEncryptionStrategy implements BaseCryptoEncryptionStrategy {

    @Override
    public String getAlgorithmType() {
        return AlgorithmTypeEnum.AES_ECB.getAlgorithmType();
    }

    @Override
    public String encrypt(String content, String key) throws Exception {
        // Any exception thrown by AESUtils, such as one for an unusable key, passes straight to
        // the caller.
        return AESUtils.encryptWithECB(content, key);
    }

    @Override
    public String decrypt(String content, String key) throws Exception {
        return AESUtils.decryptWithECB(content, key);
    }
}
