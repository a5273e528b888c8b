/*
 * Supplies the storage client with the credentials last set. It returns null until setCredentials
 * is called, and refresh does nothing, so new credentials arrive only through setCredentials.
 */
package lib.common.puff.auth;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;

import android.text.TextUtils;

/**
 * Hands the storage client the temporary credentials of the current upload token.
 */
public class CredentialsProvider implements AWSCredentialsProvider {
    private volatile Credentials credentials;

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public AWSCredentials getCredentials() {
        Credentials c = credentials;
        if (c == null) {
            return null;
        }
        // An empty or null session token gives plain key-pair credentials; otherwise session
        // credentials.
        if (TextUtils.isEmpty(c.sessionToken)) {
            return new BasicAWSCredentials(c.accessKey, c.secretKey);
        }
        return new BasicSessionCredentials(c.accessKey, c.secretKey, c.sessionToken);
    }

    @Override
    public void refresh() {
    }
}
