package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

/**
 * The option a variation takes for the attribute whose taxonomy is slug.
 */
public class VariationAttribute implements Serializable {
    public String slug;
    public AttributeOption option;

    /**
     * Equality uses slug only.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        // Two attributes with null slugs are unequal unless they are the same object.
        return slug != null && slug.equals(((VariationAttribute) obj).slug);
    }

    @Override
    public int hashCode() {
        // A null slug hashes to 0, which keeps hashCode consistent with equals.
        return slug == null ? 0 : slug.hashCode();
    }
}
