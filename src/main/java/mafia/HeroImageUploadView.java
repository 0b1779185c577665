/*
 * Shows a four-column grid of images that the user picks, compresses, uploads and deletes, and
 * reports each change to the host page as JSON. The host configures it through on(), which stores
 * the upload URL, name prefix, row limit and the action object that later messages reuse. Picked
 * paths arrive in onResult; each gets a compressed copy where needed and is queued with
 * UploadTaskManager, and uploader callbacks change the image's status and post codes to the
 * handler. Status 3 means queued, 2 uploading, 1 uploaded and 0 failed. After each change the grid
 * height is recomputed and pushed back to the host as a new frame.
 */
package mafia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroActivity;
import com.hero.HeroView;

import imagepreview.ImagePreviewActivity;

import imageselector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mafia.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionHandler;
import unnamed.BaseImageAdapter;
import unnamed.ImageUploader;
import unnamed.ImageUtils;
import unnamed.JsCallback;
import unnamed.ScreenUtils;
import unnamed.UploadTaskManager;

public class HeroImageUploadView extends LinearLayout implements View.OnClickListener, JsCallback, BaseImageAdapter.Listener, HeroActivity.ResultListener {
    private GridView gridView;
    /**
     * Column count shared by the grid, the adapter and the row arithmetic in adjustGridHeight.
     */
    private final int columns = 4;

    private BaseImageAdapter adapter;
    private Context context;
    /**
     * Backing list handed to the adapter, so edits here show after notifyDataSetChanged; it is
     * also the source for reportUploadState.
     */
    private List<Image> images = new ArrayList<Image>();

    /**
     * Prefix for generated upload file names; set from the host's uploadName key.
     */
    private String uploadName;
    private String uploadUrl;
    /**
     * Row limit beyond which the grid stops growing; 100 unless the host sends maxLines.
     */
    private int maxLines = 100;
	/**
	 * Last host layout that carried a frame; updateFrame reads x and y from it as fallbacks and
	 * writes the new frame back into it.
	 */
	private JSONObject layoutJson = new JSONObject();

    public HeroImageUploadView(Context context) {
        super(context);
        setupViews(context);
    }

