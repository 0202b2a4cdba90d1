// Stand-in for the zxing QR scanner screen: the camera is a device, so the scanned code is typed in;
// confirming answers RESULT_OK with the code in the "qrcode_result" extra.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        final EditText codeEdit = new EditText(this);
        codeEdit.setHint("请输入二维码内容");
        codeEdit.setSingleLine(true);
        root.addView(codeEdit);
        Button confirm = new Button(this);
        confirm.setText("确定");
        root.addView(confirm);
        setContentView(root);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This answers RESULT_OK even when the field is empty; a real scan answers only
                // once a code is decoded.
                setResult(RESULT_OK, new Intent().putExtra("qrcode_result", codeEdit.getText().toString()));
                finish();
            }
        });
    }
}
