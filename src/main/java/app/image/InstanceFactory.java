/*
 * Supplies an object on demand; creating it may fail with any of the listed reflection exceptions.
 */
package app.image;

import java.lang.reflect.InvocationTargetException;

public interface InstanceFactory {
	Object create() 
	throws
	IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException ;
}
