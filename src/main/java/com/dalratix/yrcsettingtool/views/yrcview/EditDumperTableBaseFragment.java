/*
 * Base fragment for editing the dumper table of one ERS through a list of bar controls, each made
 * of a background, down and up buttons and a toggle. onCreateView reads the ERS and a serialized
 * SettingFile from the arguments, and initUI creates the bar list and calls setCurrentSettingFile,
 * which runs the setDisplayValue hook. setupBarControlGroup tags each bar's views with its index
 * and routes their clicks, touches and long presses here; a step changes the value by one within
 * the bar's min and max, and each change is reported through the listener. selectedTag lets at
 * most one bar be active, and the parent is told through onSelectChildControlGroup and
 * onSelectParentControlGroup so it can clear its own selection. getLatestEditValue runs the
 * setLatestEditValue hook before returning the file.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;

import java.util.ArrayList;

public class EditDumperTableBaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    protected static final String BUNDLE_KEY_ERS = "BUNDLE_KEY_ERS";
    protected static final String BUNDLE_KEY_CURRENT_SETTING_FILE = "BUNDLE_KEY_CURRENT_SETTING_FILE";

    // 押し続けた時の処理
    private static Handler repeatHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onLongClick, and cleared together with isRepeat on ACTION_UP or ACTION_CANCEL.
     */
    private static View repeatView = null;
    private static boolean isRepeat = false;

    /**
     * While isRepeat is set, clicks repeatView every 100 ms. Each click moves the value by one, so
     * holding for about 1 s gives about 10 steps. It stops on the next run after ACTION_UP or
     * ACTION_CANCEL clears isRepeat.
     */
    private static Runnable repeatImageButton = new Runnable() {
        private final long DELAY_TIME_MSEC = 100;

        @Override
        public void run() {
            // isRepeat is checked first; it is cleared at the same time repeatView is nulled, so a
            // stopped repeat never clicks a null view.
            if (isRepeat) {
                repeatView.performClick();
                repeatHandler.postDelayed(this, DELAY_TIME_MSEC);
            }
        }
    };

    /**
     * Bar indices start at 0, so -1 means no bar is selected.
     */
    protected final int TAG_NOTHING = -1;

    protected ArrayList<BarControlGroup> barControlGroups;

    protected SettingFile currentSettingFile;

    protected EditDumperTableFragmentListener listener;


    protected int ers = 0;
    /**
     * Either an index into barControlGroups or TAG_NOTHING.
     */
    protected int selectedTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // パラメータ取得
        Bundle bundle = getArguments();
        // A missing key gives 0.
        ers = bundle.getInt(BUNDLE_KEY_ERS);
        // API 33 and above use the type-checked getSerializable overload; older versions cast the
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentSettingFile = bundle.getSerializable(BUNDLE_KEY_CURRENT_SETTING_FILE, SettingFile.class);
        } else {
            currentSettingFile = (SettingFile) bundle.getSerializable(BUNDLE_KEY_CURRENT_SETTING_FILE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initUI must have built barControlGroups before onStart, or this loop throws.
        for (BarControlGroup barControlGroup : barControlGroups) {
            barControlGroup.setActive(false);
        }
        selectedTag = TAG_NOTHING;
    }

    @Override
    public void onClick(View view) {

        if (view instanceof ToggleButton) {
            // The tag is the bar index stored by setupBarControlGroup, unboxed from Integer.
            int tag = (int) view.getTag();
            selectNewBarControlGroup(tag);

        } else if (view instanceof ImageButton) {
            int tag = (int) view.getTag();
            BarControlGroup barControlGroup = barControlGroups.get(tag);
            // Identity comparison decides the direction of the step.
            if (barControlGroup.buttonDown == view) {
                // At value 3 with min 0, the value becomes 2; at 0 the candidate -1 is below min,
                // so nothing changes and the listener is not called.
                int preEditValue = barControlGroup.getEditValue() - 1;
                if (barControlGroup.getMin() <= preEditValue) {
                    barControlGroup.setEditValue(preEditValue);
                    if (listener != null) {
                        listener.onValueChange();
                    }
                }
            } else if (barControlGroup.buttonUp == view) {
                int preEditValue = barControlGroup.getEditValue() + 1;
                // Same bound check at the top: a step past max is dropped.
                if (barControlGroup.getMax() >= preEditValue) {
                    barControlGroup.setEditValue(preEditValue);
                    if (listener != null) {
                        listener.onValueChange();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int tag = (int) view.getTag();
                BarControlGroup barControlGroup = barControlGroups.get(tag);

                // A disabled bar ignores touches entirely.
                if (!barControlGroup.toggleButton.isEnabled()) {
                    return false;
                }

                // Touching an unchecked bar checks and selects it; touching one that is already
                // checked leaves the selection as it is.
                if (!barControlGroup.toggleButton.isChecked()) {
                    barControlGroup.toggleButton.setChecked(true);
                    selectNewBarControlGroup(tag);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends a long-press repeat when the finger lifts or the touch is cancelled, and lets
                // the button go.
                isRepeat = false;
                repeatView = null;
                break;
        }

        // Returns false so that the view still produces its click and long-click events.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // Set for every long-pressed view, but the repeat starts only for a bar's up or down
        // button.
        repeatView = view;
        if (view instanceof ImageButton) {
            int tag = (int) view.getTag();
            BarControlGroup barControlGroup = barControlGroups.get(tag);
            if (barControlGroup.buttonDown == view) {
                isRepeat = true;
                repeatHandler.post(repeatImageButton);
                // Returning true consumes the long press, so no extra single click fires on
                // release.
                return true;
            } else if (barControlGroup.buttonUp == view) {
                isRepeat = true;
                repeatHandler.post(repeatImageButton);
                return true;
            }
        }
        return false;
    }

    /**
     * 編集値を currentSettingFile に反映して返す
     *
     * @return 編集後の currentSettingFile
     */
    public SettingFile getLatestEditValue() {

        // The subclass hook writes the bar values into currentSettingFile first.
        setLatestEditValue();

        return currentSettingFile;
    }

    public void setListener(EditDumperTableFragmentListener listener) {
        this.listener = listener;
    }

    public void onSelectParentControlGroup() {
        // Called by the parent when it takes the selection; deselects the active bar, if there is
        // one.
        if (selectedTag != TAG_NOTHING) {
            barControlGroups.get(selectedTag).setActive(false);
            selectedTag = TAG_NOTHING;
        }
    }

    /**
     * UI の初期化
     */
    protected void initUI(View view) {
        initBarControlGroups(view);
        // Passes its own field back so that setDisplayValue runs.
        setCurrentSettingFile(currentSettingFile);
    }

    protected void initBarControlGroups(View view) {

        // A bar's position in this list must match the index given to setupBarControlGroup, since
        // the handlers look bars up by tag.
        barControlGroups = new ArrayList<>();
    }

    protected BarControlGroup createBarControlGroup(
            View view,
            int layoutFrameId,
            int layoutBackId,
            int buttonDownId,
            int buttonUpId,
            int textViewMainId,
            int textViewSubId,
            int imageViewBarId,
            int toggleButtonId) {

        // Ids missing from the layout leave fields null; setupBarControlGroup skips the null
        // background, buttons and toggle.
        BarControlGroup barControlGroup = new BarControlGroup(getContext());
        barControlGroup.layoutFrame = view.findViewById(layoutFrameId);
        barControlGroup.layoutBack = view.findViewById(layoutBackId);
        barControlGroup.buttonDown = view.findViewById(buttonDownId);
        barControlGroup.buttonUp = view.findViewById(buttonUpId);
        barControlGroup.textViewMain = view.findViewById(textViewMainId);
        barControlGroup.textViewSub = view.findViewById(textViewSubId);
        barControlGroup.imageViewBar = view.findViewById(imageViewBarId);
        barControlGroup.toggleButton = view.findViewById(toggleButtonId);
        return barControlGroup;
    }

    protected void setupBarControlGroup(
            BarControlGroup barControlGroup,
            int index,
            BarControlGroup.BAR_TYPE barType,
            int min,
            int max,
            int initialValue,
            int step) {

        barControlGroup.setBarType(barType,
                min,
                max,
                initialValue,
                step);

        if (barControlGroup.layoutBack != null) {
            barControlGroup.layoutBack.setTag(index);
            barControlGroup.layoutBack.setOnTouchListener(this);
        }

        if (barControlGroup.buttonUp != null) {
            barControlGroup.buttonUp.setTag(index);
            barControlGroup.buttonUp.setOnClickListener(this);
            barControlGroup.buttonUp.setOnTouchListener(this);
            barControlGroup.buttonUp.setOnLongClickListener(this);
        }
        if (barControlGroup.buttonDown != null) {
            barControlGroup.buttonDown.setTag(index);
            barControlGroup.buttonDown.setOnClickListener(this);
            barControlGroup.buttonDown.setOnTouchListener(this);
            barControlGroup.buttonDown.setOnLongClickListener(this);
        }

        if (barControlGroup.toggleButton != null) {
            // The toggle gets only a click listener, while the background and buttons also get the
            // touch listener.
            barControlGroup.toggleButton.setOnClickListener(this);
            barControlGroup.toggleButton.setTag(index);
            barControlGroup.toggleButton.setFocusable(true);
        }
    }

    protected void setCurrentSettingFile(SettingFile _currentSettingFile) {

        currentSettingFile = _currentSettingFile;
        setDisplayValue();
    }

    protected int getVehicleCode() {

        // Reads the vehicle code of the application's current machine.
        return YrcApplication.get(getActivity()).currentMachine.machineConfig.vehicleCode;
    }

    /**
     * 一つのみ選択される時
     *
     * @param tag 選択されている tag
     */
    private void selectNewBarControlGroup(int tag) {
        BarControlGroup barControlGroup = barControlGroups.get(tag);
        // The bar's active state follows its toggle.
        barControlGroup.setActive(barControlGroup.toggleButton.isChecked());
        // Selecting the same bar again clears the selection.
        if (selectedTag == tag) {
            selectedTag = TAG_NOTHING;
            return;
        }

        // Deactivates the previous bar, then tells the parent to clear its list selection.
        if (selectedTag != TAG_NOTHING) {
            barControlGroups.get(selectedTag).setActive(false);
        }
        if (listener != null) {
            listener.onSelectChildControlGroup();
        }
        selectedTag = tag;
    }

    /**
     * Empty hook for subclasses to fill the bars from currentSettingFile.
     */
    protected void setDisplayValue() {
    }

    /**
     * Empty hook for subclasses to write the bar values into currentSettingFile.
     */
    protected void setLatestEditValue() {
    }


    @SuppressWarnings("unused")
    protected interface EditDumperTableFragmentListener {
        void onValueChange();

        void onSelectChildControlGroup();

        void addDiffObjList(String addWord);
    }
}
