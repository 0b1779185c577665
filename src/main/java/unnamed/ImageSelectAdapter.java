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
   * Selection is tracked by Image equality, not by position, so it survives reordering of the
   * shown list.
   */
  private List<Image> selectedImages = new ArrayList();
  private View.OnClickListener clickListener;

  public ImageSelectAdapter(Context paramContext, boolean paramBoolean, int paramInt, View.OnClickListener paramOnClickListener)
  {
    super(paramContext, paramBoolean, paramInt);
    this.clickListener = paramOnClickListener;
  }

  /**
   * Paths that match no known image are skipped. A null or empty list clears the selection.
   */
  public void setImagesFromPaths(ArrayList<String> paramArrayList)
  {
    this.selectedImages.clear();
    if ((paramArrayList != null) && (paramArrayList.size() != 0))
    {
      for (String str : paramArrayList)
      {
        Image localImage = getImageByPath(str);
        if (localImage != null)
          this.selectedImages.add(localImage);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Clears the selection before replacing the images, so no image from the old set stays selected.
   */
  @Override
  public void setImages(List<Image> paramList)
  {
    this.selectedImages.clear();
    super.setImages(paramList);
  }

  /**
   * Adds or removes the image depending on whether it is already selected.
   */
  public void toggleSelection(Image paramImage)
  {
    if (this.selectedImages.contains(paramImage))
      this.selectedImages.remove(paramImage);
    else
      this.selectedImages.add(paramImage);
    notifyDataSetChanged();
  }

  @Override
  protected void loadThumbnail(Image paramImage, ImageView paramImageView, int paramInt)
  {
    // The thumbnail is requested square at itemSize. paramInt is the drawable shown when loading
    // fails.
    ImageLoader.load(paramImageView, paramImage.getThumbnailPath(), itemSize, itemSize, paramInt);
  }

  public void setSelectable(boolean paramBoolean)
  {
    this.selectable = paramBoolean;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ImageViewHolder localImageViewHolder;
    // The camera cell at position 0 is inflated anew each time and never bound to an image.
    if ((isShowCamera()) && (paramInt == 0))
    {
        paramView = this.inflater.inflate(R.layout.list_item_camera, paramViewGroup, false);
    } else {
      if (paramView == null) {
          paramView = this.inflater.inflate(R.layout.list_item_image, paramViewGroup, false);
          localImageViewHolder = new ImageViewHolder(paramView);
      } else {
          // A recycled cell is a picture cell with its holder tag: the camera cell has a view type
          // of its own.
          localImageViewHolder = (ImageViewHolder)paramView.getTag();
      }
      if (localImageViewHolder != null) {
          localImageViewHolder.bind(getImage(paramInt));
      }
    }
    return paramView;
  }

  class ImageViewHolder
  {
    ImageView checkmark;
    ImageView image;
    View mask;

    ImageViewHolder(View view)
    {
        this.image = ((ImageView)view.findViewById(R.id.image));
        this.checkmark = ((ImageView)view.findViewById(R.id.checkmark));
        // One listener serves every checkmark. It finds the image through the checkmark's tag set
        // in bind.
        this.checkmark.setOnClickListener(ImageSelectAdapter.this.clickListener);
        this.mask = view.findViewById(R.id.mask);
        view.setTag(this);
    }

    void bind(Image image) {
        if (image != null) {
            // When selection is off, the checkmark is hidden, but the thumbnail is still loaded.
            if (ImageSelectAdapter.this.selectable) {
                this.checkmark.setVisibility(View.VISIBLE);
                this.checkmark.setTag(image);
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
            ImageSelectAdapter.this.loadThumbnail(image, this.image, R.drawable.default_error);
        }
    }
  }
}
