/*
 * Method marker, kept at runtime, whose action string DeepLinkDispatcher.invokeByAction compares
 * with the "action" entry of its map.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkAction {
	public String action();
}
