/*
 * Shows a web page in a WebView on a screen with a title bar and a back control. onCreate reads
 * the "fileUrl" and "Title" extras from the starting intent and sets the title. It loads the URL
 * only when the network check passes and the URL is not null, and otherwise shows a message in the
 * coordinator layout. The inner web client shares one progress dialog with the activity, showing
 * it when a page starts and dismissing it when loading ends. The back key steps through the
 * WebView's history before it leaves the screen.
 */
package com.welbenor.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.utils.Utilities;

public class WebvieweServicesActivity extends BaseActivity {


    WebView mWebView;
    TextView title;
    LinearLayout bck_ly;
    private CoordinatorLayout coordinatorLayout;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewe_services);

        String fileUrl = getIntent().getStringExtra("fileUrl");
        String Title = getIntent().getStringExtra("Title");


        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        bck_ly = findViewById(R.id.bck_ly);
        title = findViewById(R.id.title);
        title.setText(Title);

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // This has to exist before loadUrl below, because the client's onPageStarted uses it for
        // the first page.
        dialog = new ProgressDialog(this);


        mWebView = (WebView) findViewById(R.id.webview);

        mWebView.setWebViewClient(new MyWebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network and never from the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // With a connection but a null fileUrl, nothing loads and no message is shown.
        if(Utilities.isNetworkAvailable(WebvieweServicesActivity.this)) {
            if (fileUrl != null) {
                mWebView.loadUrl(fileUrl);

            }
        }
        else {
            Utilities.showDialog(coordinatorLayout, "Internet is not available");
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item closes the screen and returns false; any other item goes to the base
        // class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }


    /**
     * An inner, non-static class, so its callbacks can reach the activity's dialog field.
     */
    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Because it is not cancelable, neither back nor a touch outside closes it. Only
            // onPageFinished or shouldOverrideUrlLoading dismisses it.
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link the user follows loads in this same WebView. Returning true tells the
            // WebView that the navigation was handled here.
            view.loadUrl(url);

            dialog.dismiss();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            dialog.dismiss();
        }
    }

}
