/*
 * Gives a 32-hex-digit MD5 of params joined with a fresh random UUID, so equal params still give
 * different serial numbers.
 */
package com.calrolia.openapi.sdk.util;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class SerialNoUtils {

    /**
     * 计算客户端次序号：请求参数加随机数的MD5值，每次请求不同
     *
     * @param params 请求参数
     * @return 客户端次序号
     */
    public static String calculateSerialNo(String params) {
        return DigestUtils.md5Hex(params + UUID.randomUUID());
    }
}
