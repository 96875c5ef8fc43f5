/*
 * Starts FirstActivity as soon as it is created and finishes, so this screen never stays in the
 * back stack.
 */
package com.renlevo.todo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

        @Override public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this, FirstActivity.class));
            finish();
        }
}
