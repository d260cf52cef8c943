/*
 * Lets the runtime block a calling thread while the user picks an image by camera or gallery, then
 * copies that image to a requested path. getImage stores the path and posts a message whose what
 * value comes from pickerType to uiHandler. It then waits on pendingResult, which resultCamera,
 * resultGallery or stop complete. extActivityResult routes request codes 65536 and 65537 to those
 * two result methods. Unless stop has run, getImage then schedules a PickerTimerTask after one
 * second and waits again on waitResult. focusChanged releases that wait when focus returns on a
 * valid surface, and stop releases it too.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherViewManager;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.utils.FileUtil;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResultWaiter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;

public class MyImagePicker extends AbstractMyExtension
{
	/**
	 * Set only by stop and never reset, so once true every later getImage skips the focus wait.
	 */
	private boolean stopped = false;
	/**
	 * Destination file for the picked image, written by both result methods.
	 */
	String imagePath = "";
	ResultWaiter pendingResult = null;
	ResultWaiter waitResult = null;
	final Handler uiHandler = new PickerHandler(this);
	/**
	 * Set by setType; 1 and 2 select message 1 or 2, and any other value selects message 0.
	 */
	private int pickerType = 0;

	void selectPopup()
	{
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getContext());

		// Inflate the layout.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(LayoutIds.choiceDialog, (ViewGroup)getActivity().findViewById(ResourceIds.contentView));

		// Apply own theme.
		DialogUtil.applyTheme(dialog_builder);

		// Setup dialog layout.
		dialog_builder.setView(layout);

		// Create a dialog and get its button.
		AlertDialog dialog = dialog_builder.create();
		Button camera = (Button)layout.findViewById(ResourceIds.cameraButton);
		Button gallery = (Button)layout.findViewById(ResourceIds.galleryButton);
		Button cancel = (Button)layout.findViewById(ResourceIds.cancelButton);

		camera.setOnClickListener(new CameraChoiceListener(this, dialog));
		gallery.setOnClickListener(new GalleryChoiceListener(this, dialog));
		cancel.setOnClickListener(new CancelChoiceListener(this, dialog));

		// Not cancelable, so only the camera, gallery and cancel buttons can end the dialog.
		dialog.setCancelable(false);

		dialog.show();
	}

	//onActivityResult→からの復帰
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code is ignored and leaves pendingResult untouched.
		switch (requestCode)
		{
		case 65536:
			resultCamera(resultCode, data);
			break;
		case 65537:
			resultGallery(resultCode, data);
			break;
		}
	}

	@Override
	public void focusChanged(boolean hasFocus)
	{
		LogUtil.info("focus Changed :" + hasFocus);
		try
		{
			// The game surface must be a SurfaceView. waitResult is released only on gaining focus
			// once its surface is valid.
			final SurfaceView surfaceView = (SurfaceView)LauncherViewManager.getInstance().getViewById(Launcher.VIEW_SURFACE);
			// With no valid surface the focus change is only logged and waitResult stays pending.
			if (surfaceView.getHolder().getSurface().isValid() == false)
			{
				LogUtil.info("not create surface");
			}
			else
			{
				//pick start after Surface
				if (hasFocus)
				{
					if (waitResult != null)
					{
						waitResult.complete(false);
					}
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.error("focusChanged:" + e.toString(), e);
		}
	}

	public int getImage(final String path)
	{
		//donut is not support
		if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT)
		{
			LogUtil.error("donut is not support getImage");
			// The same code is returned for a failed or cancelled pick, so callers cannot tell the
			// two apart.
			return -29;
		}

		imagePath = path;

		if (imagePath.startsWith("//"))
		{
			// replace rewrites every "//" in the path, not just the leading one, so
			// "//data//img.jpg" becomes "/data/img.jpg".
			imagePath = imagePath.replace("//", "/");
		}

		LogUtil.info("getImage path:" + imagePath);

		// Created before the message is posted, so a result callback arriving early still finds a
		// waiter to complete.
		pendingResult = new ResultWaiter();

		switch (pickerType)
		{
			case 1:
				uiHandler.sendMessage(uiHandler.obtainMessage(1, null));
				break;
			case 2:
				uiHandler.sendMessage(uiHandler.obtainMessage(2, null));
				break;
			default:
				uiHandler.sendMessage(uiHandler.obtainMessage(0, null));
				break;
		}

		//結果を待つ
		boolean result = pendingResult.await();
		pendingResult = null;

		//動いていたらウェイト入れる
		try
		{
			LogUtil.info("mView.isShown:" + getView().isShown());
			if (!stopped)
			{
				LogUtil.info("Activicy is displayed wait");
				// The timer runs on a daemon thread, so it does not keep the process alive.
				Timer timer = new Timer(true);
				timer.schedule(new PickerTimerTask(this), 1 * 1000);

				//wait FocusChanged
				waitResult = new ResultWaiter();
				waitResult.await();
				waitResult = null;
			}
		}
		catch (Exception e)
		{
			LogUtil.error("UtilArgument:" + e.toString(), e);
		}

		// Only a true result from the first wait gives 0; the focus wait does not affect the
		// return value.
		if (result == true)
		{
			return 0;
		}
		return -29;
	}

	public void resultCamera(int result, Intent data)
	{
		// Any code other than RESULT_OK completes the waiter with false and copies nothing.
		boolean successful = (result == Activity.RESULT_OK);

		if (successful == false)
		{
			if (pendingResult != null)
			{
				pendingResult.complete(false);
			}

			LogUtil.info("resultCamera: result not ok");
			return;
		}

		Cursor cursor = null;
		try
		{
			if (data != null)
			{
				LogUtil.info("image = " + data.getData());

				// The returned URI is queried for its "_data" column, which holds a file path that
				// is then copied to imagePath.
				cursor = getActivity().managedQuery(data.getData(), null, null, null, null);

				cursor.moveToFirst();

				//検索カラムの index を取得
				int columnIndex = cursor.getColumnIndexOrThrow("_data");

				//IME端末の path
				String file = cursor.getString(columnIndex);
				File fdata = new File(file);
				FileUtil.copy(fdata, new File(imagePath));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// Success depends only on whether imagePath is a file after the attempt, since copy or
		// query errors are swallowed above.
		File file = new File(imagePath);
		boolean ret = file.isFile();

		if (pendingResult != null)
		{
			pendingResult.complete(ret);
		}
	}

	public void resultGallery(int result, Intent data)
	{
		boolean successful = (result == Activity.RESULT_OK);

		if (successful == false)
		{
			if (pendingResult != null)
			{
				pendingResult.complete(false);
			}

			LogUtil.info("resultGallery: result not ok");
			return;
		}

		// Stays false unless the stream copy returns without throwing, including when data is
		// null.
		boolean ret = false;
		try
		{
			if (data != null)
			{
				Uri uri = data.getData();
				LogUtil.info("image = " + uri);

				File file = new File(imagePath);
				InputStream in_stream = getContext().getContentResolver().openInputStream(uri);
				FileOutputStream out_stream = new FileOutputStream(file, false);
				FileUtil.copy(in_stream, out_stream);
				ret = true;
			}
		}
		catch (Exception e)
		{
			LogUtil.error("resultGallery:" + e.toString(), e);
		}

		if (pendingResult != null)
		{
			pendingResult.complete(ret);
		}
	}

	public int setType(int type)
	{
		pickerType = type;
		return 0;
	}

	@Override
	public void stop()
	{
		try
		{
			LogUtil.info("stop");
			stopped = true;

			// Both waiters are completed with false so a thread blocked in getImage returns -29.
			if (pendingResult != null)
			{
				pendingResult.complete(false);
			}

			if (waitResult != null)
			{
				waitResult.complete(false);
			}
		}
		catch (Exception e)
		{
			LogUtil.error("stop:" + e.toString(), e);
		}
	}

	public MyImagePicker(ExtensionManager manager)
	{
		super(manager);
	}
}
