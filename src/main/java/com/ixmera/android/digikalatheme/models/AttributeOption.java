package com.ixmera.android.digikalatheme.models;

import java.io.Serializable;

/**
 * One term of an attribute. isSelected and isEnabled are set on the client only.
 */
public class AttributeOption implements Serializable {
    public int term_id;
    public String name;
    public String slug;
    public String taxonomy;
    public boolean isSelected;
    /**
     * Starts true, so an option stays selectable until the client disables it.
     */
    public boolean isEnabled = true;

    /**
     * Equality uses term_id only, so an option parsed inside a variation finds its twin in the
     * attribute's options.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        return term_id == ((AttributeOption) obj).term_id;
    }

    @Override
    public int hashCode() {
        // Hashes by term_id alone to agree with equals, so hashed sets and maps find twins.
        return term_id;
    }
}
