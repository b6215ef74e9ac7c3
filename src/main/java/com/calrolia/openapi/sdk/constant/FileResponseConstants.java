/*
 * Holds the key names read from file responses: the response header that carries the business
 * JSON, keys inside that JSON, keys inside its signed data, and the success code. Several keys
 * exist in both underscore and camel-case spellings.
 */
package com.calrolia.openapi.sdk.constant;

public class FileResponseConstants {

    public class ResponseHeader {

        /**
         * 响应头-业务请求内容 JSON
         */
        public static final String KEY_BIZ_CONTENT = "biz_content";

    }

    /**
     * The download service reads the signed data under the underscore key sign_data and the
     * signature under signature.
     */
    public class BizContent {

        /**
         * 响应业务参数-签名值
         */
        public static final String KEY_SIGNATURE = "signature";

        /**
         * 响应业务参数-签名数据
         */
        public static final String KEY_SIGN_DATA_UNDERLINE = "sign_data";

        /**
         * 响应业务参数-签名数据
         */
        public static final String KEY_SIGN_DATA_CAMEL = "signData";

        /**
         * 响应业务参数-错误码
         */
        public static final String KEY_CODE = "code";

        /**
         * 响应业务参数-错误详细描述
         */
        public static final String KEY_MESSAGE = "message";

    }

    /**
     * The download service compares md5 with the downloaded bytes and uses file_type as the
     * extension of the saved file.
     */
    public class SignData {

        /**
         * 响应签名参数-文件类型
         */
        public static final String KEY_FILE_TYPE_UNDERLINE = "file_type";

        /**
         * 响应签名参数-文件类型
         */
        public static final String KEY_FILE_TYPE_CAMEL = "fileType";

        /**
         * 响应签名参数-文件MD5值
         */
        public static final String KEY_MD5 = "md5";

        /**
         * 响应签名参数-状态
         */
        public static final String KEY_STATUS = "status";

    }

    /**
     * 成功代码
     */
    public static final String SUCCESS_CODE = "000000";
}
