package app.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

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

	/** Returns a new modifiable list holding the items in the given order */
	@SafeVarargs
	public static <T> List<T> listOf(T... items){
		return new ArrayList<>(Arrays.asList(items));
	}

	/** The same as listOf */
	@SafeVarargs
	public static <T> List<T> asList(T... items){
		return listOf(items);
	}

	/** Returns a new modifiable empty list */
	public static <T> List<T> emptyList(){
		return new ArrayList<>();
	}

	/** Copies the items into a new list, in iteration order */
	public static <T> List<T> toList(Iterable<? extends T> items){
		List<T> list = new ArrayList<>();
		for(T item : items) list.add(item);
		return list;
	}

	/** Returns a sorted copy and leaves the given collection unchanged */
	public static <T> List<T> sortedCopy(Collection<? extends T> items, Comparator<? super T> comparator){
		List<T> list = new ArrayList<>(items);
		list.sort(comparator);
		return list;
	}

	/** Sums in float precision; an empty collection gives 0 */
	public static float sumFloats(Collection<? extends Number> numbers){
		float sum = 0f;
		for(Number number : numbers) sum += number.floatValue();
		return sum;
	}

}
