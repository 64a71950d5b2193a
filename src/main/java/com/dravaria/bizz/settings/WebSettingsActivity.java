/*
 * Maps the "web_page_type" extra to a toolbar title and a page name, appends that name to
 * WEB_BASE_URL and loads the result in a WebView. There is no presenter; the back icon is handled
 * directly in onClick.
 */
package com.dravaria.bizz.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;

/**
 * Shows one of the app's web pages: copyright (1), terms (2) or contact us (3).
 */
public class WebSettingsActivity extends BaseActivity {

    /**
     * Site of the pages; the system property points it at another server, e.g. in tests.
     */
    private static final String WEB_BASE_URL = System.getProperty("bizz.web.base.url", "https://www.service.example/");

    private static final String EXTRA_TYPE = "web_page_type";

    /**
     * @param type 1 copyright, 2 terms, 3 contact us
     */
    public static void start(Activity activity, short type) {
        activity.startActivity(new Intent(activity, WebSettingsActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_web_settings));
        ImageView ivBack = findViewById(R.id.iv_partial_tb_left_menu_item);
        ivBack.setImageResource(R.drawable.ic_arrow_back_white_vector);
        addViewClickListener(ivBack);

        short type = getIntent().getShortExtra(EXTRA_TYPE, (short) 1);
        int title;
        String page;
        if (type == 2) {
            title = R.string.settings_terms;
            page = "terms";
        } else if (type == 3) {
            title = R.string.settings_contact_us;
            page = "contact-us";
        } else {
            title = R.string.settings_copyright;
            page = "copyright";
        }
        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(title);
        WebView webView = findViewById(R.id.wv_web_settings);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page name is appended with no separator, so WEB_BASE_URL, including any value from
        // the system property, must end with "/".
        webView.loadUrl(WEB_BASE_URL + page);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returning null leaves this screen without a presenter, so its clicks are handled in
        // onClick below.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered for clicks, so any other id is ignored.
        if (view.getId() == R.id.iv_partial_tb_left_menu_item) {
            finish();
        }
    }
}
