/*
 * Shows download progress as a bar and a percent label in a dialog without a title, starting at 0.
 */
package com.ralsarex.volunteer.utils.updateDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsarex.volunteer.R;

/**
 * 下载新版本时的进度框
 */
public class AppUpdateProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;

    public AppUpdateProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_progress);
        progressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
        progressText = (TextView) findViewById(R.id.update_progress_text);
        // A touch outside does not close it; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        setProgress(0);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For example, 42 sets the bar to 42 and the text to "42%".
        progressText.setText(progress + "%");
    }
}
