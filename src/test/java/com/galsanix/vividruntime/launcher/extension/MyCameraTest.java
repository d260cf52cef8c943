/*
 * Tests MyCamera through a Launcher under Robolectric, with cameras registered in ShadowCamera and
 * the camera feature turned on before the Launcher starts. Each extension call runs on an engine
 * thread through EngineThread.call and returns 0 on success. The first test takes the preview
 * through shown, sized, switched to the front camera, started, photographed, paused and resumed,
 * and then hidden. The second test checks the negative codes for no camera, a missing facing, a
 * negative position and a missing CAMERA permission.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.norratro.vividruntime.gg_1403.R;

@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void previewShownAtTheEnginesRectangleAndAPictureSaved() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ActivityController<Launcher> controller = LauncherStarter.start(tmp.newFolder("root"));
		Launcher launcher = controller.get();
		final MyCamera camera = LauncherStarter.engine(launcher, MyCamera.class);
		AbsoluteLayout layout = (AbsoluteLayout) launcher.findViewById(R.id.cameraLayout);

		// Showing the preview puts a SurfaceView into the camera layout and opens camera id 0, the
		// back-facing one.
		assertEquals(0, (int) EngineThread.call(() -> camera.setPreviewVisibility(1)));
		SurfaceView preview = (SurfaceView) layout.getChildAt(0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// The window system creates the preview's surface.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			// Each registered callback is invoked by hand, because Robolectric's fake holder does
			// not call them itself.
			cb.surfaceCreated(preview.getHolder());
		}

		// The arguments are x, y, width and height, as the layout params checked below show: 10,
		// 20, 100 and 80.
		assertEquals(0, (int) EngineThread.call(() -> camera.setPreviewSize(10, 20, 100, 80)));
		assertEquals(0, (int) EngineThread.call(() -> camera.changeFacing(1)));
		assertEquals(0, (int) EngineThread.call(() -> camera.startPreview()));
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) preview.getLayoutParams();
		assertEquals(10, p.x);
		assertEquals(20, p.y);
		assertEquals(100, p.width);
		assertEquals(80, p.height);
		// changeFacing(1) opened id 1, the camera registered as front-facing.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		File picture = new File(tmp.getRoot(), "shot.jpg");
		assertEquals(0, (int) EngineThread.call(() -> camera.takePicture(picture.getPath())));
		assertTrue(picture.isFile());

		// A pause stops the preview (no picture then); regaining focus restarts it.
		controller.pause();
		File paused = new File(tmp.getRoot(), "paused.jpg");
		// While paused, the call still returns 0 but writes no file.
		assertEquals(0, (int) EngineThread.call(() -> camera.takePicture(paused.getPath())));
		assertFalse(paused.exists());
		controller.resume();
		// Resuming alone is not what the test relies on; the picture works again once window focus
		// returns.
		launcher.onWindowFocusChanged(true);
		assertEquals(0, (int) EngineThread.call(() -> camera.takePicture(paused.getPath())));
		assertTrue(paused.isFile());

		assertEquals(0, (int) EngineThread.call(() -> camera.setPreviewVisibility(0)));
		// Hiding removes the SurfaceView and leaves the layout empty.
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void noCameraOrNoPermissionOrAMissingFacingIsRefused() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		final MyCamera camera = LauncherStarter.engine(launcher, MyCamera.class);

		// With no camera registered and the feature off, showing gives -2 and switching facing
		// gives -1.
		assertEquals(-2, (int) EngineThread.call(() -> camera.setPreviewVisibility(1)));
		assertEquals(-1, (int) EngineThread.call(() -> camera.changeFacing(0)));

		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		assertEquals(0, (int) EngineThread.call(() -> camera.setPreviewVisibility(1)));
		// Only a back camera exists, so facing 1 gives -2; a negative x in setPreviewSize gives
		// -1.
		assertEquals(-2, (int) EngineThread.call(() -> camera.changeFacing(1)));
		assertEquals(-1, (int) EngineThread.call(() -> camera.setPreviewSize(-5, 0, 10, 10)));

		// The app installed without the CAMERA permission.
		shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName())
				.requestedPermissions = new String[] { android.Manifest.permission.INTERNET };
		// The package info now lists only INTERNET, so showing the preview is refused with -1.
		assertEquals(-1, (int) EngineThread.call(() -> camera.setPreviewVisibility(1)));
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		// FEATURE_CAMERA_ANY is turned on with each camera, so the device reports a camera once
		// any camera is added.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}
}
