/*
 * Groups the string keys and fixed values used on the request side: the SDK version, HTTP header
 * names, field names of the encrypted request body, values for the algorithm header, and form
 * fields for file uploads. The nested classes hold only static constants, so they are referenced
 * as RequestConstants.RequestHeader.KEY_ALGORITHM and the like.
 */
package com.calrolia.openapi.sdk.constant;

public class RequestConstants {

    /**
     * A compile-time constant, so classes compiled against it copy the value inline and must be
     * recompiled to pick up a change.
     */
    public class SDK {
        public static final String VERSION = "2.5.0";
    }

    /**
     * Names of HTTP request headers. The download service sets the algorithm header, and the
     * upload service also sends serial_number, taken from FileUploadRequest, as a header.
     */
    public class RequestHeader {

        /**
         * 请求头参数-加解密算法服务
         */
        public static final String KEY_ALGORITHM = "algorithm";

        /**
         * 请求头-客户端次序号 常用唯一数
         */
        public static final String KEY_CLIENT_SERIAL_NO = "client_serial_no";

        /**
         * 请求头参数-接口API版本
         */
        public static final String KEY_API_VERSION = "api_version";

        /**
         * 请求头参数-系统模块编码
         */
        public static final String KEY_MODULE_CODE = "module_code";

        /**
         * 请求头参数-接口码
         */
        public static final String KEY_API_CODE = "api_code";

        /**
         * 请求头参数-接口名称
         */
        public static final String KEY_API_NAME = "api_name";

    }

    /**
     * Field names of the request body, covering the encrypted payload, its signature, the
     * encrypted random key, and identifiers such as merchant, channel, app, site and user.
     */
    public class RequestBody {

        /**
         * 请求body参数-随机密钥的加密值
         */
        public static final String KEY_RANDOM_KEY_ENCRYPT = "randomKeyEncrypt";

        /**
         * 请求body参数-密文数据数字签名
         */
        public static final String KEY_SIGN_DATA = "signData";

        /**
         * 请求body参数-加密内容
         */
        public static final String KEY_DATA = "data";

        /**
         * 商户号
         */
        public static final String KEY_MERCHANT_NO = "merchantNo";

        /**
         * 渠道号
         */
        public static final String KEY_CHANNEL_NO = "channelNo";

        /**
         * 客户应用与CFCA服务通信标识
         */
        public static final String KEY_APP_ID = "appId";

        /**
         * CFCA服务提供的siteID
         */
        public static final String KEY_SITE_ID = "siteId";

        /**
         * 请求时间
         */
        public static final String KEY_TIMESTAMP = "timestamp";

        /**
         * 签名算法类型
         */
        public static final String KEY_SIGN_TYPE = "signType";

        /**
         * 加密算法
         */
        public static final String KEY_ENCRYPT_TYPE = "encryptType";

        /**
         * sdk版本
         */
        public static final String KEY_SDK_VERSION = "sdkVersion";

        /**
         * 用户ID
         */
        public static final String KEY_USER_ID = "userId";

    }

    /**
     * These are values for the algorithm header, not header names. The download service sends
     * ALGORITHM_TYPE_RSA_FILE_DOWNLOAD there.
     */
    public class AlgorithmService {

        /**
         * RSA 算法服务
         */
        public static final String ALGORITHM_TYPE_RSA = "rsaService";

        /**
         * 算法服务-文件上传
         */
        public static final String ALGORITHM_TYPE_RSA_FILE_UPLOAD = "fileUpload";

        /**
         * 算法服务-文件下载
         */
        public static final String ALGORITHM_TYPE_RSA_FILE_DOWNLOAD = "fileDownload";

        /**
         * 算法服务-分离式网关
         */
        public static final String ALGORITHM_TYPE_RSA_DETACHED = "rsaDetached";

    }

    /**
     * Keys for the multipart upload. file names the file part; fileType, md5 and the optional
     * ruleCode go into the sorted request map; serial_number is sent as a header.
     */
    public class FileUploadRequest {

        /**
         * 请求参数-业务内容 biz_content
         */
        public static final String KEY_BIZ_CONTENT_UNDERLINE = "biz_content";

        /**
         * 请求参数-业务内容 bizContent
         */
        public static final String KEY_BIZ_CONTENT_CAMEL = "bizContent";

        /**
         * 请求参数-文件 file
         */
        public static final String KEY_MULTIPART_FILE = "file";

        /**
         * 请求参数-文件MD5值
         */
        public static final String KEY_MD5 = "md5";

        /**
         * 请求参数-文件类型
         */
        public static final String KEY_FILE_TYPE = "fileType";

        /**
         * 请求参数-文件序列号
         */
        public static final String KEY_SERIAL_NUMBER_UNDERLINE = "serial_number";

        /**
         * 请求参数-文件序列号
         */
        public static final String KEY_SERIAL_NUMBER_CAMEL = "serialNumber";

        /**
         * 请求参数-机器当前时间long类型
         */
        public static final String KEY_TIMESTAMP = "timestamp";

        /**
         * 请求参数- 电子回单规则编码
         */
        public static final String KEY_RULE_CODE = "ruleCode";

    }
}
