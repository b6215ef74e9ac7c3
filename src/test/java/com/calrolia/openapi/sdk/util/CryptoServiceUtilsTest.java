/*
 * Tests the CryptoServiceUtils registry directly, with no network. Each sign type must verify its
 * own signature but reject altered content and the wrong public key; the RSA wrap must round-trip
 * a random key with the gateway's certificate pair; both AES modes must round-trip, and an unknown
 * type must be rejected.
 */
package com.calrolia.openapi.sdk.util;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.crypto.BaseCryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.BaseCryptoSignatureStrategy;

import org.junit.Test;

import gateway.StandInConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class CryptoServiceUtilsTest {

    /**
     * The non-ASCII name makes the round-trips cover multi-byte UTF-8.
     */
    private static final String CONTENT = "{\"amount\":100,\"name\":\"张三\"}";

    @Test
    public void signatureVerifiesOnlyTheSignedContent() throws Exception {
        // Null address and storage are enough, as nothing is sent.
        Configuration client = new StandInConfiguration("client", "server", null, null);
        String clientPublicKey = CertFileUtils.getPublicKeyFromCerFile("stubs/certs/client.cer");
        String serverPublicKey = CertFileUtils.getPublicKeyFromCerFile("stubs/certs/server.cer");
        for (AlgorithmTypeEnum signType : new AlgorithmTypeEnum[] {AlgorithmTypeEnum.RSA_HARDWARE, AlgorithmTypeEnum.RSA}) {
            BaseCryptoSignatureStrategy service = CryptoServiceUtils.getCryptoSignatureService(signType.getAlgorithmType());
            String signature = service.signature(CONTENT, client);
            assertTrue(signType.name(), service.verifySignature(CONTENT, signature, clientPublicKey));
            // Changing 100 to 101 alters one character, which must break the signature.
            assertFalse(signType.name(), service.verifySignature(CONTENT.replace("100", "101"), signature, clientPublicKey));
            // The signature was made with the client key, so the server public key must reject it.
            assertFalse(signType.name(), service.verifySignature(CONTENT, signature, serverPublicKey));
        }
    }

    @Test
    public void randomKeyWrapRoundTripsWithTheGatewayKeyPair() throws Exception {
        BaseCryptoEncryptionStrategy service =
                CryptoServiceUtils.getCryptoRSAEncryptionService(AlgorithmTypeEnum.RSA_HARDWARE.getAlgorithmType());
        String randomKey = AESUtils.randomKey();
        String wrapped = service.encrypt(randomKey, CertFileUtils.getPublicKeyFromCerFile("stubs/certs/server.cer"));
        // Wrapped with the server certificate's public key, the key must come back unchanged from
        // the private key of the matching pfx.
        assertEquals(randomKey, service.decrypt(wrapped,
                CertFileUtils.getPrivateKeyFromPfxFile("stubs/certs/server.pfx", "123456")));
    }

    @Test
    public void aesRoundTripsAndUnknownTypeIsRejected() throws Exception {
        String randomKey = AESUtils.randomKey();
        for (AlgorithmTypeEnum encryptType : new AlgorithmTypeEnum[] {AlgorithmTypeEnum.AES_CBC, AlgorithmTypeEnum.AES_ECB}) {
            BaseCryptoEncryptionStrategy service =
                    CryptoServiceUtils.getCryptoAESEncryptionService(encryptType.getAlgorithmType());
            String encrypted = service.encrypt(CONTENT, randomKey);
            // The ciphertext must differ from the plaintext, so a service that returned its input
            // unchanged fails here.
            assertNotEquals(CONTENT, encrypted);
            assertEquals(encryptType.name(), CONTENT, service.decrypt(encrypted, randomKey));
        }
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
                () -> CryptoServiceUtils.getCryptoAESEncryptionService("DES"));
        assertTrue(unknown.getMessage().contains("DES"));
    }
}
