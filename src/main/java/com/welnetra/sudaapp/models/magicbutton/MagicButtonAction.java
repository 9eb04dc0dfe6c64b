/*
 * Gson maps the serialized values "0" and "1" to these constants.
 */
package com.welnetra.sudaapp.models.magicbutton;

import com.google.gson.annotations.SerializedName;

public enum MagicButtonAction {
    @SerializedName("0")
    ACTION_UNDEFINED,
    @SerializedName("1")
    ACTION_SHOW,
}
