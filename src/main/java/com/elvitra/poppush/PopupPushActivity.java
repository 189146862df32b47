/*
 * Handles a push notification opened through the push SDK's popup activity. onCreate finishes when
 * the login or main screen is already in AppManager's stack. For the main screen it also posts an
 * event with code 3 and reopens MainActivity. Otherwise the activity stays open, and
 * onSysNoticeOpened starts the splash screen.
 */
package com.elvitra.poppush;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.app.manager.AppManager;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.main.ui.SplashActivity;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        if(AppManager.getAppManager().containsActivity(LoginActivity.class)){
            finish();
        }else if (AppManager.getAppManager().containsActivity(MainActivity.class)){
            finish();
            RxBus.getDefault().post(new Event("", 3));
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extras) {
        // This is true when onCreate already finished because a login or main screen was present,
        // so the splash screen starts only when neither is.
        if(isFinishing()){
            return;
        }
        startActivity(new Intent(this, SplashActivity.class));
    }
}
