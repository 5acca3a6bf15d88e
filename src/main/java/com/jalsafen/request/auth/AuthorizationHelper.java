package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalsafen.util.DeviceInfo;
import com.jalsafen.util.PerkLogger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class contains relevant methods required for authorizing all API requests of the client.
 */
public class AuthorizationHelper {

    private static final String TAG = AuthorizationHelper.class.getSimpleName();

    /**
     * It contains the AuthorizationHelper instance.
     */
    public static final AuthorizationHelper INSTANCE = new AuthorizationHelper();
    /**
     * Lowercase digits, so the signature in the header is lowercase hex.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Keys are cached only once a non-null value is obtained. A null result is not stored, so the
     * application is asked again on the next call.
     */
    private SecretKeys secretKeys = null;

    /**
     * Create an instance of AuthorizationHelper. It should not be possible to create another
     * instance of this class.
     */
    private AuthorizationHelper() {
    }

    /**
     * Get the secret keys provided by the application.
     *
     * @param context Application context, preferably or activity context for requesting the secret
     *                key.
     * @return secret keys for API requests. If it is not available, null value will be returned.
     */
    @Nullable
    public SecretKeys getSecretKeys(@NonNull Context context) {
        if (secretKeys != null) {
            return secretKeys;
        }
        Context appContext = context.getApplicationContext();
        // Keys come only from an Application that implements SecretKeysRequester. Otherwise null
        // is returned, and buildAuthorizationHeader then returns null.
        if (!(appContext instanceof SecretKeysRequester)) {
            PerkLogger.e(TAG, "Secret keys are not available from application that are used for making requests to Rewards API.");
            return null;
        }
        secretKeys = ((SecretKeysRequester) appContext).getSecretKeys();
        return secretKeys;
    }

    /**
     * Get the API secret key provided by the application.
     *
     * @param context Application context, preferably or activity context for requesting the secret
     *                key.
     * @return Secret key for API requests. If it is not available, null value will be returned.
     */
    @Nullable
    private String getApiSecretKey(@NonNull Context context) {
        SecretKeys secretKeys = getSecretKeys(context);
        if (secretKeys == null) {
            return null;
        }
        return secretKeys.apiSecretKey;
    }

    /**
     * Build the authorization header.
     *
     * @param context The application context, preferably or activity context for getting the
     *                name of application or library that is using the SDK.
     * @param url     The URL string which will be signed for the authorization string.
     * @return The authorization string that will be used in the Authorization header of API
     * requests. If it is not possible to create the authorization string, null value will be
     * returned.
     */
    @Nullable
    public String buildAuthorizationHeader(@NonNull Context context, @NonNull String url) {
        String secretKey = getApiSecretKey(context);
        // A null or empty key yields no header at all, instead of a header signed with an empty
        // key.
        if (TextUtils.isEmpty(secretKey)) {
            PerkLogger.e(TAG, "Secret key for package name of the application or library is not available.");
            return null;
        }
        String appName = DeviceInfo.INSTANCE.getAppName(context);
        if (TextUtils.isEmpty(appName)) {
            PerkLogger.e(TAG, "Application name of the application or library is not available.");
            return null;
        }
        //We will create bytes from the API secret key which is used for signing the request.
        byte[] key = secretKey.getBytes();
        //We will create the MAC to sign the URL with the secret key.
        String algorithm = "HmacSHA256";
        try {
            //We will mac the URL and create the bytes for the message to encode.
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
            // Only the URL bytes are signed. The method, headers and body are not part of the
            // signature.
            byte[] macedData = mac.doFinal(url.getBytes());
            //Convert the message to hex value.
            StringBuilder hexValue = new StringBuilder(2 * macedData.length);
            for (byte b : macedData) {
                // Each byte becomes two hex digits, high nibble first. The 0x0f mask drops sign
                // extension, so byte -1 gives "ff", and a 32-byte HMAC-SHA256 gives 64 characters.
                hexValue.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            // The header value is the app name, a single space, then the hex signature.
            return appName + " " + hexValue.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException nsae) {
            // A missing algorithm or a rejected key is logged and ends in null, the same as a
            // missing key.
            PerkLogger.e(TAG, "Error while calculating the authorization string for Rewards API request.", nsae);
        }
        return null;
    }
}
