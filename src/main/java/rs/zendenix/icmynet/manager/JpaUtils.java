/*
 * Turns an entity graph into plain objects through the recursive copy method. One IdentityHashMap
 * from originals to copies is shared across the whole graph, so an object reached twice, or
 * through a cycle, gets a single copy. Immutable values pass through as they are. Uninitialized
 * proxies and persistent collections become null, and initialized proxies are unwrapped first.
 * Collections, maps and arrays are rebuilt element by element, and objects of the application's
 * own packages have every non-static field copied by reflection; objects of any other class are
 * returned as the same instance.
 */
package rs.zendenix.icmynet.manager;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Hibernate;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.proxy.HibernateProxy;

/**
 * Hands the client plain objects: a copy of an entity graph without lazy proxies and persistent
 * collections, which GWT-RPC cannot send. What was never loaded becomes null.
 */
public class JpaUtils {

	private JpaUtils() {
	}

	public static Object removeProxiesFor(Object object) {
		// Each call starts with a fresh identity map, so copies from different calls never share
		// objects.
		return copy(object, new IdentityHashMap<Object, Object>());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object object, IdentityHashMap<Object, Object> copies) {
		// These types are immutable, so they are returned as the same instance; an Enum must keep
		// its identity in any case.
		if (object == null || object instanceof String || object instanceof Number || object instanceof Boolean
				|| object instanceof Character || object instanceof Enum) {
			return object;
		}
		if (object instanceof HibernateProxy || object instanceof PersistentCollection) {
			// Reading an uninitialized proxy or collection would need an open session, so it is
			// cut off as null instead.
			if (!Hibernate.isInitialized(object)) {
				return null;
			}
			if (object instanceof HibernateProxy) {
				// The proxy is unwrapped before the identity lookup, so a proxy and a direct
				// reference to the same entity map to one copy.
				object = Hibernate.unproxy(object);
			}
		}
		if (object instanceof Date) {
			return new Date(((Date) object).getTime());
		}
		Object done = copies.get(object);
		if (done != null) {
			return done;
		}
		try {
			if (object instanceof Collection) {
				// A SortedSet keeps its comparator, other sets keep their iteration order, and
				// lists and every other collection become an ArrayList.
				Collection result = object instanceof SortedSet ? new TreeSet(((SortedSet) object).comparator())
						: object instanceof Set ? new LinkedHashSet() : new ArrayList();
				// The copy is registered before its elements are copied, so a cycle back to this
				// collection finds the copy instead of recursing forever.
				copies.put(object, result);
				for (Object element : (Collection) object) {
					result.add(copy(element, copies));
				}
				return result;
			}
			if (object instanceof Map) {
				Map result = new LinkedHashMap();
				copies.put(object, result);
				for (Map.Entry entry : ((Map<?, ?>) object).entrySet()) {
					result.put(copy(entry.getKey(), copies), copy(entry.getValue(), copies));
				}
				return result;
			}
			Class<?> type = object.getClass();
			if (type.isArray()) {
				int length = Array.getLength(object);
				Object result = Array.newInstance(type.getComponentType(), length);
				copies.put(object, result);
				for (int i = 0; i < length; i++) {
					Array.set(result, i, copy(Array.get(object, i), copies));
				}
				return result;
			}
			if (!type.getName().startsWith("rs.zendenix.")) {
				return object;
			}
			// The class needs a no-argument constructor, which may be private; without one, the
			// ReflectiveOperationException is wrapped below.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object result = constructor.newInstance();
			copies.put(object, result);
			// Walks up the superclasses so that inherited fields are copied too.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					field.set(result, copy(field.get(object), copies));
				}
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
		}
	}

}
