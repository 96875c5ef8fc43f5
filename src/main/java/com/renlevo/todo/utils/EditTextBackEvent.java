/*
 * Edit text that calls an ImeBackListener when Back is pressed, catching the key in onKeyPreIme
 * before the input method handles it.
 */
package com.renlevo.todo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import bb.ImeBackListener;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {
    public ImeBackListener listener;

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Checking only the release stops the listener firing twice, once on the down event
            // and once on the up event, for a single press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ImeBackListener mListener = listener;
                if (mListener != null) {
                    getText().toString();
                    mListener.onImeBack();

                }
            }
        }
        // Returning false lets the input method and the view still handle Back, so the keyboard
        // closes as usual.
        return false;
    }

    public EditTextBackEvent(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    /**
     * Replaces any earlier listener, and null turns the callback off.
     */
    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        this.listener = listener;
    }
}
