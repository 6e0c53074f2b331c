/*
 * Reads the type arguments that a subclass gives its generic superclass, and turns a Type into a
 * Class.
 */
package core.io.helper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionHelper {

	/**
	 * The type arguments of the object's generic superclass, or null when it has none.
	 */
	public static Type[] getParameterizedTypes(Object object) {
		// Only the direct superclass is inspected: for "extends CRUDController<Book>" the result
		// is [Book].
		Type superclassType = object.getClass().getGenericSuperclass();
		if (!(superclassType instanceof ParameterizedType)) {
			return null;
		}
		return ((ParameterizedType) superclassType).getActualTypeArguments();
	}

	public static Class<?> getClass(Type type) throws ClassNotFoundException {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		// Any other type is loaded by its type name, and a name that is not a class name throws
		// ClassNotFoundException.
		return Class.forName(type.getTypeName());
	}
}
