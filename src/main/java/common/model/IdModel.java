/*
 * Declares an empty class with no fields or methods.
 */
package common.model;

public class IdModel {
}
