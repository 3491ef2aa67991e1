package app.misc;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ModelIdExclusionStrategy implements ExclusionStrategy {
    /**
     * The class argument is ignored.
     */
    public ModelIdExclusionStrategy(Class<?> clazz) {
    }

    // Skip the "id" field declared by the model base class
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Excludes only a field named "id" that is declared on SugarRecord; "id" fields on other
        // classes are still serialized.
        return f.getDeclaringClass().equals(com.orm.SugarRecord.class) && f.getName().equals("id");
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No whole class is ever skipped.
        return false;
    }
}
