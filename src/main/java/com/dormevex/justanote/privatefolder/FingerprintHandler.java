/*
 * Receives the outcome of a fingerprint scan for the screen whose Context it holds. startAuth
 * passes this object to FingerprintManager.authenticate as the callback, and the manager then
 * calls the on* methods. Failure and help events only show a toast, while success also opens
 * PrivateNoteActivity and finishes the calling screen. startAuth must run before stopAuth, because
 * stopAuth cancels the signal that startAuth creates.
 */
package com.dormevex.justanote.privatefolder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;


    public FingerprintHandler(Context context){
        this.context = context;
    }

    //Signal passed to the fingerprint manager so the authentication can be cancelled.
    private CancellationSignal cancellationSignal;


    //Starts listening for a fingerprint, if the fingerprint permission is granted.
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // The signal is created before the permission check, so stopAuth has a signal to cancel
        // even when listening never started.
        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null Handler delivers callbacks on the calling thread's looper, and this object
        // receives each result.
        manager.authenticate(cryptoObject, cancellationSignal,0,this,null);
    }

    //Stops listening, once the screen that started it is gone.
    public void stopAuth() {
        cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        Toast.makeText(context,"Authentication Help:" + "\n" + helpString,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {

        Toast.makeText(context,"Authentication Failed. Try Again.",Toast.LENGTH_LONG).show();

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        Toast.makeText(context,"Authentication Success.",Toast.LENGTH_LONG).show();
        // After the success toast, the private notes open and the context is cast to Activity and
        // finished, so the handler must be built with an Activity, not an application Context.
        Intent openPrivateNote = new Intent(context, PrivateNoteActivity.class);
        context.startActivity(openPrivateNote);
        ((Activity)context).finish();
    }


}
