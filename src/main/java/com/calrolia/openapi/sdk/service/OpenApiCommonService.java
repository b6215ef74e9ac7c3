package com.calrolia.openapi.sdk.service;

/**
 * 开放API公共服务封装类
 *
 */
public class OpenApiCommonService extends AbstractOpenApiService {
}
