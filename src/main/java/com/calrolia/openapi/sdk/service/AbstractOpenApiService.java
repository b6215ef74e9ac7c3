/*
 * Sends one signed, encrypted JSON request over HttpURLConnection and returns the decrypted
 * business result. execute fixes the order of steps: buildBody runs before the connection is
 * opened, getResponse writes the body and reads the whole reply, and verifyAndDecrypt checks the
 * reply signature and then decrypts it. The connection is disconnected in a finally block, even
 * when reading or verification throws. Request and reply use the same scheme: a per-call random
 * key encrypts the params, that key is itself encrypted by the strategy chosen for signType, and
 * the sorted field map is signed. Subclasses change the request through the protected hooks such
 * as buildBody, setHttpHeaders, setAlgorithm, getHttpMethod and assembleBizData.
 */
package com.calrolia.openapi.sdk.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calrolia.openapi.sdk.client.FBankOpenApiClient;
import com.calrolia.openapi.sdk.client.OpenParameters;
import com.calrolia.openapi.sdk.config.Configuration;
import com.calrolia.openapi.sdk.constant.AlgorithmTypeEnum;
import com.calrolia.openapi.sdk.constant.ModuleCodeEnum;
import com.calrolia.openapi.sdk.constant.RequestConstants;
import com.calrolia.openapi.sdk.crypto.BaseCryptoEncryptionStrategy;
import com.calrolia.openapi.sdk.crypto.BaseCryptoSignatureStrategy;
import com.calrolia.openapi.sdk.util.AESUtils;
import com.calrolia.openapi.sdk.util.CryptoServiceUtils;
import com.calrolia.openapi.sdk.util.SerialNoUtils;
import com.calrolia.openapi.sdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象的开放API业务服务
 *
 */
public abstract class AbstractOpenApiService implements OpenApiService {

    /**
     * Logger named after the runtime subclass, so log lines show which concrete service ran.
     */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public String execute(FBankOpenApiClient client, OpenParameters context) throws Exception {
        // 1. parse configuration
        Configuration configuration = client.getConfiguration();
        // 2. assemble request parameters
        byte[] body = buildBody(configuration, context);
        // 3. http connection and write/read request/response
        HttpURLConnection connection = getHttpURLConnection(configuration, context);
        // Declared outside the try so that assembleBizData can still use the raw reply after the
        // connection has been disconnected.
        byte[] response;
        String bizData;
        try {
            response = getResponse(connection, context, body);
            // 4. verify signature and decrypt request result
            bizData = verifyAndDecrypt(connection, configuration, context, response);
        } finally {
            // 5. connection quit
            connection.disconnect();
        }
        // 6. to assemble response data
        return assembleBizData(configuration, bizData, response);
    }

    /**
     * The default body is the signed JSON envelope encoded with the configured charset; the
     * file-upload subclass replaces it with raw file bytes.
     */
    protected byte[] buildBody(Configuration configuration, OpenParameters context) throws Exception {
        // get request map
        TreeMap<String, Object> requestMap = getRequestTreeMap(configuration, context);
        // To assemble the data which will be sent to FBank
        JSONObject requestBodyJO = assembleBody(configuration, requestMap);
        // encode
        return requestBodyJO.toJSONString().getBytes(configuration.charset());
    }

    /**
     * Builds the fields that assembleBody will sign. A TreeMap keeps the keys sorted, which fixes
     * the order of the JSON string that gets signed and sent.
     */
    protected TreeMap<String, Object> getRequestTreeMap(Configuration configuration, OpenParameters context) throws Exception {
        // randomKey
        String randomKey = AESUtils.randomKey();
        // encryptType
        String encryptType = configuration.encryptType();
        // encrypt params
        BaseCryptoEncryptionStrategy aesEncryptionService = CryptoServiceUtils.getCryptoAESEncryptionService(encryptType);
        // The key comes from AESUtils.randomKey on every call, so each request carries its own
        // key, encrypted, in randomKeyEncrypt.
        String data = aesEncryptionService.encrypt(context.getParams(), randomKey);
        logger.info("encryptType is {}, encrypt result is {}", encryptType, data);
        // signType
        String signType = configuration.signType();
        // encrypt randomKey
        BaseCryptoEncryptionStrategy rsaEncryptionService = CryptoServiceUtils.getCryptoRSAEncryptionService(signType);
        String randomKeyEncrypt = rsaEncryptionService.encrypt(randomKey, configuration.fbankEncPubKey());
        logger.info("signType is {}, randomKeyEncrypt is {}", signType, randomKeyEncrypt);
        // assemble request map
        TreeMap<String, Object> requestMap = new TreeMap<>();
        // data
        requestMap.put("data", data);
        // randomKeyEncrypt
        requestMap.put("randomKeyEncrypt", randomKeyEncrypt);
        // merchantNo
        requestMap.put("merchantNo", configuration.merchantNo());

        // channelNo, appId/siteId and userId are optional: when blank they are left out of the map
        // entirely rather than sent empty.
        if (StringUtils.isNotEmpty(configuration.channelNo())) {
            requestMap.put("channelNo", configuration.channelNo());
        }

        // sdkVersion
        requestMap.put("sdkVersion", RequestConstants.SDK.VERSION);
        // timestamp
        requestMap.put("timestamp", System.currentTimeMillis());
        // signType
        requestMap.put("signType", signType);
        // encryptType
        requestMap.put("encryptType", encryptType);
        // appId and siteId are sent only as a pair; if either one is empty, neither is added.
        if (StringUtils.isNotEmpty(configuration.appId()) && StringUtils.isNotEmpty(configuration.siteId())) {
            requestMap.put("appId", configuration.appId());
            requestMap.put("siteId", configuration.siteId());
        }
        // userId
        if (StringUtils.isNotEmpty(context.getUserId())) {
            requestMap.put("userId", context.getUserId());
        }

        return requestMap;
    }

