/*
 * Wraps short strings with RSA: encrypt takes the UTF-8 bytes of the text and the other side's
 * public key and yields Base64, while decrypt reverses this with one's own private key. Across the
 * client and gateway it carries the random AES key, never the business data.
 */
package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.CertFileUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * 随机密钥的RSA加解密，两种签名类型共用
 */
public class RSACryptoEncryptionStrategy implements BaseCryptoEncryptionStrategy {

    /**
     * PKCS#1 padding caps the plaintext at the key length in bytes minus 11, for example 245 bytes
     * for a 2048-bit key, so doFinal throws on longer content.
     */
    private static final String ENCRYPT_ALGORITHM = "RSA/ECB/PKCS1Padding";

    @Override
    public String getAlgorithmType() {
        // CryptoServiceUtils files this instance by hand under both sign types, so this value is
        // not used as a lookup key.
        return AlgorithmTypeEnum.RSA.getAlgorithmType();
    }

    /**
     * 加密
     *
     * @param content 待加密源数据明文
     * @param key     Base64编码的X.509公钥
     * @return Base64编码的密文
     */
    @Override
    public String encrypt(String content, String key) throws Exception {
        // A new Cipher on each call means no Cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, CertFileUtils.toPublicKey(key));
        return Base64.encodeBase64String(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 解密
     *
     * @param content Base64编码的密文
     * @param key     Base64编码的PKCS#8私钥
     * @return 解密后源数据明文
     */
    @Override
    public String decrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, CertFileUtils.toPrivateKey(key));
        return new String(cipher.doFinal(Base64.decodeBase64(content)), StandardCharsets.UTF_8);
    }
}
