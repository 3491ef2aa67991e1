package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;
import java.util.List;

/**
 * A product attribute; slug is its taxonomy. selectedOption is set on the client only.
 */
public class Attribute implements Serializable {
    public String name;
    public String slug;
    public boolean visible;
    public boolean variation;
    /**
     * Serialized with the attribute, so every option type in it must be Serializable too;
     * AttributeOption is.
     */
    public List<AttributeOption> options;
    public AttributeOption selectedOption;
}
