/*
 * Holds the query state for a product list: sort, search text, category and tag ids, price range,
 * attribute filters, paging, and stock or sale switches. Callers fill it through the setters and
 * read the values back through the getters when they build a request. getSortType must run before
 * getOrder, because it is the only thing that updates order. Filter choices build up per taxonomy
 * in FilterParam entries, and each entry holds a list of term ids. The class is Serializable, so
 * the whole state can be copied with Java serialization.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import com.ixmera.android.digikalatheme.models.Filter;
import app.network.sort.SortDirection;
import app.network.sort.SortOption;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetProductsParams implements Serializable
{
    public SortOption sortType = SortOption.NEWEST;
    private String search = "";
    private String order = "desc";
    /**
     * Null until setIncludeIds is called; priceRange and tags also start null.
     */
    private List<Integer> includeIds;
    private List<FilterParam> filterParams = new ArrayList<>();
    private int page = 1;
    private int totalPage;
    private List<String> priceRange;
    private int perPage = 20;
    private List<Integer> catIds;
    /**
     * Stored as 1 or 0 ints. setOnlyOnSale converts its boolean, while setOnlyInStock stores the
     * int as given.
     */
    private int onlyInStock = 0;
    private int onlyOnSale = 0;
    private String author;
    private List<Integer> tags;

    public GetProductsParams()
    {
        author = "";

        catIds = new ArrayList<>();
        // Inserts 0 at index 0 of the empty list, so a fresh object asks for category id 0.
        catIds.add(0, 0);
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setSortType(SortOption sortType)
    {
        this.sortType = sortType;
    }

    /**
     * A non-null catsIds list wins, and its elements are copied into the existing list, so later
     * edits to catsIds do not reach it. Otherwise the list becomes just cat. Example: setCatId(5,
     * null) gives [5], and setCatId(5, [3, 4]) gives [3, 4].
     */
    public void setCatId(int cat, List<Integer> catsIds)
    {
        if (catIds == null)
        {
            catIds = new ArrayList<>();
        }

        if (catsIds != null)
        {
            catIds.clear();
            catIds.addAll(catsIds);
        }
        else
        {
            catIds.clear();
            catIds.add(cat);
        }
    }

    public List<Integer> getCatId()
    {
        return catIds;
    }

    public List<Integer> getTags()
    {
        return tags;
    }

    public void setTags(List<Integer> tags)
    {
        this.tags = tags;
    }

    public void setSearch(String search)
    {
        this.search = search;
    }

    private void setOrder(SortDirection sortDirection)
    {
        switch (sortDirection)
        {
            case ASC:
                this.order = "asc";
                break;
            case DESC:
                this.order = "desc";
                break;
        }
    }

    public void setIncludeIds(List<Integer> ids)
    {
        this.includeIds = ids;
    }

    public void setPage(int p)
    {
        this.page = p;
    }

    // Returns the server sort key and sets the matching order as a side effect
    public String getSortType()
    {
        // Example: CHEAPEST returns sort_price and sets order to asc, while MOST_EXPENSIVE returns
        // the same key with desc. Every case not listed, including NEWEST, falls to date with
        // desc.
        switch (sortType)
        {
            case CHEAPEST:
                setOrder(SortDirection.ASC);
                return "sort_price";
            case MOST_EXPENSIVE:
                setOrder(SortDirection.DESC);
                return "sort_price";
            case BEST_SELLS:
                setOrder(SortDirection.DESC);
                return "best_sells";
            case MOST_VISITED:
                setOrder(SortDirection.DESC);
                return "most_visited";
            case MOST_POPULAR:
                setOrder(SortDirection.DESC);
                return "most_popular";
            case ALPHABETICAL:
                setOrder(SortDirection.ASC);
                return "title";
            default:
                setOrder(SortDirection.DESC);
                return "date";
        }

    }

    public String getSearch()
    {
        return search;
    }

    public String getOrder()
    {
        return order;
    }

    public List<Integer> getIncludeIds()
    {
        return includeIds;
    }

    public int getPage()
    {
        return page;
    }

    public int getTotalPage()
    {
        return totalPage;
    }

    public void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }

    /**
     * Stores min, then max, as a new two-element list that replaces any earlier range.
     */
    public void setPriceRange(String min, String max)
    {
        List<String> list = new ArrayList<>();
        list.add(min);
        list.add(max);
        this.priceRange = list;
    }

    /**
     * Resets the range to an empty list rather than null, so getPriceRange then returns an empty
     * list.
     */
    public void setPriceRange()
    {
        this.priceRange = new ArrayList<>();
    }

    public List<String> getPriceRange()
    {
        return priceRange;
    }

    public List<FilterParam> getFilterParams()
    {
        return filterParams;
    }

    /**
     * Adds or removes one term id in the entry for its taxonomy. Adding to an existing taxonomy
     * appends the id without checking for duplicates, and a new taxonomy gets a fresh entry
     * holding only that id. Removing expects an entry to exist, and it drops the entry once its
     * list is empty. Example: adding terms 7 and then 9 under one taxonomy gives a single entry
     * [7, 9]; removing both deletes that entry.
     */
    public void modifyFilterParams(Filter.FilterValue filterValue, boolean add)
    {
        if (filterParams == null)
        {
            filterParams = new ArrayList<>();
        }

        FilterParam filterParam = new FilterParam();
        filterParam.ids.add(filterValue.term_id);
        filterParam.slug = filterValue.taxonomy;

        int index = -1;
        // When several entries match, the loop keeps the last matching index.
        for (int i = 0; i < filterParams.size(); i++)
        {
            FilterParam tempFilterParam = filterParams.get(i);
            if (filterValue.taxonomy.equals(tempFilterParam.slug))
            {
                index = i;
            }
        }

        if (add)
        {
            if (index != -1)
            {
                filterParams.get(index).ids.add(filterValue.term_id);
            }
            else
            {
                filterParams.add(filterParam);
            }
        }
        else
        {
            // Integer.valueOf makes remove(Object) run instead of remove(int index), so the term
            // id is matched by value.
            filterParams.get(index).ids.remove(Integer.valueOf(filterValue.term_id));

            if (filterParams.get(index).ids.size() == 0)
            {
                filterParams.remove(index);
            }
        }
    }

    /**
     * A null slug clears every filter. Otherwise only the last entry whose slug matches is
     * removed, and an unknown slug changes nothing.
     */
    public void clearFilterParam(String filterSlug)
    {
        if (filterSlug != null)
        {
            int index = -1;
            for (int i = 0; i < filterParams.size(); i++)
            {
                FilterParam tempFilterParam = filterParams.get(i);
                if (tempFilterParam.slug.equals(filterSlug))
                {
                    index = i;
                }
            }
            if (index != -1)
            {
                filterParams.remove(index);
            }
        }
        else
        {
            filterParams.clear();
        }
    }

    public void setOnlyOnSale(boolean onlyOnSale)
    {
        if (onlyOnSale)
        {
            this.onlyOnSale = 1;
        }
        else
        {
            this.onlyOnSale = 0;
        }
    }

    public int getOnlyOnSale()
    {
        return onlyOnSale;
    }

    public void setPerPage(int perPage)
    {
        this.perPage = perPage;
    }

    public int getPerPage()
    {
        return perPage;
    }

    public int getOnlyInStock()
    {
        return onlyInStock;
    }

    public void setOnlyInStock(int onlyInStock)
    {
        this.onlyInStock = onlyInStock;
    }

    /**
     * The selected terms of one taxonomy; the ids go out as a list under the term_id key.
     */
    public static class FilterParam implements Serializable
    {
        @SerializedName("term_id")
        public List<Integer> ids = new ArrayList<>();
        @SerializedName("slug")
        public String slug;
    }
}