    /**
     * Signs the JSON text of the sorted map with the strategy for signType, then adds signData to
     * the same object, so the signature covers every field except signData itself.
     * OpenApiFileUploadService also calls this to sign its header map.
     */
    JSONObject assembleBody(Configuration configuration, TreeMap<String, Object> requestMap) throws Exception {
        // 将请求参数转为JSON字符串，用于签名（被验签的数据必须跟发送请求的数据保持一致（指json转成string值一致）!!!）。
        JSONObject requestJO = new JSONObject(requestMap);
        String requestJSONString = requestJO.toJSONString();
        // 对请求参数做签名
        BaseCryptoSignatureStrategy baseCryptoSignatureStrategy = CryptoServiceUtils.getCryptoSignatureService(configuration.signType());
        String signData = baseCryptoSignatureStrategy.signature(requestJSONString, configuration);
        logger.info("signature result is {}", signData);
        // 将签名结果保存到 JSONObject 中
        requestJO.put("signData", signData);
        return requestJO;
    }

    /**
     * Returns the decrypted business JSON when the reply carries signData. A reply that parses to
     * null or has no signData is passed through as the raw string.
     */
    protected String verifyAndDecrypt(
            HttpURLConnection connection,
            Configuration configuration, OpenParameters context, byte[] response) throws Exception {
        String responseStr = new String(response, configuration.charset());
        JSONObject responseJO = JSONObject.parseObject(responseStr);
        String bizData;
        if (null != responseJO && responseJO.containsKey("signData")) {
            // 验签
            // 获取服务端公钥
            String pubKey = configuration.fbankSignPubKey();
            // Verification runs before decryption, and a failed check throws, so decryptResult
            // only ever sees data whose signature matched.
            JSONObject json = verifySignature(configuration, responseStr, pubKey);
            // 开始解密，分两步去解密。
            bizData = decryptResult(configuration, json);
        } else {
            // 直接返回
            bizData = responseStr;
        }
        return bizData;
    }

    /**
     * Hook for a different base URL; by default it returns the configured remote address.
     */
    protected String getRemoteAddress(Configuration configuration) {
        return configuration.remoteAddress();
    }

    /**
     * api_name is always set, while api_code, module_code, api_version, client_serial_no and
     * serial_number are sent only when non-empty. Content-Type is set last, so a subclass that
     * calls super can replace it afterwards.
     */
    protected void setHttpHeaders(Configuration configuration, OpenParameters context, HttpURLConnection connection) throws Exception {
        connection.setRequestProperty("api_name", context.getApiName());
        String apiCode = context.getApiCode();
        if (StringUtils.isNotEmpty(apiCode)) {
            connection.setRequestProperty("api_code", apiCode);
        }
        String moduleCode = context.getModuleCode();
        if (StringUtils.isNotEmpty(moduleCode)) {
            connection.setRequestProperty("module_code", moduleCode);
        }

        setAlgorithm(configuration, connection, moduleCode);

        String apiVersion = context.getApiVersion();
        if (StringUtils.isNotEmpty(apiVersion)) {
            connection.setRequestProperty("api_version", apiVersion);
        }
        // Derived by SerialNoUtils from the request params, not taken from the context.
        String clientSerialNo = SerialNoUtils.calculateSerialNo(context.getParams());
        if (StringUtils.isNotEmpty(clientSerialNo)) {
            connection.setRequestProperty("client_serial_no", clientSerialNo);
        }
        String serialNumber = context.getSerialNumber();
        if (StringUtils.isNotEmpty(serialNumber)) {
            connection.setRequestProperty("serial_number", serialNumber);
        }
        connection.setRequestProperty("Content-Type", "application/json");
    }

