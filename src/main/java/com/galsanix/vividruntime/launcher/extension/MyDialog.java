/*
 * Shows an alert dialog described by an XML file and, for every type but a plain message, blocks
 * the caller until the dialog finishes. showDialog checks the file, parses its tags into params,
 * validates them and posts ShowDialogTask to the handler, and createDialogNormal then builds the
 * dialog from params. The fields state, progress and dialog are shared by the waiting caller, the
 * button listeners and the pause and stop callbacks. Those callbacks dismiss the dialog and
 * release progress, so a waiting caller is not left blocked.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.util.Xml;

import com.galsanix.vividruntime.launcher.IconIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.FileExistenceChecker;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class MyDialog extends AbstractMyExtension {
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructed this extension.
	 */
	private Handler		handler = new Handler();
	
	/**
	 * Maps each tag name to its text from the last parsed file; createDialogNormal reads it after
	 * showDialog has filled it.
	 */
	private HashMap		params = null;
	
	com.norratro.utils.android.WaitLock	progress = null;
	/**
	 * Becomes the result of showDialog once progress is released; set to -1 when building the
	 * dialog fails and to 2 on pause.
	 */
	int								state = 0;
	
	Dialog					dialog = null;

	public MyDialog(ExtensionManager manager) {
		super(manager);
		LogUtil.debug("MyDialog create");
	}
	
	final Dialog createDialogNormal(Activity ac) {
		Dialog dialog = null;
		
		try
		{
			final AlertDialog.Builder b = new AlertDialog.Builder(ac);

			String dialogType = "message";
			
			// A missing or empty type falls back to message, which gets only the positive button.
			if( params.containsKey("type") && ((String)params.get("type")).length()>0 )
				dialogType = (String)params.get("type");
			if( params.containsKey("caption") && ((String)params.get("caption")).length()>0 )
				b.setTitle((String) params.get("caption"));
			b.setMessage((String) params.get("text"));
			
			com.norratro.utils.android.DialogUtil.applyStyle(b);

			b.setCancelable(false);

			String yes = getContext().getString( StringIds.yes);
			
			if( params.containsKey("yes") && ((String)params.get("yes")).length() > 0 )
				yes = (String)params.get("yes");
			
			// Yes maps to the positive button, no to the neutral one and cancel to the negative
			// one, so message and prompt both get only the yes button.
			b.setPositiveButton( yes, new YesClickListener(this) );
			
			if( dialogType.equals("yesno")
				|| dialogType.equals("yesnocancel") ) {
				String no = getContext().getString( StringIds.no);
				if( params.containsKey("no") && ((String)params.get("no")).length() > 0 )
					no = (String)params.get("no");
				b.setNeutralButton( no, new NoClickListener(this) );
			}
			
			if( dialogType.equals("yesnocancel") ) {
				String cancel = getContext().getString( StringIds.cancel);
				if( params.containsKey("cancel") && ((String)params.get("cancel")).length() > 0 )
					cancel = (String)params.get("cancel");
				b.setNegativeButton( cancel, new CancelClickListener(this) );
			}
			
			// An icon value other than alert, error or info leaves the dialog without an icon.
			if( params.containsKey("icon") ) {
				String icon = (String)params.get("icon");
				if( icon.equals( "alert" ) )
					b.setIcon( IconIds.alert );
				else if( icon.equals( "error" ) )
					b.setIcon( IconIds.error );
				else if( icon.equals( "info" ) )
					b.setIcon( IconIds.info );
			}
			dialog = b.create();
			dialog.show();

		} catch( Exception e ) {
			// The waiting caller is released here and will read -1 from state.
			dialog = null;
			state = -1;
			if(progress!=null){
				progress.release(true);
			}
		}
		return dialog;
	}

	private HashMap parseXml(String path) {
		HashMap m = new HashMap();
		m.clear();
		
		try
		{
			XmlPullParser xpp = Xml.newPullParser();
			byte[] buffer = FileExistenceChecker.readBytes(path);
			String str = new String(buffer, "utf-8");
			xpp.setInput( new StringReader(str) );
			while(true){
				try{
					xpp.next();
					if(xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
						break;
					}
				} catch( Exception e ){
					// A parse error ends the loop quietly and keeps whatever tags were read before
					// it.
					break;
				}
				// Every start tag is stored, so a tag such as dialog is recorded with an empty
				// string; only the seven known tags have their text read, and a repeated tag keeps
				// its last value.
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					String tagname = xpp.getName();
					String text = "";
					if( tagname.equals("type") ||
						tagname.equals("icon") ||
						tagname.equals("caption") ||
						tagname.equals("text") ||
						tagname.equals("yes") ||
						tagname.equals("no") ||
						tagname.equals("cancel") )
						text = xpp.nextText();
					m.put(tagname, text);
				}
			}
		} catch( Exception e ) {
			LogUtil.error("MyDialog parseXml error:"+e);
		}
		return m;
	}

	@Override
	public void focusChange(boolean hasFocus) {
		LogUtil.debug("focusChange:" + hasFocus);
	}

	@Override
	public void pause() {
		LogUtil.debug("MyDialog pause");
		
		state = 2;
		
		if( dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		if(progress!=null){
			progress.release(false);
		}
	}

	public int showDialog(String path) {
		LogUtil.debug("MyDialog setDialog dialog_xml_path:" + path);
		int result = 0;
		
		// Returns -4 when the file does not exist, and -5 when the parsed content lacks a dialog
		// tag, has no text or names an unknown type; otherwise it returns state or 0.
		if( !FileExistenceChecker.exists(path) ) {
			return -4;
		}
	
		params = parseXml(path);
		
		if( !params.containsKey("dialog") ) {
			return -5;
		}
		if( !params.containsKey("text") ||
		    ((String)params.get("text")).length() == 0 ) {
			return -5;
		}
		if( params.containsKey("type") &&
			((String)params.get("type")).length() > 0 ) {
			String dialogType = (String)params.get("type");
			if( !dialogType.equals("message") &&
				!dialogType.equals("prompt") &&
				!dialogType.equals("yesno") &&
				!dialogType.equals("yesnocancel")) {
				return -5;
			}
		}
		
		String dialogType = "message";
		if( params.containsKey("type") ) {
			dialogType = (String)params.get("type");
		}
		if(!dialogType.equals("message")){
			// progress must exist before the task is posted, because createDialogNormal releases
			// it when building the dialog fails.
			progress = new com.norratro.utils.android.WaitLock();
		}
		
		handler.post(
			new ShowDialogTask(this)
		);
		
		// anything but a plain message blocks until the dialog reports its result
		if(!dialogType.equals("message")){
			progress.await();
			progress = null;
	
			result = state;
		}
		// A plain message returns 0 at once, before the posted task has shown anything.
		return result;
	}

	@Override
	public void stop() {
		LogUtil.debug("MyDialog stop");
		
		if(dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if(progress!=null){
			progress.release(false);
		}
	}

}
