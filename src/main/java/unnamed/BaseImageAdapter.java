package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mafia.R;
import mafia.bean.Image;

/**
 * A grid of pictures, columns across the screen (itemSize: a cell's side in pixels), with a
 * camera cell first when showCamera. Made directly, it shows images being uploaded: each with its
 * state and a delete mark that tells the listener.
 */
public class BaseImageAdapter extends BaseAdapter {
    /** Told when the user asks to delete an image. */
    public interface Listener {
        void onDelete(Object image);
    }

    protected final LayoutInflater inflater;
    protected final int itemSize;
    private final boolean showCamera;
    private List<Image> images = new ArrayList<>();
    private Listener listener;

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

    /** Shows the caller's list itself, so its later changes show on notifyDataSetChanged. */
    public void setData(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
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

    /** The camera cell is a view type of its own, so a grid never hands it back for a picture. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showCamera && position == 0) {
            return inflater.inflate(R.layout.list_item_camera, parent, false);
        }
        View view = inflater.inflate(R.layout.hero_image_upload_item, parent, false);
        final Image image = getImage(position);
        loadThumbnail(image, (ImageView) view.findViewById(R.id.image), R.drawable.default_error);
        TextView state = view.findViewById(R.id.state);
        state.setVisibility(image.getStatus() == 1 ? View.GONE : View.VISIBLE);
        if (image.getStatus() == 2) {
            state.setText(image.getUploadProgress() + "%");
        } else if (image.getStatus() == 3) {
            state.setText(R.string.image_upload_waiting);
        } else if (image.getStatus() == 0) {
            state.setText(R.string.image_upload_failed);
        }
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(image);
                }
            }
        });
        return view;
    }

    protected void loadThumbnail(Image image, ImageView view, int errorRes) {
        ImageLoader.load(view, image.getThumbnailPath(), itemSize, itemSize, errorRes);
    }
}
