package app.collection;

import java.util.Collection;

/**
 * Various convenience methods for Collections
 *
 */
public abstract class CollectionUtils {

	/** Returns true if the given collection is either null or empty */
	public static boolean isNullOrEmpty(Collection items){
		// Null is treated like an empty collection, so callers need no separate null check.
		if(items==null || items.isEmpty()) return true;
		return false;
	}

}
