/*
 * Adds the file-service base address and the local storage directory that the upload and download
 * services read.
 */
package com.calrolia.openapi.sdk.config;

public abstract class FileConfiguration extends Configuration {

    /**
     * 文件远程地址
     *
     * @return
     */
    public abstract String remoteFileAddress();

    /**
     * 存储路径
     *
     * @return
     */
    public abstract String storagePath();

}
