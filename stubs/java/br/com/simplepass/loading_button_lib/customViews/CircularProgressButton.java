/*
 * Stand-in for the loading-button library (br.com.simplepass:loading-button-android), which no
 * registry here serves. Written for this project from its one caller, which uses it as a plain
 * button with a click listener.
 */
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Has no loading animation, unlike the library.
 */
public class CircularProgressButton extends AppCompatButton {

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
