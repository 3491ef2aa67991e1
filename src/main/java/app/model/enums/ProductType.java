/*
 * Product kinds with string values; toString returns the value, so SIMPLE prints as simple.
 */
package app.model.enums;

public enum ProductType {

    SIMPLE("simple"),
    VARIABLE("variable"),
    GROUPED("grouped"),
    EXTERNAL("external");

    public static ProductType[] allValues() {
        return new ProductType[]{SIMPLE, VARIABLE, GROUPED, EXTERNAL};
    }

    public String value;

    ProductType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
