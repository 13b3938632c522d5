// Stand-in for VoiceRecognitionTrigger of Google's voiceime library, which no registry serves: only the
// members this app calls. It asks the system's speech recognizer through the standard recognition intent
// (RecognizerIntent.ACTION_RECOGNIZE_SPEECH), started from a small activity of its own, and commits the
// first result into the keyboard's field.
package com.google.android.voiceime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

public class VoiceRecognitionTrigger {

    public interface Listener {
        void onVoiceImeEnabledStatusChange();
    }

    static VoiceRecognitionTrigger current;
    private final InputMethodService service;
    private BroadcastReceiver receiver;
    private String pendingResult;

    public VoiceRecognitionTrigger(InputMethodService service) {
        this.service = service;
    }

    /** Calls the listener whenever an app is installed, changed or removed: a recognizer may come or go. */
    public void register(final Listener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onVoiceImeEnabledStatusChange();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        service.registerReceiver(receiver, filter);
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean isInstalled() {
        return !service.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }

    public boolean isEnabled() {
        return isInstalled();
    }

    public void startVoiceRecognition(String language) {
        current = this;
        service.startActivity(new Intent(service, RecognitionActivity.class)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Commits a result that came back while the field had no input started. */
    public void onStartInputView() {
        if (pendingResult != null) {
            commit(pendingResult);
        }
    }

    void onResult(String text) {
        pendingResult = text;
        if (service.getCurrentInputStarted()) {
            commit(text);
        }
    }

    private void commit(String text) {
        InputConnection ic = service.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
            pendingResult = null;
        }
    }

    /** Starts the recognizer and hands its first result back to the trigger. */
    public static class RecognitionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, getIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<String> results = data == null ? null
                    : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultCode == RESULT_OK && results != null && !results.isEmpty() && current != null) {
                current.onResult(results.get(0));
            }
            finish();
        }
    }
}
