/*
 * Stand-in for the bank's open API gateway, for tests and tries only: the real gateway can't be
 * had here. It checks requests as the client library builds them (signature, file MD5), decrypts
 * their params, and answers signed and encrypted with the test keys in stubs/certs/. It can't run
 * the bank's business APIs: a common call is answered with the params it sent plus its api_name
 * header; uploaded files are kept in memory under a new fileId and served back on download.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.util.AESUtils;
import com.calrolia.openapi.sdk.util.CryptoServiceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GatewayStandIn implements HttpHandler {

    private static final String SUCCESS = "000000";

    private static final String FAILURE = "999999";

    private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");

    private final Configuration configuration = new StandInConfiguration("server", "client", null, null);

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    private record StoredFile(String fileType, byte[] bytes) {
    }

    /**
     * Starts the stand-in on 127.0.0.1.
     *
     * @param port the port, 0 for any free one
     * @return the running server
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new GatewayStandIn());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("gateway stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // the services end every address with "/"
        String path = exchange.getRequestURI().getPath().replaceAll("/$", "");
        try {
            answer(exchange, path, exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            boolean plainDownload = path.equals("/api/download");
            JSONObject failure = new JSONObject();
            failure.put(plainDownload ? "code" : "status", FAILURE);
            failure.put(plainDownload ? "message" : "description", String.valueOf(e.getMessage()));
            reply(exchange, failure, path.endsWith("download") ? new byte[0] : null);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, byte[] body) throws Exception {
        String request = new String(body, UTF_8);
        byte[] file = null;
        if (path.equals("/api/upload")) {
            request = URLDecoder.decode(exchange.getRequestHeaders().getFirst("biz_content"), UTF_8);
            file = body;
        } else if (path.equals("/api/unify/upload") || path.equals("/api/upload/form")) {
            Map<String, byte[]> parts = parts(exchange, body);
            request = new String(parts.getOrDefault("bizContent", parts.get("biz_content")), UTF_8);
            file = parts.get("file");
        }
        TreeMap<String, Object> requestMap = JSON.parseObject(request, new TypeReference<TreeMap<String, Object>>() {
        });
        String signType = (String) requestMap.get("signType");
        String signData = (String) requestMap.remove("signData");
        if (!CryptoServiceUtils.getCryptoSignatureService(signType)
                .verifySignature(new JSONObject(requestMap).toJSONString(), signData, configuration.fbankSignPubKey())) {
            throw new IllegalArgumentException("request signature verify failed");
        }
        if (file != null) {
            String md5 = DigestUtils.md5Hex(file);
            if (!md5.equalsIgnoreCase((String) requestMap.get("md5"))) {
                throw new IllegalArgumentException("file md5 check failed");
            }
            String fileId = UUID.randomUUID().toString();
            String fileType = (String) requestMap.get("fileType");
            files.put(fileId, new StoredFile(fileType, file));
            JSONObject result = new JSONObject();
            result.put("fileId", fileId);
            result.put("fileType", fileType);
            result.put("md5", md5);
            reply(exchange, encryptAndSign(requestMap, result), null);
            return;
        }
        String randomKey = CryptoServiceUtils.getCryptoRSAEncryptionService(signType)
                .decrypt((String) requestMap.get("randomKeyEncrypt"), configuration.privateKey());
        JSONObject params = JSON.parseObject(CryptoServiceUtils
                .getCryptoAESEncryptionService((String) requestMap.get("encryptType"))
                .decrypt((String) requestMap.get("data"), randomKey));
        if (path.endsWith("download")) {
            download(exchange, path.equals("/api/unify/download"), signType, params.getString("fileId"));
        } else {
            params.put("api_name", exchange.getRequestHeaders().getFirst("api_name"));
            reply(exchange, encryptAndSign(requestMap, params), null);
        }
    }

    private JSONObject encryptAndSign(TreeMap<String, Object> request, JSONObject result) throws Exception {
        String signType = (String) request.get("signType");
        String encryptType = (String) request.get("encryptType");
        String randomKey = AESUtils.randomKey();
        JSONObject answer = new JSONObject();
        answer.put("status", SUCCESS);
        answer.put("description", "success");
        answer.put("data", CryptoServiceUtils.getCryptoAESEncryptionService(encryptType)
                .encrypt(result.toJSONString(), randomKey));
        answer.put("randomKeyEncrypt", CryptoServiceUtils.getCryptoRSAEncryptionService(signType)
                .encrypt(randomKey, configuration.fbankEncPubKey()));
        answer.put("merchantNo", request.get("merchantNo"));
        answer.put("signType", signType);
        answer.put("encryptType", encryptType);
        answer.put("signData", signature(answer, signType));
        return answer;
    }

    private void download(HttpExchange exchange, boolean unify, String signType, String fileId) throws Exception {
        StoredFile file = files.get(fileId);
        if (file == null) {
            throw new IllegalArgumentException("file not found: " + fileId);
        }
        JSONObject fileInfo = new JSONObject();
        fileInfo.put(unify ? "fileType" : "file_type", file.fileType());
        fileInfo.put("md5", DigestUtils.md5Hex(file.bytes()));
        JSONObject bizContent = new JSONObject();
        if (unify) {
            bizContent.put("status", SUCCESS);
            bizContent.put("description", "success");
            bizContent.put("result", fileInfo);
            bizContent.put("signData", signature(bizContent, signType));
        } else {
            fileInfo.put("status", "1");
            bizContent.put("code", SUCCESS);
            bizContent.put("message", "success");
            bizContent.put("sign_data", fileInfo);
            bizContent.put("signature", signature(fileInfo, signType));
        }
        reply(exchange, bizContent, file.bytes());
    }

    /**
     * The gateway's signature over the sorted JSON of the content.
     */
    private String signature(Map<String, Object> content, String signType) throws Exception {
        return CryptoServiceUtils.getCryptoSignatureService(signType)
                .signature(new JSONObject(new TreeMap<>(content)).toJSONString(), configuration);
    }

    /**
     * Answers 200 with the JSON as body, or, for a download, with the JSON in the biz_content header
     * and the file as body.
     */
    private static void reply(HttpExchange exchange, JSONObject json, byte[] file) throws IOException {
        String text = json.toJSONString();
        byte[] body = text.getBytes(UTF_8);
        if (file != null) {
            exchange.getResponseHeaders().add("biz_content", URLEncoder.encode(text, UTF_8));
            body = file;
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (start > 0 && name.find()) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }
}
