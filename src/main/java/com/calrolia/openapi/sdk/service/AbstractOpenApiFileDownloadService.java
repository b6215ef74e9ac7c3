/*
 * Handles the response side of a file download. The business JSON arrives URL-encoded in the
 * biz_content response header, and the file bytes arrive as the response body. When a signature is
 * present, verifyAndDecrypt verifies it over the sorted sign_data, compares the MD5 of the body
 * with the signed md5, and writes the bytes to a new file under the configured storage path. On
 * the request side, only the algorithm header differs from the parent. Subclasses can change the
 * file path, add checks and replace the returned text through the protected hooks.
 */
package com.calrolia.openapi.sdk.service;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.client.OpenParameters;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.config.FileConfiguration;
import com.calrolia.openapi.sdk.constant.FileResponseConstants;
import com.calrolia.openapi.sdk.constant.FileResponseConstants.ResponseHeader;
import com.calrolia.openapi.sdk.constant.RequestConstants.AlgorithmService;
import com.calrolia.openapi.sdk.constant.RequestConstants.RequestHeader;
import com.calrolia.openapi.sdk.crypto.BaseCryptoSignatureStrategy;
import com.calrolia.openapi.sdk.util.CryptoServiceUtils;
import com.calrolia.openapi.sdk.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 处理文件下载请求
 */
public abstract class AbstractOpenApiFileDownloadService extends AbstractOpenApiFileService {

    /**
     * Sends fileDownload as the algorithm header whatever the module code is.
     */
    @Override
    protected void setAlgorithm(Configuration configuration, HttpURLConnection connection, String moduleCode) {
        connection.setRequestProperty(RequestHeader.KEY_ALGORITHM,
                AlgorithmService.ALGORITHM_TYPE_RSA_FILE_DOWNLOAD);
    }

    /**
     * The steps run in a fixed order (signature, then MD5, then write), so a file is stored only
     * after both checks pass, and any failure throws before the write. When the signature is null
     * or empty, all three steps are skipped and only the text from getResponse is returned.
     */
    @Override
    protected String verifyAndDecrypt(HttpURLConnection connection, Configuration configuration, OpenParameters context,
            byte[] response) throws Exception {
        String bizContent = getBizContent(connection);
        JSONObject bizContentJO = JSONObject.parseObject(bizContent);
        JSONObject signDataJO = getSignDataJO(bizContentJO);
        String signature = getSignature(bizContentJO);
        if (StringUtils.isNotEmpty(signature)) {
            verifySignature(configuration, signDataJO, signature);
            verifyFile(bizContentJO, signDataJO, response);
            downloadFile(configuration, context, response, bizContentJO);
        }
        return getResponse(bizContentJO, signDataJO);
    }

    protected JSONObject getSignDataJO(JSONObject bizContentJO) {
        return bizContentJO.getJSONObject(FileResponseConstants.BizContent.KEY_SIGN_DATA_UNDERLINE);
    }

    protected String getSignature(JSONObject bizContentJO) {
        return bizContentJO.getString(FileResponseConstants.BizContent.KEY_SIGNATURE);
    }

    /**
     * A subclass that overrides this without calling super drops the MD5 comparison.
     */
    protected void verifyFile(JSONObject bizContentJO, JSONObject signDataJO, byte[] response) throws Exception {
        checkFileMD5(signDataJO, response);
    }

    private void verifySignature(Configuration configuration, JSONObject signDataJO, String signature) throws Exception {
        BaseCryptoSignatureStrategy baseCryptoSignatureStrategy =
                CryptoServiceUtils.getCryptoSignatureService(configuration.signType());
        // The TreeMap orders keys alphabetically, so the JSON text passed to verification has a
        // fixed key order, independent of the order the fields arrived in.
        Map<String, Object> signDataTreeMap = new TreeMap<>(signDataJO);
        JSONObject signDataSorted = new JSONObject(signDataTreeMap);
        // The signing public key is read from its certificate file on this call, through
        // Configuration.
        boolean verifyResult = baseCryptoSignatureStrategy
                .verifySignature(signDataSorted.toJSONString(), signature, configuration.fbankSignPubKey());
        if (!verifyResult) {
            throw new RuntimeException("verifyFile failed!");
        }
    }

    /**
     * Reads file_type from sign_data using the same key strings as the constants, and passes it on
     * to be used as the extension.
     */
    protected String getFileName(Configuration configuration, OpenParameters context, JSONObject bizContentJO) {
        JSONObject signData = bizContentJO.getJSONObject("sign_data");
        String fileType = signData.getString("file_type");
        return getFileData(configuration, context, fileType);
    }

    /**
     * 这个方法可以覆盖
     *
     * @param configuration 配置类
     * @param context
     * @param fileType
     * @return
     */
    protected String getFileData(Configuration configuration, OpenParameters context, String fileType) {
        // Requires a FileConfiguration; any other Configuration throws ClassCastException here.
        FileConfiguration fileConfiguration = (FileConfiguration) configuration;
        String storagePath = fileConfiguration.storagePath();
        // Guarantees a trailing separator, so storagePath /data/files becomes /data/files/.
        if (!storagePath.endsWith("/")) {
            storagePath = storagePath + "/";
        }
        String fileName = context.getFileName();
        // Without a name, a random int is used, and it may be negative: -42 with file_type pdf
        // becomes -42.pdf.
        if (fileName == null) {
            fileName = String.valueOf(ThreadLocalRandom.current().nextInt());
        }
        // Any dot counts as an extension, so report.v2 keeps its name unchanged, while report with
        // type pdf becomes report.pdf.
        if (!fileName.contains(".")) {
            fileName = fileName + "." + fileType;
        }
        return storagePath + fileName;
    }

    /**
     * Returns fixed text; the parameters are there for subclasses that build their own result.
     */
    protected String getResponse(JSONObject bizContentJO, JSONObject signDataJO) {
        return "file download success";
    }

    private String getBizContent(HttpURLConnection connection) {
        String bizContent = connection.getHeaderField(ResponseHeader.KEY_BIZ_CONTENT);
        try {
            // Header values are URL-encoded, so %7B becomes {. UTF-8 is a charset every Java
            // platform must support, so this catch is not reached.
            bizContent = URLDecoder.decode(bizContent, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        logger.info("bizContent is {}", bizContent);
        return bizContent;
    }

    private void downloadFile(Configuration configuration, OpenParameters context, byte[] response,
            JSONObject bizContentJO) {
        Path path = Paths.get(getFileName(configuration, context, bizContentJO));
        try {
            // An existing file is never overwritten; a repeated call with the same file name
            // throws instead.
            if (!Files.notExists(path)) {
                throw new RuntimeException("file already exists");
            }
            // createFile also fails when the parent directory is missing, and that failure
            // surfaces as file download failed.
            Files.createFile(path);
            Files.write(path, response);
        } catch (IOException e) {
            throw new RuntimeException("file download failed");
        }
    }

    private void checkFileMD5(JSONObject signDataJO, byte[] response) {
        // md5Hex yields lowercase hex and the comparison ignores case, so an uppercase md5 in
        // sign_data still matches. A missing md5 never matches and throws.
        String responseMd5 = DigestUtils.md5Hex(response);
        String signDataMd5 = signDataJO.getString(FileResponseConstants.SignData.KEY_MD5);
        logger.info("request md5 is {}, get md5 from file is {}", signDataMd5, responseMd5);
        if (!responseMd5.equalsIgnoreCase(signDataMd5)) {
            throw new RuntimeException("md5 check failed");
        }
    }
}
