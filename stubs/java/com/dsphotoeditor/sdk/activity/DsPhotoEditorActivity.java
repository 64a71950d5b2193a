// Stand-in for the DS Photo Editor SDK: shows the image of the intent's data URI with Cancel and
// Done. There are no editing tools here, so Done saves the image unchanged as a new file in the
// folder of extra "ds_photo_editor_output_directory" and returns RESULT_OK with that file's URI as
// the data; Cancel or back returns RESULT_CANCELED.
package com.dsphotoeditor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DsPhotoEditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageURI(getIntent().getData());
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> save());
        buttons.addView(cancel);
        buttons.addView(done);
        root.addView(buttons);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private void save() {
        Uri source = getIntent().getData();
        // The folder may come as a String or a File.
        Bundle extras = getIntent().getExtras();
        Object folder = extras == null ? null : extras.get("ds_photo_editor_output_directory");
        File output = new File(folder != null ? folder.toString() : getCacheDir().getPath(), "DS_" + System.currentTimeMillis() + ".jpg");
        output.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        finish();
    }
}