    /**
     * When the sign type is the hardware RSA type and the module code is the base-service one,
     * both branches run; setRequestProperty replaces the earlier value, so rsaService wins.
     */
    protected void setAlgorithm(Configuration configuration, HttpURLConnection connection, String moduleCode) {
        // set algorithm
        if (AlgorithmTypeEnum.RSA_HARDWARE.getAlgorithmType().equals(configuration.signType())) {
            connection.setRequestProperty("algorithm", "rsaDetached");
        }
        if (null != moduleCode && ModuleCodeEnum.OPEN_API_BASE_SERVICE.rawValue().equalsIgnoreCase(moduleCode)) {
            connection.setRequestProperty("algorithm", "rsaService");
        }
    }

    /**
     * The default POST matches setDoOutput(true) in getHttpURLConnection.
     */
    protected String getHttpMethod() {
        return "POST";
    }

    /**
     * Receives the already-built body; getResponse flushes the stream after this returns.
     */
    protected void writeRequest(OutputStream outputStream, OpenParameters context, byte[] bytes) throws IOException {
        outputStream.write(bytes);
    }

    /**
     * 验签
     *
     * @param encryptedResult 加密后的结果字符串
     * @return 验签通过后去掉 signData 的结果，加密后的结果如果被修改，则会验签失败
     */
    private JSONObject verifySignature(Configuration configuration, String encryptedResult, String publicKey) throws Exception {
        // 取出signData，保留去掉signData之后的结果集（被签名的数据）。
        Map<String, Object> encryptedResultMap = JSONObject.parseObject(
                encryptedResult, new TypeReference<TreeMap<String, Object>>() {
                });
        // Parsing into a TreeMap and removing signData rebuilds the sorted form used when signing,
        // mirroring assembleBody. For example, a reply with data, randomKeyEncrypt and signData is
        // verified over the JSON of data and randomKeyEncrypt only.
        Object signData = encryptedResultMap.remove("signData");
        JSONObject encryptedResultJson = new JSONObject(encryptedResultMap);
        // 验证签名
        BaseCryptoSignatureStrategy cryptoService = CryptoServiceUtils.getCryptoSignatureService(configuration.signType());
        boolean verifyResult = cryptoService.verifySignature(encryptedResultJson.toJSONString(),
                signData.toString(), publicKey);
        if (!verifyResult) {
            logger.error("The result signature verify failed, encryptedResult is : {} ", encryptedResult);
            throw new IllegalArgumentException("Verify signature failed.");
        }
        // The object returned is the one without signData; decryptResult reads randomKeyEncrypt
        // and data from it.
        return encryptedResultJson;
    }

    /**
     * 解密返回结果
     *
     * @param json            验签成功后但是未解密的json
     * @return 返回结果
     */
    private String decryptResult(Configuration configuration, JSONObject json) throws Exception {
        // 首先获取加密的random_key
        String encryptedRandomKey = json.getString("randomKeyEncrypt");
        // 然后进行解密，得到random_key
        BaseCryptoEncryptionStrategy rsaBaseCryptoEncryptionStrategy = CryptoServiceUtils.getCryptoRSAEncryptionService(configuration.signType());
        // Reverses getRequestTreeMap. The signType strategy first recovers the random key with the
        // client private key, and the encryptType strategy then decrypts data with that key.
        String randomKey = rsaBaseCryptoEncryptionStrategy.decrypt(encryptedRandomKey, configuration.privateKey());
        // 然后解密data中的密文业务数据
        BaseCryptoEncryptionStrategy  aesBaseCryptoEncryptionStrategy = CryptoServiceUtils.getCryptoAESEncryptionService(configuration.encryptType());
        return aesBaseCryptoEncryptionStrategy.decrypt(json.getString("data"), randomKey);
    }

    /**
     * Applies headers, method and timeouts, but nothing is sent until getResponse opens the output
     * stream. Both timeouts are in milliseconds, as HttpURLConnection expects.
     */
    private HttpURLConnection getHttpURLConnection(Configuration configuration, OpenParameters context) throws Exception {
        URL url = new URL(getRequestAddress(context, getRemoteAddress(configuration)));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        setHttpHeaders(configuration, context, connection);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(getHttpMethod());
        connection.setConnectTimeout(configuration.connectionTimeout());
        connection.setReadTimeout(configuration.readTimeout());
        return connection;
    }

