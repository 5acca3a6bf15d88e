/*
 * Wraps the "user" JSON object of a response as a UserModel.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class UserDataModel extends Data {

    @SerializedName("user")
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
