/*
 * Mirrors a three-level JSON structure read by Gson. A named classification holds a list of
 * features, and each feature holds a list of values. Features and FeatureValues are non-static
 * inner classes, so the nesting in code follows the nesting in the payload.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Classifications implements Serializable{
    @SerializedName("code")
    private String code;
    @SerializedName("features")
    public ArrayList<Features> features;
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public ArrayList<Features> getFeatures() {
        return features;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFeatures(ArrayList<Features> features) {
        this.features = features;
    }

    public void setName(String name) {
        this.name = name;
    }

    public class Features implements Serializable{
        @SerializedName("code")
        private String code;
        /**
         * The comparable and range flags are primitives, so they default to false when the payload
         * omits them.
         */
        @SerializedName("comparable")
        private boolean comparable;
        @SerializedName("name")
        private String name;
        @SerializedName("range")
        private boolean range;
        /**
         * Null rather than empty when the key is absent, so code that iterates it needs a null
         * check first.
         */
        @SerializedName("featureValues")
        public ArrayList<FeatureValues> featureValues;

        public String getCode() {
            return code;
        }

        public ArrayList<FeatureValues> getFeatureValues() {
            return featureValues;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public class FeatureValues implements Serializable{

            @SerializedName("value")
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
