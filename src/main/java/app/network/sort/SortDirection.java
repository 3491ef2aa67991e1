/*
 * Two sort orders, ascending and descending, as plain constants.
 */
package app.network.sort;

public enum SortDirection {
    ASC,
    DESC,

}
