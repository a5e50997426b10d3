package com.zaldetec.voiceforward.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.util.WebViewWrapper;

/**
 * Shows the page of the "url" extra under the "title" extra. Links the wrapper intercepts open in
 * another WebviewActivity titled with the label the wrapper chose.
 */
public class WebviewActivity extends AppCompatActivity {
    private WebViewWrapper webViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView title = findViewById(R.id.title);
        // The title is read from the extras only once, so a page that opens later does not change
        // it.
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webViewWrapper = findViewById(R.id.webViewWrapper);
        // Each intercepted link opens a new screen on top, so back from it returns to this page as
        // it was.
        webViewWrapper.setOnItemClickListeners(new WebViewWrapper.OnItemClickListeners() {
            @Override
            public void onClicURL(String url, String label) {
                Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
                intent.putExtra("title", label);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        webViewWrapper.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none left.
        if (!webViewWrapper.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewWrapper.onResume();
    }

    @Override
    protected void onPause() {
        // The wrapper pauses before super and is destroyed before super, the reverse of its
        // resume.
        webViewWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webViewWrapper.onDestroy();
        super.onDestroy();
    }
}
