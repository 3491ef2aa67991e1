/*
 * Click actions with integer codes 0 to 2; allValues returns a new array in declaration order.
 */
package app.model.enums;

public enum ClickActionType {

    NOTHING(0),
    CALL(1),
    URL(2);

    public static ClickActionType[] allValues() {
        return new ClickActionType[]{NOTHING, CALL, URL};
    }

    public int value;

    ClickActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
