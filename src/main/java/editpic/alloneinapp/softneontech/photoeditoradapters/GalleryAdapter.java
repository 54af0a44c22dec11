/*
 * Backs a multi-select photo grid. Each bind fetches the MediaStore micro thumbnail for the item's
 * id and shows the check mark from its isSeleted flag. Taps go to ImageQueListener, which finds
 * the row through the holder stored in the view's tag and toggles that item. It stamps the
 * selection time and adjusts the global counter PhotoEditingHelper.NUM_OF_SELECTED_IMAGES, then
 * notifies the callback. getSelected collects the marked items in the order they were picked.
 */
package editpic.alloneinapp.softneontech.photoeditoradapters;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorcustomGallery.CustomGallery;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryAdapter
  extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{
  Context context;
  CustomDialogInterface customDialogInterface;
  ArrayList<CustomGallery> custGallList;
  public ArrayList<CustomGallery> dataList = new ArrayList();
  private LayoutInflater inflater;
  
  public GalleryAdapter(Context context,ArrayList<CustomGallery> dataList,CustomDialogInterface customDialogInterface )
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    // The list is copied by reference into the adapter's own list, so adding or removing items in
    // the caller's list later does not change the grid. The item objects are shared, though.
    this.dataList.addAll(dataList);
    this.customDialogInterface = customDialogInterface;
  }
  
  public void onBindViewHolder(ViewHolder holder, int position)
  {
    // The click handler reads this stored position back through the tag instead of capturing it.
    holder.position = position;
    holder.imageQueue.setTag(holder);
    holder.imageQueue.setImageResource(this.context.getResources().getIdentifier("no_picture", "drawable", this.context.getPackageName()));
    // The thumbnail query runs during the bind itself, for each row as it appears.
    holder.imageQueue.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(this.context.getContentResolver(), this.dataList.get(position).id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
    holder.imageQueue.setOnClickListener(new ImageQueListener());
    System.out.println("isSelected=" + this.dataList.get(position).isSeleted);
    if (this.dataList.get(position).isSeleted) {
      holder.imageCheckd.setVisibility(View.VISIBLE);
    } else {
      holder.imageCheckd.setVisibility(View.GONE);
    }
  }
  
  /**
   * Every call clears and refills one cached list, so a list returned earlier changes when this is
   * called again.
   */
  public ArrayList<CustomGallery> getSelected()
  {
    if (this.custGallList == null) {
      this.custGallList = new ArrayList();
    }
    this.custGallList.clear();
    for (int i = 0; i < this.dataList.size(); i++) {
      if (this.dataList.get(i).isSeleted) {
        this.custGallList.add(this.dataList.get(i));
      }
    }
    // Ascending timestamps put the first picked photo first, since each pick stamps the current
    // time.
    Collections.sort(this.custGallList, new ItemsSort());
    return this.custGallList;
  }
  
  public int getItemCount()
  {
    return this.dataList.size();
  }
  
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ViewHolder(this.inflater.inflate(R.layout.item_gallery, parent, false));
  }
  
  public static class ViewHolder
    extends RecyclerView.ViewHolder
  {
    private FrameLayout frameQueue;
    private ImageView imageCheckd;
    private ImageView imageQueue;
    private int position;
    
    public ViewHolder(View itemView)
    {
      super(itemView);
      this.frameQueue = ((FrameLayout)itemView.findViewById(R.id.frmQueue));
      this.imageQueue = ((ImageView)itemView.findViewById(R.id.imgQueue));
      this.imageCheckd = ((ImageView)itemView.findViewById(R.id.imgCheck));
    }
  }

class ItemsSort
  implements Comparator<CustomGallery>
{
  private ItemsSort() {}
  
  /**
   * Plain comparisons avoid the overflow that casting a long difference to int could cause.
   */
  public int compare(CustomGallery first, CustomGallery second)
  {
    if (first.timestamp > second.timestamp) {
      return 1;
    }
    if (first.timestamp < second.timestamp) {
      return -1;
    }
    return 0;
  }
}

class ImageQueListener
  implements View.OnClickListener
{
  private ImageQueListener() {}
  
  /**
   * Toggles the tapped photo, within the current limit, and then notifies the callback.
   */
  public void onClick(View view)
  {
    ViewHolder holder = (GalleryAdapter.ViewHolder)view.getTag();
    int i = holder.position;
    // Items that failed to load cannot be selected. The user sees a message, and the method
    // returns before the callback runs.
    if (dataList.get(i).failed) {
      try
      {
        Toast.makeText(context, context.getString(R.string.error_photos), Toast.LENGTH_LONG).show();
      }
      catch (Exception e)
      {
        Toast.makeText(context, "UnSupported imageBmap. Please pick another one.", Toast.LENGTH_LONG).show();
      }
      return;
    }
    // Deselecting resets the timestamp to 0 and frees one slot in the global counter.
    if (dataList.get(i).isSeleted)
    {
      dataList.get(i).isSeleted = false;
      dataList.get(i).timestamp = 0L;
      holder.imageCheckd.setVisibility(View.GONE);
      PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = PhotoEditingHelper.NUM_OF_SELECTED_IMAGES - 1;
    }
    else if (Settings.getInstance(context).isBlender())
    {
      // Blender mode allows two photos. With two already picked, a third tap only shows the
      // message, and the callback below still runs.
      if (PhotoEditingHelper.NUM_OF_SELECTED_IMAGES < 2)
      {
        dataList.get(i).isSeleted = true;
        dataList.get(i).timestamp = System.currentTimeMillis();
        holder.imageCheckd.setVisibility(View.VISIBLE);
        PhotoEditingHelper.NUM_OF_SELECTED_IMAGES += 1;
      }
      else
      {
        Toast.makeText(context, context.getString(R.string.MoreThen2PhotosSelectedMessage), Toast.LENGTH_SHORT).show();
      }
    }
    else if (PhotoEditingHelper.NUM_OF_SELECTED_IMAGES < 10)
    {
      dataList.get(i).isSeleted = true;
      dataList.get(i).timestamp = System.currentTimeMillis();
      holder.imageCheckd.setVisibility(View.VISIBLE);
      PhotoEditingHelper.NUM_OF_SELECTED_IMAGES += 1;
    }
    else
    {
      Toast.makeText(context, context.getString(R.string.MoreThen10PhotosSelectedMessage), Toast.LENGTH_SHORT).show();
    }
    Log.e("positionpip=", String.valueOf(i));
    // Every tap on a usable item ends here, including taps refused by the limit.
    customDialogInterface.onClick(dataList.get(i));
  }
}

  public static abstract interface CustomDialogInterface
  extends TextColorAdapter.CustomDialogInterface
  {
    public abstract boolean onClick(CustomGallery item);
  }

}
