/*
 * Holds the fields of one request, filled through setters before the object is handed to the
 * client; every field starts null and no setter checks or copies its value. Which fields a call
 * needs depends on the call, as the tests show: a common call sets apiName and params; an upload
 * adds uploadPath, or fileBytes with fileType; a download puts {"fileId":...} in params and sets
 * fileName.
 */
package com.calrolia.openapi.sdk.client;

import java.io.InputStream;

/**
 * 请求上下文
 *
 */
public class OpenParameters {

    /**
     * 接口名称
     */
    private String apiName;

    /**
     * 接口码
     */
    private String apiCode;

    /**
     * 系统模块编码 {@link com.calrolia.openapi.sdk.constant.ModuleCodeEnum}
     */
    private String moduleCode;

    /**
     * 接口API版本
     */
    private String apiVersion;

    /**
     * 业务参数 JSON，发送前加密
     */
    private String params;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 文件序列号
     */
    private String serialNumber;

    /**
     * 文件名（下载时存储的文件名）
     */
    private String fileName;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 上传文件路径
     */
    private String uploadPath;

    /**
     * 电子回单规则编码
     */
    private String ruleCode;

    /**
     * 文件MD5值
     */
    private String md5;

    /**
     * 上传文件内容
     */
    private byte[] fileBytes;

    /**
     * 上传文件输入流
     */
    private InputStream inputStream;

    /**
     * 上传文件（multipart/form-data方式）
     */
    private MultipartFile multipartFile;

    public String getApiName() {
        return apiName;
    }

    /**
     * In the tests the gateway echoes this value back as api_name in the result, so it travels
     * with the request.
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getParams() {
        return params;
    }

    /**
     * The tests always pass a JSON object string here, even for uploads, where it is "{}".
     */
    public void setParams(String params) {
        this.params = params;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Given without an extension; in the tests a download saved as "copy" lands in copy.csv, the
     * uploaded file's type being appended.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * Needed for byte uploads, which have no path to take a type from; a path upload of report.txt
     * is answered with fileType "txt".
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    /**
     * A relative path such as README.md is resolved against the process working directory.
     */
    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    /**
     * Stores the caller's array reference, so later changes to that array reach this object.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * The stream is kept as given; this class neither reads nor closes it.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public MultipartFile getMultipartFile() {
        return multipartFile;
    }

    public void setMultipartFile(MultipartFile multipartFile) {
        this.multipartFile = multipartFile;
    }
}
