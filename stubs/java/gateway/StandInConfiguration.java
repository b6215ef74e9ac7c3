/*
 * Test configuration over the test keys in stubs/certs/ (password 123456), for the gateway
 * stand-in (own key "server", peer "client") and for the callers that try it (own key "client",
 * peer "server"). Not for real use.
 */
package gateway;

import com.calrolia.openapi.sdk.config.FileConfiguration;

public class StandInConfiguration extends FileConfiguration {

    private static final String CERTS = "stubs/certs/";

    private final String ownKey;

    private final String peerKey;

    private final String address;

    private final String storagePath;

    /**
     * @param ownKey      name of the own key pair in stubs/certs/, signing and unwrapping
     * @param peerKey     name of the peer's certificate in stubs/certs/, verifying and wrapping
     * @param address     the gateway's address
     * @param storagePath the folder downloads are stored in
     */
    public StandInConfiguration(String ownKey, String peerKey, String address, String storagePath) {
        this.ownKey = ownKey;
        this.peerKey = peerKey;
        this.address = address;
        this.storagePath = storagePath;
    }

    @Override
    public String remoteAddress() {
        return address;
    }

    @Override
    public String remoteFileAddress() {
        return address;
    }

    @Override
    public String storagePath() {
        return storagePath;
    }

    @Override
    public String fbankEncFileName() {
        return CERTS + peerKey + ".cer";
    }

    @Override
    public String fbankSignFileName() {
        return CERTS + peerKey + ".cer";
    }

    @Override
    public String pfxFileName() {
        return CERTS + ownKey + ".pfx";
    }

    @Override
    public String pfxPassword() {
        return "123456";
    }

    @Override
    public String merchantNo() {
        return "M000001";
    }

    @Override
    public String appId() {
        return "";
    }

    @Override
    public String siteId() {
        return "";
    }
}
