package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mafia.bean.Image;

/**
 * A grid of pictures, columns across the screen (itemSize: a cell's side in pixels), with a
 * camera cell first when showCamera.
 */
public abstract class BaseImageAdapter extends BaseAdapter {
    protected final LayoutInflater inflater;
    protected final int itemSize;
    private final boolean showCamera;
    private final List<Image> images = new ArrayList<>();

    public BaseImageAdapter(Context context, boolean showCamera, int columns) {
        this.inflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, columns);
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setImages(List<Image> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public Image getImageByPath(String path) {
        for (Image image : images) {
            if (image.getPath() != null && image.getPath().equals(path)) {
                return image;
            }
        }
        return null;
    }

    /**
     * The image shown at a grid position (the camera cell has none).
     */
    public Image getImage(int position) {
        int index = showCamera ? position - 1 : position;
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract void loadThumbnail(Image image, ImageView view, int errorRes);
}
