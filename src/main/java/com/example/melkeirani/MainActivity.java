/*
 * An activity class that adds nothing to AppCompatActivity.
 */
package com.example.melkeirani;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
