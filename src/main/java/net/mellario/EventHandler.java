/*
 * Dispatches events by reflection on this handler's thread. sendEventToHandler splits its
 * alternating arguments into a type array and a value array. It packs them with the target into a
 * map under the keys "obj", "type" and "o" and posts that map as the message object. handleMessage
 * unpacks the map and walks the target's class chain up to Object, comparing each
 * EventAnnotation's types with the sent ones. Those map keys are the only contract between the two
 * methods, so both sides must change together.
 */
package net.mellario;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler that delivers events to methods annotated with
 * {@link EventAnnotation}.
 * <p>
 * {@link #sendEventToHandler(Object, Object...)} takes the target object
 * followed by alternating type/value pairs. Every annotated method of the
 * target (and of its superclasses) whose types match the sent types is invoked
 * with the sent values on the handler's thread.
 * 
 * @see Handler
 */
public class EventHandler extends Handler {

	/**
	 * Package-level switch, false unless set, that turns on console tracing of each dispatch step.
	 */
	boolean isDebug;

	@Override
	public void handleMessage(Message msg) {

		if (isDebug)
			System.out.println("handleMessage");

		super.handleMessage(msg);
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			if (isDebug)
				System.out.println(map);
			final Object obj = map.get("obj");
			if (obj == null) {
				throw new NullPointerException();
			}
			// getDeclaredMethods includes private methods but not inherited ones, hence the climb
			// through the superclasses below.
			Class clazz = obj.getClass();
			while (clazz != null) { // 当父类为null的时候说明到达了最上层的父类(Object类).
				Method[] declaredMethods = clazz.getDeclaredMethods();
				for (Method method : declaredMethods) {
					EventAnnotation re = method.getAnnotation(EventAnnotation.class);
					if (isDebug)
						System.out.println(method.getName());
					if (isDebug)
						System.out.println(re);
					if (re != null) {
						try {
							String[] types = re.type();
							String[] src = (String[]) map.get("type");
							Object[] os = (Object[]) map.get("o");

							if (isDebug)
								System.out.println("types : ");
							if (isDebug)
								printArray(types);
							if (isDebug)
								System.out.println("src : ");
							if (isDebug)
								printArray(src);
							if (isDebug)
								System.out.println("os : ");
							if (isDebug)
								printArray(os);

							// Matching compares name strings, not Java parameter types, so the
							// values in os must fit the method's parameters or invoke fails. An
							// empty send yields zero-length arrays, which match only methods left
							// with the default empty type list.
							if (arrayEquals(types, src)) {
								method.setAccessible(true);
								method.invoke(obj, os);
							}
						} catch (IllegalArgumentException e) {
							// Any reflection failure is rethrown here and caught by the outer
							// catch, which ends the walk, so matching methods not yet reached are
							// skipped.
							throw new RuntimeException(e);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e);
						}
					}
				}
				clazz = clazz.getSuperclass(); // 得到父类,然后赋给自己
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	public void sendEventToHandler(Object obj, Object... objs) {

		if (isDebug)
			System.out.println("sendEventToHandler");

		Message msg = obtainMessage();
		if (objs != null) {
			if (objs.length % 2 != 0) {
				throw new RuntimeException("args error");
			}

			// Example: sendEventToHandler(t, "user", u, "count", 3) gives types {"user", "count"}
			// and values {u, 3}. A method annotated with that type list is then called as m(u, 3).
			int len = objs.length / 2;

			Map<String, Object> map = new HashMap();
			String[] types = new String[len];
			Object[] os = new Object[len];
			map.put("obj", obj);

			int p = 0;
			int q = 0;
			for (int i = 0; i < objs.length; i++) {
				if (i % 2 == 0) {
					// Even positions must hold Strings; any other object throws ClassCastException
					// here, before a message is sent.
					types[p++] = (String) objs[i];
				} else {
					os[q++] = objs[i];
				}
			}

			if (isDebug)
				System.out.println("send objs");
			if (isDebug)
				printArray(objs);

			if (isDebug)
				System.out.println("send types");
			if (isDebug)
				printArray(types);

			if (isDebug)
				System.out.println("send os");
			if (isDebug)
				printArray(os);

			map.put("type", types);
			map.put("o", os);
			msg.obj = map;
		}
		msg.sendToTarget();
	}

	void printArray(Object[] arr) {
		for (int i = 0; i < arr.length; i++) {
			System.out.println("arr " + i + " _ " + arr[i]);
		}
	}

	/**
	 * Compares element by element after checking the lengths. A null array throws, and a null
	 * element in the first array throws as well.
	 */
	public boolean arrayEquals(String[] as, String[] bs) {
		if (as == null || bs == null) {
			throw new NullPointerException();
		}

		if (as.length != bs.length)
			return false;

		for (int i = 0; i < as.length; i++) {
			if (!as[i].equals(bs[i]))
				return false;
		}
		return true;
	}
}
