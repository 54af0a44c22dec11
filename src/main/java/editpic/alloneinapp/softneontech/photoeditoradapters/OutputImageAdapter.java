/*
 * Shows saved output images in a list view from a list of file paths. Each getView inflates a new
 * row and decodes the whole file at that path into it; a path with no file leaves the row's image
 * unset. getItem returns null and getItemId returns 0 for every position.
 */
package editpic.alloneinapp.softneontech.photoeditoradapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import editpic.alloneinapp.softneontech.R;

import java.io.File;
import java.util.ArrayList;

public class OutputImageAdapter extends BaseAdapter {
  ArrayList<String> img_path;
  Context context;
  LayoutInflater inflater;
  
  public OutputImageAdapter(Context context,ArrayList<String> img_path)
  {

    this.img_path = img_path;
    this.context = context;
    this.inflater = LayoutInflater.from(context);

  }
  
  public int getCount()
  {
    return this.img_path.size();
  }
  
  public Object getItem(int position)
  {
    return null;
  }
  
  public long getItemId(int position)
  {
    return 0L;
  }

  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is never reused, so every call builds a new row and decodes a new bitmap.
    View view = this.inflater.inflate(R.layout.output_image_item, null);
    File f = new File(this.img_path.get(position));
    if(f.exists()){
      Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
      ImageView icon = (ImageView) view.findViewById(R.id.single_img);

      icon.setImageBitmap(myBitmap);
    }

    return view;
  }
}
