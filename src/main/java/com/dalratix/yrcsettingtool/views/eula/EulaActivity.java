/*
 * Hosts the license agreement as a standalone screen by placing an EulaFragment with its
 * agree/disagree footer, and acts as that fragment's listener. Agreeing marks the agreement as
 * accepted, records the agreement version in the user configuration, saves it and moves on to
 * SplashActivity. Disagreeing asks for confirmation before closing the activity.
 */
package com.dalratix.yrcsettingtool.views.eula;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.base.BaseActivity;
import com.dalratix.yrcsettingtool.views.splash.SplashActivity;

public class EulaActivity extends BaseActivity implements EulaFragment.EulaFragmentListener {

    // --------------------------------------------------
    // Lifecycle
    // --------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        // actionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // custom
        mTextViewCenteringTitle = findViewById(R.id.textViewCenteringTitle);
        // Uses the first entry of option_array as the centered toolbar title, the same entry the
        // fragment sets for itself when shown without a footer.
        setCenteringTitle(getResources().getStringArray(R.array.option_array)[0]);

        // Only runs on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another here would stack two copies in content_frame.
        if (savedInstanceState == null) {
            final EulaFragment fragment = EulaFragment.newInstance(true);
            fragment.setActivityInterface(this);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    // --------------------------------------------------
    // EulaFragmentListenerInterface
    // --------------------------------------------------

    @Override
    public void onAgree() {
        final UserConfigManager userConfigManager = YrcApplication.get(this).userConfigManager;
        userConfigManager.getUserConfig().isAgreedEula = true;
        // Both fields are set before save() so they persist together.
        userConfigManager.getUserConfig().lastAgreedEulaVersion = EulaFragment.EULA_VERSION;
        userConfigManager.save();

        // スプラッシュ画面へ遷移
        startActivity(new Intent(getApplication(), SplashActivity.class));
        // Finishing removes this screen from the task, so pressing back on the splash screen does
        // not return to the agreement.
        finish();
    }

    @Override
    public void onDisagree() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertTheme);
        builder.setMessage(getResources().getString(R.string.msg_quit_app));
        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        final AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, but the dialog is not made non-cancelable,
        // so the back key can still close it and leave the user on the agreement. Only OK closes
        // the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
