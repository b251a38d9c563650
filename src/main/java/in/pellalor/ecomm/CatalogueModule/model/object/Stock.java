/*
 * Holds a product's stock level and status as Gson reads them from JSON. It also has an enum that
 * pairs each stock state with Android string resource IDs for its status label and its message.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import in.com.futuregroup.ezone.android.R;

import java.io.Serializable;

public class Stock implements Serializable{

    /**
     * Stays 0 when the JSON has no stockLevel key.
     */
    @SerializedName("stockLevel")
    private int stockLevel;
    @SerializedName("stockLevelStatus")
    private StockLevelStatus stockLevelStatus;

    public int getStockLevel() {
        return stockLevel;
    }

    public StockLevelStatus getStockLevelStatus() {
        return stockLevelStatus;
    }

    public void setStockLevel(int stockLevel) {
        this.stockLevel = stockLevel;
    }

    public void setStockLevelStatus(StockLevelStatus stockLevelStatus) {
        this.stockLevelStatus = stockLevelStatus;
    }

    /**
     * The constructor takes the status label resource first, then the message resource.
     */
    public enum Stocks {
        OUT_OF_STOCK(R.string.status_oos,R.string.status_oos_msg),
        LOW_STOCK(R.string.low_stock,R.string.status_lowstock_msg),
        IN_STOCK(R.string.in_stock,R.string.status_lowstock_msg);
        int messageInt;

        int statusCode;

        Stocks(int statusCode, int messageInt) {
            this.statusCode = statusCode;
            this.messageInt = messageInt;
        }

        public int getMessageInt() {
            return messageInt;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Enum constants are shared instances, so these setters change the resource for every user
         * of that constant.
         */
        public void setMessageInt(int messageInt) {
            this.messageInt = messageInt;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }
    /**
     * Inner non-static class. statusCode is read from the JSON key codeLowerCase, while code is
     * read from the key code.
     */
    public class StockLevelStatus implements Serializable{
        @SerializedName("code")
        private String code;
        @SerializedName("codeLowerCase")
        private String statusCode;

        public String getCode() {
            return code;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
    }
}
