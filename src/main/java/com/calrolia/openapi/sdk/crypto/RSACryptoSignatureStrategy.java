/*
 * Signs with the configuration's private key and verifies against a given public key, both through
 * RSAUtils. The exact string passed in is what gets signed, so both sides must build identical
 * text.
 */
package com.calrolia.openapi.sdk.crypto;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.RSAUtils;

/**
 * 签名验签 SHA256withRSA
 */
public class RSACryptoSignatureStrategy implements BaseCryptoSignatureStrategy {

    @Override
    public String getAlgorithmType() {
        return AlgorithmTypeEnum.RSA.getAlgorithmType();
    }

    @Override
    public String signature(String content, Configuration configuration) throws Exception {
        // Only the private key of the configuration is used here.
        return RSAUtils.signature(content, configuration.privateKey());
    }

    @Override
    public boolean verifySignature(String content, String signature, String publicKey) throws Exception {
        return RSAUtils.verifySignature(content, signature, publicKey);
    }
}
