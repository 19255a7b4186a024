/*
 * Holds three separate groups of values: plain items, pending items, and a map of replacements
 * keyed by the item they replace. Callers fill the groups through the add and put methods and read
 * them back through getters, which return the live collections themselves, so changes made through
 * them show here.
 */
package app.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Special list of items, some pending, some not pending
 */
public class PendingItems<T>{
	/** Keys are items to replace, values their replacements */
	private Map<T, T> extras;
	private Collection<T> items;
	private Collection<T> pending;

	public PendingItems(){
		this.extras=new HashMap<>();
		this.items=new ArrayList<>();
		this.pending=new ArrayList<>();
	}

	public void addItem(T item){
		items.add(item);
	}

	public void clear(){
		extras.clear();
		items.clear();
		pending.clear();
	}

	/**
	 * Appends the other instance's items and pending items after these ones; for a key both maps
	 * hold, the other instance's replacement overwrites this one's.
	 */
	public void merge(PendingItems<T> anotherPendingItems){
		items.addAll(anotherPendingItems.items);
		pending.addAll(anotherPendingItems.pending);
		extras.putAll(anotherPendingItems.extras);
	}

	public Collection<T> getItems(){
		return items;
	}

	public Collection<T> getPending(){
		return pending;
	}

	public Map<T, T> getExtras() 
	{
		return extras;
	}

	public boolean isEmpty()
	{
		return extras.isEmpty() && items.isEmpty() && pending.isEmpty();
	}

	public void addPending(T item)
	{
		pending.add(item);
	}

	public void putExtra(T a,T b)
	{
		extras.put(a,b);
	}
}
