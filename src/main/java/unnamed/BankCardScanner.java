/*
 * Drives the camera to find and read a bank card. It opens the camera, sizes the preview to the
 * screen, streams frames through one reusable callback buffer, and hands a centered crop of each
 * usable frame to native focus-scoring and recognition routines. The host activity calls
 * resumeScanning2 with its surface holder, and pauseScanning or release when leaving. The preview
 * starts only once both the camera is open and the surface exists, whichever comes last. Results
 * reach the activity through onCardDetected, or, after requestCapture, as a cropped bitmap through
 * onPictureTaken, which also releases the camera.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import dalravex.bankcard.EXBankCardInfo;
import dalravex.bankcard.EXBankCardReco;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import dalravex.bankcard.BankCardOcrActivity;
import dalravex.bankcard.OverlayView;

/**
 * Registers itself as the autofocus, preview-frame and surface callback, so all three event
 * streams update the same fields below.
 */
public class BankCardScanner implements Camera.AutoFocusCallback, Camera.PreviewCallback,
		SurfaceHolder.Callback {

	/**
	 * Keeps the activity through a weak reference for callbacks. rawData is the fixed 1024-byte
	 * output space handed to the native recognizer together with its length. focusOk starts false,
	 * so no frame is analyzed until an autofocus succeeds.
	 */
	public BankCardScanner(BankCardOcrActivity activityInjected) {
		Log.i("DEBUG_TIME", "CardScanner_CardScanner=" +
			System.currentTimeMillis());
		activityRef = new WeakReference<BankCardOcrActivity>(activityInjected);
		bitmap = null;
		context = activityInjected;
		cardInfo = new EXBankCardInfo();
		rawData = new byte[1024];
		recoResult = 0;
		focusOk = false;
		captureRequested = false;
		captured = false;
		EXBankCardReco.nativeCheckSignature(context);
	}

	/**
	 * Picks a size in two passes. The first pass looks only at sizes whose width/height ratio is
	 * within 0.1 of the screen's and takes the one whose height is nearest the screen height; if
	 * none qualifies, the second pass takes the nearest height regardless of ratio. For a
	 * 1920x1080 screen (ratio 1.778) with 640x480, 1280x720 and 1920x1080, the first is skipped
	 * (1.333), the second is off by 360 in height and the third by 0, so 1920x1080 wins. On equal
	 * distance the earlier entry stays, and a null list gives null.
	 */
	private Point findBestPreviewSize(List<Camera.Size> supportedSizes,
			int screenWidth, int screenHeight) {

		final double ASPECT_TOLERANCE = 0.1; 
		double targetRatio = (double) screenWidth / screenHeight;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		if (supportedSizes != null) {
			for (Camera.Size size : supportedSizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;
				if (Math.abs(size.height - screenHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - screenHeight);
				}
			}
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : supportedSizes) {
					if (Math.abs(size.height - screenHeight) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - screenHeight);
					}
				}
			}
			return new Point(optimalSize.width, optimalSize.height);
		}
		return null;
	}

	private static final String TAG = BankCardScanner.class.getSimpleName();
	/**
	 * Static, so this busy flag is shared by every scanner instance; while it is set, overlapping
	 * callbacks drop their frame.
	 */
	private static boolean processingFrame = false;

	/**
	 * Copied from previewSize by prepareScanner2; the crop rectangle and every native call read
	 * them, so they must match the size applied to the camera.
	 */
	public int previewWidth;
	public int previewHeight;
	List<Camera.Size> supportedSizes;

	/**
	 * Last autofocus request and last autofocus callback; isAutoFocusPending compares them, and
	 * prepareScanner2 zeroes both so a fresh camera never starts out pending.
	 */
	private long lastFocusRequestTime = 0L;
	private long lastFocusTime = 0L;
	private Camera camera = null;
	/**
	 * When false, camera opening, preview start and autofocus requests are skipped.
	 */
	protected boolean useCamera = true;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; resumeScanning2 starts the preview
	 * itself only when this is already true.
	 */
	private boolean surfaceReady = false;

	/**
	 * Only the first frame an instance receives is used to invalidate the activity's overlay; it
	 * is requeued without analysis.
	 */
	private boolean firstFrame = true;
	private final String unusedText = null;
	/**
	 * Pushed into OverlayView's static tipText by setTipText and again on every sharp frame.
	 */
	private String tipText = "请将借记卡正面放置于此区域\n并使扫描线对准银行卡号";

	/**
	 * Reused for every frame: charCount and focusScore are reset before each analysis and the
	 * decoder fills the rest in place, so onCardDetected always receives this same instance.
	 */
	private EXBankCardInfo cardInfo = null;
	/**
	 * Set by requestCapture and consumed by the next frame that passes the focus gate.
	 */
	private boolean captureRequested = false;
	private boolean captured = false;
	private int frameCount = 0;
	/**
	 * Counts sharp frames since autofocus was last retriggered.
	 */
	private int noCardCount = 0;
	protected WeakReference<BankCardOcrActivity> activityRef;
	/**
	 * The only callback buffer, allocated once per camera session; each frame must be returned
	 * with addCallbackBuffer or no further frames arrive.
	 */
	private byte[] previewBuffer;
	private Bitmap bitmap;
	private final Context context;
	public byte[] rawData;
	/**
	 * Result of the last native recognition; only a positive value leads to decoding.
	 */
	public int recoResult;
	/**
	 * Read from the camera parameters; yuvToBitmap returns null for any format outside the two it
	 * switches on.
	 */
	private int previewFormat;
	private Point screenSize;
	private Point previewSize;
	/**
	 * Result of the last autofocus callback; while false, onPreviewFrame drops frames and asks for
	 * focus again.
	 */
	private boolean focusOk;

	/**
	 * Retries Camera.open every checkIntervalMS while it throws RuntimeException, until timeoutMS
	 * has passed since the first try; the do-while makes at least one attempt. Any other exception
	 * sets the timeout to 0 so the loop ends after that pass. With prepareScanner2's 50 and 5000
	 * that is at most about 100 attempts over five seconds. Returns null on timeout or when
	 * useCamera is false.
	 */
	private Camera openCamera(int checkIntervalMS, int timeoutMS) {
		long startTime = System.currentTimeMillis();
		if (useCamera) {
			do {
				try {
					return Camera.open();
				} catch (RuntimeException e) {
					try {
						Log.w(TAG,
								"Wasn't able to connect to camera service. Waiting and trying again...");
						// An interrupt only cuts this wait short; the loop keeps retrying until
						// the timeout.
						Thread.sleep(checkIntervalMS);
					} catch (InterruptedException e1) {
						Log.e(TAG, "Interrupted while waiting for camera",
								e1);
					}
				} catch (Exception e) {
					Log.e(TAG,
							"Unexpected exception. Please report it to support@card.io",
							e);
					timeoutMS = 0;
				}
			} while ((System.currentTimeMillis() - startTime) < timeoutMS);
		}

		Log.w(TAG, "camera connect timeout");

		return null;
	}

	/**
	 * Returns false if binding the surface or starting the preview throws. Autofocus is requested
	 * right away so focusOk can turn true; until then every frame is dropped.
	 */
	private boolean startPreview(SurfaceHolder surfaceHolder) {
		assert surfaceHolder != null;
		assert surfaceHolder.getSurface() != null;
		Log.d(TAG,
				"surfaceFrame: " + surfaceHolder.getSurfaceFrame());

		if (useCamera) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				Log.e(TAG, "can't set preview display", e);
				return false;
			}

			try {
				camera.startPreview();
				camera.autoFocus(BankCardScanner.this);
				Log.d(TAG, "startPreview success");
			} catch (RuntimeException e) {
				Log.e(TAG, "startPreview failed on camera. Error: ", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts from DisplayMetrics. On API 14 to 16 it uses getRawWidth/getRawHeight, and on 17 and
	 * later getRealSize, each looked up by reflection, to get the full display size rather than
	 * the app's area. If a lookup throws, the metrics values stay.
	 */
	private Point getScreenSize() {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int realWidth = metrics.widthPixels;
		int realHeight = metrics.heightPixels;

		if (Build.VERSION.SDK_INT >= 14
				&& Build.VERSION.SDK_INT < 17) {
			try {
				realHeight = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
				realWidth = (Integer) Display.class
						.getMethod("getRawWidth").invoke(display);
			} catch (Exception ignored) {
			}
		} else if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class
						.getMethod("getRealSize", Point.class)
						.invoke(display, realSize);
				realWidth = realSize.x;
				realHeight = realSize.y;
			} catch (Exception ignored) {
			}
		}
		return new Point(realWidth, realHeight);
	}

	/**
	 * The result covers only the getCropRect area, r.width() by r.height(). The frame must match
	 * the current previewWidth, previewHeight and previewFormat.
	 */
	public Bitmap yuvToBitmap(byte[] data) {
		int previewWidth = this.previewWidth;
		int previewHeight = this.previewHeight;
		int previewImageFormat = this.previewFormat;
		Rect r = computeCropRect(previewWidth, previewHeight);
		int outputWidth = r.width();
		int outputHeight = r.height();
		Bitmap finalImage = null;

		// 将裁剪区域内的 YUV 预览数据转换为 ARGB 位图
		switch (previewImageFormat) {
		case ImageFormat.YUY2:
		case ImageFormat.NV21: {
			// NV21 holds a width*height luma plane followed by interleaved V,U pairs, one pair per
			// 2x2 pixel block, so each chroma row is width bytes and serves two luma rows.
			final int frameSize = previewHeight * previewWidth;
			int[] rgb = new int[outputWidth * outputHeight];
			// yp is the crop's top-left luma byte, and vu is the chroma pair covering it: chroma
			// row top/2, with the column rounded down to an even byte. For 1280x720 with the crop
			// at (192,77): yp = 77*1280+192 = 98752, vu = 921600 + 38*1280 + 96*2 = 970432.
			int yp = r.top * previewWidth + r.left;
			int vu = frameSize + ((r.top / 2) * previewWidth)
					+ ((r.left / 2) * 2);

			for (int j = 0; j < outputHeight; j++) {
				int outLineOffset = j * outputWidth;
				for (int i = 0; i < outputWidth; i++) {
					int y = (0xff & ((int) data[yp + i])) - 16;
					// i>>1<<1 rounds i down to even, so each horizontal pixel pair reads the same
					// V,U pair.
					int v = (0xff & ((int) data[vu + (i >> 1 << 1)])) - 128;
					int u = (0xff & ((int) data[vu + (i >> 1 << 1) + 1])) - 128;
					// Fixed-point math: luma is offset by 16 and chroma centered on 128, then
					// multiplied by integer coefficients whose products carry 10 fraction bits, as
					// the shifts below show.
					int y1192 = 1192 * y;
					int red = (y1192 + 1634 * v);
					int g = (y1192 - 833 * v - 400 * u);
					int b = (y1192 + 2066 * u);

					// Clamping to 262143 (2^18 - 1) keeps each channel to 8 integer bits over the
					// 10 fraction bits, so the shifts below cannot spill into a neighbouring
					// channel.
					red = red < 0 ? 0 : ((red > 262143) ? 262143 : red);
					g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
					b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

					// Each shift moves bits 10 to 17 into place: red<<6 into bits 16-23, g>>2 into
					// 8-15, b>>10 into 0-7, with alpha forced opaque.
					int color = 0xff000000 | ((red << 6) & 0xff0000)
							| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
					rgb[outLineOffset + i] = color;
				}
				yp += previewWidth;
				// Chroma advances only after an odd absolute row, since rows 2k and 2k+1 share
				// chroma row k. With top 77, row 77 is odd, so vu moves on right after the first
				// output row.
				if (((r.top + j) & 1) == 1) {
					vu += previewWidth;
				}
			}
			finalImage = Bitmap.createBitmap(outputWidth, outputHeight,
					Bitmap.Config.ARGB_8888);
			finalImage.setPixels(rgb, 0, outputWidth, 0, 0, outputWidth,
					outputHeight);
		}
			break;
		}
		return finalImage;
	}

	/**
	 * Centers a rectangle with height/width ratio 0.63084: the width is 70% of the preview width,
	 * unless that makes it taller than the preview, in which case the height is 90% of the preview
	 * height and the width is derived back. For 1280x720: width 896, height 565 (from 565.2), left
	 * 192, top 77, giving (192,77,1088,642). For 640x240, 282 > 240, so the height is 216 and the
	 * width 342.
	 */
	Rect computeCropRect(int previewWidth, int previewHeight) {

		Rect rectTemp = new Rect();

		int rectWidth = previewWidth * 70 / 100;
		int rectHeight = (int) ((float) rectWidth * 0.63084f);

		if (previewHeight < rectHeight) {
			rectHeight = previewHeight * 90 / 100;
			rectWidth = (int) ((float) rectHeight / 0.63084f);
		}

		int left = (previewWidth - rectWidth) / 2;
		int top = (previewHeight - rectHeight) / 2;
		return new Rect(left, top, left + rectWidth, top + rectHeight);
	}

	/**
	 * Opens a camera if none is held, then reads its format and the screen size and chooses and
	 * applies the preview size. The order matters: previewWidth and previewHeight come from the
	 * previewSize computed in initCameraParams. If opening fails, camera stays null and
	 * resumeScanning2 reports failure.
	 */
	public void prepareScanner2() {
		Log.v(TAG, "prepareScanner()");

		lastFocusRequestTime = 0L;
		lastFocusTime = 0L;

		Log.i("DEBUG_TIME", "CardScanner_prepareScanner1=" +
			System.currentTimeMillis());
		if (useCamera && camera == null) {
			camera = openCamera(50, 5000);

			if (camera == null) {
				Log.e(TAG, "prepare scanner couldn't connect to camera!");
			} else {
				Log.v(TAG, "camera is connected");
				Log.i("DEBUG_TIME", "CardScanner_prepareScanner2=" +
					System.currentTimeMillis());
				initCameraParams(camera);
				previewWidth = previewSize.x;
				previewHeight = previewSize.y;

				applyPreviewSize(camera);
				Log.i("DEBUG_TIME", "CardScanner_prepareScanner3=" +
					System.currentTimeMillis());
			}
		} else if (!useCamera) {
			Log.w(TAG, "useCamera is false!");
		} else if (camera != null) {
			Log.v(TAG, "we already have a camera instance: " + camera);
		}
	}

	/**
	 * Fills previewFormat, screenSize, supportedSizes and previewSize. Supported sizes are read
	 * from the camera field, not the parameter, so that field must already hold the opened camera,
	 * as it does when prepareScanner2 calls this.
	 */
	void initCameraParams(Camera camera) {
		Camera.Parameters params = camera.getParameters();

		previewFormat = params.getPreviewFormat();
		((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		screenSize = getScreenSize();

		Log.d(TAG, "Screen resolution: " + screenSize);

		supportedSizes = this.camera.getParameters()
				.getSupportedPreviewSizes();
		previewSize = findBestPreviewSize(supportedSizes, screenSize.x,
				screenSize.y);
	}

	/**
	 * Also writes OverlayView's static tipText, so the overlay sees the change without holding a
	 * reference to the scanner.
	 */
	public void setTipText(String tipText) {
		this.tipText = tipText;
		OverlayView.tipText = this.tipText;
	}

	/**
	 * The argument is not read. No new request is made while an earlier one has not called back.
	 * The request time is stamped before autoFocus so isAutoFocusPending turns true.
	 */
	public void triggerAutoFocus(boolean ignored) {
		if (useCamera && !isAutoFocusPending()) {
			try {
				lastFocusRequestTime = System.currentTimeMillis();
				camera.autoFocus(this);
			} catch (RuntimeException e) {
				Log.w(TAG, "could not trigger auto focus: " + e);
			}
		}
	}

	/**
	 * Returns false only when the camera is wanted but cannot be opened. Otherwise it resets
	 * focusOk so frames wait for a fresh autofocus, restores the default tip, and registers the
	 * frame and surface callbacks. The preview starts here if the surface already exists, or later
	 * in surfaceCreated.
	 */
	public boolean resumeScanning2(SurfaceHolder holder) {

		Log.i("DEBUG_TIME", "CardScanner_resumeScanning1=" +
			System.currentTimeMillis());
		Log.v(TAG, "resumeScanning(" + holder + ")");

		if (camera == null) {
			Log.v(TAG, "preparing the scanner...");
			prepareScanner2();
			Log.v(TAG, "preparations complete");
		}
		if (useCamera && camera == null) {
			Log.i(TAG, "null camera. failure");
			return false;
		} else {
			focusOk = false;
			assert holder != null;
			setTipText("请将借记卡正面放置于此区域\n并使扫描线对准银行卡号");

			Log.i("DEBUG_TIME", "CardScanner_resumeScanning2=" +
				System.currentTimeMillis());
			if (useCamera && previewBuffer == null) {

				// getBitsPerPixel is 12 for NV21 and the integer division 12/8 gives 1, so the
				// buffer is width*height*3 bytes. For 1280x720 that is 2764800, twice the 1382400
				// an NV21 frame needs.
				int previewBufferSize = previewWidth * previewHeight;
				previewBufferSize *= ImageFormat
						.getBitsPerPixel(camera.getParameters()
								.getPreviewFormat()) / 8;
				previewBuffer = new byte[previewBufferSize * 3];

				camera.addCallbackBuffer(previewBuffer);
			}

			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			if (useCamera) {
				camera.setPreviewCallbackWithBuffer(this);
			}

			if (surfaceReady) {
				startPreview(holder);
			}
			Log.i("DEBUG_TIME", "CardScanner_resumeScanning3=" +
				System.currentTimeMillis());
			Log.i("DEBUG_TIME", "CardScanner_resumeScanning4=" +
				System.currentTimeMillis());
			return true;
		}
	}

	/**
	 * Turns the torch off while the camera is still held, then stops and detaches the preview,
	 * clears the frame callback and releases the camera. Nulling camera and previewBuffer makes
	 * the next resumeScanning2 reopen and reallocate.
	 */
	public void pauseScanning() {
		setFlashOn(false);

		if (camera != null) {
			try {
				camera.stopPreview();
				camera.setPreviewDisplay(null);
			} catch (IOException e) {
				Log.w(TAG, "can't stop preview display", e);
			}
			camera.setPreviewCallback(null);
			camera.release();
			previewBuffer = null;
			Log.d(TAG, "- released camera");
			camera = null;
		}

		Log.i(TAG, "scan paused");
	}

	/**
	 * Must follow initCameraParams, which sets previewSize.
	 */
	void applyPreviewSize(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Log.d(TAG, "Setting preview size: " + previewSize);
		parameters.setPreviewSize(previewSize.x, previewSize.y);
		camera.setParameters(parameters);
	}

	/**
	 * Returns false when there is no camera or setting the parameters throws a RuntimeException.
	 */
	public boolean setFlashOn(boolean toggle) {
		boolean success = false;
		if (camera != null) {
			Log.d(TAG, "setFlashOn: " + toggle);
			try {
				Camera.Parameters flashOnParams = camera.getParameters();
				flashOnParams.setFlashMode(toggle ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(flashOnParams);
				success = true;
			} catch (RuntimeException e) {
				Log.w(TAG, "Could not set flash mode: " + e);
			}
		}
		return success;
	}

	public void release() {
		if (camera != null) {
			pauseScanning();
		}
		previewBuffer = null;
	}

	public Rect getCropRect() {
		return computeCropRect(previewWidth, previewHeight);
	}

	/**
	 * Both times start at 0, so nothing is pending before the first request.
	 */
	boolean isAutoFocusPending() {
		return lastFocusTime < lastFocusRequestTime;
	}

	/**
	 * Reads the mode back from the camera instead of keeping a flag; returns false without a
	 * camera.
	 */
	public boolean isFlashOn() {
		if (useCamera && camera != null) {
			Camera.Parameters flashOnParams = camera.getParameters();
			return Camera.Parameters.FLASH_MODE_TORCH.equals(
					flashOnParams.getFlashMode());
		}
		return false;
	}

	public void requestCapture() {
		captureRequested = true;
	}

	/**
	 * Recording the time ends the pending state; success decides whether onPreviewFrame analyzes
	 * frames or keeps refocusing.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		lastFocusTime = System.currentTimeMillis();
		focusOk = success;
		if (success)
			Log.d(TAG, "onAutoFocus success@@@@@@@@@@@@@@@@@@@@@@@@@");
		else
			Log.d(TAG, "onAutoFocus failed###########################");
	}

	/**
	 * Frames pass these gates in order: null data, an analysis already running, the first frame,
	 * failed focus, then a native sharpness score over the crop. Every path except the null check
	 * and the capture path returns the buffer to the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (data == null) {
			Log.w(TAG, "frame is null! skipping");
			return;
		}

		frameCount++;

		if (processingFrame) {

			Log.i(TAG, "processing in progress.... dropping frame");
			if (camera != null) {
				camera.addCallbackBuffer(data);
			}
			return;
		}

		if (firstFrame) {
			activityRef.get().InvalidateOverlapView();
			firstFrame = false;
			if (camera != null) {
				camera.addCallbackBuffer(data);
			}
			return;
		}

		// Until an autofocus succeeds, frames are skipped and focus is requested again; the
		// request is ignored while one is pending.
		if (!focusOk) {
			Log.i(TAG, "processing in progress.... dropping frame");
			if (camera != null) {
				camera.addCallbackBuffer(data);
			}
			triggerAutoFocus(false);
			noCardCount = 0;
			return;
		}

		processingFrame = true;
		Rect crop = getCropRect();

		cardInfo.charCount = 0;
		cardInfo.focusScore = 0f;

		cardInfo.focusScore = EXBankCardReco.nativeFocusScore(data,
				previewWidth, previewHeight, previewFormat, crop.left,
				crop.top, crop.right, crop.bottom);

		// A score below 3.5 counts as blurred, and the frame triggers autofocus instead of
		// recognition. The capture path ignores this score.
		boolean shouldRequestDataWhileFlinging = cardInfo.focusScore >= 3.5f;

		// A requested capture uses this frame whatever its score. It hands the cropped bitmap to
		// onPictureTaken and pauses scanning, which releases the camera, so the buffer is not
		// queued again.
		if (captureRequested) {
			Bitmap bitmap = yuvToBitmap(data);
			BankCardOcrActivity as = activityRef.get();
			as.onPictureTaken(bitmap);
			captureRequested = false;

			processingFrame = false;
			captured = true;
			pauseScanning();
		} else {
			if (!shouldRequestDataWhileFlinging) {
				triggerAutoFocus(false);
				noCardCount = 0;

			} else {
				// Counts this sharp frame even when it later decodes. On a frame that fails to
				// decode, a count above 6 (the seventh sharp frame since the last reset)
				// retriggers autofocus.
				noCardCount++;
				OverlayView.tipText = tipText;

				// Only a positive result is passed on, together with rawData, to DecodeResult,
				// which fills cardInfo.
				recoResult = EXBankCardReco.nativeRecoRawdat(data,
						previewWidth, previewHeight, previewFormat, crop.left,
						crop.top, crop.right, crop.bottom, rawData,
						rawData.length);

				boolean decodeOk = false;
				if (recoResult > 0) {
					decodeOk = EXBankCardReco.DecodeResult(rawData,
							recoResult, cardInfo);
					Log.i(TAG, "bankname  " + cardInfo.strBankName);
					Log.i(TAG,
							"长度" + String.valueOf(cardInfo.strBankName.length()));
				}

				// A decode counts only if the card-number image can also be cut from the frame
				// with the same crop.
				if (decodeOk) {
					decodeOk = EXBankCardReco.corpCardNumImage(data,
							previewWidth, previewHeight, previewFormat,
							crop, cardInfo);
				}

				if (decodeOk) {
					Log.i(TAG, cardInfo.strBankName);
					activityRef.get().onCardDetected(cardInfo);
				} else if (noCardCount > 6) {
					triggerAutoFocus(false);
					noCardCount = 0;
				}
			}

			if (camera != null) {
				camera.addCallbackBuffer(data);
			}

			// Cleared only after the buffer is requeued, so the next frame can be analyzed.
			processingFrame = false;
		}

		return;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		Log.d(TAG,
				String.format(
						"Preview.surfaceChanged(holder?:%b, f:%d, w:%d, h:%d )",
						(surfaceHolder != null), format, width, height));
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "Preview.surfaceCreated()");
		if (camera == null && useCamera) {
			Log.wtf(TAG, "CardScanner.surfaceCreated() - camera is null!");
		} else {
			surfaceReady = true;
			startPreview(surfaceHolder);

			Log.d(TAG, "Preview.surfaceCreated(), surface is valid");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "Preview.surfaceDestroyed()");
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
				Log.e(TAG, "error stopping camera", e);
			}
		}
		surfaceReady = false;
	}
}
