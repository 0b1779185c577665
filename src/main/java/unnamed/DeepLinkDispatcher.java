/*
 * Sends deep links to annotated methods of a BaseDeepLinkActivity subclass by reflection. Both
 * entry points first gather the declared methods of the activity's classes below
 * BaseDeepLinkActivity. They then invoke the first method whose annotation matches. They return
 * true only when an invocation completes without an exception being caught.
 */
package unnamed;

import android.app.Activity;

import com.solmero.android.deeplink.BaseDeepLinkActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DeepLinkDispatcher {

    /**
     * Walks from the runtime class up to, but not including, BaseDeepLinkActivity. Subclass
     * methods therefore come first and win ties, and the base class's own methods are never
     * searched. getDeclaredMethods includes private ones, hence the later setAccessible calls.
     * Returns null for a null activity or one of another type.
     */
    private static ArrayList<Method> findDeepLinkMethods(Activity activity) {
        if (activity == null || !(activity instanceof BaseDeepLinkActivity)) {
            return null;
        }
        Class<?> clazz = activity.getClass();
        ArrayList<Method> methods = new ArrayList<Method>();
        while (clazz != BaseDeepLinkActivity.class) {
            methods.addAll(Arrays.asList(clazz.getDeclaredMethods()));
            clazz = clazz.getSuperclass();
        }
        return methods;
    }

    public static boolean invokeByCode(Activity activity, int majorCode, int minorCode) {
        ArrayList<Method> methods = findDeepLinkMethods(activity);
        if (methods != null) {
            for (Method method : methods) {
                DeepLinkCode deepLinkCode = method.getAnnotation(DeepLinkCode.class);
                if (deepLinkCode == null) {
                    continue;
                }
                int major = deepLinkCode.major();
                int minor = deepLinkCode.minor();
                // A method marked with a bare @DeepLinkCode matches only code 0/0. A matching
                // method is called with no arguments. If its call throws a caught exception, the
                // search continues with later methods.
                if (major == majorCode && minor == minorCode) {
                    method.setAccessible(true);
                    try {
                        method.invoke(activity);
                        return true;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.getTargetException().printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    public static boolean invokeByAction(Activity activity, Map params) {
        ArrayList<Method> methods = findDeepLinkMethods(activity);
        if (methods != null) {
            for (Method method : methods) {
                DeepLinkAction deepLinkAction = method.getAnnotation(DeepLinkAction.class);
                if (deepLinkAction == null) {
                    continue;
                }
                String annAction = deepLinkAction.action();
                // A missing "action" entry never matches, because equals(null) is false. The
                // matching method receives the whole map as its single argument.
                if (annAction.equals(params.get("action"))) {
                    try {
                        method.setAccessible(true);
                        method.invoke(activity, params);
                        return true;
                    } catch (InvocationTargetException e) {
                        e.getTargetException().printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
