/*
 * Form upload aimed at api/upload/form, whose signed request content travels under the biz_content
 * header key.
 */
package com.calrolia.openapi.sdk.service;

/**
 * 开放API表单文件上传
 *
 */
public class OpenApiFileUploadByFormService extends AbstractOpenApiFileUploadByFormService {

    @Override
    protected String getFileRequestPath() {
        return "api/upload/form";
    }

    @Override
    protected String getHttpHeaderBizContentKey() {
        return "biz_content";
    }

}
