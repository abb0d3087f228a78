/*
 * Shows an options screen with three fixed rows: the license agreement, the privacy policy and a
 * switch that allows or blocks usage tracking. Each tap on a row is logged as a TreasureEvent
 * named by the row's label. Position 0 replaces the content frame with an EulaFragment, and
 * position 1 opens the policy page in another app. The tracking switch writes the flag into the
 * user config, saves it and then asks the application to re-apply tracking. onCreateView reads the
 * current machine from the application to set the title, so the fragment must be attached to its
 * activity by then.
 */
package com.dalratix.yrcsettingtool.views.option;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;
import com.dalratix.yrcsettingtool.views.base.MainActivity;
import com.dalratix.yrcsettingtool.views.eula.EulaFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Option
 */
public class OptionFragment extends BaseFragment {
    private static final String URL_PRIVACY_POLICY = "https://www.vendor.example/privacy/";
    /**
     * A row's position in this array is what the click switch, INDEX_PERMIT_USER_TRACKING and the
     * logged item name all rely on, so the three must change together.
     */
    private static final String[] ITEM_NAME = {
            "VENDOR END-USER LICENSE AGREEMENT",
            "Privacy Policy",
            "Allow usage tracking" };
    private static final int INDEX_PERMIT_USER_TRACKING = 2;
    private ListView listView;
    private OptionListAdapter listAdapter;

    /**
     * Get OptionFragment object
     * @return OptionFragment object
     */
    public static OptionFragment newInstance() {
        OptionFragment fragment = new OptionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_option, container, false);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the two
        // toolbar items do not appear.
        this.setHasOptionsMenu(true);
        setCenteringTitle(this.getCurrentMachine().machineConfig.name);
        initListView(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.OPTION, TreasureEvent.Event.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ユーザートラッキング用スクリーン情報設定
        MainActivity activity = (MainActivity)getActivity();
        activity.setTreasureScreen(TreasureEvent.Screen.OPTION);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The toolbar items are created in code with the ids MENU_ID_YRCVIEW and MENU_ID_LISTVIEW; these ids are what
        // getItemId() returns when one is selected.
        MenuItem item = menu.add(
                Menu.NONE, MainActivity.MENU_ID_YRCVIEW, Menu.NONE, R.string.menu_yrc_view);
        item.setIcon(R.drawable.ic_yrc_view_on_toolbar);
        // SHOW_AS_ACTION_ALWAYS keeps both icons on the toolbar instead of in the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        item = menu.add(
                Menu.NONE, MainActivity.MENU_ID_LISTVIEW, Menu.NONE, R.string.menu_list_view);
        item.setIcon(R.drawable.ic_list_view_on_toolbar);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Get current machine
     * @return Machine object
     */
    protected Machine getCurrentMachine() {
        Activity activity = getActivity();
        YrcApplication application = YrcApplication.get(activity);
        // The machine comes from shared application state, so every screen that reads
        // currentMachine sees the same object.
        return application.currentMachine;
    }

    /**
     * Initiate list view
     * @param v View object
     */
    private void initListView(View v) {
        this.listView = v.findViewById(R.id.listOption);
        this.listAdapter = new OptionListAdapter(this.getContext());

        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> event = new HashMap<>();
                event.put(
                        TreasureEvent.KEY_SCREEN,
                        TreasureEvent.Screen.OPTION
                );
                event.put(
                        TreasureEvent.KEY_EVENT,
                        TreasureEvent.Event.SELECT_MENU
                );
                // The label is read back through the adapter, so the logged name is the row text
                // from ITEM_NAME, for example "Privacy Policy" for position 1.
                Adapter adapter = parent.getAdapter();
                event.put(
                        TreasureEvent.Parameter.NAME.getValue(),
                        adapter.getItem(position)
                );
                TreasureEvent.addEvent(event);

                // Position 2, the tracking row, matches no case: a tap there is only logged, and
                // its change is handled by the switch listener in the adapter.
                switch (position) {
                    case 0:  // EULA
                        showEula();
                        break;
                    case 1:  // Privacy Policy
                        Uri uri = Uri.parse(URL_PRIVACY_POLICY);
                        Intent intent;
                        // ACTION_VIEW with the policy URI hands the page to whichever app the
                        // system picks to open it.
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Show EULA content screen
     */
    private void showEula() {
        EulaFragment fragment = EulaFragment.newInstance(false);
        // The new fragment receives this fragment's activity interface so it can talk to the same
        // host.
        fragment.setActivityInterface(this.mActivityInterface);
        FragmentTransaction transaction =
                this.getParentFragmentManager().beginTransaction();
        // Putting the replace on the back stack lets the Back key bring the options screen back.
        transaction.addToBackStack(this.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    /**
     * OptionListAdapter クラス
     */
    private class OptionListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = null;
        Context context;

        /**
         * Constructor
         * @param context
         */
        public OptionListAdapter(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count is fixed by ITEM_NAME, so this adapter never needs
            // notifyDataSetChanged.
            return ITEM_NAME.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEM_NAME[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Recycled rows keep their ViewHolder as the view tag, so the findViewById lookups run
            // only when a row is first inflated.
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_option, parent, false);
                holder = new ViewHolder();

                holder.textItemName = convertView.findViewById(R.id.textItemName);
                holder.sw = convertView.findViewById(R.id.sw);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // タイトル項目
            holder.textItemName.setText((String)getItem(position));

            // The switch is shown only on the tracking row; other rows use INVISIBLE, which hides
            // the switch but keeps its space so all rows keep the same layout.
            if (position == INDEX_PERMIT_USER_TRACKING) {
                holder.sw.setVisibility(View.VISIBLE);

                // スイッチの初期化
                Boolean isPermitUserTracking =
                        YrcApplication.get(this.context).userConfigManager.getUserConfig().isPermitUserTracking;
                // A config that has never stored the flag (null) shows the switch as off.
                if (isPermitUserTracking != null) {
                    holder.sw.setChecked(isPermitUserTracking);
                } else {
                    holder.sw.setChecked(false);
                }

                // スイッチのイベントリスナーを設定
                holder.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // userConfigのユーザートラッキング可否フラグを更新
                        UserConfigManager userConfigMgr =
                            YrcApplication.get(context).userConfigManager;
                        userConfigMgr.getUserConfig().isPermitUserTracking = isChecked;
                        // The flag is saved before resetTreasureEventEnable runs, so the
                        // application re-applies tracking from the updated config.
                        userConfigMgr.save();

                        // アプリケーション毎のユーザートラッキング可否フラグを変更
                        YrcApplication app =
                                YrcApplication.get(context);
                        app.resetTreasureEventEnable();

                        // スイッチトグル時イベント送信
                        Map<String, Object> event = new HashMap<>();
                        event.put(
                                TreasureEvent.KEY_SCREEN,
                                TreasureEvent.Screen.OPTION
                        );
                        event.put(
                                TreasureEvent.KEY_EVENT,
                                TreasureEvent.Event.SELECT_MENU
                        );
                        // The same event shape as a row tap is sent, named with the tracking row's
                        // label.
                        event.put(
                                TreasureEvent.Parameter.NAME.getValue(),
                                getItem(position)
                        );
                        TreasureEvent.addEvent(event);
                    }
                });
            } else {
                // Only the visibility changes here, so a recycled view that was once the tracking
                // row keeps its old listener while its switch is hidden.
                holder.sw.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView textItemName;
            Switch sw;
        }
    }
}
