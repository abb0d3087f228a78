/*
 * Shows the machines held by a MachineManager taken from the fragment arguments and lets the user
 * pick, add, edit or delete one. A tap stores the machine as the application's current machine and
 * tells the host through onVehicleSelect. A long press stores the row in selectedIndex and opens
 * an action dialog. The add menu item opens a model dialog. Both dialogs answer through
 * onDialogListItemClick, which tells them apart by their tag string. Adding creates a machine plus
 * its setting file, and deleting asks for confirmation first. The list adapter is only told to
 * redraw, through notifyDataSetChanged, after a successful add or delete.
 */
package com.dalratix.yrcsettingtool.views.vehicleselect;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so that dialog choices and menu clicks come back to this
 * fragment rather than to the host activity.
 */
public class VehicleSelectFragment extends BaseFragment implements SingleSelectDialog.SingleSelectDialogListener, MenuItem.OnMenuItemClickListener
{
    //========================================================================
    // Static data
    private static final String ID_VECHICLE_SELECT_ACTION_MENU = "ID_VECHICLE_SELECT_ACTION_MENU";
    private static final String ID_VECHICLE_SELECT_MODEL_DIALOG = "ID_VECHICLE_SELECT_MODEL_DIALOG";
    /**
     * Argument key under which newInstance stores the serialized MachineManager and initListView
     * reads it back.
     */
    public static final String BUNDLE_KEY_MACHINE_MANAGER = "BUNDLE_KEY_MACHINE_MANAGER";
    
    //========================================================================
    // Enum data
    private enum ACTION_MENU_ITEM
    {
        /**
         * Compared with dialog positions through ordinal(), so the order here must match the
         * entries of R.array.vehicle_select_action_menu_array: edit at 0, delete at 1.
         */
        action_menu_edit,
        action_menu_delete,
    };

    //========================================================================
    // Instance data
    private VehicleSelectListAdapter listAdapter;
    private ListView listView;
    protected MenuItem addMenuItem;
    /**
     * Row chosen by the last long press, or -1 when none; it is read by edit and delete and reset
     * to -1 after a delete confirmation.
     */
    private int selectedIndex = -1;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private VehicleSelectFragmentListener listener;
    private MachineManager machineManager;
    
    //========================================================================
    // Listener interfaces
    
    public interface VehicleSelectFragmentListener
    {
        void onVehicleSelect();
        void onVehicleEdit(int index);
    }

    //========================================================================
    // static methods
    
