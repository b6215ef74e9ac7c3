package com.calrolia.openapi.sdk.constant;

/**
 * The string from rawValue, not the constant name, is the system code.
 */
public enum ModuleCodeEnum {

    /**
     * 权限认证 系统编码
     */
    AUTH_SERVER("auth-server"),

    /**
     * 开放平台基础服务 系统编码
     */
    OPEN_API_BASE_SERVICE("openapi-baseservice"),

    /**
     * 开放平台功能 系统编码
     */
    OPEN_API_FUNCTION("openapi-function");

    private String moduleCodeValue;

    /**
     * 构造函数
     *
     * @param value 枚举对应字符串
     */
    ModuleCodeEnum(String value) {
        this.moduleCodeValue = value;
    }

    /**
     * Raw value
     *
     * @return java.lang.String
     */
    public final String rawValue() {
        return moduleCodeValue;
    }

}
