/*
 * Holds one bank's instalment offers as read by Gson: the bank name and code, a loan amount, and a
 * list of plans. Each plan has a tenure, a rate, a monthly instalment, the interest paid and the
 * total cost.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EmiDetails implements Serializable{

    @SerializedName("bankCode")
    private String bankCode;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("emiDetails")
    public ArrayList<EmiDetailsArray> emiDetailsArrays;
    /**
     * Boxed, so it stays null when the key is absent, while the primitive fields of each plan fall
     * back to 0.
     */
    @SerializedName("loanAmount")
    private Double loanAmount;

    public String getBankName() {
        return bankName;
    }

    public ArrayList<EmiDetailsArray> getEmiDetailsArrays() {
        return emiDetailsArrays;
    }

    public class EmiDetailsArray implements Serializable{
        /**
         * This field and monthlyEmi, tenure and totalCost are ints. A payload value with a
         * fractional part, such as 1234.5, makes Gson reject the parse instead of rounding it.
         */
        @SerializedName("interestPaidToBank")
        private int interestPaidToBank;
        @SerializedName("enforcePaymethod")
        private String enforcePaymethod;
        @SerializedName("interestRate")
        private double interestRate;
        @SerializedName("loanAmount")
        private Double loanAmount;
        @SerializedName("monthlyEMI")
        private int monthlyEmi;
        @SerializedName("tenure")
        private int tenure;
        @SerializedName("totalCost")
        private int totalCost;

        public int getInterestPaidToBank() {
            return interestPaidToBank;
        }

        public double getInterestRate() {
            return interestRate;
        }

        public int getMonthlyEmi() {
            return monthlyEmi;
        }

        public int getTenure() {
            return tenure;
        }

        public int getTotalCost() {
            return totalCost;
        }

        public void setTenure(int tenure) {
            this.tenure = tenure;
        }
    }
}
