/*
 * Models a shipping-methods reply: a show flag plus shipping groups, each with a title, chosen
 * value, index and list of methods.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import java.util.List;
import java.util.Objects;

public class ShippingMethodsResponse {

    public int show_shipping;
    public List<ShippingObj> shipping;

    public static class Method {
        public String id, cost, method_id, label, cost_display;
        public boolean isSelected = false;
        public int shipping_index;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            Method method = (Method) o;
            // Only shipping_index decides equality and hashCode, so methods with different ids but
            // the same shipping_index count as one in sets and contains checks.
            return shipping_index == method.shipping_index;
        }

        @Override
        public int hashCode() {
            return Objects.hash(shipping_index);
        }
    }

    public static class ShippingObj {
        public String chosen, title;
        public int index;
        public List<Method> methods;
    }
}
