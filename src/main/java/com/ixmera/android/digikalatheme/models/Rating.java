/*
 * Sugar-persisted rating value, held as text, with its count.
 */
package com.ixmera.android.digikalatheme.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Rating extends SugarRecord implements Serializable {
    public String rating;
    public int count;

}
