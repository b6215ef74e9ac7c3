/*
 * Form upload service for the unify API: it posts to the unify upload path, names bizContent as
 * the header key for the biz content, and assembles bizData from configuration, raw bizData and
 * response bytes through the inherited unify helper.
 */
package com.calrolia.openapi.sdk.service.unify;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.service.AbstractOpenApiFileUploadByFormService;

public class OpenApiFileUploadByFormResponseUnifyService extends AbstractOpenApiFileUploadByFormService {

    @Override
    protected String getFileRequestPath() {
        return "api/unify/upload";
    }

    @Override
    protected String getHttpHeaderBizContentKey() {
        return "bizContent";
    }

    @Override
    protected String assembleBizData(Configuration configuration, String bizData, byte[] response) {
        return getUnifyBizData(configuration, bizData, response);
    }
}
