/*
 * Holds the three parts of a token's temporary credentials; toString prints only the access key,
 * leaving out the secret key and session token.
 */
package lib.common.puff.auth;

/**
 * Temporary storage credentials that come with an upload token.
 */
public class Credentials {
    public final String accessKey;
    public final String secretKey;
    public final String sessionToken;

    public Credentials(String accessKey, String secretKey, String sessionToken) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    @Override
    public String toString() {
        return "Credentials{accessKey='" + accessKey + "'}";
    }
}
