package testsupport;

import android.app.Application;
import android.support.annotation.NonNull;

import com.jalsafen.request.auth.SecretKeys;
import com.jalsafen.request.auth.SecretKeysRequester;
import com.obdavel.perktv.BuildConfig;

/**
 * TEMPORARY: the application Robolectric runs while PerkTVApplication does not compile yet
 * (set in robolectric.properties). Removed once the app's own Application is in the build.
 */
public class BootstrapApplication extends Application implements SecretKeysRequester {
    @NonNull
    @Override
    public SecretKeys getSecretKeys() {
        return BuildConfig.secretKeys;
    }
}
