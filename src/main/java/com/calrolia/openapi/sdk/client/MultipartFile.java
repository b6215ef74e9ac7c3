/*
 * Pairs a file name with the file's whole content as bytes, which are read once at construction so
 * later calls never touch the stream again.
 */
package com.calrolia.openapi.sdk.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * 上传的文件（multipart/form-data方式）
 */
public class MultipartFile {

    /**
     * 文件名
     */
    private final String name;

    /**
     * 文件内容，构造时从输入流读出
     */
    private final byte[] bytes;

    /**
     * 构造函数
     *
     * @param name        文件名
     * @param inputStream 文件输入流，为空时无文件内容
     * @throws IOException 读取输入流失败
     */
    public MultipartFile(String name, InputStream inputStream) throws IOException {
        this.name = name;
        // readAllBytes reads to the end of the stream but does not close it, so closing stays with
        // the caller; a null stream gives an empty array, never null.
        this.bytes = inputStream == null ? new byte[0] : inputStream.readAllBytes();
    }

    public String getName() {
        return name;
    }

    public byte[] getBytes() {
        // Returns the internal array itself, not a copy, so changes made by a caller show up in
        // this object.
        return bytes;
    }
}
