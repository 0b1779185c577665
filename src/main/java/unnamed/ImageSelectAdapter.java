/*
 * Grid adapter that shows images with a checkmark and a mask for the selected ones, and can show a
 * camera cell at position 0. The selection is kept in selectedImages. setImagesFromPaths,
 * setImages and toggleSelection change it, and ImageViewHolder.bind reads it while drawing each
 * picture cell. The click listener passed to the constructor is set on every checkmark. bind
 * stores each checkmark's Image as that checkmark's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mafia.R;
import mafia.bean.Image;

public class ImageSelectAdapter extends BaseImageAdapter
{
  private boolean selectable = true;
  /**
   * Holds images in the order they were selected. contains and remove match entries by
   * Image.equals.
   */
  private List<Image> selectedImages = new ArrayList();
  private View.OnClickListener clickListener;

  public ImageSelectAdapter(Context context, boolean showCamera, int columns, View.OnClickListener clickListener)
  {
    super(context, showCamera, columns);
    this.clickListener = clickListener;
  }

  public void setImagesFromPaths(ArrayList<String> paths)
  {
    // Clearing first makes the paths replace the old selection instead of adding to it. A null or
    // empty list leaves nothing selected.
    this.selectedImages.clear();
    if ((paths != null) && (paths.size() != 0))
    {
      for (String path : paths)
      {
        // Paths for which getImageByPath returns null are skipped, so the selection can be shorter
        // than paths.
        Image image = getImageByPath(path);
        if (image != null)
          this.selectedImages.add(image);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public void setImages(List<Image> images)
  {
    // The old selection is dropped before the new images are set, so no image stays selected
    // across a reload.
    this.selectedImages.clear();
    super.setImages(images);
  }

  public void toggleSelection(Image image)
  {
    // A selected image is removed and any other is appended. The redraw then updates its checkmark
    // and mask.
    if (this.selectedImages.contains(image))
      this.selectedImages.remove(image);
    else
      this.selectedImages.add(image);
    notifyDataSetChanged();
  }

  @Override
  protected void loadThumbnail(Image image, ImageView view, int errorRes)
  {
    // The thumbnail is requested square at itemSize. errorRes is the drawable shown when loading
    // fails.
    ImageLoader.load(view, image.getThumbnailPath(), itemSize, itemSize, errorRes);
  }

  /**
   * No redraw is triggered here, so the change appears only when the grid next binds its cells.
   */
  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageViewHolder holder;
    // The camera cell is inflated fresh on each call and never gets a holder or a bind.
    if ((isShowCamera()) && (position == 0))
    {
        convertView = this.inflater.inflate(R.layout.list_item_camera, parent, false);
    } else {
      if (convertView == null) {
          convertView = this.inflater.inflate(R.layout.list_item_image, parent, false);
          holder = new ImageViewHolder(convertView);
      } else {
          // A recycled cell is a picture cell with its holder tag: the camera cell has a view type
          // of its own.
          holder = (ImageViewHolder)convertView.getTag();
      }
      // If a recycled view carries no holder tag, the cell is returned unbound.
      if (holder != null) {
          holder.bind(getImage(position));
      }
    }
    return convertView;
  }

  class ImageViewHolder
  {
    ImageView checkmark;
    ImageView image;
    View mask;

    ImageViewHolder(View view)
    {
        this.image = view.findViewById(R.id.image);
        this.checkmark = view.findViewById(R.id.checkmark);
        // Every checkmark shares the adapter's one listener. bind sets the checkmark's tag to the
        // Image of its cell.
        this.checkmark.setOnClickListener(ImageSelectAdapter.this.clickListener);
        this.mask = view.findViewById(R.id.mask);
        // Tagging the cell view with its holder lets getView find the holder again when the view
        // is recycled.
        view.setTag(this);
    }

    void bind(Image image) {
        if (image != null) {
            if (ImageSelectAdapter.this.selectable) {
                this.checkmark.setVisibility(View.VISIBLE);
                this.checkmark.setTag(image);
                // A selected image shows the selected icon with the mask. An unselected one shows
                // the unselected icon with the mask removed.
                if (ImageSelectAdapter.this.selectedImages.contains(image)) {
                    this.checkmark.setImageResource(R.drawable.selected);
                    this.mask.setVisibility(View.VISIBLE);
                } else {
                    this.checkmark.setImageResource(R.drawable.unselected);
                    this.mask.setVisibility(View.GONE);
                }
            } else {
                this.checkmark.setVisibility(View.GONE);
            }
            // The thumbnail is loaded whether or not selection is enabled.
            ImageSelectAdapter.this.loadThumbnail(image, this.image, R.drawable.default_error);
        }
    }
  }
}
