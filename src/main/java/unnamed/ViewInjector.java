/*
 * Walks the target's class and each superclass below Object, so @Res fields declared in parent
 * classes are filled too. For each annotated field it resolves an id resource named exactly as the
 * field in the context's package and stores the view root finds for it.
 */
package unnamed;

import android.view.View;

import com.solmero.android.common.viewholder.Res;

import java.lang.reflect.Field;

/**
 * Fills the @Res fields of a target with the views under root whose id names match the fields.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Res.class)) {
                    // getIdentifier gives 0 when the package has no id of that name.
                    int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
                    try {
                        // Needed so private fields can be set.
                        field.setAccessible(true);
                        field.set(target, root.findViewById(id));
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked, so inject declares no checked exception.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
