/*
 * Drives the thumbnail grids of the editor's picker dialogs: each entry of dataList becomes one
 * tile, and a tap reports that entry and its position through CustomDialogInterface.
 * onCreateViewHolder picks one of two row layouts from mType and isPalleteSelected.
 * onBindViewHolder draws the tile in one of three ways: a colour swatch clipped to a mask, a
 * drawable loaded asynchronously by ImageLoader and masked, or a ready bitmap from bitArr. It then
 * shows a check mark when the entry matches the current choice kept in static PhotoEditingHelper
 * fields. The bitmap, image and mask fields are scratch space shared by the bind path and the
 * loading callback, and each use recycles and nulls them.
 */
package editpic.alloneinapp.softneontech.photoeditoradapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomGridInfo;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import java.util.ArrayList;

public class DialogAdapter
  extends RecyclerView.Adapter<DialogAdapter.ViewHolder>
{
  /**
   * Scratch canvas target for one tile. It is copied into the ImageView and then recycled, so it
   * holds no state between binds.
   */
  Bitmap bitmap;
  Context context;
  CustomDialogInterface customDialogInterface;
  /**
   * Filled by the caller before the adapter is notified. Its size is the item count, and the
   * position indexes both this list and bitArr.
   */
  public ArrayList<EditCustomGridInfo> dataList = new ArrayList();
  Bitmap image;
  private LayoutInflater inflater;
  public boolean isPalleteSelected;
  public int mType;
  Bitmap mask;
  /**
   * Index of the checked filter tile; -1 marks no filter chosen, because no position can equal it.
   */
  public int filterPos = -1;
  /**
   * Ready thumbnails indexed like dataList. They are read only for FILTER and FRAME entries or
   * when mType is FRAME2, so in those modes it must be at least as long as dataList or the get
   * call throws.
   */
  public ArrayList<Bitmap> bitArr;
  
  public DialogAdapter(Context context, int type, boolean isPalleteSelected, CustomDialogInterface customDialogInterface)
  {
    this.context = context;
    this.customDialogInterface = customDialogInterface;
    this.mType = type;
    this.isPalleteSelected = isPalleteSelected;
    this.inflater = LayoutInflater.from(this.context);
    this.bitArr = new ArrayList();
  }
  
  public int getItemCount()
  {
    return this.dataList.size();
  }
  
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Types other than COLOR, BACKGROUND, DRAW_COLOR and FRAME2 get item_dialog. FRAME2 gets it
    // only in texture mode (no palette), and every other case gets item_dialog_text_color.
    if ((this.mType != PhotoEditingHelper.COLOR) && (this.mType != PhotoEditingHelper.BACKGROUND) && (this.mType != PhotoEditingHelper.DRAW_COLOR) && (this.mType != PhotoEditingHelper.FRAME2)) {
      return new ViewHolder(this.inflater.inflate(R.layout.item_dialog, parent, false));
    }
    if ((this.mType == PhotoEditingHelper.FRAME2) && (!this.isPalleteSelected)) {
      return new ViewHolder(this.inflater.inflate(R.layout.item_dialog, parent, false));
    }
    return new ViewHolder(this.inflater.inflate(R.layout.item_dialog_text_color, parent, false));
  }
  
  public void onBindViewHolder(final ViewHolder holder, int position)
  {
    // A recycled holder keeps the previous item's image and check mark, so both are reset first.
    holder.imageQueue.setImageResource(this.context.getResources().getIdentifier("no_picture", "drawable", this.context.getPackageName()));
    holder.imageCheckDialog.setVisibility(View.GONE);
    // Colour entries are painted on the spot: a 120x120 bitmap filled with colorId is scaled onto
    // a canvas that already holds the mask.
    if (this.dataList.get(position).type == PhotoEditingHelper.COLOR)
    {
      this.image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
      this.image.eraseColor(this.dataList.get(position).colorId);
      this.mask = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("thumb_mask", "drawable", this.context.getPackageName()));
      this.bitmap = Bitmap.createBitmap(this.mask.getWidth(), this.mask.getHeight(), Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(this.bitmap);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(false);
      canvas.drawBitmap(this.mask, new Matrix(), paint);
      Matrix matrix = new Matrix();
      // Stretches the 120x120 swatch to the mask size on each axis. A 90x60 mask, for example,
      // gives scales of 0.75 and 0.5.
      matrix.postScale((float)this.mask.getWidth() / this.image.getWidth(), (float)this.mask.getHeight() / this.image.getHeight());
      // SRC_IN keeps the swatch only where the mask already has alpha, so the colour takes the
      // mask's shape.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(this.image.copy(this.image.getConfig(), true), matrix, paint);
      // A copy goes to the view so that the working bitmap can be recycled just below without
      // blanking the tile.
      holder.imageQueue.setImageBitmap(this.bitmap.copy(this.bitmap.getConfig(), true));
      if (this.mType == PhotoEditingHelper.BACKGROUND)
      {
        // A stored value of 0 means nothing is selected, so a colour whose value is 0 never gets a
        // check mark.
        if ((PhotoEditingHelper.CURRENT_BACKGROUND != 0) && (PhotoEditingHelper.CURRENT_BACKGROUND == this.dataList.get(position).colorId)) {
          holder.imageCheckDialog.setVisibility(View.VISIBLE);
        }
      }
      else if ((this.mType == PhotoEditingHelper.DRAW_COLOR) && (PhotoEditingHelper.SELECTED_DRAW_COLOR != 0) && (PhotoEditingHelper.SELECTED_DRAW_COLOR == this.dataList.get(position).colorId)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
      if (this.mask != null)
      {
        this.mask.recycle();
        this.mask = null;
      }
      if (this.bitmap != null)
      {
        this.bitmap.recycle();
        this.bitmap = null;
      }
      this.image.recycle();
      this.image = null;
    }
    else if ((this.dataList.get(position).type != PhotoEditingHelper.FILTER) && (this.dataList.get(position).type != PhotoEditingHelper.FRAME) && (this.mType != PhotoEditingHelper.FRAME2))
    {
      ImageLoader.getInstance().displayImage(Uri.parse("drawable://" + this.dataList.get(position).resource).toString(), holder.imageQueue, new ImageLoadingListener()
      {
        public void onLoadingCancelled(String imageUri, View view) {}
        
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
          // The mask is decoded again here because the bind path may already have recycled and
          // nulled the shared field by the time loading completes.
          DialogAdapter.this.mask = BitmapFactory.decodeResource(DialogAdapter.this.context.getResources(), DialogAdapter.this.context.getResources().getIdentifier("thumb_mask", "drawable", DialogAdapter.this.context.getPackageName()));
          DialogAdapter.this.bitmap = Bitmap.createBitmap(DialogAdapter.this.mask.getWidth(), DialogAdapter.this.mask.getHeight(), Bitmap.Config.ARGB_4444);
          Canvas canvas = new Canvas(DialogAdapter.this.bitmap);
          // Colour 0 clears the fresh canvas to fully transparent before anything is drawn.
          canvas.drawColor(0);
          Paint paint = new Paint();
          paint.setAntiAlias(true);
          paint.setFilterBitmap(true);
          paint.setDither(true);
          Matrix matrix = new Matrix();
          // ADD and EDIT thumbnails skip the mask and draw the image with a plain dithering paint
          // (Paint.DITHER_FLAG), so they are not clipped to the mask shape.
          if ((DialogAdapter.this.mType != PhotoEditingHelper.ADD) && (DialogAdapter.this.mType != PhotoEditingHelper.EDIT)) {
            canvas.drawBitmap(DialogAdapter.this.mask, matrix, new Paint(Paint.DITHER_FLAG));
          }
          Matrix imageMatrix = new Matrix();
          // If no image arrives, nothing is drawn and the tile keeps the placeholder that
          // onLoadingStarted set.
          if (loadedImage != null)
          {
            // Both factors divide by the image's longer side, so the whole image fits inside the
            // mask. E.g. mask 100x100 and image 200x100 give scaleX = scaleY = 0.5.
            float scaleX = (float)DialogAdapter.this.mask.getWidth() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
            float scaleY = (float)DialogAdapter.this.mask.getHeight() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
            imageMatrix.postScale(scaleX, scaleY);
            float dx = 0.0F;
            // Only the shorter axis gets a centring offset. In the 200x100 example dx = 0 and dy =
            // 50 - 50 * 0.5 = 25. The halving is integer division before the float multiply.
            if (loadedImage.getWidth() <= loadedImage.getHeight()) {
              dx = DialogAdapter.this.mask.getWidth() / 2 - loadedImage.getWidth() / 2 * scaleX;
            }
            float dy = 0.0F;
            if (loadedImage.getWidth() >= loadedImage.getHeight()) {
              dy = DialogAdapter.this.mask.getHeight() / 2 - loadedImage.getHeight() / 2 * scaleY;
            }
            imageMatrix.postTranslate(dx, dy);
            // Same SRC_IN clipping as for colour swatches: the image survives only inside the mask
            // drawn above.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if ((DialogAdapter.this.mType != PhotoEditingHelper.ADD) && (DialogAdapter.this.mType != PhotoEditingHelper.EDIT)) {
              canvas.drawBitmap(loadedImage, imageMatrix, paint);
            } else {
              canvas.drawBitmap(loadedImage, imageMatrix, new Paint(Paint.DITHER_FLAG));
            }
            // The view receives a copy, and the working canvas bitmap is recycled and cleared
            // right after.
            holder.imageQueue.setImageBitmap(DialogAdapter.this.bitmap.copy(DialogAdapter.this.bitmap.getConfig(), true));
            DialogAdapter.this.bitmap.recycle();
            DialogAdapter.this.bitmap = null;
          }
          if (loadedImage != null) {
            loadedImage.recycle();
          }
          if (DialogAdapter.this.mask != null)
          {
            DialogAdapter.this.mask.recycle();
            DialogAdapter.this.mask = null;
          }
        }
        
        // A failed load falls back to the shared no_picture placeholder, as the start of loading
        // does.
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
          holder.imageQueue.setImageResource(DialogAdapter.this.context.getResources().getIdentifier("no_picture", "drawable", DialogAdapter.this.context.getPackageName()));
        }
        
        public void onLoadingStarted(String imageUri, View view)
        {
          holder.imageQueue.setImageResource(DialogAdapter.this.context.getResources().getIdentifier("no_picture", "drawable", DialogAdapter.this.context.getPackageName()));
        }
      });
    }
    else if ((this.bitArr.get(position) != null) && (!this.bitArr.get(position).isRecycled()))
    {
      // Reached for FILTER and FRAME entries, or for any entry when mType is FRAME2. A missing or
      // recycled bitArr entry skips this branch and falls through to the placeholder.
      holder.imageQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
      holder.imageQueue.setImageBitmap(this.bitArr.get(position));
      // A filter tile is marked only when its position equals filterPos.
      if ((this.dataList.get(position).type == PhotoEditingHelper.FILTER) && (this.filterPos == position)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
      else if ((this.dataList.get(position).type == PhotoEditingHelper.FRAME) && (PhotoEditingHelper.CURRENT_FRAME_RESOURCE == this.dataList.get(position).resource)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
      else if ((this.dataList.get(position).type == PhotoEditingHelper.FRAME) && (position == 0) && (PhotoEditingHelper.CURRENT_FRAME_RESOURCE == -1)) {
        // With no frame chosen (CURRENT_FRAME_RESOURCE is -1), the first frame tile carries the
        // check mark.
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
      else if (this.dataList.get(position).type == PhotoEditingHelper.FRAME2)
      {
        // In palette mode a tile is checked by colour, and only while no texture is selected. In
        // texture mode it is checked by resource, and only while a texture is selected.
        if (this.isPalleteSelected)
        {
          if ((!PhotoEditingHelper.IS_TEXTURE_SELECT) && (this.dataList.get(position).colorId == PhotoEditingHelper.CURRENT_FRAME2_COLOR)) {
            holder.imageCheckDialog.setVisibility(View.VISIBLE);
          }
        }
        else if ((PhotoEditingHelper.IS_TEXTURE_SELECT) && (this.dataList.get(position).resource == PhotoEditingHelper.CURRENT_FRAME2_TEXTURE_RESOURCE)) {
          holder.imageCheckDialog.setVisibility(View.VISIBLE);
        }
      }
    }
    else
    {
      holder.imageQueue.setImageResource(this.context.getResources().getIdentifier("no_picture", "drawable", this.context.getPackageName()));
    }
    Log.e("position=", String.valueOf(position));
    // The tag keeps the position from the latest bind, so the click handler reports the row that
    // the recycled view currently shows.
    holder.imageQueue.setTag(Integer.valueOf(position));
    holder.imageQueue.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Log.e("item=", String.valueOf(DialogAdapter.this.dataList.get(((Integer)view.getTag()).intValue())));
        Log.e("position=", String.valueOf(((Integer)view.getTag()).intValue()));
        // The boolean returned by the callback is not used here.
        DialogAdapter.this.customDialogInterface.onClick(DialogAdapter.this.dataList.get(((Integer)view.getTag()).intValue()), ((Integer)view.getTag()).intValue());
      }
    });
    // This second pass marks entry types whose selection does not depend on how the thumbnail was
    // drawn. It can only show the mark; hiding it relies on the reset at the top of the method.
    if (this.dataList.get(position).type == PhotoEditingHelper.EDIT)
    {
      // CURRENT_STICKER must be non-null, because it is the receiver of equals.
      if (PhotoEditingHelper.CURRENT_STICKER.equals(this.dataList.get(position).resourceName)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if (this.dataList.get(position).type == PhotoEditingHelper.ASPECT)
    {
      if (PhotoEditingHelper.CURRENT_ASPECT.equals(this.dataList.get(position).value)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if (this.dataList.get(position).type == PhotoEditingHelper.BLENDER_CHOSE)
    {
      if (PhotoEditingHelper.CURRENT_BLENDER.equals(this.dataList.get(position).resourceName)) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if (this.dataList.get(position).type == PhotoEditingHelper.MIRROR_CHOSE)
    {
      if (PhotoEditingHelper.CURRENT_MIRROR == this.dataList.get(position).redniBroj) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if (this.dataList.get(position).type == PhotoEditingHelper.PIP_CHOSE)
    {
      if (PhotoEditingHelper.CURRENT_PIP == this.dataList.get(position).redniBroj) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if ((this.dataList.get(position).type == PhotoEditingHelper.BRUSH) || (this.dataList.get(position).type == PhotoEditingHelper.SPLASH_DRAW))
    {
      // The value string is parsed on every bind. A non-numeric string makes Float.valueOf throw
      // NumberFormatException, and a null one throws NullPointerException.
      if (PhotoEditingHelper.CURRENT_BRUSH_STROKE == Float.valueOf(this.dataList.get(position).value).floatValue()) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
    else if ((this.dataList.get(position).type == PhotoEditingHelper.ERASE) || (this.dataList.get(position).type == PhotoEditingHelper.SPLASH_ERASE))
    {
      // Same exact float comparison as for brushes, here against the erase stroke width.
      if (PhotoEditingHelper.CURRENT_ERASE_STROKE == Float.valueOf(this.dataList.get(position).value).floatValue()) {
        holder.imageCheckDialog.setVisibility(View.VISIBLE);
      }
    }
  }
  
  /**
   * Both row layouts must contain imgQueue and imgCheckDialog, because every bind path writes to
   * both views.
   */
  public static class ViewHolder
    extends RecyclerView.ViewHolder
  {
    private ImageView imageCheckDialog;
    private ImageView imageQueue;
    
    public ViewHolder(View itemView)
    {
      super(itemView);
      this.imageQueue = ((ImageView)itemView.findViewById(R.id.imgQueue));
      this.imageCheckDialog = ((ImageView)itemView.findViewById(R.id.imgCheckDialog));
    }
  }
  
  /**
   * Receives the tapped entry and the position held in the view tag.
   */
  public static abstract interface CustomDialogInterface
  {
    public abstract boolean onClick(EditCustomGridInfo info, int position);
  }
}