    /**
     * Ensures a trailing slash, then appends the api code as a query for the function module only.
     * For example, base x/api with apiCode q becomes x/api/?function=q, while any other module
     * gets x/api/.
     */
    private String getRequestAddress(OpenParameters context, String address) {
        if (!address.endsWith("/")) {
            address = address + "/";
        }
        // A null module code simply fails this match, because equalsIgnoreCase returns false for
        // null.
        if (ModuleCodeEnum.OPEN_API_FUNCTION.rawValue().equalsIgnoreCase(context.getModuleCode())) {
            address = address + "?function=" + context.getApiCode();
        }
        return address;
    }

    private byte[] getResponse(HttpURLConnection connection, OpenParameters context, byte[] body) throws IOException {
        // The output stream is opened even for a null body. The reply is read while that stream is
        // still open inside the try.
        try (OutputStream outputStream = connection.getOutputStream()) {
            if (null != body) {
                writeRequest(outputStream, context, body);
                outputStream.flush();
            }
            return readResponse(connection);
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks, keeping the whole reply in memory. For an error HTTP
     * status, getInputStream throws IOException, so such replies never reach verifyAndDecrypt.
     */
    private byte[] readResponse(HttpURLConnection connection) throws IOException {
        try (InputStream inputStream = connection.getInputStream()) {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                int len;
                byte[] buffer = new byte[8192];
                logger.info("read data begin");
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] bytes = outputStream.toByteArray();
                logger.info("read data end");
                return bytes;
            }
        }
    }

    /**
     * By default returns the decrypted data unchanged; an override can call getUnifyBizData to
     * wrap it in the reply envelope.
     */
    protected String assembleBizData(Configuration configuration, String bizData, byte[] response) {
        return bizData;
    }

    /**
     * Reparses the raw reply and the decrypted data so the JSONObject overload can merge them.
     */
    protected String getUnifyBizData(Configuration configuration, String bizData, byte[] response) {
        String responseStr = new String(response, configuration.charset());
        JSONObject responseJO = JSONObject.parseObject(responseStr);
        JSONObject bizDataJO = JSONObject.parseObject(bizData);
        return getUnifyBizData(responseJO, bizDataJO);
    }

    // 统一业务参数返回结构
    protected String getUnifyBizData(JSONObject responseJO, JSONObject bizDataJO) {
        // Starts from the raw reply object and drops each envelope field that the reply has but
        // the business data lacks. Only the signData case also adds the business data under
        // result. For example, a reply {code, data, signData, randomKeyEncrypt} with business data
        // {amount} yields {code, result:{amount}}.
        JSONObject responseAssembleJO = new JSONObject(responseJO);
        if (StringUtils.isNotEmpty(responseJO.getString("signData")) && StringUtils.isEmpty(bizDataJO.getString("signData"))) {
            // 统一业务参数结构，结果放在 result 里面
            responseAssembleJO.remove("signData");
            responseAssembleJO.put("result", bizDataJO);
        }
        if (StringUtils.isNotEmpty(responseJO.getString("data")) && StringUtils.isEmpty(bizDataJO.getString("data"))) {
            responseAssembleJO.remove("data");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("randomKeyEncrypt")) && StringUtils.isEmpty(bizDataJO.getString("randomKeyEncrypt"))) {
            responseAssembleJO.remove("randomKeyEncrypt");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("merchantNo")) && StringUtils.isEmpty(bizDataJO.getString("merchantNo"))) {
            responseAssembleJO.remove("merchantNo");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("channelNo")) && StringUtils.isEmpty(bizDataJO.getString("channelNo"))) {
            responseAssembleJO.remove("channelNo");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("signType")) && StringUtils.isEmpty(bizDataJO.getString("signType"))) {
            responseAssembleJO.remove("signType");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("encryptType")) && StringUtils.isEmpty(bizDataJO.getString("encryptType"))) {
            responseAssembleJO.remove("encryptType");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("sdkVersion")) && StringUtils.isEmpty(bizDataJO.getString("sdkVersion"))) {
            responseAssembleJO.remove("sdkVersion");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("appId")) && StringUtils.isEmpty(bizDataJO.getString("appId"))) {
            responseAssembleJO.remove("appId");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("siteId")) && StringUtils.isEmpty(bizDataJO.getString("siteId"))) {
            responseAssembleJO.remove("siteId");
        }
        if (StringUtils.isNotEmpty(responseJO.getString("userId")) && StringUtils.isEmpty(bizDataJO.getString("userId"))) {
            responseAssembleJO.remove("userId");
        }
        return jsonToString(responseAssembleJO);
    }

    /**
     * Serialization hook for the unified result.
     */
    protected String jsonToString(JSONObject jsonObject) {
        return jsonObject.toJSONString();
    }

}
