package app.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Special list of items, some pending, some not pending
 */
public class PendingItems{
	private Map extras;
	private Collection items;
	private Collection pending;

	public PendingItems(){
		this.extras=new HashMap();
		this.items=new ArrayList<>();
		this.pending=new ArrayList<>();
	}

	public void addItem(Object item){
		items.add(item);
	}

	public void clear(){
		extras.clear();
		items.clear();
		pending.clear();
	}

	/**
	 * Copies the other instance's contents into this one and leaves the other unchanged. Extras
	 * with matching keys take the other's values.
	 */
	public void merge(PendingItems anotherPendingItems){
		items.addAll(anotherPendingItems.items);
		pending.addAll(anotherPendingItems.pending);
		extras.putAll(anotherPendingItems.extras);
	}

	/**
	 * Returns the internal collection itself, so changes made through it change this object.
	 */
	public Collection getItems(){
		return items;
	}

	public Collection getPending(){
		return pending;
	}

	public Map getExtras() 
	{
		return extras;
	}

	public boolean isEmpty()
	{
		return extras.isEmpty() && items.isEmpty() && pending.isEmpty();
	}

	public void addPending(Object item)
	{
		pending.add(item);
	}

	public void putExtra(Object a,Object b)
	{
		extras.put(a,b);
	}
}
