/*
 * Supplies color swatch views to an AdapterView through BaseAdapter, and draws each swatch as a
 * 120x120 fill of the item's colorId clipped by SRC_IN to the "thumb_mask" drawable. Selection is
 * kept in each item's isSeleted and timestamp and in the check image held by the row's Holder tag.
 * changeSelection toggles that state and changeSelectionTo sets it. The static lastPosition and
 * lastPosView, shared by every instance, remember the row last marked. getView marks the row whose
 * colorId matches the shared outline or text color, and a click accepted by CustomDialogInterface
 * stores the color in that field and moves the mark.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomGridInfo;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import java.util.ArrayList;

@Deprecated
public class TextColorGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<EditCustomGridInfo> dataList;
    /**
     * Static, so each new adapter's constructor replaces the inflater for all instances.
     */
    static LayoutInflater inflater = null;
    CustomDialogInterface customDialogInterface;
    /**
     * -1 means no row has been marked yet. In that state lastPosView is also null, and a click
     * skips unmarking an old row.
     */
    static int lastPosition = -1;
    static View lastPosView;
    boolean firstIn = true;

    public class Holder {
        ImageView img;
        ImageView imgCheckDialog;
        String colorValue;
        int position;
    }

    public TextColorGridAdapter(PhotoEditorActivity mainActivity, ArrayList<EditCustomGridInfo> dataList, CustomDialogInterface mI) {

        context = mainActivity;
        this.customDialogInterface = mI;
        this.dataList = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public EditCustomGridInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Flips the item's state. A selected item gets isSeleted false, timestamp 0 and a hidden
     * check. An unselected item gets true, the current time in milliseconds and a visible check.
     * Returns the new state. v must carry a Holder tag, as rows from getView do.
     */
    public boolean changeSelection(View v, int position) {
        if (dataList.get(position).isSeleted) {
            dataList.get(position).isSeleted = false;
            dataList.get(position).timestamp = 0;
            ((Holder) v.getTag()).imgCheckDialog.setVisibility(View.INVISIBLE);
            return false;
        } else {
            dataList.get(position).isSeleted = true;
            dataList.get(position).timestamp = System.currentTimeMillis();
            ((Holder) v.getTag()).imgCheckDialog.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Has the same effects as changeSelection but forces the given state instead of flipping it,
     * so calling it twice with true leaves the item selected.
     */
    public boolean changeSelectionTo(View v, int position, boolean selection) {

        if (selection) {
            dataList.get(position).isSeleted = true;
            dataList.get(position).timestamp = System.currentTimeMillis();
            ((Holder) v.getTag()).imgCheckDialog.setVisibility(View.VISIBLE);
            return true;
        } else {
            dataList.get(position).isSeleted = false;
            dataList.get(position).timestamp = 0;
            ((Holder) v.getTag()).imgCheckDialog.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_text_color, null);
            holder = new Holder();
            holder.position = position;
            holder.img = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.imgCheckDialog = (ImageView) convertView.findViewById(R.id.imgCheckDialog);
            convertView.setTag(holder);
        } else {


            // A recycled view is reused only if its Holder was built for this same position, and
            // any other view is replaced by a freshly inflated row. This keeps Holder.position,
            // which the click listener reads, equal to the row being shown.
            if (((Holder) convertView.getTag()).position != position) {
                convertView = inflater.inflate(R.layout.item_dialog_text_color, null);
                holder = new Holder();
                holder.position = position;
                holder.img = (ImageView) convertView.findViewById(R.id.imgQueue);
                holder.imgCheckDialog = (ImageView) convertView.findViewById(R.id.imgCheckDialog);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
        }


        // The check is hidden first, and only a row whose color matches the shared color shows it
        // again below.
        holder.imgCheckDialog.setVisibility(View.INVISIBLE);

        Bitmap image = Bitmap.createBitmap(120,
                120, Bitmap.Config.ARGB_8888);
        try {

            image.eraseColor(dataList.get(position).colorId);
        }catch (Exception e ){
            image.eraseColor(0xFF000000);
        }

        Bitmap mask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));
        Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(pomBM);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(false);

        c.drawBitmap(mask, new Matrix(), p);

        Matrix matrix = new Matrix();

        matrix.postScale((float) mask.getWidth() / image.getWidth(),
                (float) mask.getHeight() / image.getHeight());

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(image.copy(image.getConfig(), true), matrix, p);
        holder.img.setImageBitmap(pomBM);


        // Only a match changes anything. A row that does not match keeps its item's isSeleted flag
        // while its check stays hidden. The matching row becomes lastPosition and lastPosView for
        // the next click.
        if(PhotoEditorActivity.outlineSettings){
            if (PhotoEditingHelper.CURRENT_OUTLINE_COLOR != 0) {
                if (PhotoEditingHelper.CURRENT_OUTLINE_COLOR == dataList.get(position).colorId) {
                    changeSelectionTo(convertView, position, true);
                    lastPosition = position;
                    lastPosView = convertView;
                }

            }
        }
        else {

            if (PhotoEditingHelper.CURRENT_TEXT_COLOR != 0) {
                if (PhotoEditingHelper.CURRENT_TEXT_COLOR == dataList.get(position).colorId) {
                    changeSelectionTo(convertView, position, true);
                    lastPosition = position;
                    lastPosView = convertView;
                }

            }
        }

        image.recycle();

        convertView.setOnClickListener(new ConvertViewListener());

        return convertView;
    }

    public interface CustomDialogInterface {
        boolean onClick(int color);
    }

    class ConvertViewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Reads the index that getView stored in the Holder when it created this row.
            int position = ((Holder) v.getTag()).position;

            if (customDialogInterface.onClick(dataList.get(position).colorId)) {

                if(PhotoEditorActivity.outlineSettings){
                    PhotoEditingHelper.CURRENT_OUTLINE_COLOR = dataList.get(position).colorId;
                }
                else {
                    PhotoEditingHelper.CURRENT_TEXT_COLOR = 0;
                    PhotoEditingHelper.CURRENT_TEXT_COLOR = dataList.get(position).colorId;
                }

                // Flips the previously marked row, which normally unmarks it. For position 0 the
                // state is then forced to false. Example: if item 0 was unselected, the flip marks
                // it and the forced call clears it again.
                if (lastPosView != null) {
                    changeSelection(lastPosView, lastPosition);
                    if(lastPosition == 0)
                        changeSelectionTo(lastPosView, lastPosition, false);

                }
                // If the clicked row is the one already marked, the flip above has just cleared
                // it, so this flip marks it again.
                changeSelection(v, position);
                // Both statics now point at the clicked row, so the next accepted click unmarks
                // it.
                lastPosition = position;
                lastPosView = v;

            }

        }
    }


}
