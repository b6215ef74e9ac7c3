/*
 * Each method hands this client and the caller's OpenParameters to an OpenApiService's execute and
 * returns that string result unchanged. The four named methods build a new service of a fixed kind
 * on every call: common, common without extra wrapping, multipart upload, and download. send lets
 * the caller pass any service instead. Apart from what the parent client keeps from the
 * Configuration, no state is held here.
 */
package com.calrolia.openapi.sdk.client;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.service.OpenApiService;
import com.calrolia.openapi.sdk.service.unify.OpenApiCommonResponseUnifyService;
import com.calrolia.openapi.sdk.service.unify.OpenApiCommonResponseUnifyWrapperService;
import com.calrolia.openapi.sdk.service.unify.OpenApiFileDownloadResponseUnifyService;
import com.calrolia.openapi.sdk.service.unify.OpenApiFileUploadByFormResponseUnifyService;

/**
 * 响应统一的openapi客户端
 *
 */
public class FBankOpenApiResponseUnifyClient extends FBankOpenApiClient {

    /**
     * The Configuration goes straight to the parent client, and services later reach it through
     * the client passed to execute.
     */
    public FBankOpenApiResponseUnifyClient(Configuration configuration) {
        super(configuration);
    }

    /**
     * Runs a service type that has no dedicated method here, and any exception thrown by execute
     * propagates to the caller.
     */
    public String send(OpenApiService service, OpenParameters context) throws Exception {
        return service.execute(this, context);
    }

    /**
     * 通用
     *
     * @param context 上下文
     * @return
     * @throws Exception
     */
    public String sendUnify(OpenParameters context) throws Exception {
        OpenApiService openApiService = new OpenApiCommonResponseUnifyService();
        return openApiService.execute(this, context);
    }

    /**
     * 通用（返回值结构不一样，该返回方法无多余包装）
     *
     * @param context 上下文
     * @return
     * @throws Exception
     */
    public String sendUnifyWithResponseNull(OpenParameters context) throws Exception {
        OpenApiService openApiService = new OpenApiCommonResponseUnifyWrapperService();
        return openApiService.execute(this, context);
    }

    /**
     * 上传文件 multipart/form-data
     *
     * @param context
     * @return
     * @throws Exception
     */
    public String uploadFileByFormResponseUnify(OpenParameters context) throws Exception {
        // Upload and download services are file services, so their target address comes from
        // remoteFileAddress when the configuration is a FileConfiguration.
        OpenApiService openApiService = new OpenApiFileUploadByFormResponseUnifyService();
        return openApiService.execute(this, context);
    }

    /**
     * 下载文件
     *
     * @param context
     * @return
     * @throws Exception
     */
    public String downloadFileResponseUnify(OpenParameters context) throws Exception {
        OpenApiService openApiService = new OpenApiFileDownloadResponseUnifyService();
        return openApiService.execute(this, context);
    }
}
