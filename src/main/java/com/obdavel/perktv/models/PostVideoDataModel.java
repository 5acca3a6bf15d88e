package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

/**
 * Answer to a view report: the points it earned and the user's new balance.
 */
public class PostVideoDataModel extends Data {

    @SerializedName("points")
    private int points;

    @SerializedName("balance")
    private int balance;

    public int getPoints() {
        return points;
    }

    public int getBalance() {
        return balance;
    }
}
