/*
 * Converts between JSON and entity objects. jsonObject2Bean creates the entity through its
 * no-argument constructor and then writes each field whose exact name is a key in the JSON,
 * including inherited fields. convert turns each JSON value into the field's type.
 * jsonArray2ArrayList applies this to each element of an array. Setters are bypassed, so any logic
 * in them, such as Invest's null handling, does not run during mapping.
 */
package com.ralveria.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 与实体之间的转换：JSON 的键对应实体中同名（区分大小写）的字段，不经过 set 方法
 */
public class JSONUtil {

	/**
	 * These formats are tried in order. The text "2015/3/5 9:05:00" fails the first pattern and
	 * parses with the second.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy/M/d H:mm:ss" };

	/**
	 * 字符串转 JSONObject，格式不对时返回 null
	 */
	public static JSONObject instaceJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * JSONObject 转实体；没有对应字段的键和没有对应键的字段都跳过
	 */
	public static <T> T jsonObject2Bean(JSONObject json, Class<T> clazz) {
		T bean;
		try {
			// The constructor may be private, because setAccessible lifts the access check. A
			// class without a no-argument constructor makes mapping throw
			// IllegalArgumentException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		}
		// Walks from the class up through its superclasses, stopping before Object, so inherited
		// fields are filled as well.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are never written. A field whose key is absent keeps the
				// value the constructor gave it.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())) {
					continue;
				}
				try {
					// Unsupported field types such as Bitmap, or values that can't be converted,
					// throw inside convert. The catch below then leaves the field at its default,
					// so one bad key never aborts the whole object.
					Object value = convert(json.opt(field.getName()), field.getType());
					field.setAccessible(true);
					field.set(bean, value);
				} catch (Exception e) {
					// 值无法转换为字段类型时保留字段默认值
				}
			}
		}
		return bean;
	}

	/**
	 * JSONArray 转 ArrayList；clazz 为 null 时直接取数组里的值（如字符串）
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> jsonArray2ArrayList(JSONArray array, Class<T> clazz) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			if (clazz == null) {
				list.add((T) array.get(i));
			} else {
				list.add(jsonObject2Bean(array.getJSONObject(i), clazz));
			}
		}
		return list;
	}

	private static Object convert(Object value, Class<?> type) throws ParseException {
		// JSON null, or a missing value, maps to 0 or false for the primitive types handled here,
		// and to null for everything else, including the boxed types and String.
		if (value == JSONObject.NULL || value == null) {
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == long.class) {
				return 0L;
			}
			if (type == double.class) {
				return 0d;
			}
			return null;
		}
		String text = value.toString().trim();
		if (type == String.class) {
			// A string field gets the untrimmed text. A number becomes its string form, so 5 gives
			// "5".
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Fractions are cut off, not rounded: the number 12.7 and the string " 12.7 " both
			// give 12. Non-numeric text throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text);
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				// Any nonzero number counts as true, so 2 is true and 0 is false.
				return ((Number) value).intValue() != 0;
			}
			if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
				return true;
			}
			if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
				return false;
			}
			// Other text, such as "yes", throws, and the field keeps its default.
			throw new IllegalArgumentException(text);
		}
		if (type == Date.class) {
			for (String format : DATE_FORMATS) {
				try {
					return new SimpleDateFormat(format).parse(text);
				} catch (ParseException e) {
					// 试下一种格式
				}
			}
			// The text matched neither format, so the field keeps its default.
			throw new ParseException(text, 0);
		}
		throw new IllegalArgumentException(type.getName());
	}
}
