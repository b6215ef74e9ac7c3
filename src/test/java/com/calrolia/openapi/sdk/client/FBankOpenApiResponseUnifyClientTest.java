/*
 * Starts one local gateway (GatewayStandIn) for the whole class on a free port and builds a fresh
 * client for each call, with that test's temporary folder as download storage. The tests check
 * that unified calls answer with status 000000 and a decrypted result, and that sign and encrypt
 * types come from the configuration. They also check form uploads by path or by bytes, downloads
 * that refuse to overwrite, the plain services run through send, and the error messages passed
 * back to the caller.
 */
package com.calrolia.openapi.sdk.client;

import com.alibaba.fastjson.JSONObject;
import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.service.OpenApiCommonService;
import com.calrolia.openapi.sdk.service.OpenApiFileDownloadService;
import com.calrolia.openapi.sdk.service.OpenApiFileUploadByFormService;
import com.calrolia.openapi.sdk.service.OpenApiFileUploadService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gateway.GatewayStandIn;
import gateway.StandInConfiguration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class FBankOpenApiResponseUnifyClientTest {

    /**
     * The gateway answers a common call with these params plus its api_name, which assertEcho
     * checks.
     */
    private static final String ECHO = "{\"name\":\"alice\",\"amount\":100}";

    /**
     * Every upload and download in the tests is checked against the MD5 of these bytes.
     */
    private static final byte[] FILE = "id,amount\n1,100\n".getBytes(StandardCharsets.UTF_8);

    /**
     * Static, so one server is shared by every test and is started and stopped once per class.
     */
    private static HttpServer gateway;

    private static String address;

    /**
     * A new folder for each test, deleted afterwards, so one test's downloads never block
     * another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startGateway() throws IOException {
        // Port 0 lets the system pick a free port, so the address has to be read back from the
        // bound server.
        gateway = GatewayStandIn.start(0);
        address = "http://127.0.0.1:" + gateway.getAddress().getPort();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop(0);
    }

    @Test
    public void sendUnifyAnswersTheDecryptedResult() throws Exception {
        assertEcho(client().sendUnify(params(ECHO)));
    }

    @Test
    public void sendUnifyWithResponseNullAnswersTheDecryptedResult() throws Exception {
        assertEcho(client().sendUnifyWithResponseNull(params(ECHO)));
    }

    @Test
    public void signAndEncryptTypesComeFromTheConfiguration() throws Exception {
        // With server.cer as the gateway signing certificate, the RSA signing and AES_ECB path
        // works end to end.
        assertEcho(rsaClient("stubs/certs/server.cer").sendUnify(params(ECHO)));
        // With client.cer, the gateway's answer cannot be verified; the message differs from the
        // gateway's own "request signature verify failed", so the check fails in the client.
        IllegalArgumentException otherSigner = assertThrows(IllegalArgumentException.class,
                () -> rsaClient("stubs/certs/client.cer").sendUnify(params(ECHO)));
        assertEquals("Verify signature failed.", otherSigner.getMessage());
    }

    @Test
    public void uploadFileByFormSendsThePathOrTheBytes() throws Exception {
        OpenParameters byPath = params("{}");
        byPath.setUploadPath(writeFile().toString());
        // The path upload's type "txt" comes from report.txt, while the byte upload's "csv" is set
        // in bytesUpload.
        assertUploaded(unifiedResult(client().uploadFileByFormResponseUnify(byPath)), "txt");
        assertUploaded(unifiedResult(client().uploadFileByFormResponseUnify(bytesUpload())), "csv");
    }

    @Test
    public void downloadFileStoresTheUploadedBytesOnce() throws Exception {
        String fileId = assertUploaded(unifiedResult(client().uploadFileByFormResponseUnify(bytesUpload())), "csv");
        OpenParameters download = download(fileId, "copy");
        assertEquals(DigestUtils.md5Hex(FILE), unifiedResult(client().downloadFileResponseUnify(download)).getString("md5"));
        // The stored name is fileName plus "." plus the uploaded type, so "copy" becomes copy.csv.
        assertArrayEquals(FILE, Files.readAllBytes(folder.getRoot().toPath().resolve("copy.csv")));
        // The same target name twice throws "file already exists" rather than overwriting.
        RuntimeException again = assertThrows(RuntimeException.class, () -> client().downloadFileResponseUnify(download));
        assertEquals("file already exists", again.getMessage());
    }

    @Test
    public void sendRunsEachPlainService() throws Exception {
        FBankOpenApiResponseUnifyClient client = client();
        // send with a plain service returns the bare result JSON, without the status wrapper.
        assertEquals("alice", JSONObject.parseObject(client.send(new OpenApiCommonService(), params(ECHO))).getString("name"));
        OpenParameters octetStream = params("{}");
        octetStream.setUploadPath(writeFile().toString());
        String fileId = assertUploaded(JSONObject.parseObject(client.send(new OpenApiFileUploadService(), octetStream)), "txt");
        assertUploaded(JSONObject.parseObject(client.send(new OpenApiFileUploadByFormService(), bytesUpload())), "csv");
        // The plain download answers with a fixed text and writes plain.txt into the folder.
        assertEquals("file download success", client.send(new OpenApiFileDownloadService(), download(fileId, "plain")));
        assertArrayEquals(FILE, Files.readAllBytes(folder.getRoot().toPath().resolve("plain.txt")));
    }

    @Test
    public void plainServicesThrowTheirErrors() {
        OpenParameters missing = params("{}");
        missing.setUploadPath(folder.getRoot().toPath().resolve("missing.txt").toString());
        // The upload service fails before any request when the path is missing.
        RuntimeException noFile = assertThrows(RuntimeException.class,
                () -> client().send(new OpenApiFileUploadService(), missing));
        assertEquals("file does not exist", noFile.getMessage());
        RuntimeException unknown = assertThrows(RuntimeException.class,
                () -> client().send(new OpenApiFileDownloadService(), download("unknown", "none")));
        // The gateway's error description reaches the caller as the exception message.
        assertEquals("file not found: unknown", unknown.getMessage());
    }

    private FBankOpenApiResponseUnifyClient client() {
        return new FBankOpenApiResponseUnifyClient(
                new StandInConfiguration("client", "server", address, folder.getRoot().getPath()));
    }

    /**
     * Overrides only the sign type, the encrypt type and the certificate used to verify gateway
     * answers; all else keeps the defaults of StandInConfiguration.
     */
    private FBankOpenApiResponseUnifyClient rsaClient(String signCert) {
        return new FBankOpenApiResponseUnifyClient(
                new StandInConfiguration("client", "server", address, folder.getRoot().getPath()) {
                    @Override
                    public String signType() {
                        return AlgorithmTypeEnum.RSA.getAlgorithmType();
                    }

                    @Override
                    public String encryptType() {
                        return AlgorithmTypeEnum.AES_ECB.getAlgorithmType();
                    }

                    @Override
                    public String fbankSignFileName() {
                        return signCert;
                    }
                });
    }

    private static OpenParameters params(String params) {
        OpenParameters context = new OpenParameters();
        context.setApiName("test.echo");
        context.setParams(params);
        return context;
    }

    /**
     * Bytes give no extension to take a type from, so fileType is set here.
     */
    private static OpenParameters bytesUpload() {
        OpenParameters context = params("{}");
        context.setFileBytes(FILE);
        context.setFileType("csv");
        return context;
    }

    /**
     * params carries {"fileId":...}; fileName has no extension.
     */
    private static OpenParameters download(String fileId, String fileName) {
        JSONObject params = new JSONObject();
        params.put("fileId", fileId);
        OpenParameters context = params(params.toJSONString());
        context.setFileName(fileName);
        return context;
    }

    private Path writeFile() throws IOException {
        // newFile throws if report.txt already exists, so each test may call this only once.
        return Files.write(folder.newFile("report.txt").toPath(), FILE);
    }

    /**
     * The failure message is the whole answer, and the assertFalse checks that a unified answer
     * keeps only its decrypted result, without signData or data.
     */
    private static JSONObject unifiedResult(String answer) {
        JSONObject answerJO = JSONObject.parseObject(answer);
        assertEquals(answer, "000000", answerJO.getString("status"));
        assertFalse(answer, answerJO.containsKey("signData") || answerJO.containsKey("data"));
        return answerJO.getJSONObject("result");
    }

    private static void assertEcho(String answer) {
        JSONObject result = unifiedResult(answer);
        assertEquals("alice", result.getString("name"));
        assertEquals(100, result.getIntValue("amount"));
        assertEquals("test.echo", result.getString("api_name"));
    }

    /**
     * Returns the fileId so a later download can fetch the same file.
     */
    private static String assertUploaded(JSONObject result, String fileType) {
        assertEquals(DigestUtils.md5Hex(FILE), result.getString("md5"));
        assertEquals(fileType, result.getString("fileType"));
        return result.getString("fileId");
    }
}
