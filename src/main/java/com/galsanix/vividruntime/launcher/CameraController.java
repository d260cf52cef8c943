package com.galsanix.vividruntime.launcher;

import java.io.FileOutputStream;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.norratro.utils.android.LogUtil;

/**
 * A camera preview shown in a SurfaceView of its own, and still pictures taken from it, on
 * android.hardware.Camera. Facing 0 is the back camera, 1 the front one (Camera.CameraInfo's
 * values). The preview runs once the surface exists and startPreview was asked for; all calls
 * are made on the UI thread.
 */
@SuppressWarnings("deprecation")
public class CameraController implements SurfaceHolder.Callback {

	private final SurfaceView preview;
	private Camera camera = null;
	private int facing = -1;
	private boolean surfaceReady = false;
	private boolean previewWanted = false;
	private boolean previewing = false;

	/** 0 when a camera with this facing exists, -1 otherwise. */
	public static int checkFacing(int facing) {
		return cameraId(facing) >= 0 ? 0 : -1;
	}

	/** Whether the device has a camera the app can open. */
	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& Camera.getNumberOfCameras() > 0;
	}

	private static int cameraId(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	public CameraController(Context context) {
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
	}

	public View getView() {
		return preview;
	}

	/** Places the preview in its AbsoluteLayout at x, y with the size w by h. */
	public void setLayout(int x, int y, int w, int h) {
		preview.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
	}

	/** Opens the camera of this facing (closing another one first); false if it cannot. */
	public boolean setFacing(int newFacing) {
		if (camera != null && newFacing == facing) {
			return true;
		}
		boolean wanted = previewWanted;
		release();
		int id = cameraId(newFacing);
		if (id < 0) {
			LogUtil.error("CameraController no camera facing:" + newFacing);
			return false;
		}
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			LogUtil.error("CameraController open:" + e.toString(), e);
			return false;
		}
		facing = newFacing;
		if (wanted) {
			startPreview();
		}
		return true;
	}

	public void startPreview() {
		previewWanted = true;
		if (camera == null || !surfaceReady || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(preview.getHolder());
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			LogUtil.error("CameraController startPreview:" + e.toString(), e);
		}
	}

	public void stopPreview() {
		previewWanted = false;
		if (camera != null && previewing) {
			camera.stopPreview();
		}
		previewing = false;
	}

	/** Takes a still picture and writes it as JPEG to path; the preview then goes on. */
	public void takePicture(final String path) {
		if (camera == null || !previewing) {
			LogUtil.error("CameraController takePicture: no preview");
			return;
		}
		previewing = false;
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				public void onPictureTaken(byte[] data, Camera cam) {
					try {
						FileOutputStream out = new FileOutputStream(path);
						try {
							out.write(data);
						} finally {
							out.close();
						}
						LogUtil.debug("CameraController picture saved:" + path);
					} catch (Exception e) {
						LogUtil.error("CameraController save:" + e.toString(), e);
					}
					if (previewWanted) {
						startPreview();
					}
				}
			});
		} catch (RuntimeException e) {
			LogUtil.error("CameraController takePicture:" + e.toString(), e);
		}
	}

	/** Stops the preview and frees the camera. */
	public void release() {
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
		facing = -1;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (previewWanted) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean wanted = previewWanted;
		stopPreview();
		previewWanted = wanted;
		surfaceReady = false;
	}
}
