/*
 * SHA256withRSA signing and verification with Base64 key text. signature and verifySignature make
 * and check a plain Base64 signature of UTF-8 text. detachSign wraps the raw signature of given
 * bytes in a detached PKCS#7 SignedData that carries the signer certificate from the configured
 * PKCS#12 file. detachVerify checks such a structure and also that its certificate matches an
 * expected public key.
 */
package com.calrolia.openapi.sdk.util;

import com.calrolia.openapi.sdk.config.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

public class RSAUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(RSAUtils.class);

    private static final String SHA256_WITH_RSA = "SHA256withRSA";

    private static final String SHA256 = "SHA256";


    public static String signature(String data, String privateKey) throws Exception {
        // The private key text must be Base64 PKCS#8 RSA, since CertFileUtils.toPrivateKey parses
        // it.
        Signature signature = Signature.getInstance(SHA256_WITH_RSA);
        signature.initSign(CertFileUtils.toPrivateKey(privateKey));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(signature.sign());
    }

    public static boolean verifySignature(String data, String signature, String publicKey) throws Exception{
        PublicKey pubKey = CertFileUtils.toPublicKey(publicKey);
        Signature sign = Signature.getInstance(SHA256_WITH_RSA);
        sign.initVerify(pubKey);
        sign.update(data.getBytes(StandardCharsets.UTF_8));
        // A well-formed signature that does not match the data and key yields false.
        return sign.verify(Base64.decodeBase64(signature));
    }

    /**
     * 分离签名
     *
     * @param dataBytes 原文字节数组
     * @return 签名
     */
    public static String detachSign(byte[] dataBytes, Configuration configuration) throws Exception {
        Signature signature = Signature.getInstance(SHA256_WITH_RSA);
        signature.initSign(CertFileUtils.toPrivateKey(configuration.privateKey()));
        // The signature covers the raw bytes only, not the PKCS#7 structure, and becomes the
        // signed digest inside SignerInfo.
        signature.update(dataBytes, 0, dataBytes.length);
        return base64Encode(createPKCS7(configuration, signature.sign()));
    }

    private static byte[] createPKCS7(Configuration configuration, byte[] signedDataBytes) throws NoSuchAlgorithmException, IOException {
        AlgorithmId[] digestAlgorithmIds = { AlgorithmId.get(SHA256) };
        // Null content makes the SignedData detached: the original bytes are not embedded, so a
        // verifier must supply them.
        ContentInfo contentInfo = new ContentInfo(ContentInfo.DATA_OID, null);
        X509Certificate certificate = getSignCert(configuration.pfxFileName(), configuration.pfxPassword());
        if (certificate != null) {
            X509Certificate[] certificates = { certificate };
            // The signer is identified by the certificate's issuer and serial number; detachVerify
            // later compares this serial with the embedded certificate.
            SignerInfo si = new SignerInfo((X500Name) certificate.getIssuerDN(),
                    certificate.getSerialNumber(),
                    AlgorithmId.get(SHA256),
                    null,
                    new AlgorithmId(AlgorithmId.RSAEncryption_oid),
                    signedDataBytes,
                    null);
            SignerInfo[] signerInfo = { si };
            PKCS7 p7 = new PKCS7(digestAlgorithmIds, contentInfo, certificates, signerInfo);
            try (ByteArrayOutputStream bout = new ByteArrayOutputStream()) {
                p7.encodeSignedData(bout);
                return bout.toByteArray();
            }
        } else {
            // getSignCert returns null on any load failure, and that case surfaces as this
            // exception.
            throw new IllegalArgumentException("something wrong with cert file, pls check it!");
        }
    }

    /**
     *
     * 功能描述: 获取签名证书
     *
     */
    private static X509Certificate getSignCert(String pfxFileName, String pfxPassword) {
        try {
            KeyStore keyStore = CertFileUtils.getKeyStore(pfxFileName, pfxPassword);
            String keyAlias = CertFileUtils.getKeyAlias(keyStore);
            return (X509Certificate) keyStore.getCertificate(keyAlias);
        } catch (Exception e) {
            LOGGER.error("get sign cert error ", e);
            return null;
        }
    }

    private static String base64Encode(byte[] data) {
        // Strips CRLF, LF, spaces and tabs so the result is one unbroken Base64 line; CRLF is
        // removed before a lone LF.
        String strRet = Base64.encodeBase64String(data);
        //去除Base64结果中的换行和空白字符

        strRet = strRet.replaceAll("\r\n", "");
        strRet = strRet.replaceAll("\n", "");
        strRet = strRet.replaceAll(" ", "");
        strRet = strRet.replaceAll("\t", "");
        return strRet;
    }

    /**
     * 分离验签
     *
     * @param originData 原文
     * @param signedData 签名
     * @param publicKey  签名方公钥，签名中携带的证书须与之一致
     * @return 验签是否通过
     */
    public static boolean detachVerify(byte[] originData, String signedData, String publicKey)
            throws NoSuchAlgorithmException, SignatureException, IOException {
        // Null signedData is rejected up front, but null originData is allowed.
        if (signedData == null) {
            throw new IllegalArgumentException("signedData can't be null");
        }
        PKCS7 pkcs7 = new PKCS7(Base64.decodeBase64(signedData));
        SignerInfo[] signers;
        // Without originData, pkcs7.verify() checks against content embedded in the structure;
        // otherwise the detached signature is checked against the supplied bytes.
        if (originData == null) {
            signers = pkcs7.verify();
        } else {
            signers = pkcs7.verify(originData);
        }
        // verify returns null when no signer verifies, which ends in false.
        if (signers != null) {
            X509Certificate[] certs = pkcs7.getCertificates();
            // Only the first certificate and the first signer are compared. The serial numbers
            // must match, and the certificate's encoded public key must equal the decoded
            // publicKey bytes, so a valid signature from another key still returns false.
            return certs[0].getSerialNumber().equals(signers[0].getCertificateSerialNumber())
                    && Arrays.equals(certs[0].getPublicKey().getEncoded(), Base64.decodeBase64(publicKey));
        }
        return false;
    }
}
