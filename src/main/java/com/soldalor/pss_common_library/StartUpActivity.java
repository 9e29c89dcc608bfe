package com.soldalor.pss_common_library;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.soldalor.pss_common_library.utils.LogUtil;

/**
 * The launcher: asks for the storage permission that the frames and images need, then goes on to
 * the clean-up screen on the first run, or to the main screen.
 */
public class StartUpActivity extends AppCompatActivity {
    static String TAG = "StartUpActivity";
    static final int STORAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            allowed();
            return;
        }
        setContentView(R.layout.activity_start_up);
        findViewById(R.id.tvAllow).setOnClickListener(new StartUpPermissionListener(this));
        findViewById(R.id.tvIgnore).setOnClickListener(new StartUpIgnoreListener(this));
    }

    void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            allowed();
        } else {
            disallowed();
        }
    }

    private void allowed() {
        LogUtil.d(TAG, "ALLOWED");
        Class<?> next = SessionData.getInstance(this).needsCleanUp() ? CleanUpActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Without the permission nothing can be kept, so the app says why and closes.
     */
    void disallowed() {
        Toast.makeText(getApplicationContext(), getString(R.string.permission_reason), Toast.LENGTH_LONG).show();
        finish();
    }
}
