/*
 * initialiseFromJson returns an empty response for a null object, with status false and message
 * null; otherwise Gson fills the status and message keys, and absent keys keep those defaults.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A status and message the server sends back for a voucher or Payback request.
 */
public class ServerResponse implements Serializable {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public static ServerResponse initialiseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ServerResponse();
        }
        return new Gson().fromJson(jsonObject.toString(), ServerResponse.class);
    }

    public String getMessage() {
        return message;
    }

    /**
     * False both for a failed request and for a reply without a status key.
     */
    public boolean getStatus() {
        return status;
    }
}
