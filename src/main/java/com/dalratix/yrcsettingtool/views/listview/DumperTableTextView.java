/*
 * Renders one damper-table cell of a settings list row. From the vehicle code, the ERS value and
 * the column it stands for, it picks the text to show, whether the cell is enabled and which
 * background drawable applies. setData is the only entry point. It runs the text, enabled and
 * selected steps before the background step, because the background is chosen from the enabled and
 * selected state that those steps leave behind.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;

import java.util.Locale;

public class DumperTableTextView extends AppCompatTextView {

    public DumperTableTextView(Context context) {
        super(context);
    }

    public DumperTableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters here: setBackground reads isEnabled and isSelected, so it must run after
     * checkEnabled and setSelected, or the cell would be painted with the state left by the
     * previous call.
     */
    public void setData(
            int vehicleCode,
            int ers,
            DUMPER_TABLE_ITEM item,
            int absolute, int relative,
            boolean isSelected
    ) {
        setText(vehicleCode, ers, item, absolute, relative);
        checkEnabled(vehicleCode, ers, item);
        setSelected(isSelected);
        setBackground();
    }

    private void setText(
            int vehicleCode,
            int ers,
            DUMPER_TABLE_ITEM item,
            int absolute, int relative
    ) {
        // Starts empty so that any item and ERS combination without a matching branch clears the
        // old text; for example, frcom on a non-2015 vehicle with ers 2 shows nothing.
        String text = "";

        switch (item){
            case frcom:
            case frreb:
            case rrcom:
            case rrreb:
            {
                // On a 2015 model, ers 1 or 2 shows the relative value in parentheses, with a plus
                // sign only above zero (3 gives (+3), 0 gives (0), -2 gives (-2)). Ers 3 shows the
                // sum, so absolute 5 and relative -2 give 3. Any other ers shows the bare relative
                // value.
                if(DefaultConfig.is2015Model(vehicleCode)){
                    if (1 <= ers && ers <= 2) {
                        // 相対値を符号付きで表示(ers: 1,2)
                        text = relative > 0
                                ? String.format(Locale.US, "(+%d)", relative)
                                : String.format(Locale.US, "(%d)", relative);
                    } else if (ers == 3) {
                        // 絶対値+相対値を表示(ers: 3)
                        text = String.format(Locale.US, "%d", absolute+relative);
                    } else {
                        // マニュアル
                        text = String.format(Locale.US, "%d", relative);
                    }
                }else{
                    // Other models fill the four damper columns only for ers 4 to 6.
                    if (4 <= ers && ers <= 6) {
                        text = String.format(Locale.US, "%d", relative);
                    }
                }
                break;
            }

            // Columns bs, rf and ff show the relative value only for ers 1 to 3, while cs and as
            // below show it only for ers 1 and 2.
            case bs:
            case rf:
            case ff:
            {
                if (1 <= ers && ers <= 3) {
                    text = String.format(Locale.US, "%d", relative);
                }
            }
            break;

            case cs:
            case as:
            {
                if (1 <= ers && ers <= 2) {
                    text = String.format(Locale.US, "%d", relative);
                }
            }
            break;
        }

        setText(text);
    }

    /**
     * Selection wins over enabled state: a selected cell gets the selected drawable either way,
     * and only an unselected disabled cell gets the disabled drawable.
     */
    private void setBackground() {
        if (isEnabled()) {
            if (isSelected()) {
                setBackgroundResource(R.drawable.list_content_selected);
            } else {
                setBackgroundResource(R.drawable.list_content);
            }
        } else {
            if (isSelected()) {
                setBackgroundResource(R.drawable.list_content_selected);
            } else {
                setBackgroundResource(R.drawable.list_content_disable);
            }
        }
    }

    /**
     * A 2015 model disables the damper columns only at ers 3, and other models disable them at ers
     * 1 to 3. Bs, rf and ff are disabled at 4 to 6, and cs and as at 3 to 6. All nine enum
     * constants have a case, and a null item throws NullPointerException at the switch.
     */
    private void checkEnabled(int vehicleCode, int ers, DUMPER_TABLE_ITEM item) {
        boolean isEnable = true;

        switch (item){
            case frcom:
            case frreb:
            case rrcom:
            case rrreb:
                //  判定が2015年モデルとそれ以外で異なる
                if(DefaultConfig.is2015Model(vehicleCode)){
                    isEnable = !(ers == 3);
                }else{
                    isEnable = !(1 <= ers && ers <= 3);
                }
                break;
            case bs:
            case rf:
            case ff:
                isEnable = !(4 <= ers && ers <= 6);
                break;

            case cs:
            case as:
                isEnable = !(3 <= ers && ers <= 6);
                break;
        }

        setEnabled(isEnable);
    }


    /**
     * Columns a cell can stand for; setText and checkEnabled both switch over all nine.
     */
    public enum DUMPER_TABLE_ITEM {
        frcom, frreb, rrcom, rrreb,
        bs, cs, as,
        ff, rf;
    }
}
