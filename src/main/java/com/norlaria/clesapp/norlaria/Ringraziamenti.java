/*
 * Shows the credits screen from its layout and does nothing else.
 */
package com.norlaria.clesapp.norlaria;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

//Schermata dei ringraziamenti
public class Ringraziamenti extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringraziamenti);
    }
}
