/*
 * Routes file requests to the file-service address instead of the regular remote address when the
 * configuration is a FileConfiguration. The address joins remoteFileAddress and getFileRequestPath
 * with exactly one slash between them.
 */
package com.calrolia.openapi.sdk.service;

import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.config.FileConfiguration;

public abstract class AbstractOpenApiFileService extends AbstractOpenApiService {

    @Override
    protected String getRemoteAddress(Configuration configuration) {
        String remoteFileAddress = configuration.remoteAddress();
        // Example: base files with path /upload/doc gives files/upload/doc. A plain Configuration
        // gets remoteAddress() unchanged, without the path.
        if (configuration instanceof FileConfiguration) {
            remoteFileAddress = ((FileConfiguration) configuration).remoteFileAddress();
            if (!remoteFileAddress.endsWith("/")) {
                remoteFileAddress = remoteFileAddress + "/";
            }
            String path = getFileRequestPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            return remoteFileAddress + path;
        }
        return remoteFileAddress;
    }

    /**
     * 获取请求接口路径
     *
     * @return 接口路径
     */
    protected abstract String getFileRequestPath();
}
