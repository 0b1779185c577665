/*
 * Grid picker over the device's MediaStore images, newest first. Taps toggle a path in the
 * selected list and mark the cell through the adapter; Done returns the list. With the camera
 * cell, a taken photo is returned on its own instead of the selection.
 */
package imageselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import mafia.R;
import mafia.bean.Image;

import unnamed.ImageSelectAdapter;

/**
 * Picks images from the device's pictures (MediaStore), newest first; with "show_camera" the first
 * cell takes a photo instead. Done returns the chosen paths under "select_result".
 */
public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;
    /**
     * Holds paths in the order they were chosen. A path appears at most once, because toggle
     * removes it before it could be added again.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private ImageSelectAdapter adapter;
    private Uri photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photo = savedInstanceState.getParcelable("photo");
        }
        setContentView(R.layout.multi_image_selector);
        adapter = new ImageSelectAdapter(this, getIntent().getBooleanExtra("show_camera", false), 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle((Image) v.getTag());
            }
        });
        adapter.setImages(deviceImages());
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isShowCamera() && position == 0) {
                    takePhoto();
                } else {
                    toggle(adapter.getImage(position));
                }
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
    }

    private List<Image> deviceImages() {
        List<Image> images = new ArrayList<Image>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column, so its value serves as both
                // arguments to Image.
                images.add(new Image(cursor.getString(0), cursor.getString(0)));
            }
            cursor.close();
        }
        return images;
    }

    private void toggle(Image image) {
        // remove returns false when the path was not selected, so one call both deselects and
        // decides whether to add.
        if (!selected.remove(image.getPath())) {
            selected.add(image.getPath());
        }
        adapter.toggleSelection(image);
    }

    private void takePhoto() {
        // Inserts an empty MediaStore row first, so the camera app has a content URI to write the
        // picture into.
        photo = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the stored file path of the new row is read back and returned as a one-item
        // list. If the query gives no cursor, the screen stays open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null) {
            Cursor cursor = getContentResolver().query(photo, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                ArrayList<String> taken = new ArrayList<String>();
                if (cursor.moveToFirst()) {
                    taken.add(cursor.getString(0));
                }
                cursor.close();
                finishWith(taken);
            }
        } else if (requestCode == REQUEST_CAMERA && photo != null) {
            getContentResolver().delete(photo, null, null);
            photo = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo URI across recreation while the camera app is in front; onCreate
        // restores it.
        outState.putParcelable("photo", photo);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }
}
