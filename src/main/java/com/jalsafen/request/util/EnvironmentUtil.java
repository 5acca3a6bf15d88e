package com.jalsafen.request.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.reference.PerkWeakReferenceList;

import com.jalsafen.request.util.preference.PreferenceStore;
import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Keeps track of the current server environment and notifies listeners when it is switched.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class EnvironmentUtil {
    // region Constants
    // ********************************************************************************************
    private static final String logTag
            = EnvironmentUtil.class.getSimpleName();

    /**
     * Shared preferences key to store the prior Environment variable
     */
    private static final String keyEnvironment = "environment";

    /**
     * Enumeration of all the possible environments
     */
    @Keep
    @KeepName
    public enum Environment {
        /**
         * Values are stored by their name(), so renaming a constant makes a saved value fail
         * valueOf and fall back to PROD.
         */
        PROD,
        DEV
    }
    // endregion

    // region public final static fields
    // ********************************************************************************************
    public final static EnvironmentUtil INSTANCE = new EnvironmentUtil();
    // endregion

    // region fields
    // ********************************************************************************************
    /**
     * Private field to store current environment.
     * It doesn't have any default value since it will be fetched from shared preference storage
     * whenever it is requested, and if current environment is not set yet, default one is {@link
     * Environment#PROD}
     */
    private Environment currentEnvironment = null;

    /**
     * List of weak references to {@link OnEnvironmentSwitchListener}s which will be notified when
     * an environment switch is finished.
     */
    private PerkWeakReferenceList<OnEnvironmentSwitchListener> switchListeners = null;
    // endregion

    // region private methods
    // ********************************************************************************************

    /**
     * Saves the current environment variable {@code currentEnvironment} to be restored upon
     * application restart.
     *
     * @param context     Any valid Context
     * @param environment Current environment to be saved.
     */
    private void saveEnvironment(@NonNull final Context context,
                                 @NonNull final Environment environment) {
        // The field is set first because getCurrentEnvironment and the listeners read this cached
        // value, not the stored preference.
        currentEnvironment = environment;
        // save last used environment value in shared preferences
        PreferenceStore.putString(context, keyEnvironment,
                environment.name());
    }
    // endregion

    // region public methods
    // ********************************************************************************************

    /**
     * Adds {@link OnEnvironmentSwitchListener} to {@link #switchListeners} to be notified on
     * environment switches.
     */
    public void addOnEnvironmentSwitchListener(@NonNull final OnEnvironmentSwitchListener
                                                       onEnvironmentSwitchListener) {
        // The list is created lazily, so removing or switching before any add finds it null.
        if (switchListeners == null) {
            switchListeners = new PerkWeakReferenceList<>();
        }

        switchListeners.addReference(onEnvironmentSwitchListener);
    }

    /**
     * Fetches the current environment from the shared preferences.
     * When this method is called for the first time, it checks whether there is a saved
     * environment
     * value in shared preferences. If not, it defaults to {@link Environment#PROD}
     *
     * <p>Wrap {@code String} value in shared preferences with the {@link Environment} to return
     * instead of dealing with the String.</p>
     *
     * @param appContext {@link Context} to access to shared preferences to retrieve saved
     *                   environment.
     * @return Returns the current environment from the shared preferences
     */
    @NonNull
    public Environment getCurrentEnvironment(@NonNull final Context appContext) {
        // After the first read the preference is not read again by this class, so only
        // saveEnvironment changes the returned value.
        if (currentEnvironment != null) {
            return currentEnvironment;
        }

        // On first run PROD is saved through saveEnvironment, not switchEnvironment, so listeners
        // are not notified of this default.
        if (!PreferenceStore.contains(appContext, keyEnvironment)) {
            saveEnvironment(appContext, Environment.PROD);
            return currentEnvironment;
        }

        // The key exists here, so the PROD default passed to getString only matters if the stored
        // value can't be read as a string.
        try {
            // try to fetch the value of sharedPreferences.
            // if fails, switch to PROD and continue
            currentEnvironment = Environment.valueOf(
                    PreferenceStore.getString(appContext, keyEnvironment,
                            Environment.PROD.name()));
        } catch (IllegalArgumentException e) {
            PerkLogger.e(logTag, "Error while reading environment "
                    + "from shared preferences value.");
            // currentEnvironment is still null because valueOf threw, so the equality check
            // passes. PROD overwrites the unreadable value and listeners are notified.
            switchEnvironment(appContext, Environment.PROD);
        }


        return currentEnvironment;
    }

    /**
     * Removes the an existing {@link OnEnvironmentSwitchListener} to be no longer notified on
     * environment switches
     */
    public void removeOnEnvironmentSwitchListener(@NonNull final
                                                  OnEnvironmentSwitchListener
                                                          onEnvironmentSwitchListener) {
        // Removing when nothing was ever added does nothing.
        if (switchListeners == null || switchListeners.isEmpty()) {
            return;
        }
        switchListeners.removeReference(onEnvironmentSwitchListener);
    }

    /**
     * Switches the current environment to the specified {@code environment}, and saves the
     * current
     * {@code environment} variable to preference store to be reused upon application restart
     *
     * @param context     Any valid context.
     * @param environment Switches to the requested environment.
     */
    public void switchEnvironment(@NonNull final Context context,
                                  @NonNull final Environment environment) {
        // This compares with the cached field only. Before the first getCurrentEnvironment call it
        // is null, so even a switch to the already stored value saves it and notifies listeners.
        if (currentEnvironment == environment) {
            // do not switch if the environment is the same
            return;
        }

        // Saving comes before notifying, so a listener that calls getCurrentEnvironment gets the
        // new environment.
        saveEnvironment(context, environment);

        if (switchListeners == null || switchListeners.isEmpty()) {
            return;
        }

        // inform listeners for environment switch
        for (OnEnvironmentSwitchListener listener : switchListeners) {
            // Entries in the weak reference list can be null and are skipped.
            if (listener == null) {
                continue;
            }

            listener.onEnvironmentSwitched(environment);
        }
    }
    // endregion

    // region inner classes
    // ********************************************************************************************

    /**
     * An interface which can be implemented to listen the environment switches while the app is
     * running.
     */
    @Keep
    @KeepName
    @KeepPublicClassMemberNames
    @KeepPublicClassMembers
    public interface OnEnvironmentSwitchListener {
        /**
         * Called only on an actual change, after the new environment has been saved.
         */
        void onEnvironmentSwitched(@NonNull final Environment environment);
    }
    // endregion
}
