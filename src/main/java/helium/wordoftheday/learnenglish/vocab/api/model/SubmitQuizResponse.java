/*
 * Gson target for the submit reply; its three string fields stay null when the reply omits them.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class SubmitQuizResponse implements Serializable {
    @com.google.gson.annotations.SerializedName("status")
    public String status = null;

    @com.google.gson.annotations.SerializedName("userType")
    public String userType = null;

    @com.google.gson.annotations.SerializedName("userId")
    public String userId = null;
}
