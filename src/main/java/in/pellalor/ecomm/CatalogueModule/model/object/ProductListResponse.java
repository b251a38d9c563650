/*
 * Holds a product search result that Gson reads from JSON: the products, facets, sort options,
 * pagination, current query and spelling suggestion. initialiseFromJson is the entry point. After
 * Gson fills the annotated fields, it copies the product list and calls setUpFacetValues for each
 * facet. setUpFacetValues uses getSelectedFacets to turn colon-separated query strings into sets
 * of SingleFilter, then stores on each facet value the filter that choosing it would add or
 * remove. Facet.setIsFacetSelected and getAppendableQuery then work on the values' selection
 * state.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ProductListResponse implements Serializable{

    @SerializedName("currentQuery")
    CurrentQuery currentQuery;

    @SerializedName("facets")
    ArrayList<Facet> facetArrayList;

    /**
     * Filters parsed from a facet's query. initialiseFromJson sets this to an empty set, and each
     * setUpFacetValues call replaces it, so it ends up holding the set from the last facet.
     */
    HashSet<SingleFilter> originalFilters;

    @SerializedName("pagination")
    Pagination pagination;

    /**
     * initialiseFromJson sets this to the same list object Gson read into products, so changes
     * made through either field show in both.
     */
    ArrayList<Product> productArrayList;

    @SerializedName("products")
    ArrayList<Product> products;

    @SerializedName("sorts")
    ArrayList<Sort> sortArrayList;

    @SerializedName("spellingSuggestion")
    SpellingSuggestion spellingSuggestion;

    /**
     * Parses the filter pairs out of a Query's value, using its clearValue to decide how many
     * leading segments to skip; both strings must be non-null.
     */
    public static HashSet<SingleFilter> getSelectedFacets(Query query) {
        return getSelectedFacets(query.getValue(),query.getClearValue());
    }

    /**
     * Skips a leading prefix of query and reads the rest as alternating key:value pairs. The
     * prefix ends at the second colon, or at the fourth when clearValue starts with ':'; if query
     * has fewer colons than that, the result is empty. For example, query
     * "shoes:relevance:brand:nike:color:red" with clearValue "shoes:relevance" cuts at the colon
     * after "relevance" and gives {brand:nike, color:red}. Duplicate pairs collapse into one set
     * entry.
     */
    public static HashSet<SingleFilter> getSelectedFacets(String query, String clearValue) {

        int grouping = 1;
        if(clearValue.startsWith(":")){
            grouping = 2;
        }
        int toCut = query.length();
        int colonCount = 0;
        for (int i=0;i<query.length();i++){
            if(query.charAt(i) == ':'){
                colonCount++;
                if(colonCount == (2*grouping)){
                    toCut = i;
                    break;
                }
            }
        }
        // remCut begins with the colon it was cut at, and that colon is dropped before splitting
        // so parts[0] is the first key rather than an empty string.
        String remCut = query.substring(toCut);
        if(remCut.length()>1 && remCut.charAt(0) == ':')
            remCut = remCut.substring(1);
        String[] parts = remCut.split(":");
        HashSet<SingleFilter> selected = new HashSet<>();
        // Stepping by two and stopping before length - 1 keeps parts[i+1] in range, so an odd
        // final segment with no value is ignored.
        for(int i=0; i< parts.length - 1;i = i+2){
            selected.add(new SingleFilter(parts[i],parts[i+1]));
        }
        return selected;
    }

    /**
     * A null jsonObject throws here. A missing facets list is replaced by an empty one so the loop
     * and later callers can iterate it.
     */
    public static ProductListResponse initialiseFromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        ProductListResponse response = gson.fromJson(jsonObject.toString(),ProductListResponse.class);
        response.productArrayList = response.products;
        response.originalFilters = new HashSet<>();
        if(response.facetArrayList == null) response.facetArrayList = new ArrayList<>();
        for (Facet facet:response.facetArrayList){
            response.setUpFacetValues(facet);
        }
        return response;
    }

    /**
     * For each value, compares the filters in the value's query, parsed with the facet's
     * clearValue, against the facet's own current filters. For a selected value, the filter is one
     * the current set has that the value's query lacks. For an unselected value, it is one the
     * value's query has that the current set lacks. For example, current {brand:nike} and an
     * unselected value query holding brand:nike and color:red gives color:red. If the difference
     * has several elements, an arbitrary one in HashSet order is taken; if it is empty, the
     * value's filter is left unchanged.
     */
    private void setUpFacetValues(Facet facet) {
        originalFilters = ProductListResponse.getSelectedFacets(facet.getQuery());

        for (Facet.FacetValue value:facet.getValues()){
            HashSet<SingleFilter> selectedFacets = ProductListResponse.getSelectedFacets(value.getQuery(), facet.getQuery().getClearValue());
            // Copied so that removeAll in the selected branch leaves originalFilters intact for
            // the next value.
            HashSet<SingleFilter> newSet = new HashSet<>(originalFilters);
            if(value.isSelected()){
                newSet.removeAll(selectedFacets);
                if(newSet.size() > 0)
                    value.setFilter(newSet.iterator().next());
            }else {
                selectedFacets.removeAll(newSet);
                if(selectedFacets.size() > 0){
                    value.setFilter(selectedFacets.iterator().next());
                }
            }

        }
    }

    public CurrentQuery getCurrentQuery() {
        return currentQuery;
    }

    public ArrayList<Facet> getFacetArrayList() {
        return facetArrayList;
    }

    public HashSet<SingleFilter> getOriginalFilters() {
        return originalFilters;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public ArrayList<Product> getProductArrayList() {
        return productArrayList;
    }

    public ArrayList<Sort> getSortArrayList() {
        return sortArrayList;
    }

    public SpellingSuggestion getSpellingSuggestion() {
        return spellingSuggestion;
    }

    public void setCurrentQuery(CurrentQuery currentQuery) {
        this.currentQuery = currentQuery;
    }

    public void setFacetArrayList(ArrayList<Facet> facetArrayList) {
        this.facetArrayList = facetArrayList;
    }

    public void setOriginalFilters(HashSet<SingleFilter> originalFilters) {
        this.originalFilters = originalFilters;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setProductArrayList(ArrayList<Product> productArrayList) {
        this.productArrayList = productArrayList;
    }

    public void setSortArrayList(ArrayList<Sort> sortArrayList) {
        this.sortArrayList = sortArrayList;
    }

    public void setSpellingSuggestion(SpellingSuggestion spellingSuggestion) {
        this.spellingSuggestion = spellingSuggestion;
    }

    class CurrentQuery implements Serializable{
        @SerializedName("query")
        Query query;
        @SerializedName("url")
        String url;

        public Query getQuery() {
            return query;
        }

        public String getUrl() {
            return url;
        }

        public void setQuery(Query query) {
            this.query = query;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Facet implements Serializable{

        @SerializedName("values")
        ArrayList<FacetValue> facetValues;

        @SerializedName("category")
        private boolean isCategory;

        @SerializedName("multiSelect")
        private boolean isMultiSelect;

        @SerializedName("visible")
        private boolean isVisible;

        @SerializedName("name")
        private String name;

        @SerializedName("priority")
        private int priority;

        @SerializedName("query")
        private Query query;

        /**
         * Joins the queries of the selected values after removing clearValue, taken literally,
         * from each one.
         */
        public String getAppendableQuery() {
            String clearValue = query.clearValue;
            String append = "";
            // Returns an empty string when no value is selected; facetValues and query must be
            // non-null.
            for (FacetValue value : facetValues) {
                if (value.isSelected())
                    append += value.getQuery().replace(clearValue, "");
            }
            return append;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }

        public Query getQuery() {
            return query;
        }

        public ArrayList<FacetValue> getValues() {
            return facetValues;
        }

        public boolean isCategory() {
            return isCategory;
        }

        public boolean isMultiSelect() {
            return isMultiSelect;
        }

        public boolean isVisible() {
            return isVisible;
        }

        /**
         * For a single-select facet, selecting a value first clears every value in this facet, so
         * at most one stays selected. Deselecting, or any change on a multi-select facet, touches
         * only the given value.
         */
        public void setIsFacetSelected(FacetValue facetValue, boolean isFacetSelected) {
            if(isFacetSelected && !isMultiSelect()){
                for (FacetValue value : facetValues) {
                    value.setIsSelected(false);
                }
            }
            facetValue.setIsSelected(isFacetSelected);
        }

        public void setValues(ArrayList<FacetValue> facetValues) {
            this.facetValues = facetValues;
        }

        public static class FacetValue implements Serializable{
            @SerializedName("count")
            private int count;

            /**
             * Has no JSON name annotation; setUpFacetValues sets it to the filter this value adds
             * or removes.
             */
            private SingleFilter filter;

            @SerializedName("selected")
            private boolean isSelected;

            @SerializedName("name")
            private String name;

            @SerializedName("query")
            private String query;

            public int getCount() {
                return count;
            }
            public SingleFilter getFilter(){
                return filter;
            }
            public String getName() {
                return name;
            }

            public String getQuery() {
                return query;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setFilter(SingleFilter filter) {
                this.filter = filter;
            }

            public void setIsSelected(boolean isSelected) {
                this.isSelected = isSelected;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setQuery(String query) {
                this.query = query;
            }
        }
    }
    public static class Query implements Serializable{
        @SerializedName("clearValue")
        String clearValue;
        @SerializedName("value")
        String value;

        public String getClearValue() {
            return clearValue;
        }

        public String getValue() {
            return value;
        }

        public void setClearValue(String clearValue) {
            this.clearValue = clearValue;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Sort implements Serializable{
        @SerializedName("code")
        String code;

        @SerializedName("selected")
        boolean isSelected;
        @SerializedName("name")
        String name;

        /**
         * Each call returns a new selected Sort with code "popularity".
         */
        public static Sort getDefaultSortOrder() {
            Sort sort = new Sort();
            sort.code = "popularity";
            sort.name = "Popularity";
            sort.isSelected = true;
            return sort;
        }
        /**
         * Two sorts are equal when their codes match ignoring case; names and selection are not
         * compared, and this sort's code must be non-null.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof Sort){
                return  ((Sort)obj).getCode().equalsIgnoreCase(getCode());
            }
            return false;
        }

        public String getCode() {
            return code;
        }
        public String getName() {
            return name;
        }
        public boolean isSelected() {
            return isSelected;
        }

    }

    /**
     * Only totalResults has a getter; Gson fills the other page fields, but nothing here exposes
     * them.
     */
    public class Pagination implements Serializable{
        @SerializedName("currentPage")
        int currentPage;
        @SerializedName("pageSize")
        int pageSize;
        @SerializedName("sort")
        String sortKey;
        @SerializedName("totalPages")
        int totalPages;
        @SerializedName("totalResults")
        int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }
}
