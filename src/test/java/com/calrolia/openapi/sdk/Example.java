/*
 * Drives the client against a local gateway on the given port, or on 8089 by default, printing
 * each answer in turn. It makes two common calls, a form upload and a download, and the download
 * needs the fileId from the upload answer, so that order must hold.
 */
package com.calrolia.openapi.sdk;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.client.FBankOpenApiResponseUnifyClient;
import com.calrolia.openapi.sdk.client.OpenParameters;

import java.nio.file.Files;
import java.nio.file.Path;

import gateway.StandInConfiguration;

/**
 * 示例：对网关替身（stubs/）依次调用通用接口、上传文件、下载文件，打印每个返回值
 *
 */
public class Example {

    /**
     * @param args 网关替身的端口，默认 8089
     */
    public static void main(String[] args) throws Exception {
        // The port argument is taken as text and not checked.
        String address = "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8089");
        // The download lands here, as the read at the end shows.
        Path storage = Files.createTempDirectory("openapi-download");
        FBankOpenApiResponseUnifyClient client = new FBankOpenApiResponseUnifyClient(
                new StandInConfiguration("client", "server", address, storage.toString()));

        OpenParameters common = new OpenParameters();
        common.setApiName("example.echo");
        common.setParams("{\"name\":\"example\",\"amount\":100}");
        System.out.println("sendUnify: " + client.sendUnify(common));
        System.out.println("sendUnifyWithResponseNull: " + client.sendUnifyWithResponseNull(common));

        OpenParameters upload = new OpenParameters();
        upload.setApiName("example.upload");
        upload.setParams("{}");
        // Relative path, so the program must run from a folder holding README.md.
        upload.setUploadPath("README.md");
        String uploaded = client.uploadFileByFormResponseUnify(upload);
        System.out.println("uploadFileByFormResponseUnify: " + uploaded);

        JSONObject fileId = new JSONObject();
        // Throws NullPointerException if the upload answer lacks a result object.
        fileId.put("fileId", JSONObject.parseObject(uploaded).getJSONObject("result").getString("fileId"));
        OpenParameters download = new OpenParameters();
        download.setApiName("example.download");
        download.setParams(fileId.toJSONString());
        // No extension here; the stored name gets the uploaded type, giving README.md.
        download.setFileName("README");
        System.out.println("downloadFileResponseUnify: " + client.downloadFileResponseUnify(download));
        Path stored = storage.resolve("README.md");
        // get(0) throws if the downloaded file is empty.
        System.out.println(stored + ": " + Files.size(stored) + " bytes, first line: "
                + Files.readAllLines(stored).get(0));
    }
}
