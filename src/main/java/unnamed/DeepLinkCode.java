/*
 * Method marker, kept at runtime, carrying a major/minor pair (both 0 by default) that
 * DeepLinkDispatcher.invokeByCode must match exactly.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkCode {
    int major() default 0;
    int minor() default 0;
}
