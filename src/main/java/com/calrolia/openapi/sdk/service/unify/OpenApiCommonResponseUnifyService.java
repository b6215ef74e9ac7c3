/*
 * Common-response service variant whose only override routes bizData assembly, with configuration
 * and raw response bytes, to the inherited getUnifyBizData helper.
 */
package com.calrolia.openapi.sdk.service.unify;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.service.AbstractOpenApiService;

public class OpenApiCommonResponseUnifyService extends AbstractOpenApiService {

    /**
     * assemble bizData
     */
    @Override
    protected String assembleBizData(Configuration configuration, String bizData, byte[] response) {
        return getUnifyBizData(configuration, bizData, response);
    }

}
