package solrilix.bsg.workinghours4b.gui.views.pickers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.util.DialogHelper;
import app.util2.PendingIntentFlags;

import solrilix.bsg.workinghours4b.R;

import kotlin.Unit;

public class NotePickerView extends LinearLayout{
	
	private EditText txt_note_value_vnp;
	private boolean autoClearError = true;
	private View imgView_clearNote_vnp;
	private View imgView_dismissKeyboard;

	public NotePickerView(Context context){
		super(context);
		setupComponents();
	}
    public NotePickerView(Context context, AttributeSet attrs){
        super(context, attrs);
        setupComponents();
    }
    public NotePickerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setupComponents();
    }
    public NotePickerView(Context context, AttributeSet attrs, int defStyle, int defRes){
        super(context, attrs, defStyle, defRes);
        setupComponents();
    }


    private void findComponents(){
        imgView_clearNote_vnp = findViewById(R.id.imgView_clearNote_vnp);
        txt_note_value_vnp = findViewById(R.id.txt_note_value_vnp);
        imgView_dismissKeyboard = findViewById(R.id.imgView_dismissKeyboard);
    }
	/**
	 * Inflating must come before findComponents, or the lookups return null and the listener setup
	 * below fails.
	 */
	private void setupComponents(){
		
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_note_picker, this, true);
		findComponents();

		imgView_clearNote_vnp.setOnClickListener(view -> {
			// An empty field has nothing to clear, so taps are ignored.
			if(txt_note_value_vnp.length() > 0){
				Context context = getContext();
				String note = getNote();
				
				// Whitespace-only text trims to an empty note and is cleared at once. Any other
				// text is cleared only from the callback passed with the clear_note_confirm
				// string.
				if(!note.isEmpty()) {
					DialogHelper.INSTANCE.showConfirmDialog(context, null, context.getString(R.string.clear_note_confirm), () -> {
								clearNote();
								return Unit.INSTANCE;
						}, null);
				}else {
					clearNote();
				}
			}
		});

		txt_note_value_vnp.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void afterTextChanged(Editable s){
				// Every edit removes a shown error unless the flag is false. setText fires this
				// watcher too, so clearNote and setNote also drop the error.
				if(autoClearError){
					txt_note_value_vnp.setError(null);
				}
			}
		});

        imgView_dismissKeyboard.setOnClickListener(view ->
                PendingIntentFlags.INSTANCE.hideKeyboard(getContext(), txt_note_value_vnp)
        );
	}

	
	
	/*METHODS*/
	public void clearNote(){
		txt_note_value_vnp.setText("");
	}





	/**
	 * gets the note inserted by user
	 * @return the note inserted by user. The content is always trimmed.
	 */
	public String getNote(){
		// Surrounding whitespace is removed, so "  a " gives "a" and "   " gives "".
		return txt_note_value_vnp.getText().toString().trim();
	}
	/**
	 * check the autoclear error flag status
	 * @return the autoclear error flag
	 */
	public boolean isAutoClearError(){
		return autoClearError;
	}
	
	/**
	 * sets the automatic clear error. When user insert some text, the error will be automatically cleared
	 * @param value the new value of autoClearError flag
	 */
	public void setAutoClearError(boolean value){
		autoClearError = value;
	}
	
	/**
	 * just sets the error shown by NotePickerView
	 * @param value the error to be shown
	 */
	public void setError(String value){
		txt_note_value_vnp.setError(value);
	}
	
	/**
	 * sets the note to shown in NotePickerView
	 * @param value the note to be shown
	 */
	public void setNote(String value){
		// A null note shows an empty field.
		txt_note_value_vnp.setText(value != null ? value : "");
	}
}
