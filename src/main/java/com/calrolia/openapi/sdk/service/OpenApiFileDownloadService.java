/*
 * Download hooks that check the reply in a fixed order. A reply whose code is not the success code
 * is rejected, then a non-empty signature is required, then the file status must be the success
 * status before the inherited file verification runs.
 */
package com.calrolia.openapi.sdk.service;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.constant.FileDownloadStatusEnum;
import com.calrolia.openapi.sdk.constant.FileResponseConstants;
import com.calrolia.openapi.sdk.util.StringUtils;

/**
 * 开放API文件下载
 *
 */
public class OpenApiFileDownloadService extends AbstractOpenApiFileDownloadService {

    @Override
    protected String getFileRequestPath() {
        return "api/download";
    }

    @Override
    protected JSONObject getSignDataJO(JSONObject bizContentJO) {
        // The code is checked before sign_data is read, so a failed call throws with the server
        // message rather than failing on a missing field.
        checkResponseCode(bizContentJO);
        return bizContentJO.getJSONObject("sign_data");
    }

    /**
     * 响应码成功的应答须带签名
     */
    @Override
    protected String getSignature(JSONObject bizContentJO) {
        String signature = super.getSignature(bizContentJO);
        // An empty signature is rejected here instead of being passed on.
        if (StringUtils.isEmpty(signature)) {
            throw new RuntimeException("verifyFile failed!");
        }
        return signature;
    }

    @Override
    protected void verifyFile(JSONObject bizContentJO, JSONObject signDataJO, byte[] response) throws Exception {
        // The file status is checked first, so a file that is not ready fails with its status
        // message before any signature check.
        checkFileStatus(signDataJO);
        super.verifyFile(bizContentJO, signDataJO, response);
    }

    private void checkResponseCode(JSONObject bizContentJO) {
        String code = bizContentJO.getString("code");
        if (!FileResponseConstants.SUCCESS_CODE.equalsIgnoreCase(code)) {
            throw new RuntimeException(bizContentJO.getString("message"));
        }
    }

    /**
     * The success status returns at once. Any other known status throws with its own message, and
     * an unknown or null status matches no entry and throws the OTHER message.
     */
    private static void checkFileStatus(JSONObject signDataJO) {
        String status = signDataJO.getString("status");
        if (FileDownloadStatusEnum.SUCCESS.getStatus().equalsIgnoreCase(status)) {
            return;
        }
        for (FileDownloadStatusEnum fileDownloadStatus : FileDownloadStatusEnum.values()) {
            if (fileDownloadStatus.getStatus().equalsIgnoreCase(status)) {
                throw new RuntimeException(fileDownloadStatus.getMessage());
            }
        }
        throw new RuntimeException(FileDownloadStatusEnum.OTHER.getMessage());
    }

}
