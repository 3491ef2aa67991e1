/*
 * Order body for checking out inside the app: shipping and billing addresses, a note, the payment
 * method and a list of shipping methods. Field names match the JSON keys directly, which is why
 * they keep their underscores.
 */
package com.ixmera.android.digikalatheme.network.networkModels;

import java.util.ArrayList;
import java.util.List;

public class InAppCheckoutParams
{
    public Shipping shipping;
    public Billing billing;
    public String note;
    public String payment_method;
    public List<String> shipping_method;

    public InAppCheckoutParams()
    {
        // Starts empty so methods can be added without a null check.
        shipping_method = new ArrayList<>();
    }

    public static class Shipping
    {
        public String first_name;
        public String last_name;
        public String city;
        public String company;
        public String address_1;
        public String postcode;
        public String state;
        public String country;
    }

    public static class Billing
    {
        public String first_name;
        public String last_name;
        public String city;
        public String company;
        public String address_1;
        public String postcode;
        public String state;
        public String country;
        public String phone;
        public String email;
        /**
         * Only Billing carries phone, email, and the app delivery time and map address fields.
         */
        public String app_delivery_time;
        public String app_map_address;
    }
}