    public static VehicleSelectFragment newInstance(final MachineManager manager)
    {
        // The manager goes into the arguments through putSerializable, so MachineManager must be
        // Serializable; initListView reads it back from there.
        final VehicleSelectFragment fragment = new VehicleSelectFragment();
        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_MACHINE_MANAGER, manager);
        fragment.setArguments(args);
        return fragment;
    }

    //========================================================================
    // inherited instance methods
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
   }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_vehicle_select, container, false);
        // Without this call the framework would not invoke onCreateOptionsMenu, and the add item
        // would never appear.
        setHasOptionsMenu(true);
        setCenteringTitle(R.string.title_vehicle_select);
    
        // Needs the arguments set by newInstance, because initListView calls getArguments()
        // without a null check.
        initListView(view);
        return view;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_SELECT,TreasureEvent.Event.START);
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attach fail with
        // a RuntimeException.
        if (context instanceof VehicleSelectFragmentListener)
        {
            listener = (VehicleSelectFragmentListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement VehicleEditFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // add
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host or earlier passes, so the menu holds only
        // this fragment's add item.
        menu.clear();
        addMenuItem = menu.add(getString(R.string.menu_vehicle_select_add));
        addMenuItem.setIcon(R.drawable.ic_menu_add);
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        addMenuItem.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        // The stored item instance identifies the add button. Returning false in every case leaves
        // the click unconsumed, so normal options-item dispatch still runs.
        if (item.equals(addMenuItem))
        {
            onAddMenuItem();
        }
        
        return false;
    }

    @Override
    public void onDialogListItemClick(final String tag, final String[] items, final int position)
    {
        // A tag that matches neither constant is ignored.
        if (tag.equals(ID_VECHICLE_SELECT_ACTION_MENU))
        {
            onActionMenu(position);
        }
        else if (tag.equals(ID_VECHICLE_SELECT_MODEL_DIALOG))
        {
            onModelSelectDialog(position);
            TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_SELECT,TreasureEvent.Event.MENU_NEW);
        }
    }

    private void initListView(final View view)
    {
        // API 33 and later offer a typed getSerializable; older releases need the untyped call and
        // a cast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            machineManager = getArguments().getSerializable(BUNDLE_KEY_MACHINE_MANAGER, MachineManager.class);
        else
            machineManager = (MachineManager) getArguments().getSerializable(BUNDLE_KEY_MACHINE_MANAGER);
        
        // Falls back to a newly constructed manager so that later calls on machineManager never
        // hit null.
        if (machineManager == null)
        {
            machineManager = new MachineManager();
        }

        listView = view.findViewById(R.id.listVehicleSelect);
        listAdapter = new VehicleSelectListAdapter(getContext());
        listAdapter.setMachines(machineManager.getMachines());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_SELECT,TreasureEvent.Event.SELECT_MACHINE);
                // The row position indexes getMachines() directly, which relies on adapter rows
                // mapping one to one onto that list, as getItem does.
                YrcApplication.get(getActivity()).currentMachine = machineManager.getMachines().get(position);
                // Guards against a tap arriving after onDetach has cleared the listener.
                if (listener != null)
                {
                    listener.onVehicleSelect();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                showActionMenuDialog(position);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }
    
    private void showActionMenuDialog(final int position)
    {
        // The dialog reply carries only the chosen menu position, so the row index has to be
        // remembered here.
        selectedIndex = position;
        final SingleSelectDialog dialog = SingleSelectDialog.newInstance(ID_VECHICLE_SELECT_ACTION_MENU, null, getResources().getStringArray(R.array.vehicle_select_action_menu_array));
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }

    private void onAddMenuItem()
    {
        // The position chosen here later indexes DefaultConfig.VEHICLE_CODES, so getModelNames()
        // must list models in the same order.
        final SingleSelectDialog dialog = SingleSelectDialog.newInstance(ID_VECHICLE_SELECT_MODEL_DIALOG, null, DefaultConfig.getModelNames());
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }
    
    private void onActionMenu(final int position)
    {
        // edit
        if (position == ACTION_MENU_ITEM.action_menu_edit.ordinal())
        {
            TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_SELECT,TreasureEvent.Event.ACTION_EDIT);
            // Passes the row stored by the long press; unlike the tap handler, this path does not
            // check listener for null.
            listener.onVehicleEdit(selectedIndex);
        }
        // delete
        else if (position == ACTION_MENU_ITEM.action_menu_delete.ordinal())
        {
            // Deletion happens only in the OK handler; cancel has no handler and leaves
            // selectedIndex untouched until the next long press overwrites it.
            final AlertDialog dialog = YrcAlertDialog.newInstanceWithOkCancelButton(getActivity(), getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    // Reads selectedIndex when OK is pressed, not when the dialog was opened.
                    final MachineManager.MACHINE_ERROR error = machineManager.deleteMachineAtIndex(selectedIndex);
                    if (error == MachineManager.MACHINE_ERROR.none)
                    {
                        listAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error), getString(R.string.msg_delete_machine_failed), null).show();
                    }
                    // Reset whether the delete succeeded or failed, so a stale row is never
                    // reused.
                    selectedIndex = -1;
                    TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.MACHINE_SELECT,TreasureEvent.Event.ACTION_DELETE);
                }
            }, null);
            dialog.show();
        }
    }

    private void onModelSelectDialog(final int position)
    {
        // Maps the picked list entry to a vehicle code; picking the first model uses
        // VEHICLE_CODES[0].
        final int vehicleCode = DefaultConfig.VEHICLE_CODES[position];
        final MachineManager.MACHINE_ERROR error = machineManager.addNewMachine(vehicleCode);
        // success
        if (error == MachineManager.MACHINE_ERROR.none)
        {
            // create the setting file for the new machine
            final ArrayList<Machine> machines = machineManager.getMachines();
            final SettingFileManager manager = new SettingFileManager();
            // Takes the last element of the list as the machine just added by addNewMachine.
            final SettingFileManager.SETTING_ERROR settingError = manager.addNewYrcSettingFile(machines.get(machines.size() - 1));
            // If the setting file cannot be created, an error is shown, but the machine stays
            // added.
            if (settingError != SettingFileManager.SETTING_ERROR.none)
            {
                final AlertDialog errorDialog = YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error), getString(R.string.msg_add_yrc_setting_failed), null);
                errorDialog.show();
            }
            
            // Runs even when the setting file failed, because the machine itself was added.
            listAdapter.notifyDataSetChanged();
        }
        else if (error == MachineManager.MACHINE_ERROR.add_directory_failed)
        {
            // Each known failure gets its own message; any other error value falls through the
            // chain and shows nothing.
            final AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error), getString(R.string.msg_add_machine_failed), null);
            dialog.show();
        }
        else if (error == MachineManager.MACHINE_ERROR.add_file_failed)
        {
            final AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error), getString(R.string.msg_add_machine_config_failed), null);
            dialog.show();
        }
        else if (error == MachineManager.MACHINE_ERROR.directory_max)
        {
            final AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error), getString(R.string.msg_machine_config_max), null);
            dialog.show();
        }
    }
    
    /**
     * Dismissing either dialog needs no action here.
     */
    @Override
    public void onDialogNegativeClick(final String tag)
    {
        
    }
    
    // Vehicle selection list adapter
    private class VehicleSelectListAdapter extends BaseAdapter
    {
        /**
         * Inflater, context and the machine list backing the rows; machines must be set through
         * setMachines before the list asks for a count.
         */
        LayoutInflater layoutInflater = null;
        Context context;
        ArrayList<Machine> machines;
        
        private class ViewHolder
        {
            TextView textVehicleName;
            TextView textModelName;
        }

        /**
         * Takes the inflater from the given context's system services; the fragment passes
         * getContext().
         */
        public VehicleSelectListAdapter(final Context context)
        {
            this.context = context;
            layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        public void setMachines(final ArrayList<Machine> machines)
        {
            // Keeps the list reference as given; rows change only when notifyDataSetChanged
            // prompts the ListView to re-query it.
            this.machines = machines;
        }
        
        @Override
        public int getCount()
        {
            return machines.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return machines.get(position);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            View view = null;

            ViewHolder holder = null;
            // Inflates a row and caches its two text views in a ViewHolder tag only when there is
            // no recycled view; a recycled row reuses the cached lookups.
            if (convertView == null)
            // create ViewHolder
            {
                view = layoutInflater.inflate(R.layout.list_item_vehicle_select, parent, false);
                holder = new ViewHolder();
                holder.textVehicleName = view.findViewById(R.id.textVehicleName);
                holder.textModelName = view.findViewById(R.id.textModelName);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Machine machine = (Machine) getItem(position);
            holder.textVehicleName.setText(machine.machineConfig.name);
            // Shows the model name derived from the machine's vehicle code, not a stored display
            // string.
            holder.textModelName.setText(DefaultConfig.getModelName(machine.machineConfig.vehicleCode));
            return view;
        }

        @Override
        public long getItemId(final int position)
        {
            // Uses the position as the row id, since machines carry no separate id here.
            return position;
        }
    }
}
