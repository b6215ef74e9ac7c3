/*
 * Builds three registries once at class loading, mapping algorithm-type strings to shared strategy
 * instances: signature services, RSA key wrapping, and AES encryption of business data. The RSA
 * wrap lookup is keyed by sign type and the AES lookup by encryptType. A lookup never returns null
 * and instead throws IllegalArgumentException naming the type. The maps are written only in the
 * static block.
 */
package com.calrolia.openapi.sdk.util;

import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.crypto.AESCBCCryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.AESECBCryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.BaseAlgorithmTypeService;
import com.calrolia.openapi.sdk.crypto.BaseCryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.BaseCryptoSignatureStrategy;
import com.calrolia.openapi.sdk.crypto.RSACryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.RSACryptoSignatureStrategy;
import com.calrolia.openapi.sdk.crypto.RSAHardwareCryptoSignatureStrategy;

import java.util.HashMap;
import java.util.Map;

public class CryptoServiceUtils {

    private static final Map<String, BaseCryptoSignatureStrategy> SIGNATURE_SERVICES = new HashMap<>();

    private static final Map<String, BaseCryptoEncryptionStrategy> RSA_ENCRYPTION_SERVICES = new HashMap<>();

    private static final Map<String, BaseCryptoEncryptionStrategy> AES_ENCRYPTION_SERVICES = new HashMap<>();

    static {
        // register keys each service by its own getAlgorithmType, here "RSA_HARDWARE" and "RSA".
        register(SIGNATURE_SERVICES, new RSAHardwareCryptoSignatureStrategy());
        register(SIGNATURE_SERVICES, new RSACryptoSignatureStrategy());
        // 随机密钥的RSA加解密与签名类型无关
        BaseCryptoEncryptionStrategy rsaEncryptionService = new RSACryptoEncryptionStrategy();
        // The wrap map is keyed by sign type, not encrypt type, and one instance sits under both
        // keys, so either sign type returns the same object.
        RSA_ENCRYPTION_SERVICES.put(AlgorithmTypeEnum.RSA_HARDWARE.getAlgorithmType(), rsaEncryptionService);
        RSA_ENCRYPTION_SERVICES.put(AlgorithmTypeEnum.RSA.getAlgorithmType(), rsaEncryptionService);
        register(AES_ENCRYPTION_SERVICES, new AESCBCCryptoEncryptionStrategy());
        register(AES_ENCRYPTION_SERVICES, new AESECBCryptoEncryptionStrategy());
    }

    /**
     * 签名验签服务
     *
     * @param signType 签名类型 {@link AlgorithmTypeEnum}
     * @return 签名验签服务
     */
    public static BaseCryptoSignatureStrategy getCryptoSignatureService(String signType) {
        return get(SIGNATURE_SERVICES, signType);
    }

    /**
     * 随机密钥的RSA加解密服务
     *
     * @param signType 签名类型 {@link AlgorithmTypeEnum}
     * @return RSA加解密服务
     */
    public static BaseCryptoEncryptionStrategy getCryptoRSAEncryptionService(String signType) {
        return get(RSA_ENCRYPTION_SERVICES, signType);
    }

    /**
     * 业务数据的AES加解密服务
     *
     * @param encryptType 加密类型 {@link AlgorithmTypeEnum}
     * @return AES加解密服务
     */
    public static BaseCryptoEncryptionStrategy getCryptoAESEncryptionService(String encryptType) {
        // Valid keys are "AES_CBC" and "AES_ECB"; any other string throws.
        return get(AES_ENCRYPTION_SERVICES, encryptType);
    }

    private static <T extends BaseAlgorithmTypeService> void register(Map<String, T> services, T service) {
        // HashMap.put replaces silently, so a second service with the same type string would
        // replace the first one.
        services.put(service.getAlgorithmType(), service);
    }

    private static <T> T get(Map<String, T> services, String algorithmType) {
        // A null type is a plain missing key in a HashMap, so it gets the same exception, with
        // "null" in the message; for example "DES" throws "unsupported algorithm type: DES".
        T service = services.get(algorithmType);
        if (service == null) {
            throw new IllegalArgumentException("unsupported algorithm type: " + algorithmType);
        }
        return service;
    }
}
