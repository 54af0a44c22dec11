/*
 * Shows color swatches in a RecyclerView, each made by filling a 120x120 bitmap with the item's
 * color and clipping it to the "thumb_mask" drawable, with a check image on the selected item. The
 * constructor marks the item whose colorId equals the shared outline color when
 * PhotoEditorActivity.outlineSettings is true, or the shared text color otherwise. A tap passes
 * the color to CustomDialogInterface. Only if that returns true does the adapter move the check,
 * refresh both rows and write the color back to the shared field that outlineSettings picks.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomGridInfo;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder>{
    LayoutInflater inflater;
    Context context;

    /**
     * The constructor copies the caller's item references into this new list. Adding to or
     * removing from the caller's list leaves this adapter unchanged, but isSeleted flags set here
     * are set on the caller's objects.
     */
    ArrayList<EditCustomGridInfo> dataList = new ArrayList<>();
    CustomDialogInterface customDialogInterface;
    /**
     * Index of the item currently shown as checked. It starts at 0 and stays 0 when no item
     * matches the shared color, so the first accepted tap then clears item 0's flag.
     */
    private int lastPos;


    public TextColorAdapter(Context c, ArrayList<EditCustomGridInfo> d, CustomDialogInterface in) {
        context = c;
        dataList.addAll(d);
        inflater = LayoutInflater.from(context);
        this.customDialogInterface = in;

        // Mark the currently active color as selected
        for(int i = 0 ; i < dataList.size(); i++) {
            EditCustomGridInfo cgi = dataList.get(i);
            if(PhotoEditorActivity.outlineSettings){
                // A shared color of 0 skips the comparison, so every item keeps the isSeleted
                // value it came in with.
                if (PhotoEditingHelper.CURRENT_OUTLINE_COLOR != 0) {
                    if (PhotoEditingHelper.CURRENT_OUTLINE_COLOR == cgi.colorId) {
                        cgi.isSeleted = true;
                        lastPos = i;
                    } else {
                        cgi.isSeleted = false;
                    }

                }
            }
            else {

                if (PhotoEditingHelper.CURRENT_TEXT_COLOR != 0) {
                    if (PhotoEditingHelper.CURRENT_TEXT_COLOR == cgi.colorId) {
                        cgi.isSeleted = true;
                        lastPos = i;
                    } else {
                        cgi.isSeleted = false;
                    }

                }
            }
        }

    }



    @Override
    public TextColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_dialog_text_color, parent, false);
        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.position = position;

        holder.imgCheckedDialog.setVisibility(View.INVISIBLE);

        Bitmap image = Bitmap.createBitmap(120,
                120, Bitmap.Config.ARGB_8888);
        try {

            // eraseColor fills every pixel with the ARGB int, so 0xFFFF0000 gives an opaque red
            // square. On any exception the square is filled opaque black instead.
            image.eraseColor(dataList.get(position).colorId);
        }catch (Exception e ){
            image.eraseColor(0xFF000000);
        }

        Bitmap mask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));

        // The output bitmap takes the mask's size, so every swatch has the mask's dimensions.
        Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(pomBM);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(false);

        c.drawBitmap(mask, new Matrix(), p);

        Matrix matrix = new Matrix();

        // Stretches the 120x120 fill to the mask's size. For example, a 240x180 mask gives scale
        // factors 2.0 and 1.5.
        matrix.postScale((float) mask.getWidth() / image.getWidth(),
                (float) mask.getHeight() / image.getHeight());

        // SRC_IN keeps the fill's color only where the mask drawn just before has alpha, so the
        // swatch takes the mask's shape. The mask must be drawn first, because without it nothing
        // would show.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(image.copy(image.getConfig(), true), matrix, p);

        holder.imageQueue.setImageBitmap(pomBM);

        image.recycle();

        if (dataList.get(position).isSeleted) {
            holder.imgCheckedDialog.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheckedDialog.setVisibility(View.INVISIBLE);
        }
        // The tag carries the adapter position to ImageQueListener, which is not tied to a holder
        // and reads the index back from the clicked view.
        holder.imageQueue.setTag(position);

        holder.imageQueue.setOnClickListener(new ImageQueListener());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageQueue;
        private ImageView imgCheckedDialog;
        int position;
        private RelativeLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageQueue = (ImageView) itemView.findViewById(R.id.imgQueue);
            imgCheckedDialog = (ImageView) itemView.findViewById(R.id.imgCheckDialog);

        }
    }

    /**
     * Receives the tapped colorId. Returning true lets the adapter move its selection and update
     * the shared color field, and false leaves everything unchanged.
     */
    public interface CustomDialogInterface {
        boolean onClick(int color);
    }

    class ImageQueListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();

            if (customDialogInterface.onClick(dataList.get(position).colorId)) {

                // Clears the old flag before setting the new one. notifyItemChanged rebinds both
                // rows, so onBindViewHolder redraws their checks from isSeleted.
                dataList.get(lastPos).isSeleted = false;
                notifyItemChanged(lastPos);
                dataList.get(position).isSeleted = true;
                notifyItemChanged(position);
                if(PhotoEditorActivity.outlineSettings){
                    PhotoEditingHelper.CURRENT_OUTLINE_COLOR = dataList.get(position).colorId;
                }
                else {
                    PhotoEditingHelper.CURRENT_TEXT_COLOR = 0;
                    PhotoEditingHelper.CURRENT_TEXT_COLOR = dataList.get(position).colorId;
                }
                // Remembers this row so the next accepted tap unchecks it.
                lastPos = position;
            }
        }
    }
}
