/*
 * Builds the font list's rows from a FontItem array, drawing each label in that item's typeface
 * and highlighting the row whose index equals PhotoEditingHelper.CURRENT_FONT_POSITION.
 * setTextForAdapter copies PhotoEditingHelper.CURRENT_TEXT into the adapter and redraws, so every
 * row then previews that text. The selection colours are hex strings read from Settings.
 */
package editpic.alloneinapp.softneontech.photoeditoradapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.FontItem;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

/**
 * Font list of the text panel. Each row shows the font name, or the current text once
 * setTextForAdapter was called, in its own typeface; fontTextView is tagged with the font file.
 */
public class FontAdapter extends ArrayAdapter<FontItem> {
    Context context;
    int layoutResourceId;
    FontItem[] data;
    String text;

    public FontAdapter(Context context, int layoutResourceId, FontItem[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    /**
     * A null CURRENT_TEXT brings the font names back, because getView falls back to item.name.
     */
    public void setTextForAdapter() {
        text = PhotoEditingHelper.CURRENT_TEXT;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row keeps its old colours, so both branches below set the background and the
        // text colour, or a highlight would leak onto another position.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        FontItem item = data[position];
        TextView textView = (TextView) row.findViewById(R.id.fontTextView);
        textView.setText(text != null ? text : item.name);
        textView.setTypeface(item.typeface);
        textView.setTag(item.file);
        if (position == PhotoEditingHelper.CURRENT_FONT_POSITION) {
            // The Settings values are expected without the '#', which is prepended here;
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            row.setBackgroundColor(Color.parseColor("#" + Settings.fontSelectionSelectedBackgroundColor));
            textView.setTextColor(Color.parseColor("#" + Settings.fontSelectionSelectedColor));
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.parseColor("#" + Settings.fontSelectionNotSelectedColor));
        }
        return row;
    }
}
