package com.dorronex.v3.frontend.views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Dialogs;

/**
 * The in-house advertisement RemoteFragment opens at most once a day while the app is locked: it
 * offers the full version and closes.
 */
public class InhouseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhouse_activity);
        findViewById(R.id.inhouse_upgrade).setOnClickListener(this);
        findViewById(R.id.inhouse_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.inhouse_upgrade) {
            Dialogs.openUpgrade(this);
        }
        finish();
    }
}
