// Stand-in for the Facebook SDK's com.facebook.Profile (id and name of the logged-in Facebook account).
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    public Profile(String id, String name) {
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
