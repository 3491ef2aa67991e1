/*
 * Groups orders under one OrderStatus with a drawable resource id and display name; orders starts
 * empty.
 */
package com.ixmera.android.digikalatheme.models;

import app.model.enums.OrderStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCategory implements Serializable {
    public List<Order> orders = new ArrayList<>();
    public int drawableId;
    public OrderStatus type;
    public String name;

}
