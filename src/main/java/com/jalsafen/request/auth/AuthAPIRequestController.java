package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalsafen.request.APIRequestFacade;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkRequestException;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.device.DeviceRegistrar;
import com.jalsafen.request.model.Data;
import com.jalsafen.request.model.Gender;
import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.request.util.preference.PreferenceStore;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.reference.AnonymousClassAnnotation;
import com.jalsafen.util.reference.PerkWeakReference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * This class is used for sending an email registration request, getting the {@link
 * AuthenticatedSession} for the email or Facebook account, refresh it and save it.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class AuthAPIRequestController implements EnvironmentUtil.OnEnvironmentSwitchListener {

    /**
     * Contains the AuthAPIRequestController instance.
     */
    public static final AuthAPIRequestController INSTANCE = new AuthAPIRequestController();
    /**
     * This list is static, so every caller shares it. It holds the refresh listeners that arrive
     * while a refresh is running, and RefreshCallback drains it when that refresh finishes.
     * ensurePendingList creates it on first use.
     */
    private static List<OnAuthenticatedSessionRefreshedListener> pendingRefreshListeners = null;
    /**
     * This is true from the moment a refresh request is sent until RefreshCallback reports success
     * or failure. Together with an empty pending list, it decides whether a new refresh request is
     * started or the caller is queued.
     */
    private static boolean isRefreshing = false;
    private static final String TAG = AuthAPIRequestController.class.getSimpleName();
    private AuthenticationAPI authApi = null;
    /**
     * This is the in-memory copy of the session stored under "perk_token".
     * getCurrentAuthenticatedSessionDetails returns it first, so preferences are parsed only while
     * it is null.
     */
    private AuthenticatedSession currentSession = null;

    /**
     * Create an instance of AuthAPIRequestController. This class handles the user's authenticating
     * and behave like a singleton as the developer should not create multiple instances of this
     * class as there should be single place where those session related stuff will be handled.
     */
    private AuthAPIRequestController() {
        // Registering here rebuilds the auth API on every environment switch for the lifetime of
        // the singleton.
        EnvironmentUtil.INSTANCE.addOnEnvironmentSwitchListener(this);
    }

    /**
     * It is used to create the authentication API for the particular environment.
     *
     * @param environment The environment for which we can create the authentication API.
     */
    private void createApi(@NonNull EnvironmentUtil.Environment environment) {
        String url;
        // An environment other than PROD or DEV is logged and falls back to the production auth
        // URL.
        switch (environment) {
            case PROD:
                url = "https://auth.rewards.example";
                break;
            case DEV:
                url = "https://auth-dev.rewards.example";
                break;
            default:
                PerkLogger.e(TAG, "Environment is not supported for Auth API requests.");
                url = "https://auth.rewards.example";
                break;
        }
        authApi = APIRequestFacade.INSTANCE.create(url).create(AuthenticationAPI.class);
    }

    /**
     * It is used to ensure required API object is created for sending and receiving data to API for
     * authentication.
     *
     * @param appContext Application context which will be used for getting the current environment.
     */
    private void ensureApi(@NonNull Context appContext) {
        // The API is created once from the current environment. Later switches reach it only
        // through onEnvironmentSwitched.
        if (authApi != null) {
            return;
        }
        EnvironmentUtil.Environment currentEnv = EnvironmentUtil.INSTANCE
                .getCurrentEnvironment(appContext);
        createApi(currentEnv);
    }

    /**
     * It is used to ensure that the list which will contain the refresh listeners are created if
     * not present.
     */
    private void ensurePendingList() {
        // Creating the list only when it is null keeps listeners that are already queued from
        // being discarded.
        if (pendingRefreshListeners != null) {
            return;
        }
        pendingRefreshListeners = new ArrayList<>();
    }

    /**
     * This method will save the authenticated session data to shared preferences.
     *
     * @param appContext Application context which will be used for saving the authenticated session
     *                   details in shared preferences.
     * @param auth       The AuthenticatedSession which will be saved.
     */
    private void saveSession(@NonNull Context appContext, @NonNull AuthenticatedSession auth) {
        try {
            // The cache is set before serializing, so if writing the JSON fails, the new session
            // is still used for the rest of the process but is not persisted.
            currentSession = auth;
            // The expiration is counted from the moment of saving. For example, expires_in 3600
            // saved at time T gives T plus 3,600,000 ms.
            currentSession.updateExpirationTime();
            // The whole session, including the computed expiration_time, is stored as JSON under
            // the same key that getCurrentAuthenticatedSessionDetails reads.
            PreferenceStore.putString(appContext, "perk_token",
                    new Gson().toJson(currentSession));
        } catch (JsonSyntaxException jse) {
            PerkLogger.e(TAG, "There is an error while creating JSON string from serialized object.");
        }
    }

    /**
     * Authenticate a user with the provided email and password.
     *
     * @param appContext Application context. In no case the activity context will be preserved.
     * @param email      The email address of the user.
     * @param password   The password of the user.
     * @param listener   The request callback listener.
     */
    public void authenticateWithEmail(@NonNull Context appContext, @NonNull String email,
                                      @NonNull String password,
                                      @NonNull OnRequestFinishedListener<AuthenticatedSession> listener) {
        try {
            ensureApi(appContext);
            EmailAuthRequest emailAuthRequest = new EmailAuthRequest(appContext, email, password);
            // The callback only gets the application context, so an activity passed in is not
            // retained. On success, AuthCallback saves the session and registers the device before
            // it notifies the listener.
            authApi.authenticate(emailAuthRequest).executeAsync(appContext,
                    new AuthCallback(appContext.getApplicationContext(), listener));
        } catch (Throwable t) {
            PerkLogger.e(TAG, "Error while sending email auth request", t);
            // When building or sending the request throws, the listener gets UNEXPECTED_ERROR with
            // no response, directly and synchronously.
            listener.onFailure(ErrorType.UNEXPECTED_ERROR, null);
        }
    }

    /**
     * Authenticate a user with Facebook credentials.
     *
     * @param appContext        Application context. In no case the activity context will be
     *                          preserved.
     * @param facebookId        The Facebook id which will be used for authentication.
     * @param facebookAuthToken The Facebook auth token which will be used for authentication.
     * @param listener          The request callback listener.
     */
    public void authenticateWithFacebook(@NonNull Context appContext,
                                         @NonNull String facebookId,
                                         @NonNull String facebookAuthToken,
                                         @NonNull OnRequestFinishedListener<AuthenticatedSession> listener) {
        try {
            ensureApi(appContext);
            // The provider is always FACEBOOK for this entry point.
            FacebookAuthRequest facebookAuthRequest = new FacebookAuthRequest(appContext,
                    FacebookAuthRequest.Provider.FACEBOOK,
                    facebookId, facebookAuthToken);
            authApi.authenticate(facebookAuthRequest).executeAsync(appContext,
                    new AuthCallback(appContext.getApplicationContext(), listener));
        } catch (Throwable t) {
            PerkLogger.e(TAG, "Error while sending Facebook auth request", t);
            listener.onFailure(ErrorType.UNEXPECTED_ERROR, null);
        }
    }

    /**
     * Returns the authenticated session details saved in the system.
     *
     * @return authenticated session details. If it is not possible to retrieve authenticated session
     * details, it will return null.
     */
    @Nullable
    public AuthenticatedSession getCurrentAuthenticatedSessionDetails(
            @NonNull Context context) {
        //Return the cached authenticated session if available.
        if (currentSession != null) {
            // Once cached, the session is returned without reading preferences or checking expiry.
            // isTokenExpired is left to the caller.
            return currentSession;
        }
        //We will read the authenticated session if it was saved.
        boolean isExist = PreferenceStore.contains(context, "perk_token");
        // No saved session returns null without logging an error.
        if (!isExist) {
            return null;
        }
        //It is used to read the saved authenticated session details from shared preferences.
        String authSession = PreferenceStore.getString(context, "perk_token",
                null);
        // A key that exists but holds an empty value is treated as a corrupt save.
        if (TextUtils.isEmpty(authSession)) {
            PerkLogger.e(TAG, "Authenticated session details were not saved properly in preferences");
            return null;
        }
        try {
            currentSession = new Gson()
                    .fromJson(authSession, AuthenticatedSession.class);
            //If access token, refresh token or token type is unavailable, we will assume the details of authenticated session is wrong.
            if (currentSession == null || TextUtils
                    .isEmpty(currentSession.getAccessToken()) || TextUtils
                    .isEmpty(currentSession.getRefreshToken()) || TextUtils
                    .isEmpty(currentSession.getTokenType())) {
                // A session missing the access token, refresh token or token type is rejected. The
                // cache is reset but the stored value is kept, so the same value is parsed and
                // rejected again on each call.
                PerkLogger.e(TAG, "Authenticated session details were not saved properly in preferences");
                currentSession = null;
                return null;
            }
            return currentSession;
        } catch (JsonSyntaxException jse) {
            // The assignment never completed, so currentSession stays null and the next call
            // parses again.
            PerkLogger.e(TAG, "There is an error while parsing the JSON for authenticated session read from shared preferences");
        }
        return null;
    }

    /**
     * This method is called when the environment is switched.
     *
     * @param environment The {@link EnvironmentUtil.Environment} which was currently set.
     */
    @Override
    public void onEnvironmentSwitched(@NonNull EnvironmentUtil.Environment environment) {
        // The API is rebuilt, but currentSession and the stored token are kept across environment
        // switches.
        createApi(environment);
    }

    /**
     * Refresh the current authentication session.
     *
     * @param appContext Application context which is used all over the request process.
     * @param listener   The listener which will be notified when the request to refresh the
     *                   authentication session is finished.
     */
    public void refreshAuthenticationSession(@NonNull Context appContext,
                                             @NonNull OnAuthenticatedSessionRefreshedListener listener) {
        // The refresh token comes from the cached session, or from the stored one when nothing is
        // cached yet.
        AuthenticatedSession existingSession = getCurrentAuthenticatedSessionDetails(appContext);
        //If the existing session or refresh token is not available, it is not possible to refresh the authentication session.
        if (existingSession == null || TextUtils
                .isEmpty(existingSession.getRefreshToken())) {
            PerkLogger
                    .e(TAG, "Refresh token is not available for refreshing the authenticated session.");
            // Without a refresh token, the listener is called synchronously with null, which is
            // the same value a failed refresh delivers.
            listener.onAuthenticationSessionRefreshed(null);
            return;
        }
        try {
            ensurePendingList();
            //If no listener is waiting and no refresh operation is running, we will start the refresh operation.
            if (pendingRefreshListeners.size() == 0 && !isRefreshing) {
                // The flag is set before sending, so a call that arrives before the response is
                // queued instead of sending a second refresh.
                isRefreshing = true;
                ensureApi(appContext);
                SessionRefreshRequest sessionRefreshRequest = new SessionRefreshRequest(appContext,
                        existingSession.getRefreshToken());
                authApi.refresh(sessionRefreshRequest).executeAsync(appContext,
                        new RefreshCallback(appContext.getApplicationContext(), listener));
                return;
            }
            //Otherwise the listener is queued so that it can be notified at the end of the current refresh operation.
            pendingRefreshListeners.add(listener);
        } catch (JsonSyntaxException jse) {
            // Only JsonSyntaxException is handled here. It fails this listener and every queued
            // one with null, and clears the flag so the next call can start a new request.
            PerkLogger.e(TAG, "Error while parsing serialized object to json", jse);
            listener.onAuthenticationSessionRefreshed(null);
            isRefreshing = false;
            if (pendingRefreshListeners != null && pendingRefreshListeners.size() > 0) {
                for (OnAuthenticatedSessionRefreshedListener refreshedListener :
                        pendingRefreshListeners) {
                    if (refreshedListener != null) {
                        refreshedListener.onAuthenticationSessionRefreshed(null);
                    }
                }
                pendingRefreshListeners.clear();
            }
        }
    }

    /**
     * Refresh the current authentication session synchronously.
     *
     * @param appContext Application context which is used all over the request process.
     * @return Authenticated session which will be used throughout all requests which require
     * authentication.
     * @throws PerkRequestException If there is an error with the request.
     */
    public AuthenticatedSession refreshAuthenticationSessionSync(@NonNull Context appContext)
            throws PerkRequestException {
        // This variant does not use isRefreshing or the pending queue; the returned session is
        // saved as the asynchronous refresh saves its own.
        AuthenticatedSession existingSession = getCurrentAuthenticatedSessionDetails(appContext);
        //If the existing session or refresh token is not available, it is not possible to refresh the authentication session.
        if (existingSession == null || TextUtils
                .isEmpty(existingSession.getRefreshToken())) {
            PerkLogger
                    .e(TAG, "Refresh token is not available for refreshing the authenticated session.");
            // A missing refresh token is thrown as UNEXPECTED_ERROR with no response, instead of
            // returning null.
            throw new PerkRequestException(
                    "Refresh token is not available for refreshing the authenticated session.",
                    ErrorType.UNEXPECTED_ERROR, null);
        }
        try {
            ensureApi(appContext);
            SessionRefreshRequest sessionRefreshRequest = new SessionRefreshRequest(appContext,
                    existingSession.getRefreshToken());
            AuthenticatedSession session = authApi.refresh(sessionRefreshRequest)
                    .executeSync(appContext);
            if (session != null) {
                saveSession(appContext, session);
            }
            return session;
        } catch (JsonSyntaxException jse) {
            PerkLogger.e(TAG, "Error while parsing serialized object to json", jse);
            throw new PerkRequestException("Error while parsing serialized object to json",
                    ErrorType.UNEXPECTED_ERROR, null, jse);
        }
    }

    /**
     * Register a user with the provided email, password and other optional parameters.
     *
     * @param appContext The application context which is used all over the request process.
     * @param email      The email address of the user.
     * @param password   The password of the user.
     * @param firstName  The user's first name.
     * @param gender     The person's gender.
     * @param dob        The person's date of birth.
     * @param listener   The request callback listener.
     */
    public void registerWithEmail(@NonNull Context appContext, @NonNull String email,
                                  @NonNull String password,
                                  @NonNull String firstName, @Nullable Gender gender,
                                  @Nullable Date dob,
                                  @NonNull OnRequestFinishedListener<AuthenticatedSession> listener) {
        try {
            ensureApi(appContext);
            EmailRegistrationRequest emailRegistrationRequest = new EmailRegistrationRequest(
                    appContext, email, password,
                    firstName, gender, dob);
            // RegisterCallback keeps the email and password so that a successful registration is
            // followed by an email authentication. The listener therefore sees only the result of
            // that authentication.
            authApi.register(emailRegistrationRequest).executeAsync(appContext,
                    new RegisterCallback(appContext.getApplicationContext(),
                            email, password,
                            listener));
        } catch (Throwable t) {
            PerkLogger.e(TAG, "Error while registering user with email", t);
            // As with authentication, a throwable while building or sending the request is
            // reported synchronously as UNEXPECTED_ERROR with no response.
            listener.onFailure(ErrorType.UNEXPECTED_ERROR, null);
        }
    }

    /**
     * Reset the current authentication session.
     *
     * @param appContext The application context which is used all over the request process.
     */
    public void resetAuthenticationSession(@NonNull Context appContext) {
        // The device is unregistered with the current access token as its device token, and only
        // when a session is cached in memory. A session that exists only in preferences is removed
        // without unregistering.
        if (currentSession != null && !TextUtils
                .isEmpty(currentSession.getAccessToken())) {
            DeviceRegistrar.INSTANCE
                    .unregisterDevice(appContext.getApplicationContext(),
                            currentSession.getAccessToken());
        }
        // Both the cache and the stored key are cleared, so the next
        // getCurrentAuthenticatedSessionDetails returns null.
        currentSession = null;
        PreferenceStore.remove(appContext, "perk_token");
    }

    /**
     * This interface is used for getting refreshed authenticated session in callback.
     */
    @Keep
    @KeepName
    @KeepPublicClassMemberNames
    @KeepPublicClassMembers
    public interface OnAuthenticatedSessionRefreshedListener {

        /**
         * It is called when the authenticated session is refreshed.
         *
         * @param session The {@link AuthenticatedSession} returned from the API that will be
         *                used for all requests.
         */
        void onAuthenticationSessionRefreshed(@Nullable AuthenticatedSession session);
    }

    /**
     * This class is the callback for authentication requests. It encapsulate different listeners
     * and redirect the responses and errors. Also, to avoid any reference to activity object, it
     * uses WeakReferences to encapsulate everything.
     */
    @AnonymousClassAnnotation
    private static class AuthCallback implements OnRequestFinishedListener {

        /**
         * Both references are weak. If the listener is collected before the response arrives, the
         * session is still saved, but no one is notified.
         */
        private PerkWeakReference<Context> contextRef = null;
        private PerkWeakReference<OnRequestFinishedListener<AuthenticatedSession>> listenerRef = null;

        /**
         * Creates an instance of AuthCallback.
         *
         * @param appContext Application context. In no case the activity context will be
         *                   preserved.
         * @param listener   The request callback listener.
         */
        AuthCallback(@NonNull Context appContext,
                     @NonNull OnRequestFinishedListener<AuthenticatedSession> listener) {
            contextRef = new PerkWeakReference<>(appContext.getApplicationContext());
            listenerRef = new PerkWeakReference<>(listener);
        }

        /**
         * Saves the received session, registers the device and notifies the listener.
         *
         * @param result  The {@link AuthenticatedSession} received from the successful API
         *                request.
         * @param message The optional message received from the successful API request.
         */
        public void onAuthenticated(@NonNull AuthenticatedSession result,
                                    @Nullable String message) {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.remove();
            }
            //If context is available, we will save the session and make the device registration request.
            if (context != null) {
                // Saving comes before the listener runs, so inside onSuccess
                // getCurrentAuthenticatedSessionDetails already returns the new session.
                AuthAPIRequestController.INSTANCE.saveSession(context, result);
                DeviceRegistrar.INSTANCE.registerDevice(context);
            } else {
                // Without a context, the session is neither saved nor used for device
                // registration, yet the listener still gets onSuccess.
                PerkLogger.e(TAG, "Application context is not valid when Rewards Auth API request is finished.");
            }
            OnRequestFinishedListener<AuthenticatedSession> wrappedListener = null;
            //It is used to call on success on the listener received with the authentication request.
            if (listenerRef != null) {
                wrappedListener = listenerRef.remove();
            }
            //For clearing the listener so that it does not create any memory leak anymore through reference in this class.
            this.listenerRef = null;
            if (wrappedListener != null) {
                wrappedListener.onSuccess(result, message);
            }
        }

        /**
         * This method is called when an API request is completed successfully.
         *
         * @param result  The result created from the data that was received from API.
         * @param message The message that may come with the result.
         */
        @Override
        public void onSuccess(@NonNull Object result, @Nullable String message) {
            // The cast assumes the authenticate request yields an AuthenticatedSession.
            onAuthenticated((AuthenticatedSession) result, message);
        }

        /**
         * This method is called when an API request is failed to complete.
         *
         * @param errorType The type of error occurred in the request.
         * @param response  The response that was received from API. For errors related to
         *                  client, network etc., it will not be available.
         */
        @Override
        public void onFailure(@NonNull ErrorType errorType,
                              @Nullable PerkResponse response) {
            OnRequestFinishedListener<AuthenticatedSession> wrappedListener = null;
            //It is used to call on failure on the listener received with the authentication request.
            if (listenerRef != null) {
                wrappedListener = listenerRef.remove();
            }
            //For clearing the listener so that it does not create any memory leak anymore through reference in this class.
            this.listenerRef = null;
            if (wrappedListener != null) {
                wrappedListener.onFailure(errorType, response);
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }
    }

    /**
     * This class is used as callback when the authentication session is refreshed.
     */
    @AnonymousClassAnnotation
    private static class RefreshCallback
            implements OnRequestFinishedListener {

        private PerkWeakReference<Context> contextRef = null;
        private PerkWeakReference<OnAuthenticatedSessionRefreshedListener> listenerRef = null;

        /**
         * The refresh callback to encapsulate data related to request like callback listener,
         * context other than the data received from API.
         *
         * @param appContext Application context which will be used throughout the request process.
         * @param listener   The listener which will be notified when the request to refresh the
         *                   authentication session is finished.
         */
        RefreshCallback(@NonNull Context appContext,
                        @NonNull OnAuthenticatedSessionRefreshedListener listener) {
            contextRef = new PerkWeakReference<>(appContext.getApplicationContext());
            listenerRef = new PerkWeakReference<>(listener);
        }

        /**
         * This method is called when an API request is completed successfully.
         *
         * @param result  The result created from the data that was received from API.
         * @param message The message that may come with the result.
         */
        @Override
        public void onSuccess(@Nullable Object result, @Nullable String message) {
            // A null result is passed on, so every listener receives null, the same value a failed
            // refresh gives.
            onSessionReceived((AuthenticatedSession) result, message);
        }

        /**
         * It is called when the authenticated session is refreshed.
         *
         * @param session The {@link AuthenticatedSession} returned from the API that will be
         *                used for all requests.
         * @param message The optional message received from the successful API request.
         */
        public void onSessionReceived(@Nullable AuthenticatedSession session,
                                      @Nullable String message) {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.remove();
            }
            //If context is available, we will save the authenticated session details to shared preferences.
            if (context != null) {
                // A null session saves nothing, so the previously saved session stays in place.
                if (session != null) {
                    AuthAPIRequestController.INSTANCE.saveSession(context,
                            session);
                }
            } else {
                PerkLogger.e(TAG,
                        "Application context is not valid when Rewards Auth API request is finished.");
            }
            OnAuthenticatedSessionRefreshedListener sessionListener = null;
            //It is used to notify the listener received with the refresh request.
            if (listenerRef != null) {
                sessionListener = listenerRef.remove();
            }
            //For clearing the listener so that it does not create any memory leak anymore through reference in this class.
            this.listenerRef = null;
            if (sessionListener != null) {
                // The direct listener runs while isRefreshing is still true. A refresh it starts
                // is queued and, in the loop below, receives this same session.
                sessionListener.onAuthenticationSessionRefreshed(session);
            }
            // The flag is cleared before the queue is drained, and the queue is emptied
            // afterwards, so each queued listener is told once.
            AuthAPIRequestController.isRefreshing = false;
            //Notify all listeners that were queued while the refresh operation was running.
            if (pendingRefreshListeners != null && pendingRefreshListeners.size() > 0) {
                for (OnAuthenticatedSessionRefreshedListener refreshedListener :
                        pendingRefreshListeners) {
                    if (refreshedListener != null) {
                        refreshedListener.onAuthenticationSessionRefreshed(session);
                    }
                }
                pendingRefreshListeners.clear();
            }
        }

        /**
         * This method is called when an API request is failed to complete.
         *
         * @param errorType The type of error occurred in the request.
         * @param response  The response that was received from API. For errors related to
         *                  client, network etc., it will not be available.
         */
        @Override
        public void onFailure(@NonNull ErrorType errorType,
                              @Nullable PerkResponse response) {
            OnAuthenticatedSessionRefreshedListener sessionListener = null;
            //It is used to notify the listener received with the refresh request.
            if (listenerRef != null) {
                sessionListener = listenerRef.remove();
            }
            //For clearing the listener reference held by this class.
            this.listenerRef = null;
            if (sessionListener != null) {
                sessionListener.onAuthenticationSessionRefreshed(null);
            }
            // On failure, the direct listener and every queued listener receive null, and the flag
            // is cleared so the next call sends a new request.
            AuthAPIRequestController.isRefreshing = false;
            //Notify all listeners that were queued while the refresh operation was running.
            if (pendingRefreshListeners != null && pendingRefreshListeners.size() > 0) {
                for (OnAuthenticatedSessionRefreshedListener refreshedListener :
                        pendingRefreshListeners) {
                    if (refreshedListener != null) {
                        refreshedListener.onAuthenticationSessionRefreshed(null);
                    }
                }
                pendingRefreshListeners.clear();
            }
        }
    }

    /**
     * This class keeps track of request data related to OnRequestFinishedListener and send the
     * redirect calls to actual listeners.
     */
    @AnonymousClassAnnotation
    private static class RegisterCallback implements OnRequestFinishedListener {

        private PerkWeakReference<Context> contextRef = null;
        private PerkWeakReference<OnRequestFinishedListener<AuthenticatedSession>> listenerRef = null;
        /**
         * The credentials are held strongly for the follow-up authentication, as long as this
         * callback is reachable.
         */
        private final String email;
        private final String password;

        /**
         * Constructor for the registration callback which tracks different variables like context,
         * email etc.
         *
         * @param appContext Application context. In no case the activity context will be
         *                   preserved.
         * @param listener   The request callback listener.
         */
        RegisterCallback(@NonNull Context appContext, @NonNull String email,
                         @NonNull String password,
                         @NonNull OnRequestFinishedListener<AuthenticatedSession> listener) {
            contextRef = new PerkWeakReference<>(appContext.getApplicationContext());
            this.email = email;
            this.password = password;
            listenerRef = new PerkWeakReference<>(listener);
        }

        /**
         * This method is called when the registration request is completed successfully. It then
         * authenticates with the registered email and password.
         *
         * @param result  The result created from the data that was received from API.
         * @param message The message that may come with the result.
         */
        public void onRegistered(@NonNull Data result, @Nullable String message) {
            OnRequestFinishedListener<AuthenticatedSession> listener = null;
            //It is used to get the listener received with the email registration request.
            if (listenerRef != null) {
                listener = listenerRef.remove();
            }
            //For clearing the listener so that it does not create any memory leak anymore through reference in this class.
            this.listenerRef = null;
            // When the listener is gone, the follow-up authentication is skipped entirely.
            if (listener == null) {
                return;
            }
            Context appContext = null;
            if (contextRef != null) {
                appContext = contextRef.remove();
            }
            if (appContext == null) {
                PerkLogger.e(TAG,
                        "Application context is not valid when Rewards email registration API request is finished.");
                // Without a context, authentication cannot be started, so registration success is
                // reported to the listener as UNEXPECTED_ERROR.
                listener.onFailure(ErrorType.UNEXPECTED_ERROR, null);
                return;
            }
            // The same listener is handed on, so it receives the AuthenticatedSession or the
            // failure from authentication, never the registration Data.
            AuthAPIRequestController.INSTANCE
                    .authenticateWithEmail(appContext, email, password, listener);
        }

        /**
         * This method is called when an API request is failed to complete.
         *
         * @param errorType The type of error occurred in the request.
         * @param response  The response that was received from API. For errors related to
         *                  client, network etc., it will not be available.
         */
        @Override
        public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse response) {
            OnRequestFinishedListener<AuthenticatedSession> listener = null;
            //It is used to call on failure on the listener received with the email registration request.
            if (listenerRef != null) {
                listener = listenerRef.remove();
            }
            //For clearing the listener so that it does not create any memory leak anymore through reference in this class.
            this.listenerRef = null;
            if (listener != null) {
                // The failure is rebuilt because the listener expects
                // PerkResponse<AuthenticatedSession>. Only status and message are carried, both as
                // strings, and String.valueOf turns a null message into "null".
                PerkResponse<AuthenticatedSession> sessionResponse = null;
                //The response is rebuilt as PerkResponse<AuthenticatedSession> keeping only its status and message.
                if (response != null) {
                    Type responseType = new TypeToken<PerkResponse<AuthenticatedSession>>() {
                    }.getType();
                    JsonObject json = new JsonObject();
                    json.addProperty("status", String.valueOf(response.getStatus()));
                    json.addProperty("message", String.valueOf(response.getMessage()));
                    sessionResponse = new Gson().fromJson(json, responseType);
                }
                listener.onFailure(errorType, sessionResponse);
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }

        /**
         * This method is called when an API request is completed successfully.
         *
         * @param result  The result created from the data that was received from API.
         * @param message The message that may come with the result.
         */
        @Override
        public void onSuccess(@NonNull Object result, @Nullable String message) {
            onRegistered((Data) result, message);
        }
    }
}
