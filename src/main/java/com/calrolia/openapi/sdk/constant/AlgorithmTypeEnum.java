package com.calrolia.openapi.sdk.constant;

/**
 * 签名与加密算法类型
 */
public enum AlgorithmTypeEnum {

    /**
     * 签名 PKCS#7分离式签名
     */
    RSA_HARDWARE("RSA_HARDWARE"),

    /**
     * 签名 SHA256withRSA
     */
    RSA("RSA"),

    /**
     * 加密 AES/CBC/PKCS5Padding
     */
    AES_CBC("AES_CBC"),

    /**
     * 加密 AES/ECB/PKCS5Padding
     */
    AES_ECB("AES_ECB");

    /**
     * This is the string sent as signType or encryptType, and CryptoServiceUtils keys its maps by
     * it, so changing it breaks lookups.
     */
    private String algorithmType;

    /**
     * 构造函数
     *
     * @param algorithmType 枚举对应字符串
     */
    AlgorithmTypeEnum(String algorithmType) {
        this.algorithmType = algorithmType;
    }

    /**
     * 签名类型 signType 或加密类型 encryptType 的值
     *
     * @return java.lang.String
     */
    public String getAlgorithmType() {
        return algorithmType;
    }
}
