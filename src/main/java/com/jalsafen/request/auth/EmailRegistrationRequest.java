package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Gender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Body of the email registration:
 * {"email","password","first_name","gender":"m"|"f","birthday":"yyyy-MM-dd"}; a missing gender or
 * birthday is left out.
 */
class EmailRegistrationRequest {

    @SerializedName("email")
    private final String email;
    @SerializedName("password")
    private final String password;
    @SerializedName("first_name")
    private final String firstName;
    @SerializedName("gender")
    private final Gender gender;
    @SerializedName("birthday")
    private final String birthday;

    /**
     * The context is not kept: the body is serialised as it is.
     */
    EmailRegistrationRequest(@NonNull Context appContext, @NonNull String email,
                             @NonNull String password, @NonNull String firstName,
                             @Nullable Gender gender, @Nullable Date dob) {
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.gender = gender;
        this.birthday = dob != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dob) : null;
    }
}
