/*
 * Screen shown after a redemption code is refused. The close and next buttons both just finish it
 * and return to the screen below in the back stack. The contact button opens ContactmeActivity and
 * finishes this screen first, so backing out of the contact screen skips it.
 */
package com.zaldetec.voiceforward.view.sonview.my.member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.view.sonview.my.ContactmeActivity;

public class ExchangeFailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_fail);
        // The light-status-bar flag exists only from API 23, where it asks for dark status bar
        // icons; older devices keep their default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.nextstep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.contactid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeFailActivity.this, ContactmeActivity.class));
                finish();
            }
        });
    }
}
