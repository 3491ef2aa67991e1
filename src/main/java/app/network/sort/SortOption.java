/*
 * Seven product-list sort choices as plain constants without fields.
 */
package app.network.sort;

public enum SortOption {
    NEWEST,
    ALPHABETICAL,
    BEST_SELLS,
    MOST_EXPENSIVE,
    CHEAPEST,
    MOST_POPULAR,
    MOST_VISITED,
}
