/*
 * Hosts the vehicle list and the vehicle editor in one content frame and owns the MachineManager
 * both fragments share. onCreate marks init_machine_data as pending, and onResume runs it once
 * through startPermissionTask, which checks or requests storage permissions before initMachineData
 * loads the machines and shows the list fragment. Choosing a vehicle opens MainActivity and
 * finishes this activity; editing one swaps in an edit fragment on the back stack. After
 * recreation, onCreate recovers the manager from the edit fragment's arguments and puts it into
 * the list fragment's arguments.
 */
package com.dalratix.yrcsettingtool.views.vehicleselect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.views.base.BaseActivity;
import com.dalratix.yrcsettingtool.views.base.MainActivity;

public class VehicleSelectActivity
        extends BaseActivity
        implements VehicleSelectFragment.VehicleSelectFragmentListener, VehicleEditFragment.VehicleEditFragmentListener {

    private final static String FRAGMENT_TAG_SELECT = "FRAGMENT_TAG_SELECT";
    private final static String FRAGMENT_TAG_EDIT = "FRAGMENT_TAG_EDIT";

    /**
     * Work that may need storage permission first; a task's ordinal doubles as the permission
     * request code, so init_machine_data uses 1.
     */
    private enum PERMISSION_TASK {
        none,
        init_machine_data
    };

    private MachineManager machineManager;
    /**
     * Pending task run by the next onResume; none means nothing is pending.
     */
    private PERMISSION_TASK task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mTextViewCenteringTitle = findViewById(R.id.textViewCenteringTitle);
        setCenteringTitle("");

        // Set on every create, so each new instance loads machine data once on its first resume.
        task = PERMISSION_TASK.init_machine_data;
        // On recreation the manager is taken only from a restored edit fragment; the non-null
        // manager then makes initMachineData return early, so the restored fragments are kept
        // instead of replaced.
        if(savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            VehicleEditFragment editFragment = (VehicleEditFragment)manager.findFragmentByTag(FRAGMENT_TAG_EDIT);
            if(editFragment != null) {
                Bundle editBundle = editFragment.getArguments();
                if(editBundle != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        machineManager = editBundle.getSerializable(VehicleEditFragment.BUNDLE_KEY_MACHINE_MANAGER, MachineManager.class);
                    } else {
                        machineManager = (MachineManager)editBundle.getSerializable(VehicleEditFragment.BUNDLE_KEY_MACHINE_MANAGER);
                    }

                    VehicleSelectFragment selectFragment = (VehicleSelectFragment)manager.findFragmentByTag(FRAGMENT_TAG_SELECT);
                    if(selectFragment != null) {
                        Bundle selectBundle = selectFragment.getArguments();
                        if(selectBundle == null) {
                            selectBundle = new Bundle();
                        }
                        // Puts the recovered manager into the list fragment's arguments so both
                        // fragments get the same manager.
                        selectBundle.putSerializable(VehicleEditFragment.BUNDLE_KEY_MACHINE_MANAGER, machineManager);
                        selectFragment.setArguments(selectBundle);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The task is cleared after one run; a granted permission result sets it again so the
        // resume that follows the system prompt runs it.
        if (task != PERMISSION_TASK.none) {
            startPermissionTask(task);
            task = PERMISSION_TASK.none;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code that startPermissionTask passed as task.ordinal().
        if (requestCode == PERMISSION_TASK.init_machine_data.ordinal()) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the order
            // both requests use; a denial shows an error dialog and leaves the task cleared.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                task = PERMISSION_TASK.init_machine_data;
            } else {
                @NonNull AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                        this,
                        getString(R.string.title_permission_error),
                        getString(R.string.msg_permission_denied),
                        null
                );
                dialog.show();
            }
        }
    }

    @Override
    public void onVehicleSelect() {
        startActivity(new Intent(getApplication(), MainActivity.class));
        finish();
    }

    @Override
    public void onVehicleEdit(int machineIndex) {
        showVehicleEdit(machineIndex);
    }

    private void startPermissionTask(PERMISSION_TASK task) {
        // From Android Q the task runs without any permission check; only when the app still has
        // legacy external storage does it fall through, and a second run then stops at
        // initMachineData's null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handlePermissionTask(task);
            if (!Environment.isExternalStorageLegacy()) {
                return;
            }
        }
        // With both storage permissions already granted the task runs straight away.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            handlePermissionTask(task);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // When neither permission calls for a rationale, both are requested at once and
            // onRequestPermissionsResult takes over.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, task.ordinal());
        } else {
            // Otherwise a confirmation dialog comes first: OK requests both permissions, Cancel
            // shows the permission-denied message.
            @NonNull AlertDialog dialog = YrcAlertDialog.newInstanceWithOkCancelButton(
                    this,
                    getString(R.string.title_confirm),
                    getString(R.string.msg_confirm_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            // Uses the task parameter captured when the dialog was built, so the
                            // request code matches the task that asked.
                            ActivityCompat.requestPermissions(VehicleSelectActivity.this, permissions, task.ordinal());
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            @NonNull AlertDialog alertDialog = YrcAlertDialog.newInstanceWithOkButton(
                                    VehicleSelectActivity.this,
                                    getString(R.string.title_permission_error),
                                    getString(R.string.msg_permission_denied),
                                    null
                            );
                            alertDialog.show();
                        }
                    }
            );
            dialog.show();
        }
    }

    private void handlePermissionTask(PERMISSION_TASK task) {
        switch (task) {
            case none:
                break;

            case init_machine_data:
                initMachineData();
                break;
        }
    }

    private void initMachineData() {
        // Returns if the manager already exists, either restored in onCreate or loaded by an
        // earlier run.
        if(machineManager != null) {
            return;
        }

        machineManager = new MachineManager();
        // A failure here or in loading shows an error dialog but does not stop the method, so the
        // list fragment is still shown with whatever the manager holds.
        if (machineManager.createMachineDirectory() != MachineManager.MACHINE_ERROR.none) {
            // ディレクトリ作成失敗
            @NonNull AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    this,
                    getString(R.string.title_file_error),
                    getString(R.string.msg_add_machine_failed),
                    null
            );
            dialog.show();
        }

        if (machineManager.loadAllMachine() != MachineManager.MACHINE_ERROR.none) {
            // 車体設定ファイル読み込み失敗
            @NonNull AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    this,
                    getString(R.string.title_file_error),
                    getString(R.string.msg_load_machine_config_failed),
                    null
            );
            dialog.show();
        }

        VehicleSelectFragment vehicleSelectFragment = VehicleSelectFragment.newInstance(machineManager);
        vehicleSelectFragment.setActivityInterface(this);
        // The tag lets onCreate find this fragment after recreation; replace also drops any
        // fragment already in the frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, vehicleSelectFragment, FRAGMENT_TAG_SELECT)
                .commit();
    }

    private void showVehicleEdit(int machineIndex) {
        // The edit fragment gets the same manager and the chosen index, and saves its changes when
        // it detaches.
        VehicleEditFragment vehicleEditFragment = VehicleEditFragment.newInstance(machineManager, machineIndex);
        vehicleEditFragment.setActivityInterface(this);

        // Adding to the back stack lets a pop bring the list fragment back in place of the editor.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, vehicleEditFragment, FRAGMENT_TAG_EDIT)
                .addToBackStack(getString(R.string.title_vehicle_edit))
                .commit();
    }

    /**
     * Nothing to do here; the edit fragment pops the back stack itself before calling this.
     */
    @Override
    public void onBack() {

    }
}
