/*
 * Supplies every setting the request services read: remote address, timeouts, charset, algorithm
 * names, keys derived from certificates, and merchant identifiers. Subclasses must implement the
 * abstract address, certificate file, password and identifier methods, and may override any
 * default. The two public keys and the private key are read from certificate files on each call.
 * Overriding only a file name or a password therefore changes which key is produced.
 */
package com.calrolia.openapi.sdk.config;

import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.util.CertFileUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Configuration {

    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300000), shared by the connection and read
     * timeouts.
     */
    private static final int TIMEOUT_DEFAULT = 1000 * 60 * 5;

    /**
     * 远程的服务地址，测试环境-生产环境地址
     *
     * @return
     */
    public abstract String remoteAddress();

    /**
     * 链接超时时间 默认 300000
     *
     * @return
     */
    public int connectionTimeout() {
        return TIMEOUT_DEFAULT;
    }

    /**
     * 读取超时时间 默认 300000
     *
     * @return
     */
    public int readTimeout() {
        return TIMEOUT_DEFAULT;
    }

    /**
     * 字符集
     *
     * @return
     */
    public Charset charset() {
        return StandardCharsets.UTF_8;
    }

    /**
     * 签名类型 默认 RSA_HARDWARE
     *
     * @return {@link AlgorithmTypeEnum}
     */
    public String signType() {
        return AlgorithmTypeEnum.RSA_HARDWARE.getAlgorithmType();
    }

    /**
     * 加密类型 默认 AES_CBC
     *
     * @return
     */
    public String encryptType() {
        return AlgorithmTypeEnum.AES_CBC.getAlgorithmType();
    }

    /**
     * 加密公钥 CFCA报文加密证书;Fbank_Public_CFCA_Enc.cer
     *
     * @return
     */
    public String fbankEncPubKey() {
        // Nothing is cached here, so each call goes back to CertFileUtils with whatever
        // fbankEncFileName currently returns.
        return CertFileUtils.getPublicKeyFromCerFile(fbankEncFileName());
    }

    /**
     * 加密公钥文件名 默认 "Fbank_Public_CFCA_Enc.cer"
     *
     * @return
     */
    public String fbankEncFileName() {
        return "Fbank_Public_CFCA_Enc.cer";
    }

    /**
     * 签名公钥 验签证书;Fbank_Public_CFCA_Sign.cer
     *
     * @return
     */
    public String fbankSignPubKey() {
        return CertFileUtils.getPublicKeyFromCerFile(fbankSignFileName());
    }

    /**
     * 签名公钥文件名 默认 "Fbank_Public_CFCA_Sign.cer"
     *
     * @return
     */
    public String fbankSignFileName() {
        return "Fbank_Public_CFCA_Sign.cer";
    }

    /**
     * 客户私钥
     *
     * @return
     */
    public String privateKey() {
        // Depends on both pfxFileName and pfxPassword, so both abstract methods must return usable
        // values before this is called.
        return CertFileUtils.getPrivateKeyFromPfxFile(pfxFileName(), pfxPassword());
    }

    /**
     * 证书文件名称
     *
     * @return
     */
    public abstract String pfxFileName();

    /**
     * 证书密码
     *
     * @return
     */
    public abstract String pfxPassword();

    /**
     * 商户号
     *
     * @return
     */
    public abstract String merchantNo();

    /**
     * 渠道号
     *
     * @return
     */
    @Deprecated
    public String channelNo() {
        // Returns an empty string unless a subclass overrides it.
        return "";
    }

    /**
     * CFCA服务提供的APPID
     *
     * @return
     */
    public abstract String appId();

    /**
     * CFCA服务提供的siteID
     *
     * @return
     */
    public abstract String siteId();
}
