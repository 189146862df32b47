/*
 * On creation, the activity inflates empty_view twice: once through View.inflate, and once through
 * its layout inflater with MATCH_PARENT params. It then posts a Runnable to a Handler and builds a
 * PatrolTaskDialog with an end-confirm listener, plus a MenuDialog. None of these views or dialogs
 * is attached or shown within onCreate. Key events pass through dispatchKeyEvent, which hands each
 * one on to the default dispatch.
 */
package com.elvitra.master;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elvitra.master.widget.MenuDialog;
import com.elvitra.master.widget.PatrolTaskDialog;

public class MJavaTest extends Activity {

    /**
     * A Handler created without arguments binds to the looper of the thread building the activity,
     * so posted runnables run on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View emptyView = View.inflate(this, R.layout.empty_view, null);


        View emptyView2 = getLayoutInflater().inflate(R.layout.empty_view, null);
        emptyView2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // postAtTime takes an absolute SystemClock.uptimeMillis time, so an uptime of 1000 ms is
        // already past and the runnable runs as soon as the queue reaches it.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000L);


        PatrolTaskDialog patrolTaskDialog = new PatrolTaskDialog(this);
        patrolTaskDialog.setOnPatrolButtonClickListener(new PatrolTaskDialog.DialogButtonClickListener() {
            @Override
            public void onEndConfirmClick() {

            }
        });

        MenuDialog menuDialog = new MenuDialog(this);

        String text = "1";

        int hashCode = text.hashCode();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key down and up events fall through without being consumed, so the back key still
        // gets its default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:

                        break;
                    case KeyEvent.ACTION_UP:


                        break;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
