/*
 * Adapts a list whose elements are themselves FileItemView rows, handing each stored row out as
 * its own view, and manages a selection mode across them. A long click toggles the mode on all
 * rows. Check changes reported by rows are forwarded to the registered ItemSelectionListener
 * objects, and the selection queries count or collect checked rows only while the mode is on.
 */
package app.ui.filelist;

import ids.LayoutIds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter 
implements AdapterView.OnItemLongClickListener,ItemCheckListener 
{

	/**
	 * Holds the selection listeners, not the rows, which live in the base ArrayAdapter.
	 */
	private ArrayList items;
	private boolean selectionMode;
	
	public FileListAdapter(Context context){
		super(context,LayoutIds.fileItem);
		items=new ArrayList();
		selectionMode=false;
	}
	
	private void notifyItemSelected(FileItemView item,boolean isChecked)
	{
		for(Object o : items)
		{
			ItemSelectionListener selectionListener=(ItemSelectionListener)o;
			selectionListener.onItemChecked(item,isChecked);
		}
	}

	@Override
	public void onItemChecked(FileItemView item,boolean isChecked)
	{
		notifyItemSelected(item,isChecked);
	}
	
	public void addSelectionListener(ItemSelectionListener listener)
	{
		if(listener!=null && !items.contains(listener)) items.add(listener);
	}

	/**
	 * Returns null, not an empty list, when selection mode is off.
	 */
	public ArrayList getSelectedItems(){
		if(!selectionMode) 
		{
			return null;
		}
		ArrayList list=new ArrayList();
		for(int i=0;i<this.getCount();i++)
		{
			FileItemView item=(FileItemView)this.getItem(i);
			if(item.isChecked())
			{
				list.add(item);
			}
		}
		return list;
	}	

	public String getSelectedNames()
	{
		if(!selectionMode) 
		{
			return "";
		}
		int count=this.getCount();
		StringBuilder builder=new StringBuilder();
		FileItemView item;
		for(int i=0;i<count;i++)
		{
			item=(FileItemView)this.getItem(i);
			if(item.isChecked())
			{
				builder.append(item.getSentinelItem().getFile().getName()).append(" ; ");
			}
		}
		// An empty builder means nothing was checked; otherwise, with a.txt and b.txt checked, the
		// builder holds "a.txt ; b.txt ; " and cutting the trailing three-character separator
		// gives "a.txt ; b.txt".
		if(builder.length()==0)
		{
			return "";
		}
		//remove the last 3 characters
		return builder.substring(0,builder.length()-3);
	}
	
	public int getSelectedCount()
	{
		if(!selectionMode) 
		{
			return 0;
		}
		int count=0;
		for(int i=0;i<this.getCount();i++)
		{
			FileItemView item=(FileItemView)this.getItem(i);
			if(item.isChecked())
			{
				count++;
			}
		}
		return count;
	}

	public boolean isSelectionMode()
	{
		return selectionMode;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{			
		// convertView is ignored because each position already owns its row view; registering the
		// adapter on every call adds it only once, since addListener skips duplicates.
		FileItemView item=(FileItemView)super.getItem(position);				
		item.addListener(this);
		return item;
	}

	/**
	 * Rows switch before the flag changes, so rows unchecked while leaving the mode report it
	 * while isSelectionMode still returns true; the data set is then invalidated so attached lists
	 * rebuild.
	 */
	public void setSelectionMode2(boolean showCheckBoxes)
	{
		for(int i=0;i<this.getCount();i++){
			FileItemView item=(FileItemView)this.getItem(i);
			item.setSelectionMode(showCheckBoxes);
		}
		this.selectionMode=showCheckBoxes;
		this.notifyDataSetInvalidated();
	}

	/**
	 * Replaces the touch listener on every current row, including the toggle-on-touch listener
	 * each row set on itself.
	 */
	public void setItemTouchListener(View.OnTouchListener listener)
	{
		for(int i=0;i<this.getCount();i++)
		{
			FileItemView item=(FileItemView)this.getItem(i);
			item.setOnTouchListener(listener);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent,View view,int position,long id){
		// A long press toggles selection mode and, when entering it, checks the pressed item.
		// Returning false leaves the long click unconsumed.
		setSelectionMode2(!selectionMode);
		// The row is fetched after the mode change, so on entering the mode its newly shown
		// checkbox is checked and selection listeners are told.
		FileItemView item=(FileItemView)this.getItem(position);
		if(selectionMode) item.setChecked(true);
		return false;
	}
}
