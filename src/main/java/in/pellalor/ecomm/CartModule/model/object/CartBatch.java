/*
 * Holds a cart unit count; initialiseFromJson has Gson read cartUnitCount from a key of that name,
 * leaving 0 when it is missing.
 */
package in.pellalor.ecomm.CartModule.model.object;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CartBatch {
    private int cartUnitCount;

    public int getCartUnitCount() {
        return cartUnitCount;
    }

    public void setCartUnitCount(int cartUnitCount) {
        this.cartUnitCount = cartUnitCount;
    }

    public static CartBatch initialiseFromJson(JSONObject cartBatchJson) {
        Gson gson = new Gson();
        return gson.fromJson(cartBatchJson.toString(), CartBatch.class);
    }
}
