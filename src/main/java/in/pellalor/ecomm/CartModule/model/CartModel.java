package in.pellalor.ecomm.CartModule.model;

import android.content.Context;

import in.pellalor.ecomm.Utils.model.Model;

/**
 * Base class for the cart database models.
 */
public abstract class CartModel extends Model {

    /**
     * Every cart model shares the same database helper instance.
     */
    public CartModel(Context context) {
        super(context, CartDBHelper.getInstance(context));
    }
}
