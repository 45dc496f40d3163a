/*
 * Stand-in for ShareSDK's entry point (a social service that no registry serves): it keeps one
 * instance of each registered service in this process.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static void initSDK(Context context) {
	}

	public static synchronized void registerService(Class<?> service) {
		if (!services.containsKey(service)) {
			try {
				services.put(service, service.newInstance());
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static synchronized <T> T getService(Class<T> service) {
		return service.cast(services.get(service));
	}
}
