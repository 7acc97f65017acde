/*
 * Messages given to display wait in a queue, and next takes them one at a time: it starts a new
 * line, then either appends the whole text and finishes at once, or posts typeNext on the
 * main-thread handler to append one character per run. finish calls the message's callback and
 * then moves on to the next queued message. typing being non-null marks the view as busy. clear
 * and reset can drop that state and the queue.
 */
package com.ss.arison.display;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.arison.R;

import java.util.LinkedList;

import indi.shinado.piping.console.base.IDisplayView;

/**
 * The default console output: a scrolling text in the layout's displayArea, into which each
 * message is typed on a new line, one character every few milliseconds (or at once in
 * MODE_INSTANT).
 */
public class DefaultDisplayView implements IDisplayView {

    /**
     * Milliseconds between typed characters, so a 100-character message takes about 800 ms to
     * appear.
     */
    private static final long CHAR_DELAY = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Message> queue = new LinkedList<>();
    private ScrollView scrollView;
    private TextView textView;
    private int mode = MODE_TYPING;
    /**
     * The message now on screen; null when idle, which is what lets display start typing at once.
     */
    private Message typing;
    /**
     * Index of the next character of typing to append.
     */
    private int typed;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (typing == null) {
                return;
            }

            // For "ok" this appends 'o' and then 'k' one delay apart, and the third run calls
            // finish.
            if (typed < typing.text.length()) {
                textView.append(String.valueOf(typing.text.charAt(typed++)));
                scrollToBottom();
                handler.postDelayed(this, CHAR_DELAY);
            } else {
                finish();
            }
        }
    };

    @Override
    public void init(Context context, View root) {
        ViewGroup area = root.findViewById(R.id.displayArea);
        scrollView = new ScrollView(context);
        textView = new TextView(context);
        scrollView.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        area.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void display(String message, OnMessageDisplayedCallback callback) {
        // A null message becomes empty; its first typeNext run finds nothing left to type, so its
        // callback still fires.
        queue.add(new Message(message == null ? "" : message, callback));
        if (typing == null) {
            next();
        }
    }

    private void next() {
        typing = queue.poll();
        if (typing == null) {
            return;
        }

        // Each message starts on its own line.
        if (textView.length() > 0) {
            textView.append("\n");
        }

        if (mode == MODE_INSTANT) {
            textView.append(typing.text);
            scrollToBottom();
            finish();
        } else {
            typed = 0;
            handler.post(typeNext);
        }
    }

    private void finish() {
        Message done = typing;
        // typing is cleared before the callback runs, so a display call made from inside the
        // callback starts that message itself.
        typing = null;
        if (done.callback != null) {
            done.callback.onMessageDisplayed();
        }
        // The callback may have queued more, or started the next message already.
        if (typing == null) {
            next();
        }
    }

    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void clear(boolean cancelTyping) {
        // Cancelling drops the queued messages and the current one without calling any of their
        // callbacks.
        if (cancelTyping) {
            handler.removeCallbacks(typeNext);
            queue.clear();
            typing = null;
        } else if (typing != null) {
            // The message being typed goes on from where it is, on the emptied display.
            typing = new Message(typing.text.substring(typed), typing.callback);
            // For "hello" with two characters typed, typing becomes "llo" and typing goes on from
            // its start.
            typed = 0;
        }
        textView.setText("");
    }

    @Override
    public void reset(int mode) {
        // The mode changes only after everything is cancelled, so no message is shown in two
        // modes.
        clear(true);
        this.mode = mode;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    private static class Message {
        final String text;
        final OnMessageDisplayedCallback callback;

        Message(String text, OnMessageDisplayedCallback callback) {
            this.text = text;
            this.callback = callback;
        }
    }
}
