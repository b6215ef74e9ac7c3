/*
 * Uploads a local file as the raw request body. buildBody reads the file and stores its MD5 in the
 * context. setHttpHeaders runs later, when execute opens the connection, and signs that MD5
 * together with the params and settings, sending the result URL-encoded in the biz_content header.
 * The algorithm header is always fileUpload.
 */
package com.calrolia.openapi.sdk.service;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.client.OpenParameters;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.util.StringUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 开放API文件上传
 *
 */
public class OpenApiFileUploadService extends AbstractOpenApiFileService {

    @Override
    protected String getFileRequestPath() {
        return "api/upload";
    }

    @Override
    protected void setAlgorithm(Configuration configuration, HttpURLConnection connection, String moduleCode) {
        connection.setRequestProperty("algorithm", "fileUpload");
    }

    @Override
    protected byte[] buildBody(Configuration configuration, OpenParameters context) throws Exception {
        String uploadPath = context.getUploadPath();
        Path path = Paths.get(uploadPath);
        // A missing file fails before any connection is opened; the whole file is then read into
        // memory.
        if (!Files.exists(path)) {
            throw new RuntimeException("file does not exist");
        }
        byte[] bytes = Files.readAllBytes(path);
        String md5Hex = DigestUtils.md5Hex(bytes);
        // setHttpHeaders reads this MD5 back from the context, and it works only because execute
        // builds the body before opening the connection.
        context.setMd5(md5Hex);
        return bytes;
    }

    @Override
    protected void setHttpHeaders(Configuration configuration, OpenParameters context, HttpURLConnection connection) throws Exception {
        super.setHttpHeaders(configuration, context, connection);
        // The params go into data as given, without the per-call key encryption of the JSON path,
        // and the map is then signed by assembleBody.
        TreeMap<String, Object> requestMap = new TreeMap<>();
        requestMap.put("data", context.getParams());
        requestMap.put("signType", configuration.signType());
        requestMap.put("encryptType", configuration.encryptType());
        requestMap.put("fileType", getFileType(context));
        requestMap.put("ruleCode", context.getRuleCode());
        requestMap.put("serialNumber", context.getSerialNumber());
        requestMap.put("merchantNo", configuration.merchantNo());
        requestMap.put("md5", context.getMd5());
        requestMap.put("timestamp", System.currentTimeMillis());
        if (StringUtils.isNotEmpty(configuration.appId()) && StringUtils.isNotEmpty(configuration.siteId())) {
            requestMap.put("appId", configuration.appId());
            requestMap.put("siteId", configuration.siteId());
        }
        JSONObject requestJO = assembleBody(configuration, requestMap);
        // URL-encoding with the configured charset keeps the JSON's quotes and non-ASCII text out
        // of the raw header value. Content-Type is then replaced, because super set
        // application/json.
        connection.setRequestProperty("biz_content", URLEncoder.encode(requestJO.toJSONString(), configuration.charset().name()));
        connection.setRequestProperty("Content-Type", "application/octet-stream");
    }

    /**
     * When no file type is given, it falls back to the text after the last dot of the file name.
     * For example, report.tar.gz gives gz, and a name with no dot gives the whole name.
     */
    private String getFileType(OpenParameters context) {
        String fileType = context.getFileType();
        String uploadPath = context.getUploadPath();
        if (StringUtils.isEmpty(fileType) && StringUtils.isNotEmpty(uploadPath)) {
            String[] fileNameSplit = getFileNameSplit(uploadPath);
            fileType = fileNameSplit[fileNameSplit.length - 1];
        }
        return fileType;
    }

    private String[] getFileNameSplit(String uploadPath) {
        Path path = Paths.get(uploadPath);
        String fileNameAll = path.getFileName().toString();
        return fileNameAll.split("\\.");
    }

}
