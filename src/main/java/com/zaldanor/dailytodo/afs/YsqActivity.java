/*
 * Shows the static layout activity_ysq; the activity has no behaviour of its own.
 */
package com.zaldanor.dailytodo.afs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;

public class YsqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysq);
    }
}
