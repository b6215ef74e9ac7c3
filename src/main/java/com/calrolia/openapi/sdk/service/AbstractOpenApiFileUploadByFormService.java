/*
 * Sends a file upload as a multipart/form-data body in two parts: the encrypted request body under
 * the field name the subclass supplies, then the file bytes under the name file. Building the
 * request map opens the file source, stores it on the OpenParameters as a MultipartFile, and adds
 * fileType, md5 and an optional ruleCode to the sorted map. writeRequest later reads that stored
 * MultipartFile, so the map must be built before the body is written. The content comes from a
 * caller stream or the uploadPath file, and falls back to the context's byte array when those
 * yield no bytes.
 */
package com.calrolia.openapi.sdk.service;

import com.calrolia.openapi.sdk.client.MultipartFile;
import com.calrolia.openapi.sdk.client.OpenParameters;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.constant.RequestConstants.FileUploadRequest;
import com.calrolia.openapi.sdk.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 处理文件上传请求(multipart/form-data方式)
 */
public abstract class AbstractOpenApiFileUploadByFormService extends AbstractOpenApiFileService {

    /**
     * One boundary is created per class load and shared by every request from this class: a UUID
     * in hex without dashes, 32 characters long.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString().toLowerCase().replaceAll("-", "");
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";

    @Override
    protected void setHttpHeaders(Configuration configuration, OpenParameters context, HttpURLConnection connection)
            throws Exception {
        // Calling super first means the Content-Type set next replaces any earlier value, because
        // setRequestProperty overwrites an existing key.
        super.setHttpHeaders(configuration, context, connection);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + BOUNDARY);
        // The serial number also travels as a request header named serial_number.
        connection.setRequestProperty(FileUploadRequest.KEY_SERIAL_NUMBER_UNDERLINE,
                context.getSerialNumber());
    }

    @Override
    protected TreeMap<String, Object> getRequestTreeMap(Configuration configuration, OpenParameters context)
            throws Exception {
        TreeMap<String, Object> treeMap = super.getRequestTreeMap(configuration, context);
        // File fields are added after the parent map is built, and the TreeMap keeps keys sorted
        // regardless of insertion order.
        addFileData(context, treeMap);
        return treeMap;
    }

    @Override
    protected void writeRequest(OutputStream outputStream, OpenParameters context, byte[] encryptedBodyBytes)
            throws IOException {
        // Body order is the parameter part, then the file part, then the closing boundary whose
        // trailing -- ends the multipart body.
        writeParam(outputStream, encryptedBodyBytes);
        writeFile(context, outputStream);
        String endTarget = PREFIX + BOUNDARY + PREFIX + LINE_END;
        outputStream.write(endTarget.getBytes());
    }

    protected abstract String getHttpHeaderBizContentKey();

    private void writeParam(OutputStream outputStream, byte[] encryptedBodyBytes) throws IOException {
        String requestParams = PREFIX + BOUNDARY + LINE_END +
                "Content-Disposition: form-data; name=\""
                + getHttpHeaderBizContentKey() + "\"" + LINE_END +
                "Content-Type: text/plain; charset=utf-8" + LINE_END +
                "Content-Transfer-Encoding: 8bit" + LINE_END + LINE_END;
        outputStream.write(requestParams.getBytes());
        // The encrypted bytes are written raw, between the part headers and the closing CRLF.
        outputStream.write(encryptedBodyBytes);
        outputStream.write(LINE_END.getBytes());
        outputStream.flush();
    }

    private void writeFile(OpenParameters context, OutputStream outputStream)
            throws IOException {
        MultipartFile multipartFile = context.getMultipartFile();
        String fileName = multipartFile.getName();
        // Falls back to the context's file name when the MultipartFile has none. The fallback to
        // context bytes below mirrors addFileData, so the bytes sent are the bytes that were
        // hashed.
        if (StringUtils.isEmpty(fileName)) {
            fileName = context.getFileName();
        }
        byte[] fileBytes = multipartFile.getBytes();
        if (fileBytes == null || fileBytes.length == 0) {
            fileBytes = context.getFileBytes();
        }

        String requestParams = PREFIX + BOUNDARY + LINE_END +
                "Content-Disposition: form-data; name=\""
                + FileUploadRequest.KEY_MULTIPART_FILE + "\"; filename=\"" + fileName + "\"" + LINE_END +
                "Content-Type:application/octet-stream" + LINE_END +
                "Content-Transfer-Encoding: 8bit" + LINE_END + LINE_END;
        outputStream.write(requestParams.getBytes());
        outputStream.write(fileBytes);
        outputStream.write(LINE_END.getBytes());
        outputStream.flush();
    }

    private MultipartFile getMultipartFile(OpenParameters context) throws IOException {
        // try-with-resources closes the caller's stream when this method returns, whichever branch
        // runs.
        try (InputStream inputStream = context.getInputStream()) {
            String uploadPath = context.getUploadPath();
            // The default name is the current time in milliseconds, used when the content comes
            // from a stream.
            String fileName = String.valueOf(System.currentTimeMillis());
            // The file is read from disk only when no stream is given and uploadPath is set. It is
            // then named by the part before the first dot, so /tmp/report.pdf gives report.
            if (inputStream == null && StringUtils.isNotEmpty(uploadPath)) {
                String[] split = getFileNameSplit(uploadPath);
                fileName = split[0];
                return new MultipartFile(fileName, new FileInputStream(uploadPath));
            }
            return new MultipartFile(fileName, inputStream);
        }
    }

    private void addFileData(OpenParameters context, TreeMap<String, Object> treeMap) throws IOException {
        MultipartFile multipartFile = getMultipartFile(context);
        context.setMultipartFile(multipartFile);
        byte[] fileBytes = multipartFile.getBytes();
        if (fileBytes == null || fileBytes.length == 0) {
            fileBytes = context.getFileBytes();
        }
        // The MD5 is taken over the same bytes writeFile will send, after the same fallback to
        // context bytes.
        String md5Hex = DigestUtils.md5Hex(fileBytes);
        String fileType = getFileType(context);
        treeMap.put(FileUploadRequest.KEY_FILE_TYPE, fileType);
        // ruleCode is added only when non-empty; an empty value leaves the key out of the map.
        if (StringUtils.isNotEmpty(context.getRuleCode())) {
            treeMap.put(FileUploadRequest.KEY_RULE_CODE, context.getRuleCode());
        }
        treeMap.put(FileUploadRequest.KEY_MD5, md5Hex);
    }

    private String getFileType(OpenParameters context) {
        String fileType = context.getFileType();
        String uploadPath = context.getUploadPath();
        // An explicit fileType wins. Otherwise the text after the last dot of the upload file's
        // name is used: a.b.pdf gives pdf, and a name with no dot yields the whole name.
        if (StringUtils.isEmpty(fileType) && StringUtils.isNotEmpty(uploadPath)) {
            String[] fileNameSplit = getFileNameSplit(uploadPath);
            fileType = fileNameSplit[fileNameSplit.length - 1];
        }
        return fileType;
    }

    private String[] getFileNameSplit(String uploadPath) {
        Path path = Paths.get(uploadPath);
        // Only the last path element is split, so dots in directory names are ignored.
        String fileNameAll = path.getFileName().toString();
        return fileNameAll.split("\\.");
    }
}
