/*
 * Routes between screens through implicit intents with the action android.intent.action.drrouter.
 * init wraps an interface such as IRouterUri in a dynamic proxy, and routerUri hands that proxy
 * out. The proxy and the string form of openUri both build an intent carrying the URI as its data
 * and the parameters as string extras. The private openUri picks the handling activity through
 * queryActivity. It then either starts that activity, or it calls that activity class's RouterCall
 * method by reflection and returns its result. getObserverObject turns a JSON string extra back
 * into an object.
 */
package com.solmero.android.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.solmero.android.router.annotation.RouterCall;
import com.solmero.android.router.annotation.RouterParam;
import com.solmero.android.router.annotation.RouterUri;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {
	public static final String ROUTER_ACTION = "android.intent.action.drrouter";
	private static IRouterUri routerUri = null;

	/**
	 * Only the first call builds the proxy, so the context and the interface passed in later calls
	 * are ignored.
	 */
	public static void init(final Context context, Class<?> routerClass) {
		if (routerUri == null) {
			synchronized (Router.class) {
				if (routerUri == null) {
					routerUri = (IRouterUri) Proxy.newProxyInstance(
						routerClass.getClassLoader(),
						new Class[] {routerClass},
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
								StringBuilder path = new StringBuilder();
								path.append(method.getAnnotation(RouterUri.class).routerUri());

								Annotation[][] annotations = method.getParameterAnnotations();
								Intent intent = new Intent(ROUTER_ACTION);
								// A context that is not an Activity has no task to start into, so
								// the intent asks for a new task.
								if (!(context instanceof Activity)) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								Annotation[] annotation;
								RouterParam routerParam;
								int length = annotations.length;
								int wrap = 0;
								// wrap counts the parameters that carry annotations, so the first
								// one gets "?" and the rest get "&". Values are appended through
								// toString without URL encoding.
								for (int abc = 0; abc < length; abc++) {
									annotation = annotations[abc];
									if (annotation != null && annotation.length != 0) {
										if (wrap == 0) {
											path.append("?");
										} else {
											path.append("&");
										}
										wrap++;
										// The first annotation on each parameter is assumed to be
										// a RouterParam.
										routerParam = (RouterParam) annotation[0];
										intent.putExtra(routerParam.value(), args[abc].toString());
										path.append(routerParam.value())
											.append("=")
											.append(args[abc]);
									}
								}
								intent.setData(Uri.parse(path.toString()));

								RouterCall routerCall = method.getAnnotation(RouterCall.class);
								// A method without RouterCall starts an activity, while a method
								// with RouterCall returns whatever the target's RouterCall method
								// returns.
								boolean needCheckResult = routerCall == null ? true : false;
								return openUri(context, intent, needCheckResult ? true : false);
							}
						}
					);
				}
			}
		}
	}

	public static IRouterUri routerUri() {
		if (routerUri == null) {
			throw new RuntimeException("drrouter not init !");
		}
		return routerUri;
	}

	/**
	 * If no activity resolves the intent, this throws, whichever mode is requested.
	 */
	private static Object openUri(Context context, Intent intent, boolean needCheckResult) {
		ResolveInfo info = queryActivity(context, intent);
		if (info == null) {
			throw new RuntimeException("drsubmodule not found !");
		}
		if (needCheckResult) {
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			context.startActivity(intent);
			return null;
		} else {
			// The resolved activity class is searched for its first method that has RouterCall.
			// That method is invoked with the context and the intent, which fits a static method.
			// If the search fails or the invocation throws, the result is null.
			String className = info.activityInfo.name;
			try {
				Class<?> clz = Class.forName(className);
				for (Method method : clz.getDeclaredMethods()) {
					if (method.getAnnotation(RouterCall.class) != null) {
						method.setAccessible(true);
						return method.invoke(clz, context, intent);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * One match is returned as it is. With several matches, only one from this app's own package
	 * is returned. No match, or no own-package match among several, gives null.
	 */
	private static ResolveInfo queryActivity(Context context, Intent intent) {
		ResolveInfo result = null;
		if (context != null && intent != null) {
			PackageManager manager = context.getApplicationContext().getPackageManager();
			List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list == null || list.size() == 0) {
				return result;
			}
			int size = list.size();
			if (size != 1) {
				// prefer the activity that belongs to this application
				String packageName = context.getApplicationContext().getPackageName();
				for (int i = 0; i < size; i++) {
					ResolveInfo resolveInfo = list.get(i);
					String pkg = resolveInfo.activityInfo.packageName;
					if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)) {
						return resolveInfo;
					}
				}
				// Among several matches, if none comes from this package, the result is null, and
				// openUri then throws.
				return result;
			}
			return list.get(0);
		}
		return result;
	}

	private static Map<String, String> decode(String aurl) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			String paramString = getParamsString(aurl);
			if (paramString == null) {
				return params;
			}
			String[] kv = null;
			String[] keyvalues = paramString.split("[&]");
			if (keyvalues == null) {
				return params;
			}
			for (String keyvalue : keyvalues) {
				kv = keyvalue.split("[=]");
				if (kv == null) {
					continue;
				}
				// In "k=a=b", only "a" is kept as the value, because the split drops everything
				// after the second "=".
				if (kv.length > 1) {
					String val = URLDecoder.decode(kv[1], "utf-8");
					params.put(kv[0], val);
				} else if (!kv[0].isEmpty()) {
					params.put(kv[0], "");
				}
			}
		} catch (Exception e) {
			return params;
		}

		return params;
	}

	private static String getParamsString(String aURL) {
		try {
			// The split happens at the first "?", so any later "?" stays inside the parameter
			// string.
			String[] strArray = aURL.split("[?]", 2);
			if (aURL.length() > 1 && strArray.length > 1 && strArray[1] != null) {
				return strArray[1];
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void openUri(Context context, String aURL) {
		Intent intent = new Intent(ROUTER_ACTION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		StringBuilder path = new StringBuilder();
		path.append(aURL);
		// Parameters parsed from the query become string extras, while the full URL, query
		// included, stays as the intent data.
		Map<String, String> maps = decode(aURL);
		// Extras are added for each parsed parameter, and data is always set from the URL.
		if (!maps.isEmpty()) {
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				intent.putExtra(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		intent.setData(Uri.parse(path.toString()));
		// String URLs always go down the path that starts an activity.
		openUri(context, intent, true);
	}

	/**
	 * This reads the string extra under key and maps it with Jackson. An IOException is printed,
	 * and the method then returns null.
	 */
	public static <T> T getObserverObject(Intent intent, Class<T> type, String key) {
		String json = intent.getStringExtra(key);
		ObjectMapper objectMapper = new ObjectMapper();
		T bean = null;
		try {
			bean = objectMapper.readValue(json, type);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
