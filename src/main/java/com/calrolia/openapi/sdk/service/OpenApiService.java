package com.calrolia.openapi.sdk.service;

import com.calrolia.openapi.sdk.client.FBankOpenApiClient;
import com.calrolia.openapi.sdk.client.OpenParameters;

/**
 * Interface for services which handle calls to the FBank API.
 */
public interface OpenApiService {
    /**
     * Returns the business data as text; transport, signature and decryption errors propagate as
     * exceptions.
     */
    String execute(FBankOpenApiClient client, OpenParameters context) throws Exception;
}
