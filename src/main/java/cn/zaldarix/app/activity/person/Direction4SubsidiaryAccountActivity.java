/*
 * Shows an instruction text passed in the launching intent. onCreate binds views and reads the
 * "instructions" extra. showInstructions sets a back toolbar and renders the text as HTML only
 * when it is non-empty.
 */
package cn.zaldarix.app.activity.person;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

public class Direction4SubsidiaryAccountActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_distraction)
    TextView tv_distraction;

    /**
     * Starts empty but is overwritten by the extra, which can be null when the extra is absent.
     */
    private String instructions = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because showInstructions uses both injected views.
        ButterKnife.bind(this);
        readIntent();
        showInstructions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direction4_subsidiary_account;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            instructions = intent.getStringExtra("instructions");
        }
    }

    private void showInstructions() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.instruction);

        if (!StringUtils.isEmpty(instructions)) {
            // Html.fromHtml turns the markup into styled text, so tags in the extra show as
            // formatting, not literally.
            tv_distraction.setText(Html.fromHtml(instructions));
        }
    }

    @Override
    protected void onDestroy() {
        // Nulls the injected views before the superclass teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
