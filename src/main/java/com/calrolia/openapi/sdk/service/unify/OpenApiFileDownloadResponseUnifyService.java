/*
 * Adapts the file download flow to the unify download path, where biz content carries a signData
 * field and a result object. The signature comes from signData, and the file check and file name
 * both use result. The returned response is built from result by the inherited unify helper.
 */
package com.calrolia.openapi.sdk.service.unify;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.client.OpenParameters;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.service.AbstractOpenApiFileDownloadService;

public class OpenApiFileDownloadResponseUnifyService extends AbstractOpenApiFileDownloadService {

    @Override
    protected String getFileRequestPath() {
        return "api/unify/download";
    }

    @Override
    protected JSONObject getSignDataJO(JSONObject bizContentJO) {
        JSONObject signDataJO = new JSONObject();
        // putAll fills a separate top-level map, so removing signData here leaves bizContentJO
        // untouched.
        signDataJO.putAll(bizContentJO);
        signDataJO.remove("signData");
        return signDataJO;
    }

    @Override
    protected String getSignature(JSONObject bizContentJO) {
        String signature = bizContentJO.getString("signData");
        // Unlike getSignDataJO, this changes the caller's object, so signData is gone from
        // bizContentJO afterwards.
        bizContentJO.remove("signData");
        return signature;
    }

    @Override
    protected void verifyFile(JSONObject bizContentJO, JSONObject signDataJO, byte[] response) throws Exception {
        JSONObject resultJO = bizContentJO.getJSONObject("result");
        // The signDataJO argument is ignored; the result sub-object is handed to the parent check
        // in its place.
        super.verifyFile(bizContentJO, resultJO, response);
    }

    @Override
    protected String getFileName(Configuration configuration, OpenParameters context, JSONObject bizContentJO) {
        JSONObject result = bizContentJO.getJSONObject("result");
        // If biz content has no result object, result is null and this line throws
        // NullPointerException.
        String fileType = result.getString("fileType");
        return getFileData(configuration, context, fileType);
    }

    @Override
    protected String getResponse(JSONObject bizContentJO, JSONObject signDataJO) {
        logger.info("response bizContent is {}", bizContentJO);
        JSONObject bizData = bizContentJO.getJSONObject("result");
        return getUnifyBizData(bizContentJO, bizData);
    }
}
