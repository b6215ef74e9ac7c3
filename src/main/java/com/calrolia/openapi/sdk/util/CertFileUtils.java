/*
 * Loads RSA key material from certificate files and turns Base64 key text back into key objects.
 * The file readers return Base64 text: X.509 public-key encoding from a .cer certificate and
 * PKCS#8 private-key encoding from a PKCS#12 store. toPublicKey and toPrivateKey parse those
 * encodings back. getKeyStore and getKeyAlias are package-private and are also used by RSAUtils to
 * fetch the signing certificate.
 */
package com.calrolia.openapi.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertFileUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CertFileUtils.class);

    private static final String STORE_TYPE_PKCS12 = "PKCS12";

    private static final String CERT_TYPE_X509 = "X.509";

    public static final String ALGORITHM_RSA = "RSA";

    public static String getPublicKeyFromCerFile(String cerFileName) {
        Path path = Paths.get(cerFileName);
        try (InputStream inStream = Files.newInputStream(path)) {
            CertificateFactory instance = CertificateFactory.getInstance(CERT_TYPE_X509);
            Certificate certificate = instance.generateCertificate(inStream);
            PublicKey publicKey = certificate.getPublicKey();
            return Base64.encodeBase64String(publicKey.getEncoded());
        } catch (CertificateException | IOException e) {
            LOGGER.error("get public key from cer file error ", e);
            return null;
        }
    }

    public static String getPrivateKeyFromPfxFile(String pfxFileName, String pfxPassword) {
        try {
            KeyStore keyStore = getKeyStore(pfxFileName, pfxPassword);
            String keyAlias = getKeyAlias(keyStore);
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(keyAlias);
            Date notAfter = cert.getNotAfter();
            // An expired certificate only logs a warning; the private key is still returned.
            if (notAfter.getTime() < new Date().getTime()) {
                LOGGER.warn("The certificate private key time is: " + notAfter.toString());
            }
            // The store password is also used as the key password.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, pfxPassword.toCharArray());
            return Base64.encodeBase64String(privateKey.getEncoded());
        } catch (Exception e) {
            LOGGER.error("get private key from pfx file error ", e);
            return null;
        }
    }

    static KeyStore getKeyStore(String pfxFileName, String pfxPassword) throws Exception {
        Path path = Paths.get(pfxFileName);
        // The stream is closed on return, after load has read the whole store.
        try (InputStream inStream = Files.newInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance(STORE_TYPE_PKCS12);
            keyStore.load(inStream, pfxPassword.toCharArray());
            return keyStore;
        }
    }

    static String getKeyAlias(KeyStore keyStore) throws KeyStoreException {
        String keyAlias = null;
        Enumeration<String> aliases = keyStore.aliases();
        // Only the first alias the store enumerates is used; an empty store yields null.
        if (aliases.hasMoreElements()) {
            keyAlias = aliases.nextElement();
        }
        return keyAlias;
    }

    public static PublicKey toPublicKey(String publicKey) throws Exception {
        // Both converters assume RSA: toPublicKey expects X.509 SubjectPublicKeyInfo bytes and
        // toPrivateKey expects PKCS#8 bytes, the encodings the file readers above produce.
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        byte[] keyBytes = Base64.decodeBase64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(x509KeySpec);
    }

    public static PrivateKey toPrivateKey(String privateKey) throws Exception {
        byte[] keyBytes = Base64.decodeBase64(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        return keyFactory.generatePrivate(keySpec);
    }
}
