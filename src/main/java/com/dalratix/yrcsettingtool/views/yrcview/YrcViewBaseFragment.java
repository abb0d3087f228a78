/*
 * Base for the setting screens: it titles the toolbar with the current machine's name, builds a
 * four-item toolbar menu, and moves setting files between the machine and local storage. The
 * reload and send items each start a new CommunicationManager with this fragment as listener and
 * show a progress dialog. The matching endReceiveSettingFile or endSendSettingFile callback
 * dismisses the dialog. A successful receive stores the file, runs the setDisplayValue hook, then
 * saves it and reloads it into memory. Subclasses fill diffObjList with edited item names, which
 * is sent as one EDIT event on pause, tagged with the screen ID given to setTreasureScreen.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.communication.CommunicationManager;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;
import com.dalratix.yrcsettingtool.views.base.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base Fragment of showing YRC Setting view.
 */
public class YrcViewBaseFragment extends BaseFragment
		implements CommunicationManager.CommunicationManagerListener, MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Display element count of one column of ListViews.
	 */
	protected final static int LIST_DISPCNT = 5;

	/**
	 * Tag of no action.
	 */
	protected final int TAG_NOTHING = -1;





	/**
	 * MenuItem of send setting data.
	 */
	protected MenuItem sendMenuItem;

	/**
	 * MenuItem of receive setting data.
	 */
	protected MenuItem receiveMenuItem;

	/**
	 * SettingFile class instance of current using.
	 */
	protected SettingFile currentSettingFile;

	/**
	 * The tag value of last touched or clicked.
	 */
	protected int selectedTag;

	/**
	 * Holds a dialog only between showProgressDialog(true) and showProgressDialog(false); it is
	 * null otherwise, so a later hide does nothing.
	 */
	private AlertDialog progressDialog;

	/**
	 * List of edited items recorded for TreasureEvent. (It is sent on the pause event)
	 */
	protected List<String> diffObjList = new ArrayList<>();

	/**
	 * TreasureEvent screen ID
	 */
	private TreasureEvent.Screen treasureScreen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view built by the base class is returned unchanged; this override only adds the
		// menu, title and window settings.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// タイトルを車名テキストに設定
		setHasOptionsMenu(true);
		// Reads the machine from the application object, so a null currentMachine there would
		// throw here before the view is returned.
		setCenteringTitle(getCurrentMachine().machineConfig.name);

		// ソフトェアキーボードが表示されても、レイアウトの再構築を行わず、下地の変更を禁止する
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// For enable network communication on UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// A thread policy belongs to the calling thread, here the main thread, so it stays in
		// effect for the whole thread after this fragment is gone.
		StrictMode.setThreadPolicy(policy);

		return v;
	}

	@Override
	public void onStart() {
		// The START event carries treasureScreen as it is at this moment; if setTreasureScreen has
		// not been called yet, the field's default null is sent.
		super.onStart();

		//画面初期化時
		TreasureEvent.addNonParamsEvent(treasureScreen, TreasureEvent.Event.START);
	}

	@Override
	public void onResume() {
		// The cast assumes the host activity is a MainActivity; any other host throws
		// ClassCastException here.
		super.onResume();

		// 現在画面をMainActivityに通知
		((MainActivity)getActivity()).setTreasureScreen(treasureScreen);
	}

	@Override
	public void onPause(){
		// Pending edit names are flushed on every pause, so each visible period of the screen
		// reports its own edits.
		super.onPause();

		//Editイベントがあれば送信後Listをクリア
		treasureEventEdit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first drops items added earlier to this menu, so the toolbar shows exactly the
		// four items added below.
		menu.clear();
		MenuItem item;
		// Items MENU_ID_LISTVIEW and MENU_ID_OPTION get no listener here; only the reload and send items route to
		// onMenuItemClick.
		item = menu.add(Menu.NONE, MainActivity.MENU_ID_LISTVIEW, Menu.NONE, R.string.menu_list_view);
		item.setIcon(R.drawable.ic_list_view_on_toolbar);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item =  menu.add(Menu.NONE, MainActivity.MENU_ID_OPTION, Menu.NONE, R.string.menu_option);
		item.setIcon(R.drawable.ic_option_on_toolbar);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Added without an ID (Menu.NONE), so the item can be recognised only by reference;
		// onMenuItemClick compares against this stored field.
		receiveMenuItem = menu.add(getString(R.string.menu_yrc_view_reload));
		receiveMenuItem.setIcon(R.drawable.ic_menu_refresh);
		receiveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		receiveMenuItem.setOnMenuItemClickListener(this);
		sendMenuItem = menu.add(getString(R.string.menu_yrc_view_send));
		sendMenuItem.setIcon(R.drawable.ic_menu_upload);
		sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sendMenuItem.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning false for every item means the click is not reported as consumed, so the
		// normal options-item handling can still run.
		if (item.equals(sendMenuItem)) {
			onSendMenuItem();
		} else if (item.equals(receiveMenuItem)) {
			onReloadMenuItem();
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Implementation of CommunicationManagerListener

	/*
	 * (non-Javadoc)
	 * @see com.dalratix.yrcsettingtool.general.communication.CommunicationManager.CommunicationManagerListener#endReceiveSettingFile(com.dalratix.yrcsettingtool.general.communication.CommunicationManager.COMMUNICATION_ERROR, long, com.dalratix.yrcsettingtool.models.settingfile.SettingFile)
	 */
	@Override
	public void endReceiveSettingFile(CommunicationManager.COMMUNICATION_ERROR error, long error_code, SettingFile resultSettingFile) {

		// フラグメントが追加されていない場合は処理を行わない
		if (!isAdded()) {
			return;
		}

		// Dismissed before any branching, so success and every error case all close the dialog
		// opened by onReloadMenuItem.
		showProgressDialog(false);
		if (error == CommunicationManager.COMMUNICATION_ERROR.none) {
			// The file is shown first, then saved with putLatestEditData false; this skips the
			// setLatestEditValue hook so the received values are stored as they arrived, and the 0
			// type goes unused.
			setCurrentSettingFile(resultSettingFile);
			saveCurrentSettingFile(false, 0);
		} else if (error == CommunicationManager.COMMUNICATION_ERROR.timeout) {
			YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_communication_error),
					getString(R.string.msg_receive_timeout), null).show();
		} else if (error == CommunicationManager.COMMUNICATION_ERROR.different_model) {
			YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_communication_error),
					getString(R.string.msg_different_model), null).show();
		} else {
			String errorMessage = getString(R.string.msg_receive_failed);
			// Locale.US keeps the digits ASCII on any device locale; for example error_code 12
			// appends " (12)" to the failure text.
			errorMessage += String.format(Locale.US, " (%d)", error_code);
			YrcAlertDialog.newInstanceWithOkButton(getActivity(),	getString(R.string.title_communication_error),
					errorMessage, null).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalratix.yrcsettingtool.general.communication.CommunicationManager.CommunicationManagerListener#endSendSettingFile(com.dalratix.yrcsettingtool.general.communication.CommunicationManager.COMMUNICATION_ERROR, long)
	 */
	@Override
	public void endSendSettingFile(CommunicationManager.COMMUNICATION_ERROR error, long error_code) {

		if (!isAdded()) {
			return;
		}

		showProgressDialog(false);
		// A successful send only closes the dialog, with no message; different_model has no own
		// branch here and falls into the generic failure text with its code.
		if (error != CommunicationManager.COMMUNICATION_ERROR.none) {
			if (error == CommunicationManager.COMMUNICATION_ERROR.timeout) {
				YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_communication_error),
						getString(R.string.msg_send_timeout), null).show();
			} else {
				String errorMessage = getString(R.string.msg_send_failed);
				errorMessage += String.format(Locale.US, " (%d)", error_code);
				YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_communication_error),
						errorMessage, null).show();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the ListView still scrolls and delivers
		// item clicks; subclasses override this to record selectedTag.
		return false;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////
	// protected methods

	/**
	 * Called when the menu item of sending YRC Setting File to the machine is clicked.
	 */
	protected void onSendMenuItem() {
		//送信メニュー選択時
		TreasureEvent.addNonParamsEvent(treasureScreen, TreasureEvent.Event.MENU_SEND);

		showProgressDialog(true);
		// A new manager is made per request; its result arrives in endSendSettingFile on this
		// fragment.
		new CommunicationManager(getContext(), this, getCurrentMachine()).startSendSettingFile(currentSettingFile);
	}

	/**
	 * Called when the menu item of reloading YRC Setting File from the machine is clicked.
	 */
	protected void onReloadMenuItem() {
		//受信メニュー選択時
		TreasureEvent.addNonParamsEvent(treasureScreen, TreasureEvent.Event.MENU_RELOAD);

		showProgressDialog(true);
		// The received file comes back through endReceiveSettingFile, which replaces
		// currentSettingFile only when there is no error.
		new CommunicationManager(getContext(), this, getCurrentMachine()).startReceiveSettingFile();
	}

	/**
	 * Returns the ListControlGroup class instance initialized.
	 * @param tag Setting data type value for discrimination of ListView instance.
	 * @param parentView Parent View class of the ListView.
	 * @param layoutId Resource id of the parent framework LinearLayout.
	 * @param listViewId Resource id of the ListView.
	 * @param toggleButtonId Resource id of the ToggleButton.
	 * @param items String array for initialize list items.
	 * @return Initialized ListControlGroup class instance.
	 */
	protected ListControlGroup createListControlGroup(int tag, View parentView, int layoutId, int listViewId, int toggleButtonId, String[] items) {

		// findViewById returns null for an ID not in parentView, so any missing view stays null
		// and its setup block below is skipped.
		ListControlGroup group = new ListControlGroup();
		group.layoutFrame = parentView.findViewById(layoutId);
		group.listView = parentView.findViewById(listViewId);
		group.toggleButton = parentView.findViewById(toggleButtonId);

		if (group.listView != null) {
			// Both sizes are in pixels; the adapter uses the off size for items whose text
			// contains "ON" or "OFF", and the other size for the rest.
			int fontSize = getResources().getDimensionPixelSize(R.dimen.yrc_view_cell_font_size_max);
			int fontSizeOff = getResources().getDimensionPixelSize(R.dimen.yrc_view_cell_off_font_size_max);
			// LIST_DISPCNT sets how many rows fill the list height: the adapter gives each row
			// (height - divider * 4) / 5, e.g. a 520 px list with 5 px dividers gives rows of (520
			// - 20) / 5 = 100 px.
			YrcViewListAdapter adapter = new YrcViewListAdapter(getActivity(), fontSize, fontSizeOff, LIST_DISPCNT);
			// The array is copied into a new ArrayList, so the adapter does not write through to
			// the caller's array.
			ArrayList<String> listItems = new ArrayList<String>(Arrays.asList(items));
			adapter.setDataSource(listItems);
			group.listView.setAdapter(adapter);
			group.listView.setOnTouchListener(this);
			group.listView.setOnItemClickListener(this);
			// The same tag goes on the ListView and the ToggleButton, so the shared onTouch,
			// onItemClick and onClick handlers can tell which group fired.
			group.listView.setTag(tag);
			group.listView.setVerticalScrollBarEnabled(false);
			group.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		if (group.toggleButton != null) {
			group.toggleButton.setOnClickListener(this);
			group.toggleButton.setTag(tag);
			group.toggleButton.setFocusable(true);
		}

		return group;
	}

	/**
	 * Saves current setting file to memory and (local) file.
	 * @param putLatestEditData if true, calls setLatestEditValue before saving.
	 * @param settingType value passed to setLatestEditValue.
	 */
	protected void saveCurrentSettingFile(boolean putLatestEditData, int settingType) {
		// settingType reaches only the setLatestEditValue hook; with putLatestEditData false it is
		// ignored.
		if (putLatestEditData) {
			setLatestEditValue(settingType);
		}
		YrcApplication application = YrcApplication.get(getActivity());
		// Saves against application.currentMachine, the same machine that getCurrentMachine
		// returns for the menu actions.
		SettingFileManager.SETTING_ERROR result = application.settingFileManager.saveYrcSettingFile(application.currentMachine, currentSettingFile);
		if (result == SettingFileManager.SETTING_ERROR.none) {
			// The in-memory copy is refreshed only after a successful save; on failure it keeps
			// its earlier data and an error dialog is shown instead.
			application.settingFileManager.loadYrcSettingFileDataToMemory(currentSettingFile);
		} else {
			YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error),
					getString(R.string.msg_save_yrc_setting_failed), null).show();
		}
	}

	/**
	 * Sets current setting file
	 * @param settingFile SettingFile class instance.
	 */
	protected void setCurrentSettingFile(SettingFile settingFile) {
		currentSettingFile = settingFile;
		// Logs first, then runs the setDisplayValue hook so the views can refresh from the new
		// currentSettingFile.
		outputForDebug(settingFile);
		setDisplayValue();
	}

	/**
	 * Outputs setting values for debug.
	 * @param settingFile SettingFile class instance.
	 */
	protected void outputForDebug(SettingFile settingFile) {
		// A null file logs nothing, but setCurrentSettingFile still assigns it and calls
		// setDisplayValue.
		if (settingFile == null) {
			return;
		}
		// Setting Data をDebug出力
		String debug = "";
		// The model check decides which SystemMode and DumperTable fields are printed; the 2015
		// branch prints QSS while the other prints UQS, DQS and KDS.
		boolean is2015_model = DefaultConfig.is2015Model(settingFile.vehicleCode);
		debug += ("Vehicle Code: " + settingFile.vehicleCode);
		debug += ("\nversion = " + Integer.toString(settingFile.version));
		if (is2015_model) {
			for (SystemMode sm : settingFile.systemModes) {
				debug += "\n";
				debug += ("systemmode index = " + Integer.toString(sm.index));
				debug += ", name = " + sm.name;
				debug += ", PWR = " + Integer.toString(sm.pwr);
				debug += ", TCS = " + Integer.toString(sm.tcs);
				debug += ", SCS = " + Integer.toString(sm.scs);
				debug += ", LCS = " + Integer.toString(sm.lcs);
				debug += ", QSS = " + Integer.toString(sm.qss_uqs);
				debug += ", LIF = " + Integer.toString(sm.lif);
				debug += ", ERS = " + Integer.toString(sm.ers);
			}
			int dumperIndex = 0;
			for (DumperTable dumper : settingFile.dumperTables) {
				// The table at position 0 is never printed, in either branch; position counts from
				// the start of dumperTables, not from dumper.index.
				if (dumperIndex > 0) {
					debug += "\n";
					debug += ("dumpertable index = " + Integer.toString(dumper.index));
					// %02X prints two uppercase hex digits, e.g. 10 prints as "0A".
					debug += ", FRCOM = " + String.format("%02X", dumper.frcom);
					debug += ", FRREB = " + String.format("%02X", dumper.frreb);
					debug += ", RRCOM = " + String.format("%02X", dumper.rrcom);
					debug += ", RRREB = " + String.format("%02X", dumper.rrreb);
				}
				++dumperIndex;
			}
		} else {
			for (SystemMode sm : settingFile.systemModes) {
				debug += "\n";
				debug += ("systemmode_qs index = " + Integer.toString(sm.index));
				debug += ", name = " + sm.name;
				debug += ", PWR = " + Integer.toString(sm.pwr);
				debug += ", TCS = " + Integer.toString(sm.tcs);
				debug += ", SCS = " + Integer.toString(sm.scs);
				debug += ", LCS = " + Integer.toString(sm.lcs);
				debug += ", UQS = " + Integer.toString(sm.qss_uqs);
				debug += ", DQS = " + Integer.toString(sm.dqs);
				debug += ", KDS = " + Integer.toString(sm.kds);
				debug += ", LIF = " + Integer.toString(sm.lif);
				debug += ", ERS = " + Integer.toString(sm.ers);
			}
			int dumperIndex = 0;
			for (DumperTable dumper : settingFile.dumperTables) {
				if (dumperIndex > 0) {
					debug += "\n";
					// In this branch positions 1 to 3 use the BS/CS/AS/FF/RF layout and positions
					// 4 on the FRCOM layout; with five tables, position 0 is skipped, 1 to 3 use
					// the first layout and 4 uses the second.
					if (dumperIndex < 4) {
						debug += ("dumpertable_tr index = " + Integer.toString(dumper.index));
						debug += ", BS = " + String.format("%02X", dumper.bs);
						debug += ", CS = " + String.format("%02X", dumper.cs);
						debug += ", AS = " + String.format("%02X", dumper.as);
						debug += ", FF = " + String.format("%02X", dumper.ff);
						debug += ", RF = " + String.format("%02X", dumper.rf);
					} else {
						debug += ("dumpertable index = " + Integer.toString(dumper.index));
						debug += ", FRCOM = " + String.format("%02X", dumper.frcom);
						debug += ", FRREB = " + String.format("%02X", dumper.frreb);
						debug += ", RRCOM = " + String.format("%02X", dumper.rrcom);
						debug += ", RRREB = " + String.format("%02X", dumper.rrreb);
					}
				}
				++dumperIndex;
			}
		}
		// The tag is the runtime class name, so a subclass logs under its own name.
		Log.d(getClass().getName(), debug);
	}

	/**
	 * Returns the Machine class instance of current using.
	 * @return Machine class instance of current using.
	 */
	protected Machine getCurrentMachine() {
		YrcApplication application = YrcApplication.get(getActivity());
		return application.currentMachine;
	}

	/**
	 * 車名コードを取得する
	 * @return 車名コード (vehicle code of current using machine.)
	 */
	protected int getVehicleCode() {
		// Reads through getCurrentMachine, so it shares that method's dependence on the
		// application's current machine.
		return getCurrentMachine().machineConfig.vehicleCode;
	}

	/**
	 * Empty here; it is called from setCurrentSettingFile each time the file field is replaced.
	 */
	protected void setDisplayValue() {
	}

	/**
	 * Empty here; it is called only from saveCurrentSettingFile when putLatestEditData is true,
	 * and receives its settingType.
	 */
	protected void setLatestEditValue(int ignored) {
	}


	/**
	 * TreasureEventの画面を設定
	 * @param _treasureScreen 画面ID
	 */
	protected void setTreasureScreen(TreasureEvent.Screen _treasureScreen) {
		// Used by the START, menu and EDIT events and passed to MainActivity in onResume, so it
		// should be set before onStart.
		treasureScreen = _treasureScreen;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	// private methods

	/**
	 * Shows (or hide) progress dialog.
	 * @param isShow If true, show the dialog and create instance.
	 */
	private void showProgressDialog(boolean isShow) {
		// Each show creates a new dialog and stores it in progressDialog.
		if (isShow) {
			progressDialog = YrcAlertDialog.newInstanceWithProgress(getActivity());
			progressDialog.show();
		} else {
			// The null check lets a hide run more than once without error.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog =  null;
			}
		}
	}

	/**
	 * TreasureEvent値を送り、Listをクリアする
	 */
	private void treasureEventEdit(){
		// Nothing is sent while the list is empty, so a pause without edits produces no EDIT
		// event.
		if(!(diffObjList.size() == 0)) {
			Map<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put(TreasureEvent.KEY_SCREEN, treasureScreen);
			parameterMap.put(TreasureEvent.KEY_EVENT, TreasureEvent.Event.EDIT);
			// LinkedHashSet drops repeated names but keeps their first-seen order, e.g. [a, b, a]
			// is sent as [a, b].
			parameterMap.put(TreasureEvent.Parameter.NAME.getValue(), (new LinkedHashSet<>(diffObjList)));
			TreasureEvent.addEvent(parameterMap);

			//Listのクリア
			diffObjList.clear();
		}
	}


}
