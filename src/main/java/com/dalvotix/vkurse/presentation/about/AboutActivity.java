/*
 * Shows the About screen: onCreate inflates the layout, binds the views, fills the build text and
 * installs the toolbar as the action bar with an up arrow. Clicking the htc_link image opens the
 * URI stored in its content description through an ACTION_VIEW intent.
 */
package com.dalvotix.vkurse.presentation.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.util.DateConverter;

/**
 * Экран «О приложении» с информацией о сборке
 */
public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.build_text)
    TextView buildTextView;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setWindowAnimations(R.style.OtherActivityAnimation);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout; until then both fields are null.
        ButterKnife.bind(this);
        String versionText = String.format(getString(R.string.about_version), "1.1.0",
                DateConverter.formatDate(1536823560517L), Integer.MAX_VALUE);
        buildTextView.setText(versionText);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up button is enabled only when an action bar
        // exists.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @OnClick(R.id.htc_link)
    public void onHtcClick(ImageView imageView) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageView.getContentDescription().toString())));
    }
}