    @TargetApi(21)
    public HeroImageUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    public HeroImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public HeroImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Builds <external cache>/image/<objectName>.jpg, creating the directory first; the file
     * itself is not created here.
     */
    private File imageCacheFile(String objectName) {
        File dir = new File(this.context.getExternalCacheDir() + "/image/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(this.context.getExternalCacheDir() + "/image/" + objectName + ".jpg");
    }

    // Re-encodes large images as JPEG into outFile; small or undecodable images are returned as they are.
    private File compressImage(String path, File outFile, int quality) {
        File file = new File(path);
        if (file == null) return outFile;

        // Files under 1 MiB are uploaded without re-encoding, e.g. a 700 KiB photo is returned as
        // the original file.
        if (file.exists() && file.length() < 1024 * 1024) return file;

        // The default quality is used only when the caller passes 0; uploadImage passes 50, so
        // there the encoding quality is 50.
        int defaultQuality = 60;
        if (file.length() > 1024 * 1024 * 2)
            defaultQuality = 40;

        long fileSize = ImageUtils.getImageSize(file.getAbsolutePath());

        BitmapFactory.Options ops = null;
        // When the size reported by ImageUtils reaches 2 MiB, the bitmap is decoded subsampled by
        // the factor ImageUtils computes against a 2 MiB target, and the default goes back to 60.
        if (fileSize >= 1024 * 1024 * 2) { // bitmap size is greater than 1024*1024*2
            ops = new BitmapFactory.Options();
            ops.inSampleSize = ImageUtils.calculateSampleSize(fileSize, 1024 * 1024 * 2);
            ops.inDither = false;
            defaultQuality = 60;
        }

        Bitmap bitmap = null;
        FileOutputStream stream = null;
        try {
            // With ops null the image decodes at full size.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), ops);
            // An undecodable file is returned unchanged and outFile is left untouched.
            if (bitmap == null) return file;


            if (quality == 0) quality = defaultQuality;
            // An existing output file is deleted rather than reused; FileOutputStream creates the
            // file either way.
            if (outFile.exists()) {
                outFile.delete();
            } else {
                outFile.createNewFile();
            }

            stream = new FileOutputStream(outFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write falls back to the original file rather than a partial outFile.
            outFile.delete();
            return file;
        } finally {
            // Closes the stream again in case an exception skipped the close above, and frees the
            // bitmap's pixels on every path.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return outFile;
    }

    // 100: upload finished, 101: upload failed (obj holds the message), 102: progress update
    private Handler handler = new Handler() {
        // Created without a Looper argument, so it runs on the thread that constructed the view;
        // uploader callbacks post here so list and adapter changes happen on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                reportUploadState();
            } else if (msg.what == 101) {
                // On failure msg.obj carries the path set in onFailure; it is shown as a toast
                // through the host's ActionHandler before the state is reported.
                try {
                    JSONObject data = new JSONObject();
                    data.put("name", "toast");
                    data.put("text", ((String) msg.obj).toString());
                    ((ActionHandler) context).on(
                            new JSONObject().put("datas", data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportUploadState();
            }
            // Every code, including 102 progress updates, refreshes the grid so status and
            // progress redraw.
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * The result comes back through onResult, because the item click registers this view as the
     * activity's result listener before calling this; 2000 is the request code.
     */
    private void openImageSelector() {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        ((Activity) context).startActivityForResult(intent, 2000);
    }

    /**
     * Sends the host a frame in dp with the given pixel height; before layout, width falls back to
     * the screen width and x or y to the last host-supplied frame.
     */
    private void updateFrame(int height) {
        int w = this.getWidth();
        if (w == 0) {
            w = ScreenUtils.getScreenWidth(this.context);
        }

        int x = this.getLeft();
        if (x == 0) {
            try {
                x = layoutJson.getJSONObject("frame").getInt("x");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int y = this.getTop();
        if (y == 0) {
            try {
                y = layoutJson.getJSONObject("frame").getInt("y");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject frame = new JSONObject();
        try {
            frame.put("x", ScreenUtils.pxToDp(context, x));
            frame.put("y", ScreenUtils.pxToDp(context, y));
            frame.put("w", ScreenUtils.pxToDp(context, w));
            frame.put("h", ScreenUtils.pxToDp(context, height));

            // Mutates the stored layoutJson, so later fallbacks read this frame.
            layoutJson.put("frame", frame);

            HeroView.on(this, layoutJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setupViews(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so the returned root can be added explicitly as this layout's
        // child.
        View view = inflater.inflate(R.layout.hero_image_upload_view, this, false);
        addView(view);

        gridView = view.findViewById(R.id.grid);
        gridView.setNumColumns(columns);

        adapter = new BaseImageAdapter(context, true, columns);
        adapter.setData(images);
        adapter.setListener(this);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // Position 0 is the add tile: it registers for the activity result and opens the
                // picker.
                if (position == 0) {
                    ((HeroActivity) context).setResultListener(HeroImageUploadView.this);
                    openImageSelector();
                } else {
                    Image image = (Image) parent.getAdapter().getItem(position);
                    // A failed image (status 0) is re-queued on tap, an uploaded one (status 1)
                    // opens a single-image preview, and taps on queued or uploading images do
                    // nothing.
                    if (image.getStatus() == 0) {
                        image.setStatus(3);
                        uploadImage(image);
                        adapter.notifyDataSetChanged();
                    } else if (image.getStatus() == 1) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("layout_mode", 1);
                        ArrayList<Image> imageList = new ArrayList<Image>();
                        imageList.add(image);
                        intent.putParcelableArrayListExtra("images", imageList);
                        context.startActivity(intent);
                    }
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // adjustGridHeight later replaces the wrapped height with an explicit one.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows a confirm/cancel dialog with the shared common layout; only confirm runs the given
     * listener, cancel just dismisses.
     */
    private void showConfirmDialog(final Context context, int title, int message, DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View innerView = LayoutInflater.from(context).inflate(
                com.hero.R.layout.hero_common_dialog, null);

        TextView titleView = innerView.findViewById(com.hero.R.id.txtTitle);
        TextView contentView = innerView.findViewById(com.hero.R.id.txtContent);
        titleView.setText(title);
        contentView.setText(message);

        builder.setView(innerView);
        builder.setPositiveButton(R.string.confirm, confirmListener);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

	/**
	 * Tells the host, via the action object stored under kAction, which paths are uploaded and
	 * which failed; without such an action nothing is sent.
	 */
	private void reportUploadState() {
        JSONObject uploadAction = (JSONObject) this.getTag(com.hero.R.id.kAction);
		JSONObject value = new JSONObject();
		if (uploadAction != null) {
			try {				
				JSONArray success = new JSONArray();
				JSONArray failure = new JSONArray();
				
				for (Image image : images) {
					// Queued (3) and uploading (2) images fall in neither array, so completed is
					// true only once every image has finished; e.g. statuses 1, 0, 2 give one
					// success, one failure and completed false.
					if (image.getStatus() == 0) {
						failure.put(image.getPath());
					} 
					if (image.getStatus() == 1) {
						success.put(image.getPath());
					}
				}
				
				value.put("success", success);
				value.put("failure", failure);
				value.put("completed", success.length() + failure.length() == images.size());
				
				// The same action object is reused for deletes; putting null removes the delete
				// key so each message carries only one request kind.
				uploadAction.put("value", value);
				uploadAction.put("delete", null);

				((ActionHandler)this.getContext()).on(uploadAction);				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

    /**
     * Asks the host to delete an uploaded image by docId and file id; the image stays in the list
     * until the host replies with deleteItem in on().
     */
    private void deleteImageRemote(Image image) {
        JSONObject uploadAction = (JSONObject) this.getTag(com.hero.R.id.kAction);
        JSONObject value = new JSONObject();
        if (uploadAction != null) {
            try {
                value.put("docId", image.getDocId());
                value.put("docFileId", image.getId());

                uploadAction.put("delete", value);
                // Removes any value left by a previous state report.
                uploadAction.put("value", null);

                ((ActionHandler)this.getContext()).on(uploadAction);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sizes the grid to fit its rows, or maxLines rows when there are more, and optionally reports
     * the height to the host; measured sizes of 0 before layout fall back to dimension resources.
     */
    private void adjustGridHeight(boolean uploadHeight) {
        int columnWidth = gridView.getColumnWidth();
        if (columnWidth == 0) {
            columnWidth = getResources().getDimensionPixelSize(R.dimen.hero_image_upload_column_width);
        }
        int margin = gridView.getPaddingTop();
        if (margin == 0) {
            margin = getResources().getDimensionPixelSize(R.dimen.hero_image_upload_grid_padding);
        }
        int spacing = gridView.getVerticalSpacing();
        if (spacing == 0) {
            spacing = getResources().getDimensionPixelSize(R.dimen.hero_image_upload_grid_spacing);
        }
        int height;
        // For example 6 adapter items give ceil(6/4) = 2 rows, so height is 2 column widths + 1
        // spacing + 2 paddings.
        int rows = (int) Math.ceil((float) adapter.getCount() / (float) columns);
        //根据当前图片数量动态调整控件高度
        if (adapter.getCount() <= maxLines * columns) {
            // The top padding is counted twice to cover top and bottom.
            height = rows * columnWidth + spacing * (rows - 1) + margin * 2;
        } else { //限制在可见范围内滚动
            height = maxLines * columnWidth + spacing * (maxLines - 1) + margin * 2;
        }

        gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        if (uploadHeight) {
            updateFrame(height);
        }
    }

    /**
     * Uploaded images go to the host for deletion; queued, uploading or failed ones have their
     * task cancelled and are dropped here at once.
     */
    private void confirmDelete(final Object item) {
        showConfirmDialog(context, R.string.notice,
                R.string.sure_to_delete,
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Uploaded images (1) are deleted through the host; queued, uploading and
                        // failed ones are removed here.
                        if (((Image) item).getStatus() == 1) {
                            deleteImageRemote((Image) item);
                        } else if (((Image) item).getStatus() == 3 || ((Image)item).getStatus() == 2 || ((Image) item).getStatus() == 0) {
                            // Cancels the upload task under the image's id before the image leaves
                            // the list.
                            setImageState(((Image) item).getId(), true);
                            images.remove(item);
                            adapter.notifyDataSetChanged();
                            adjustGridHeight(true);
                            reportUploadState();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The file name is uploadName followed by the current millis and a random number from 0 to
     * 999; the compressed copy goes to the cache under that name.
     */
    private void uploadImage(final Image image) {

        final String fileName = uploadName + System.currentTimeMillis() + (int) (Math.random() * 1000);
        final File file = compressImage(image.getPath(), imageCacheFile(fileName), 50);
        // If the chosen file does not exist, no task is queued and the image keeps its status.
        if (file.exists()) {
            // The task is keyed by the image id, the same id setImageState uses to cancel it.
            addTaskListener(new UploadTaskManager.TaskCallback(image.getId(), 0, "") {

                @Override
                public void execute() {
                    try {
                        uploadFile(image, file, fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    private void uploadFile(final Image image, File file, final String fileName) {
        // Uploader state is reset before each upload.
        ImageUploader.reset();
        ImageUploader.upload(uploadUrl,
                file.getAbsolutePath(), fileName, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String path, Object files) {
                        Message msg = handler.obtainMessage();
                        msg.what = 100;

                        try {
                            // Only the first entry of the response's files array is copied into
                            // the image, replacing the local path and temporary id with the
                            // server's values.
                            if (files instanceof JSONObject && ((JSONObject) files).has("files")) {
                                JSONArray jsonArray = ((JSONObject) files).optJSONArray("files");
                                if (jsonArray != null) {
                                    JSONObject json = jsonArray.getJSONObject(0);
                                    fillImageFromJson(json, image);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Status is set before posting, so the handler's report already counts
                        // this image as a success.
                        image.setStatus(1);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onProgress(String path, Object progress) {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        int value = (Integer) progress;
                        // Progress is capped at 99 so that only onSuccess marks completion.
                        if (value == 100)
                            value = 99;

                        image.setStatus(2);
                        image.setUploadProgress(value);

                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String path, Object message) {
                        Message msg = handler.obtainMessage();
                        msg.what = 101;

                        image.setStatus(0);
                        // The local path is what the handler shows as the failure toast.
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * Copies only the keys present in json onto image and returns the same object; a null json
     * leaves it unchanged.
     */
    public Image fillImageFromJson(JSONObject json, Image image) throws JSONException {
        if (json != null) {
            if (json.has("imgUrl")) {
                image.setPath(json.getString("imgUrl"));
            }
            if (json.has("thumbImgUrl")) {
                image.setThumbnailPath(json.getString("thumbImgUrl"));
            }
            if (json.has("createdDate")) {
                image.setTime(json.getString("createdDate"));
            }
            if (json.has("docId")) {
                image.setDocId(json.getString("docId"));
            }
            if (json.has("fileId")) {
                image.setId(json.getString("fileId"));
            }
            if (json.has("filename")) {
                image.setName(json.getString("filename"));
            }
        }
        return image;
    }

    /**
     * Queues the callback with the shared UploadTaskManager, whose execute starts the upload.
     */
    public void addTaskListener(UploadTaskManager.TaskCallback callback) {
        UploadTaskManager.addTask(callback);
    }


    /**
     * Receives the paths picked in the selector; each becomes a queued image with a temporary id
     * of path plus millis and is sent for upload at once.
     */
    @Override
    public void onResult(Object data) {
        if (data instanceof ArrayList) {
            ArrayList<String> paths = (ArrayList<String>) data;
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    Image image = new Image(path, path);
                    image.setStatus(3);
                    image.setId(path + System.currentTimeMillis()); //set a temp id
                    images.add(image);
                    uploadImage(image);
                }

                adapter.notifyDataSetChanged();
                adjustGridHeight(true);
            }
        }
        // Runs even when data is not a list, so the host gets the current state after every
        // selector result.
        reportUploadState();
    }

    /**
     * confirmDelete passes cancel true to stop the upload task for that id.
     */
    public void setImageState(String imageId, boolean cancel) {
        UploadTaskManager.setState(imageId, cancel);
    }

    public void setBusy(boolean busy) {
        UploadTaskManager.setBusy(busy);
    }

    @Override
    public void onDelete(Object data) {
        confirmDelete(data);
    }



	/**
	 * Applies host layout and commands in key order, so a deleteItem in the same call is applied
	 * before an images list replaces the whole list.
	 */
	@Override
	public void on(JSONObject layout) throws JSONException {

        // Only layouts that carry a frame replace the stored layout used by updateFrame.
        if (layout.has("frame")) {
            layoutJson = layout;
        }

		HeroView.on(this, layout);
		
		if (layout.has("backgroundColor")) {
			// The colour string arrives without the leading #.
			gridView.setBackgroundColor(HeroView.parseColor("#" + layout.getString("backgroundColor")));
		}

        if (layout.has("maxLines")) {
            maxLines = layout.getInt("maxLines");
        }

        if (layout.has("uploadName")) {
            uploadName = layout.getString("uploadName");
        }

        if (layout.has("uploadUrl")) {
            uploadUrl = layout.getString("uploadUrl");
        }

		if (layout.has("uploadAction")) {
			this.setTag(com.hero.R.id.kAction, layout.get("uploadAction"));
		}

		if (layout.has("deleteItem")) {
			Object deleteItem = layout.get("deleteItem");
			if (deleteItem instanceof JSONObject) {
                String docFileId = ((JSONObject) deleteItem).optString("docFileId");
                String docId = ((JSONObject) deleteItem).optString("docId");

				// Removes the first image whose file id and doc id both match, then stops, so the
				// loop does not go on over the changed list.
				for (Image image : images) {
                    if (image.getId().equals(docFileId) && image.getDocId().equals(docId)) {
                        images.remove(image);
                        adapter.notifyDataSetChanged();
                        adjustGridHeight(true);
                        reportUploadState();
                        break;
                    }
				}
			}			
		}
		
		
		if (layout.has("images")) {
			Object imageObject = layout.get("images");
			if (imageObject instanceof JSONArray) {
				JSONArray array = (JSONArray) imageObject;
				// An empty array leaves the current list as it is; a non-empty one replaces it
				// entirely with images marked uploaded.
				if (array.length() > 0) {
					images.clear();
					for (int i = 0; i < array.length(); i++) {
						Image image = fillImageFromJson(array.getJSONObject(i), new Image());
                        image.setStatus(1);
						images.add(image);
					}
					
                    adapter.notifyDataSetChanged();
                    reportUploadState();
				}
			}
		}

        // On every call the height is recomputed 50 ms later, after this call and the adapter
        // change have been processed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustGridHeight(true);
            }
        }, 50);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks UploadTaskManager busy once the view leaves the window.
        setBusy(true);
    }

}
