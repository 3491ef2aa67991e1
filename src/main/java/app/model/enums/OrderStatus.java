/*
 * Order states, each holding a lowercase string value, for example ON_HOLD holds on-hold.
 * allValues returns a new array in declaration order.
 */
package app.model.enums;

public enum OrderStatus {

    PENDING("pending"),
    PROCESSING("processing"),
    ON_HOLD("on-hold"),
    COMPLETED("completed"),
    CANCELED("canceled"),
    REFUNDED("refunded"),
    FAILED("failed");

    public static OrderStatus[] allValues() {
        return new OrderStatus[]{PENDING, PROCESSING, ON_HOLD, COMPLETED, CANCELED, REFUNDED, FAILED};
    }

    public String value;

    OrderStatus(String value) {
        this.value = value;
    }
}
