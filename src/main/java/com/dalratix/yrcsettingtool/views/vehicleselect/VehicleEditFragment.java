/*
 * Edits the name and vehicle model of one machine held in a MachineManager that arrives through
 * the fragment arguments. onCreateView reads the manager and index back, and initControl copies
 * that machine's name and vehicle code into the name field and the model label. Tapping the model
 * label opens a single-choice dialog whose pick updates mVehicleCode and the label. Edits are
 * written back only in onDetach through saveMachine, which relies on the fields initControl set
 * and logs a tracking event when the name changed. The host context must implement
 * VehicleEditFragmentListener.
 */
package com.dalratix.yrcsettingtool.views.vehicleselect;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VehicleEditFragment extends BaseFragment implements View.OnClickListener ,
                                                                 SingleSelectDialog.SingleSelectDialogListener,
                                                                 MenuItem.OnMenuItemClickListener {
    /**
     * Public because the hosting activity reads the same key from this fragment's arguments to
     * recover the manager after recreation.
     */
    public final static String BUNDLE_KEY_MACHINE_MANAGER = "BUNDLE_KEY_MACHINE_MANAGER";
    private final static String BUNDLE_KEY_MACHINE_INDEX = "BUNDLE_KEY_MACHINE_INDEX";

    private final static String ID_VECHICLE_SELECT_MODEL_DIALOG = "ID_VECHICLE_SELECT_MODEL_DIALOG";
    /**
     * Longest name the name field accepts, enforced by the LengthFilter set in initControl.
     */
    private final static int NAME_EDIT_MAX = 80;

    public interface VehicleEditFragmentListener {
        void onBack();
    }

    private MenuItem backMenuItem;

    private VehicleEditFragmentListener listener;

    private MachineManager machineManager;
    /**
     * Position in machineManager.getMachines() of the machine being edited; set in initControl and
     * used again by saveMachine.
     */
    private int mMachineIndex;

    private EditText mEditName;
    private TextView mEditModel;
    /**
     * Vehicle code currently chosen: starts as the machine's stored code, is replaced by each
     * dialog pick, and reaches the machine only in saveMachine.
     */
    private int mVehicleCode;

    public static VehicleEditFragment newInstance(MachineManager machineManager, int machineIndex) {
        VehicleEditFragment fragment = new VehicleEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_MACHINE_MANAGER, machineManager);
        args.putInt(BUNDLE_KEY_MACHINE_INDEX, machineIndex);

        fragment.setArguments(args);
        return fragment;
    }

    public VehicleEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vehicle_edit, container, false);

        setHasOptionsMenu(true);
        setCenteringTitle(R.string.title_vehicle_edit);

        Bundle bundle = getArguments();
        // From API 33 the typed getSerializable overload is used; older versions fall back to the
        // untyped call with a cast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            machineManager = bundle.getSerializable(BUNDLE_KEY_MACHINE_MANAGER, MachineManager.class);
        } else {
            machineManager = (MachineManager)bundle.getSerializable(BUNDLE_KEY_MACHINE_MANAGER);
        }
        // Without a manager in the arguments a new MachineManager is used, and initControl then
        // indexes into its machine list.
        if(machineManager == null) {
            machineManager = new MachineManager();
        }

        // getInt yields 0 when the key is absent.
        int machineIndex = bundle.getInt(BUNDLE_KEY_MACHINE_INDEX);

        initControl(v, machineIndex);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_EDIT, TreasureEvent.Event.START);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Attaching to a context that lacks the callback interface fails at once with a
        // RuntimeException.
        if(context instanceof VehicleEditFragmentListener) {
            listener = (VehicleEditFragmentListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement VehicleEditFragmentListener"
            );

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;

        // Saving here commits the edits whenever the fragment leaves, whether through the back
        // menu item or another pop of the back stack.
        saveMachine();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        backMenuItem = menu.add(getString(R.string.menu_vehicle_select_back));
        backMenuItem.setIcon(R.drawable.ic_menu_left);
        backMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        backMenuItem.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The back item pops this fragment and then notifies the host; false is returned in both
        // branches.
        if(item.equals(backMenuItem)) {
            getParentFragmentManager().popBackStack();
            listener.onBack();

            return false;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.editModel) {
            // The dialog carries a tag so onDialogListItemClick can tell its picks apart, and it
            // is shown through the child fragment manager.
            final SingleSelectDialog dialog = SingleSelectDialog.newInstance(ID_VECHICLE_SELECT_MODEL_DIALOG, null, DefaultConfig.getModelNames());
            dialog.setListener(this);
            dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
        }
    }

    @Override
    public void onDialogListItemClick(String tag, String[] itemList, int which) {
        if (tag.equals(ID_VECHICLE_SELECT_MODEL_DIALOG)) {
            // which is the position in the list from getModelNames, used directly as an index into
            // VEHICLE_CODES, so both arrays must keep the same order; position 2 picks
            // VEHICLE_CODES[2].
            mVehicleCode = DefaultConfig.VEHICLE_CODES[which];
            mEditModel.setText(DefaultConfig.getModelName(mVehicleCode));
        }
    }

    @Override
    public void onDialogNegativeClick(String tag) {

    }

    private void initControl(@NonNull View v, int machineIndex) {

        Machine machine = machineManager.getMachines().get(machineIndex);

        mMachineIndex = machineIndex;
        mVehicleCode = machine.machineConfig.vehicleCode;

        mEditName = v.findViewById(R.id.editName);
        mEditName.setText(machine.machineConfig.name);
        mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_EDIT_MAX)});

        mEditModel = v.findViewById(R.id.editModel);
        mEditModel.setText(DefaultConfig.getModelName(mVehicleCode));
        mEditModel.setOnClickListener(this);
    }

    private void saveMachine(){

        Machine machine = machineManager.getMachines().get(mMachineIndex);

        // The event is built before the name is overwritten, since it compares the stored name
        // with the field text.
        treasureEventEdit(machine.machineConfig.name, mEditName.getText().toString());
        machine.machineConfig.name = mEditName.getText().toString();
        machine.machineConfig.vehicleCode = mVehicleCode;

        // Hands the updated machine back to the manager so it is stored at the same index.
        machineManager.saveMachineAtIndex(mMachineIndex, machine);
    }

    private void treasureEventEdit(String oldName, String newName) {
        // Only a changed name is logged, and the event carries the screen, the EDIT event and a
        // label string, not the names themselves.
        if (oldName.equals(newName) == false) {
            Map<String, Object> param = new HashMap<>();
            param.put(TreasureEvent.KEY_SCREEN, TreasureEvent.Screen.MACHINE_EDIT);
            param.put(TreasureEvent.KEY_EVENT, TreasureEvent.Event.EDIT);
            param.put(TreasureEvent.Parameter.NAME.getValue(), Arrays.asList(new String[]{getString(R.string.param_vehicle_name)}));
            TreasureEvent.addEvent(param);
        }
    }
}
