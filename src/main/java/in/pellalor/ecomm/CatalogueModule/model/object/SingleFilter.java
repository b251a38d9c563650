/*
 * Holds one key and value pair of a search filter, compared by value so that sets of filters can
 * be subtracted from one another.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import java.io.Serializable;

public class SingleFilter implements Serializable{

    String keyName;
    String value;

    public SingleFilter(String keyName, String value) {
        this.keyName = keyName;
        this.value = value;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValue() {
        return value;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Equal when both key and value match, with null equal only to null. hashCode combines the
     * same two fields, so calling a setter while the object sits in a HashSet leaves it in the
     * wrong bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SingleFilter that = (SingleFilter) o;

        if (keyName != null ? !keyName.equals(that.keyName) : that.keyName != null) return false;
        return !(value != null ? !value.equals(that.value) : that.value != null);

    }

    @Override
    public int hashCode() {
        int result = keyName != null ? keyName.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
     * Renders the pair as key:value, the same colon form that getSelectedFacets splits.
     */
    @Override
    public String toString() {
        return keyName + ":" + value;
    }


}
