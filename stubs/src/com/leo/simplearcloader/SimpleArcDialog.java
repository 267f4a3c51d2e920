// Stand-in for the SimpleArcLoader UI library (not served by any registry): a dialog with a
// spinner and the configured text.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Draws a plain ProgressBar above the configured text instead of the library's arc loader, so the
 * chosen style changes nothing.
 */
public class SimpleArcDialog extends Dialog {
    private ArcConfiguration configuration;
    private TextView label;

    public SimpleArcDialog(Context context) {
        super(context);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
        if (label != null) label.setText(configuration.getText());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(getContext()));
        label = new TextView(getContext());
        label.setText(configuration == null ? "" : configuration.getText());
        box.addView(label);
        setContentView(box);
    }
}
