/*
 * Holds the "toast_message" string from a response; setMessage replaces it after parsing, and
 * getMessage returns whichever value was stored last.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class PostTokenDataModel extends Data {
    @SerializedName("toast_message")
    private String toast_message;

    public String getMessage() {
        return toast_message;
    }

    public void setMessage(String message) {
        this.toast_message = message;
    }
}
