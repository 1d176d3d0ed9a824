/*
 * Reads an object's public field by name through reflection, rethrowing any reflective failure as
 * an unchecked RuntimeException.
 */
package net.mellario.reflection;

import java.lang.reflect.Field;

/**
 * 利用反射工具来实现字段绑定
 */
public class Reflection {

	public Object getField(Object obj, String name) {
		if (name == null) {
			throw new NullPointerException();
		}
		try {
			Class<?> c = obj.getClass();
			// Class.getField finds only public fields, inherited ones included.
			Field field = c.getField(name);
			if (field != null) {
				field.setAccessible(true);
				return field.get(obj);
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
