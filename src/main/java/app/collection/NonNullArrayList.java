package app.collection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Array list that doesn't allow null values inside.
 * Effectively it works like an ArrayList, but passing
 * null to any of the methods that normally add to the collection
 * won't do anything.
 */
public abstract class NonNullArrayList extends ArrayList{
	/**
	 * Overrides the behaviour of ArrayList.add so that nulls 
	 * are ignored and false is returned
	 */
	@Override
	public boolean add(Object object){
		if(object != null){
			super.add(object);
			return true;
		}
		return false;
	}
	
	/** 
	 * Overrides the behaviour of ArrayList so that nulls 
	 * will be silently ignored
	 */
	@Override
	public boolean addAll(Collection collection){
		// Stays false unless at least one non-null item is added; a null collection throws
		// NullPointerException from the loop.
		boolean modified=false;
		for(Object item:collection){
			if(item!=null) modified= super.add(item);
		}
		return modified;
	}

	/**
	 * Overrides the behaviour of ArrayList.add so that nulls 
	 * will never be added
	 */
	@Override
	public void add(int index,Object object){
		// A null is dropped silently, and the index is not range-checked in that case.
		if(object != null){
			super.add(index,object);		
		}
	}

	/**
	 * Just like NonNullArrayList.addAll, but an offset
	 * is specified of where to add the new items
	 * 
	 */
	@Override
	public boolean addAll(int index,Collection collection){
		boolean modified=false;
		for(Object item : collection){
			if(item!=null){
				// The index advances only after each insert, so items keep their order and nulls
				// take no slot. For example, [a, null, b] at 1 puts a at 1 and b at 2.
				super.add(index++,item);
				modified=true;
			}
		}
		return modified;
	}
	
	/** 
	 * If null is sent to this method, instead of trying to add the 
	 * null value it will just remove whatever value is at the index,
	 * so if null is received this method behaves as a remove(index) call
	 */
	@Override
	public Object set(int index,Object object){
		// A null shrinks the list and shifts later items left, and the removed element is
		// returned.
		if(object==null){ 
			//we can't set to null so we do what
			//can be considered the next best thing, which is 
			//to remove whatever the index refers to
			return super.remove(index);
		}
		return super.set(index,object);		
	}
}
