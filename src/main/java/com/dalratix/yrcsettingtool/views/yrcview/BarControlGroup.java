/*
 * Groups the views of one bar-style value control with the range and reference values behind it,
 * keeping an edit value clamped to [min, max]. The caller first assigns the public view fields,
 * then calls setBarType, then setEditValue. setEditValue needs barType to be set, because it
 * always calls reloadData, which switches on barType. reloadData writes the value as text and
 * picks a bar image from the app assets. The image name is built from the reference and current
 * positions. setActive and setVisibility change only styling and visibility, not the stored
 * values.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.dalratix.yrcsettingtool.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class BarControlGroup
{
    //========================================================================
    // Enum data
    public enum BAR_TYPE
    {
        /**
         * Chooses how reloadData formats the text and which image name pattern it uses.
         */
        a1_a2, a3, manual, bs_cs_as, ff_rf
    }

    //========================================================================
    // Constant data
    protected static final String IMAGE_NAME_FORMAT_A1_A2 = "Bar_Auto_Manual_%d_%d.png";
    protected static final String IMAGE_NAME_FORMAT_A3 = "Bar_Auto_Manual_%d_%d.png";
    protected static final String IMAGE_NAME_FORMAT_BS_CS_AS = "Bar_BS_CS_AS_%d_%d.png";
    protected static final String IMAGE_NAME_FORMAT_FF_RF = "Bar_FF_RF_%d_%d.png";
    protected static final String IMAGE_NAME_FORMAT_MANUAL = "Bar_Auto_Manual_%d_%d.png";

    /**
     * Folder inside the app assets that loadBitmap prepends to each image name.
     */
    private static final String ASSETS_BAR_DIR = "Bar";

    //========================================================================
    // Instance data
    private Context context;
    private BAR_TYPE barType;
    private int min;
    private int max;
    private int initialValue;
    /**
     * Updated only for a1_a2 and a3 in setBarType; other types keep whatever was stored before,
     * which is 0 on a new instance.
     */
    private int absoluteValue;
    /**
     * Always within [min, max] after setEditValue.
     */
    private int editValue;
    /**
     * Public views assigned by the caller. setActive tolerates a null textViewSub, but reloadData
     * writes to it for a1_a2, a3 and manual.
     */
    public ImageView imageViewBar;
    public LinearLayout layoutBack;
    public TextView textViewMain;
    public TextView textViewSub;
    public LinearLayout layoutFrame;
    public ImageButton buttonUp;
    public ImageButton buttonDown;
    public ToggleButton toggleButton;

    //========================================================================
    // Public instance methods
    public BarControlGroup(final Context context)
    {
        this.context = context;
    }
    
    public int getEditValue()
    {
        return editValue;
    }
    
    public void setEditValue(final int value)
    {
        int newValue = value;
        
        // Clamps into range; with min -5 and max 5, 8 becomes 5 and -7 becomes -5.
        if (value > max)
        {
            newValue = max;
        }
        else if (value < min)
        {
            newValue = min;
        }
        

        editValue = newValue;
        // Redraws on every call, even when the value did not change.
        reloadData();
    }
    
    public int getMin()
    {
        return min;
    }
    
    public int getMax()
    {
        return max;
    }
    
    public void setVisibility(final boolean visible)
    {
        if (visible)
        {
            toggleButton.setVisibility(View.VISIBLE);
            layoutFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE hides the views but keeps their layout space.
            toggleButton.setVisibility(View.INVISIBLE);
            layoutFrame.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setActive(final boolean active)
    {
        layoutFrame.setEnabled(active);
        layoutFrame.setBackgroundResource(active ? R.drawable.frame_active : R.drawable.frame);
        layoutBack.setBackgroundResource(active ? R.drawable.back_active : R.drawable.back);
        toggleButton.setChecked(active);
        textViewMain.setSelected(active);

        // Active state uses white text on the active frame and back drawables; inactive uses black
        // text.
        textViewMain.setTextColor(active ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context,R.color.black));

        if (textViewSub != null)
        {
            textViewSub.setSelected(active);
            textViewSub.setTextColor(active ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context,R.color.black));
        }
    }

    public void setBarType(final BAR_TYPE type, final int min, final int max, final int initialValue, final int absoluteValue)
    {
        this.barType = type;
        this.min = min;
        this.max = max;
        this.initialValue = initialValue;
        // A1/A2 and A3 only
        if (type == BAR_TYPE.a1_a2 || type == BAR_TYPE.a3)
        {
            // Only these two types shift the displayed value by an absolute offset.
            this.absoluteValue = absoluteValue;
        }
        // a3 is display-only: its buttons, frame and toggle are disabled, while every other type
        // enables them. This method does not redraw; the display changes on the next setEditValue.
        buttonUp.setEnabled(type != BAR_TYPE.a3);
        buttonDown.setEnabled(type != BAR_TYPE.a3);
        layoutFrame.setEnabled(type != BAR_TYPE.a3);
        toggleButton.setEnabled(type != BAR_TYPE.a3);
    }

    //========================================================================
    // Private instance methods
    private void reloadData()
    {
        switch (barType)
        {
            case a1_a2:
            {
                // Main text shows the absolute value; the sub text shows the signed offset, so
                // edit 3 gives "(+3)", -2 gives "(-2)" and 0 gives "(0)".
                textViewMain.setText(String.format(Locale.US, "%d", absoluteValue + editValue));
                if (editValue > 0)
                {
                    textViewSub.setText(String.format(Locale.US, "(+%d)", editValue));
                }
                else
                {
                    textViewSub.setText(String.format(Locale.US, "(%d)", editValue));
                }
                final String fileName = String.format(Locale.US, IMAGE_NAME_FORMAT_A1_A2, absoluteValue + initialValue, absoluteValue + editValue);
                imageViewBar.setImageBitmap(loadBitmap(fileName));
            }
            break;

            case a3:
            {
                textViewMain.setText(String.format(Locale.US, "%d", absoluteValue + editValue));
                textViewSub.setText("");
                final String fileName = String.format(Locale.US, IMAGE_NAME_FORMAT_A3, absoluteValue + initialValue, absoluteValue + editValue);
                imageViewBar.setImageBitmap(loadBitmap(fileName));
            }
            break;


            case manual:
            {
                // manual shows the raw edit value, with no offset.
                textViewMain.setText(String.format(Locale.US, "%d", editValue));
                textViewSub.setText("");
                final String fileName = String.format(Locale.US, IMAGE_NAME_FORMAT_MANUAL, initialValue, editValue);
                imageViewBar.setImageBitmap(loadBitmap(fileName));
            }
            break;

            case bs_cs_as:
            {
                // bs_cs_as and ff_rf leave textViewSub unchanged.
                textViewMain.setText(String.format(Locale.US, "%d", editValue));
                final String fileName = String.format(Locale.US, IMAGE_NAME_FORMAT_BS_CS_AS, initialValue, editValue);
                imageViewBar.setImageBitmap(loadBitmap(fileName));
            }
            break;

            case ff_rf:
            {
                textViewMain.setText(String.format(Locale.US, "%d", editValue));
                final String fileName = String.format(Locale.US, IMAGE_NAME_FORMAT_FF_RF, initialValue, editValue);
                imageViewBar.setImageBitmap(loadBitmap(fileName));
            }
            break;
        }
    }
    
    /**
     * Opens Bar/<fileName> from the assets and decodes it. If opening fails, the stack trace is
     * printed and null is returned, so the ImageView is given null.
     */
    private Bitmap loadBitmap(final String fileName)
    {
        InputStream istr;
        Bitmap bitmap = null;
        try
        {
            final String fileFullPath = ASSETS_BAR_DIR + "/" + fileName;
            istr = context.getResources().getAssets().open(fileFullPath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
}
