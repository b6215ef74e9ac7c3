/*
 * Signs and verifies the UTF-8 bytes of the content, not the string itself. Unlike the RSA
 * strategy, signing passes the whole Configuration to RSAUtils.detachSign, and the signature is
 * checked together with the given public key.
 */
package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.RSAUtils;

import java.nio.charset.StandardCharsets;

/**
 * 签名验签 PKCS#7分离式签名
 */
public class RSAHardwareCryptoSignatureStrategy implements BaseCryptoSignatureStrategy {

    @Override
    public String getAlgorithmType() {
        return AlgorithmTypeEnum.RSA_HARDWARE.getAlgorithmType();
    }

    @Override
    public String signature(String content, Configuration configuration) throws Exception {
        // Non-ASCII text becomes multi-byte here, so both sides must encode with UTF-8 for the
        // signature to match.
        return RSAUtils.detachSign(content.getBytes(StandardCharsets.UTF_8), configuration);
    }

    /**
     * 验证签名，签名中携带的证书须与给定的公钥一致
     */
    @Override
    public boolean verifySignature(String content, String signature, String publicKey) throws Exception {
        return RSAUtils.detachVerify(content.getBytes(StandardCharsets.UTF_8), signature, publicKey);
    }
}
