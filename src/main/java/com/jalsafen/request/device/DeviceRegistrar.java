package com.jalsafen.request.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.request.APIRequestFacade;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.model.Data;
import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.util.PerkLogger;

/**
 * This class is used for registering and unregistering the user device with the API.
 */
public class DeviceRegistrar
        implements OnRequestFinishedListener, EnvironmentUtil.OnEnvironmentSwitchListener {

    /**
     * Contains the DeviceRegistrar instance.
     */
    public static final DeviceRegistrar INSTANCE = new DeviceRegistrar();
    private static final String TAG = DeviceRegistrar.class.getSimpleName();
    private DeviceAPI api = null;

    /**
     * Create an instance of DeviceRegistrar. It should not be possible to create an instance of
     * DeviceRegistrar outside.
     */
    private DeviceRegistrar() {
        // Registering in the constructor makes the singleton follow every later environment
        // switch. A switch rebuilds the API even if it was never created lazily.
        EnvironmentUtil.INSTANCE.addOnEnvironmentSwitchListener(this);
    }

    /**
     * It is used to create the device API for the particular environment.
     *
     * @param environment The environment for which we can create the device API.
     */
    private void createApi(@NonNull EnvironmentUtil.Environment environment) {
        String url;
        // An environment other than PROD or DEV is logged as an error and falls back to the
        // production base URL, so requests are still sent instead of failing.
        switch (environment) {
            case PROD:
                url = "https://api-v2.rewards.example";
                break;
            case DEV:
                url = "https://api-v2-dev.rewards.example";
                break;
            default:
                PerkLogger.e(TAG, "Environment is not supported for device API requests.");
                url = "https://api-v2.rewards.example";
                break;
        }
        api = APIRequestFacade.INSTANCE.create(url).create(DeviceAPI.class);
    }

    /**
     * It is used to ensure required API object is created for sending and receiving data to API for
     * device registration.
     *
     * @param appContext Application context which will be used for getting the current environment.
     */
    private void ensureApi(@NonNull Context appContext) {
        // The API is built once from the environment read here. After that only
        // onEnvironmentSwitched replaces it, so the context passed to later calls is not used to
        // pick the environment again.
        if (api != null) {
            return;
        }
        EnvironmentUtil.Environment currentEnv = EnvironmentUtil.INSTANCE
                .getCurrentEnvironment(appContext);
        createApi(currentEnv);
    }

    /**
     * It is used to handle the response received from the API request.
     *
     * @param result  The result received from the API.
     * @param message The message received from the API for the device request.
     */
    public void handleResponse(@NonNull Data result, @Nullable String message) {
        //The response of a device request needs no handling.
    }

    /**
     * This method is called when the environment is switched.
     *
     * @param environment The {@link EnvironmentUtil.Environment} which was currently set.
     */
    @Override
    public void onEnvironmentSwitched(@NonNull EnvironmentUtil.Environment environment) {
        createApi(environment);
    }

    /**
     * This method is called when an API request is failed to complete. Failures are ignored.
     *
     * @param type     The type of error occurred in the request.
     * @param response The response that was received from API. For errors related to client,
     *                 network etc., it will not be available.
     */
    @Override
    public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse response) {
    }

    /**
     * This method is called when an API request is completed successfully.
     *
     * @param result  The result created from the data that was received from API.
     * @param message The message that may come with the result.
     */
    @Override
    public void onSuccess(@NonNull Object result, @Nullable String message) {
        // The cast assumes every success result for this listener is a Data. A result of another
        // type throws ClassCastException here.
        handleResponse((Data) result, message);
    }

    /**
     * This method registers the device with the API.
     *
     * @param appContext Application context which will be used throughout the request process.
     */
    public void registerDevice(@NonNull Context appContext) {
        // Any throwable, including one from building the API, is only logged. Callers of
        // registerDevice get no signal that nothing was sent.
        try {
            ensureApi(appContext);
            // The registrar is its own listener, so both the success and the failure of this
            // request end in handlers that do nothing.
            api.register("___perk___access___token___").executeAsync(appContext, this);
        } catch (Throwable t) {
            PerkLogger.e(TAG, "Error while registering user device", t);
        }
    }

    /**
     * This method unregisters the device from the API.
     *
     * @param appContext  Application context which will be used throughout the request process.
     * @param deviceToken The token sent with the unregister request.
     */
    public void unregisterDevice(@NonNull Context appContext, @NonNull String deviceToken) {
        try {
            // This uses the same lazy API creation as registration. The device token is sent as
            // given, with no emptiness check here.
            ensureApi(appContext);
            api.unregister(deviceToken).executeAsync(appContext, this);
        } catch (Throwable t) {
            PerkLogger.e(TAG, "Error while unregistering user device", t);
        }
    }
}
