/*
 * Shows a QR code drawn from a text, with an optional title above it. show stores the text and
 * title in fields, and onSaveInstanceState copies them into the state bundle. onCreateDialog
 * restores them before drawing, so a recreated dialog redraws the same code. A null title hides
 * the title container.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment;
import solrilix.bsg.workinghours4b.R;

import app.helpers.QrCodes;

public class QRCodeShareDialog extends StyledDialogFragment
{
	private static final String STATE_TEXT = "qr_share_text";
	private static final String STATE_TITLE = "qr_share_title";

	private String text = null;
	private String title = null;

	private ImageView imgView_QRCode_container_dqcs;
	private TextView lbl_title_dqcs;
	private View container_title_dqcs;
	
	public QRCodeShareDialog()
	{
        super();
	}
	
	/**
	 * A null text becomes the literal "null", so the QR encoder is always given a string.
	 */
	public void show(String text, String title, FragmentManager manager, String tag)
	{
		this.text = (text != null) ? text : "null";
		this.title = title;
        super.show(manager, tag);
	}

    /**
     * Reuses the current fields. On a fresh instance text is null, so the dialog encodes "null".
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        show(text, title, manager, tag);
    }

    @Override
	public int show(FragmentTransaction transaction, String tag)
	{
		return super.show(transaction, tag);
	}
	
	private void findComponents(View view)
	{
		imgView_QRCode_container_dqcs = view.findViewById(R.id.img_QRCode_container_dqc);
		lbl_title_dqcs =  view.findViewById(R.id.lbl_title_dqc);
		container_title_dqcs = view.findViewById(R.id.container_title_dqc);
	}
	
	private void setupComponents(View view)
	{
		findComponents(view);
		// The bitmap is 512 by 512 pixels, whatever the size of the text.
		Bitmap map = QrCodes.createQrBitmap(text, 512, 512);
		imgView_QRCode_container_dqcs.setImageBitmap(map);

		if(title == null)
		{
			container_title_dqcs.setVisibility(View.GONE);
		}
		else
		{
			container_title_dqcs.setVisibility(View.VISIBLE);
			lbl_title_dqcs.setText(title);
		}
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(STATE_TEXT, text);
		outState.putString(STATE_TITLE, title);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Restoring runs before setupComponents uses the fields. The field value is the fallback
		// when a key is absent.
		if(savedInstanceState != null)
		{
			text = savedInstanceState.getString(STATE_TEXT, text);
			title = savedInstanceState.getString(STATE_TITLE, title);
		}
	    Context context = getSafeContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code_share, null);
		setupComponents(view);
		builder.setView(view);
		addFastButtons(builder, true, false, false);
		return builder.create();
	}
}
