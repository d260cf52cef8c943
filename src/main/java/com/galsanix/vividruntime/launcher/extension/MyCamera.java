/*
 * Controls a camera preview on a view the host supplies. Visibility, facing and preview rectangle
 * are kept as fields. Each public call checks its preconditions (visible, Requirements satisfied,
 * cameraView set) and then posts a task to handler, so the camera work runs later on that
 * handler's thread. Return codes are 0 for accepted, -1 for a failed precondition or bad argument,
 * and -2 for an unsupported facing or no camera. pause and focusChange stop the preview and
 * restart it across focus loss.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.feature.Requirements;
import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.CameraController;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;

public class MyCamera extends AbstractMyExtension {
	/** Camera permission */
	private final String cameraPermission = "android.permission.CAMERA";
	/**
	 * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * this object. Every preview task runs there.
	 */
	final Handler handler = new Handler();
	AbsoluteLayout cameraView = null;
	CameraController cameraController = null;
	/**
	 * Set only by setPreviewVisibility. Most calls return -1 while it is false.
	 */
	private boolean visible = false;
	/**
	 * Marks a preview that pause stopped, so that regaining focus restarts it.
	 */
	private boolean previewPaused = false;
	int facing = 0;
	int previewX = 0;
	int previewY = 0;
	/**
	 * -1 until initData or setPreviewSize fills in a real size.
	 */
	int previewWidth = -1;
	int previewHeight = -1;
	
	public MyCamera(ExtensionManager manager) {
		super(manager);
		LogUtil.debug("MyCamera create");
	}
	
	private void initData() {
		facing = 0;
		previewX = 0;
		previewY = 0;
		// The array is read as {width, height}.
		final int[] size = AppConfig.getInstance().getScreenSize();
		previewWidth = size[0];
		previewHeight = size[1];
	}

	@Override
	public void SetLocalView(View view) {
		setCameraView((AbsoluteLayout) view);
	}
	
	/**
	 * カメラ切替
	 */
	public int changeFacing(int inFacing) {
		LogUtil.debug("changeFacing facing:"+inFacing);
		if (!visible) { 
			LogUtil.debug("changeFacing visibility error");
			return -1;
		}
		
		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("changeFacing requirements error");
			return -1;
		}

		if(cameraView!=null){
			// サポートチェック
			int ret = CameraController.checkFacing(inFacing);
			if (ret != 0) {
				LogUtil.debug("changeFacing support ng");
				return -2;
			}

			// Facing値記録
			facing = inFacing;
			LogUtil.debug("changeFacing support ok");
			return 0;			
		}else{
			return -1;
		}
	}

	@Override
	public void focusChange(boolean hasFocus) {
		LogUtil.debug("focusChange:"+hasFocus);
		if (hasFocus) {
			// The flag is cleared after startPreview because startPreview does not touch it.
			if (previewPaused) {
				startPreview();
				previewPaused = false;
			}
		}
	}
	
	@Override
	public void pause() { 
		LogUtil.debug("pause");
		if (cameraController != null) {
			// The order matters: stopPreview clears previewPaused, so setting it must come after
			// the call. It is set even when stopPreview returns -1 because the preview is not
			// visible.
			stopPreview();
			previewPaused = true;
		}
	}
	
	public void setCameraView(AbsoluteLayout view){
		LogUtil.debug("setCameraView:"+view.toString());
		cameraView=view;
	}
	
	/**
	 * プレビュー座標位置設定
	 * @param x
	 * @param y
	 * @param w -1の場合、全面
	 * @param h -1の場合、全面
	 */
 	public int setPreviewSize(int x,int y ,int w ,int h){
 		LogUtil.debug("setPreviewSize x:"+x+ " y:"+y+" w:"+w+" h:"+h);
		if (!visible) { 
			LogUtil.debug("setPreviewSize visibility error");
			return -1;
		}

		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("setPreviewSize requirements error");
			return -1;
		}
		
		if(cameraView!=null){			
			// 全面サイズ
			if (w == -1 || h ==-1) {
				previewX = 0;
				previewY = 0;
				final int[] size = AppConfig.getInstance().getScreenSize();      
				previewWidth = size[0];
				previewHeight = size[1];
				return 0;
			}
			
			// パラメータチェック
			if (x < 0 || y < 0 || w <= 0 || h <= 0) {
				return -1;
			}
			
			// プレビュー位置座標設定
			previewX = x;
			previewY = y;
			previewWidth = w;
			previewHeight = h;
			return 0;
		}else{
			return -1;
		}
	}
	
	public int setPreviewVisibility(final int visibility) {
		LogUtil.debug("setVisibility visibility:"+visibility);
		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("setPreviewVisibility requirements error");
			return -1;
		}
		
		if(cameraView!=null){
			// 非表示
			if (visibility == 0) { 
				// Called while visible is still true; otherwise stopPreview's own check would
				// return -1 and post no stop task.
				stopPreview();
				visible = false;
				handler.post(new HidePreviewTask(this));
				return 0;
			}
			
			// 権限チェック
			if (!AndroidUtils.hasPermission(getContext(), getContext().getPackageName(),
					cameraPermission)) {
				return -1;
			}
			
			// カメラ有無チェック
			if (!CameraController.hasCamera(getContext())) {
				return -2;
			}
			
			// 表示
			visible = true;
			// Showing resets facing and the rectangle to full screen, which discards earlier
			// setPreviewSize or changeFacing values.
			initData();
			handler.post(new ShowPreviewTask(this));
			return 0;
		}else{
			return -1;
		}
	}

	public int startPreview() {
		LogUtil.debug("startPreview");
		if (!visible) { 
			LogUtil.debug("startPreview visibility error");
			return -1;
		}
		
		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("startPreview requirements error");
			return -1;
		}

		if(cameraView!=null){
			// 表示開始
			handler.post(new StartPreviewTask(this));
			return 0;
		}else{
			return -1;
		}
	}
	
	@Override
	public void stop() {
		LogUtil.debug("MyCamera stop");
		// 表示停止
		stopPreview();
	}
	
	/**
	 * プレビュー停止
	 */
	public int stopPreview() {
		LogUtil.debug("stopPreview");
		if (!visible) { 
			LogUtil.debug("stopPreview visibility error");
			return -1;
		}

		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("stopPreview requirements error");
			return -1;
		}

		if(cameraView!=null){
			// 表示停止
			handler.post(new StopPreviewTask(this));
			// Cleared at once, even though the posted stop task runs later.
			previewPaused = false;
			return 0;			
		}else{
			return -1;
		}
	}
	
	public int takePicture(final String fname) {
		LogUtil.debug("takePicture path:"+fname);
		// 機能チェック
		if (!Requirements.getInstance().isSatisfied()) {
			LogUtil.debug("takePicture requirements error");
			return -1; 
		}
		
		// Unlike the preview calls, this does not require visible. It returns 0 once the task is
		// posted, before any picture exists.
		if(cameraView!=null){
			// 写真実行
			handler.post(new TakePictureTask(this,fname));
			return 0; 
		}else{
			return -1; 
		}
	}
}
