/*
 * Activity that shows a fixed layout with a close button and a hint text. On creation it reads an
 * int type from the launching intent, defaulting to 1, and picks one of two keys from a JSON
 * configuration parameter. When the parameter and the chosen key are present and non-empty, their
 * text replaces the layout's hint. Otherwise, and on any exception, the layout's text stays.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.app.CcbActivity;

import org.json.JSONObject;

/**
 * 非开放时间界面
 */

public class CcbNotOpenedActivity extends CcbActivity {
    /**
     * Default type used when the intent carries no type extra.
     */
    private final int TYPE_1 = 1;
    private static final String TYPE = "type";


    private void initView() {
        View btnDelete = findViewById(R.id.iv_notopened_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * No extra is added, so onCreate falls back to TYPE_1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CcbNotOpenedActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only type 2 changes the outcome, by selecting the reserve text key. Every other value
     * behaves like TYPE_1.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CcbNotOpenedActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    private void updateText(int type) {
        try {
            // The parameter is read on every creation and is expected to be a JSON object with
            // string fields.
            String result = CommonParam.getParamValue("lateropen_text_config");
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String text;
                if (type == 2) {
                    text = jsonObject.optString("lateropen_reserve");
                }else{
                    text = jsonObject.optString("lateropen_text");
                }
                // optString returns an empty string for a missing key, so the layout's own hint is
                // kept in that case.
                if (!TextUtils.isEmpty(text)) {
                    ((TextView) findViewById(R.id.hintText)).setText(text);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure is only logged, and the screen shows its default
            // hint.
            MbsLogManager.logE("" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_not_opened);
        // The close button is looked up after setContentView, because findViewById needs the
        // inflated content.
        initView();
        Intent intent = getIntent();
        int type;
        if (intent != null) {
            type = intent.getIntExtra(TYPE, TYPE_1);
        } else {
            type = TYPE_1;
        }
        updateText(type);
    }
}
