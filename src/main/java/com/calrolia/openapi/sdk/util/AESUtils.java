/*
 * Static AES helpers with two schemes, each taking a string key and exchanging Base64 ciphertext.
 * The ECB pair seeds a SHA1PRNG generator with the key bytes and draws a 128-bit AES key from it.
 * The CBC pair derives the key with PBKDF2 and builds the IV from the key text itself. Key and IV
 * depend only on the key string, so decryption needs exactly the key and scheme used to encrypt.
 */
package com.calrolia.openapi.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESUtils {

    /**
     * 加密算法默认随机数生成
     */
    private static final String SECURE_ALGORITHM_SHA1PRNG = "SHA1PRNG";

    private static final String SECURE_ALGORITHM_PBKDF2 = "PBKDF2WithHmacSHA1";

    private static final String ALGORITHM_AES = "AES";

    private static final String ENCRYPT_ALGORITHM_ECB = "AES/ECB/PKCS5Padding";

    private static final String ENCRYPT_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";

    private static final int KEY_LENGTH_128_BITS = 128;
    private static final int AES_KEY_LENGTH_16_BYTES = 16;

    /**
     * One provider instance is shared; Security.addProvider returns -1 without adding when a
     * provider of that name is already installed, so the repeated calls below register it once.
     */
    private static volatile BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();

    /**
     * Random key string
     */
    public static String randomKey() {
        // Decimal text of a random signed 64-bit value, so it may begin with a minus sign and has
        // at most 20 characters.
        return String.valueOf(new SecureRandom().nextLong());
    }

    /**
     * ECB加密
     */
    public static String encryptWithECB(String data, String key) throws Exception {
        byte[] aesData = doCipher(data.getBytes(StandardCharsets.UTF_8), key, Cipher.ENCRYPT_MODE);
        return Base64.encodeBase64String(aesData);
    }

    /**
     * ECB解密
     */
    public static String decryptWithECB(String data, String key) throws Exception {
        byte[] plain = doCipher(Base64.decodeBase64(data), key, Cipher.DECRYPT_MODE);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * ECB加密和解密
     */
    private static byte[] doCipher(byte[] dataBytes, String key, int mode) throws Exception {
        // 初始化密钥
        SecureRandom secureRandom = SecureRandom.getInstance(SECURE_ALGORITHM_SHA1PRNG);
        // Seeding before first use ties the generator output, and so the generated AES key, to the
        // key string; encrypt and decrypt both rely on rebuilding the same key this way.
        secureRandom.setSeed(key.getBytes(StandardCharsets.UTF_8));
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_AES);
        keyGenerator.init(KEY_LENGTH_128_BITS, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getEncoded(), ALGORITHM_AES);

        // 把BouncyCastleProvider实例添加到加密库中
        Security.addProvider(bouncyCastleProvider);
        Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM_ECB);
        cipher.init(mode, keySpec);
        // Decrypting with a different key typically fails here with BadPaddingException.
        return cipher.doFinal(dataBytes);
    }

    /**
     * CBC加密
     */
    public static String encryptWithCBC(String data, String key) throws Exception {
        SecretKeySpec secretKeySpec = secretKeyInitWithPBKDF2(key);

        Security.addProvider(bouncyCastleProvider);
        //注意，加密算法字符串形式是【算法/模式/填充模式】
        Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM_CBC);
        // The IV is recomputed from the key, so decryptWithCBC rebuilds the same IV without it
        // being stored alongside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(getIV(key)));

        //执行加密操作，提供待加密数据
        byte[] encryptedDataBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(encryptedDataBytes);
    }

    /**
     * CBC解密
     */
    public static String decryptWithCBC(String data, String key) throws Exception {
        //密文
        byte[] dataBytes = Base64.decodeBase64(data);
        Security.addProvider(bouncyCastleProvider);

        //实例化Cipher对象，它用于完成实际的解密操作
        Cipher aesCipher = Cipher.getInstance(ENCRYPT_ALGORITHM_CBC);
        //初始化Cipher对象，设置为解密模式
        SecretKeySpec keySpec = secretKeyInitWithPBKDF2(key);
        aesCipher.init(Cipher.DECRYPT_MODE, keySpec,new IvParameterSpec(getIV(key)));

        //执行解密操作
        byte[] decryptedDataBytes = aesCipher.doFinal(dataBytes);

        //返回解密后的原始数据
        return new String(decryptedDataBytes, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKeyInitWithPBKDF2(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        //指定密钥算法和密钥长度
        //PBEKeySpec参数：待加密数据，盐，重复次数（次数越多越安全），生成密钥长度
        int iterations = 1000;
        // Worked salt: for key abc, hashCode is 96354, so the salt is the UTF-8 bytes of the text
        // 96354.
        char []chars = key.toCharArray();
        byte []salt = String.valueOf(key.hashCode()).getBytes(StandardCharsets.UTF_8);
        // 1000 PBKDF2 iterations produce 128 bits, a 16-byte AES key.
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, KEY_LENGTH_128_BITS);

        //根据密钥算法获得密钥工厂, 参数为密钥算法名称
        SecretKeyFactory skf = SecretKeyFactory.getInstance(SECURE_ALGORITHM_PBKDF2);

        //生成密钥
        return new SecretKeySpec(skf.generateSecret(spec).getEncoded(), ALGORITHM_AES);
    }

    private static byte[] getIV(String key){
        StringBuilder keyBuilder = new StringBuilder(key);
        // Pads the key with '0' characters up to 16; for example abc becomes abc0000000000000.
        // copyOf then keeps the first 16 bytes and truncates longer keys. Length is counted in
        // chars, but the bytes come from the platform default charset, so non-ASCII keys yield
        // more bytes before the cut.
        while (keyBuilder.length() < AES_KEY_LENGTH_16_BYTES) {
            keyBuilder.append("0");
        }
        return Arrays.copyOf(keyBuilder.toString().getBytes(), AES_KEY_LENGTH_16_BYTES);
    }
}
