/*
 * Holds the state of one product list as it is paged, sorted and filtered, and builds the query
 * string for the server from it. After each page, callers advance the page, store the response and
 * set whether more can load. The sort options offered come from the last stored response. The
 * category is fixed at construction, while search text, sort and facets may change between calls.
 */
package in.pellalor.ecomm.CatalogueModule.model.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * What a product list shows: a category or a search text, the sort, the chosen filters and the
 * page reached. getQuery() gives the server's query string
 * "text:sort[:allCategories:code][:facet:value]...".
 */
public class ProductListQuery implements Serializable {

    /**
     * Page size handed to callers through getItemsPerPage; it is the same for every query.
     */
    private static final int ITEMS_PER_PAGE = 20;

    private Category category;
    private String searchText;
    private int currentPage;
    private boolean canLoadMore = true;
    private ProductListResponse lastResponse;
    /**
     * Starts at the default order. setSortType must not be given null, since getQuery calls
     * getCode on it.
     */
    private ProductListResponse.Sort sortType = ProductListResponse.Sort.getDefaultSortOrder();
    /**
     * Null until filters are set, and again after setClearFilters(true). Being a HashSet, its
     * filters are appended to the query in no fixed order.
     */
    private HashSet<SingleFilter> facetValues;

    public ProductListQuery(Category category) {
        this.category = category;
    }

    /**
     * Each facet is appended through its toString. For example, with no search text, sort code s,
     * category code c1 and no facets, the result is ":s:allCategories:c1".
     */
    public String getQuery() {
        StringBuilder query = new StringBuilder(searchText == null ? "" : searchText);
        query.append(':').append(sortType.getCode());
        if (category != null) {
            query.append(":allCategories:").append(category.getCode());
        }
        if (facetValues != null) {
            for (SingleFilter filter : facetValues) {
                query.append(':').append(filter);
            }
        }
        return query.toString();
    }

    /**
     * Prefers the category title; a search list with no category shows its search text.
     */
    public String getTitle() {
        return category != null ? category.getTitle() : searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void incrementCurrentPage() {
        currentPage++;
    }

    public int getItemsPerPage() {
        return ITEMS_PER_PAGE;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ProductListResponse getLastResponse() {
        return lastResponse;
    }

    public void setLastResponse(ProductListResponse lastResponse) {
        this.lastResponse = lastResponse;
    }

    public ProductListResponse.Sort getSortType() {
        return sortType;
    }

    public void setSortType(ProductListResponse.Sort sortType) {
        this.sortType = sortType;
    }

    /**
     * Before the first response, or when it had no sort list, this gives an empty list so callers
     * need not check for null.
     */
    public ArrayList<ProductListResponse.Sort> getAvailableSortOptions() {
        if (lastResponse == null || lastResponse.getSortArrayList() == null) {
            return new ArrayList<>();
        }
        return lastResponse.getSortArrayList();
    }

    public void setNewFacetValues(HashSet<SingleFilter> facetValues) {
        this.facetValues = facetValues;
    }

    /**
     * Drops the chosen filters; a category list keeps its category.
     */
    public void setClearFilters(boolean clearFilters) {
        // False changes nothing; true drops only the facets, so search text, sort and page stay as
        // they are.
        if (clearFilters) {
            facetValues = null;
        }
    }
}
