package app.misc;

import d.f.c.b_2;
import d.f.c.c_2;

public class ModelIdExclusionStrategy implements b_2 {
    /**
     * The class argument is ignored.
     */
    public ModelIdExclusionStrategy(Class<?> clazz) {
    }

    // Skip the "id" field declared by the model base class
    @Override
    public boolean b(c_2 f) {
        // Excludes only a field named "id" that is declared on d.h.d_2; "id" fields on other
        // classes are still serialized.
        return f.a().equals(d.h.d_2.class) && f.b().equals("id");
    }

    @Override
    public boolean a(Class<?> clazz) {
        // No whole class is ever skipped.
        return false;
    }
}
