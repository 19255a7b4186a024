/*
 * Shows one file entry as a row with icon, name, last-modified date, size and a checkbox, inflated
 * into this layout when constructed. Touching the row while the checkbox is visible flips its
 * check state, and every call to setChecked is reported to the registered ItemCheckListener
 * objects. The entry passed in stays reachable through getSentinelItem for code that needs the
 * file behind a row.
 */
package app.ui.filelist;

import app.files.FileEntry;
import app.files2.FileFormat;
import ids.LayoutIds;
import ids.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * View representing a list item in the File List
 */
public class FileItemView extends RelativeLayout implements View.OnTouchListener{
	private ImageView icon;
	private LinearLayout container;
	private TextView nameView;
	private TextView dateView;
	private CheckBox checkBox;
	private TextView sizeView;
	private FileEntry item;
	private ArrayList listeners;
	
	
	/**
	 * populate binds the child views before using them; a null entry fails in setSentinelItem with
	 * IllegalArgumentException.
	 */
	public FileItemView(FileEntry entry,Context context){					
		super(context);
		populate(inflateLayout(context),entry);
	}

	private void bindViews2(View view)
	{
		icon=(ImageView)view.findViewById(ViewIds.icon);	
		container=(LinearLayout)view.findViewById(ViewIds.container);
		nameView=(TextView)view.findViewById(ViewIds.name);
		dateView=(TextView)view.findViewById(ViewIds.date);
		sizeView=(TextView)view.findViewById(ViewIds.size);
		checkBox=(CheckBox)view.findViewById(ViewIds.checkbox);
	}

	private void notifyListeners()
	{
		for(Object o:  listeners)
		{
			ItemCheckListener checkListener=(ItemCheckListener)o;
			checkListener.onItemChecked(FileItemView.this,checkBox.isChecked());
		}		
	}

	private View inflateLayout(Context context)
	{
		LayoutInflater inflater=LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout to this view and returns this
		// view, so later lookups search the row's own children.
		return inflater.inflate(LayoutIds.fileItem,this);
	}

	private void populate(View view,FileEntry entry)
	{
		bindViews2(view);
		// Runs after bindViews2 so the icon field is already bound and the entry's icon is
		// applied.
		setSentinelItem(entry);
		listeners=new ArrayList();
		File file=entry.getFile();		
		nameView.setText(file.getName());
		Date lastModified=new Date(file.lastModified());
		String lastModifyDate=FileFormat.DATE_FORMAT.format(lastModified);
		dateView.setText(lastModifyDate);
		// Directories and anything else that is not a regular file show an empty size.
		if(file.isFile()){
			sizeView.setText(FileFormat.formatSize(entry.getSize()));
		}else{
			sizeView.setText("");
		}
		setOnTouchListener(this);
	}

	private void setAttributes(AttributeSet attributes){

	}

	public void addListener(ItemCheckListener listener)
	{
		// Null and already registered listeners are skipped, so each listener hears each change
		// once.
		if(listener!=null && !listeners.contains(listener)) listeners.add(listener);		
	}
	
	public boolean isChecked(){
		return checkBox.isChecked();	
	}
	
	public boolean isCheckBoxVisible(){
		return checkBox.getVisibility() == View.VISIBLE;
	}

	public FileEntry getSentinelItem(){
		return item;
	}

	@Override
	public boolean onTouch(View view,MotionEvent motion)
	{
		// Only ACTION_DOWN with a visible checkbox toggles and consumes the event; every other
		// event goes to the view's normal touch handling.
		if(motion.getAction() == android.view.MotionEvent.ACTION_DOWN)
		{
			if(this.isCheckBoxVisible())
			{										
				boolean isChecked=checkBox.isChecked();
				setChecked(!isChecked);				
				return true;
			}
		}
		return super.onTouchEvent(motion);
	}

	/**
	 * Listeners are notified even when the state does not change, such as setting false on an
	 * unchecked box.
	 */
	public void setChecked(boolean isChecked){
		checkBox.setChecked(isChecked);
		notifyListeners();
	}

	/**
	 * Hiding the checkbox also unchecks it, which notifies listeners; showing it keeps the current
	 * check state.
	 */
	public void setSelectionMode(boolean visible){
		if(visible){
			checkBox.setVisibility(View.VISIBLE);
		}
		else{
			checkBox.setVisibility(View.GONE);
			this.setChecked(false);
		}
	}

	public void setSentinelItem(FileEntry item){
		if(item==null) throw new IllegalArgumentException("the item can't be null");
		// Before the views are bound the icon is null, so only the entry is stored.
		if(icon!=null) icon.setImageResource(item.getIconType());
		this.item=item;
	}

}
