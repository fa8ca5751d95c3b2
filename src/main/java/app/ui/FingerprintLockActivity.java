/*
 * Base screen that unlocks with a fingerprint; subclasses supply onFingerprintSuccess and
 * onFingerprintError. onCreate obtains the fingerprint manager. Each onResume, when
 * isFingerprintAvailable holds, shows a prompt dialog and then calls setupFingerprintAuth, which
 * builds a keystore-backed AES cipher and starts listening with a fresh CancellationSignal.
 * FingerprintCallback turns a match into onFingerprintSuccess and any failure or error into a
 * toast. Listening stops when the prompt is dismissed, including the dismissal in onPause, or when
 * finish runs, and the next onResume shows a new prompt.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.valrebex.secretdiary.R;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public abstract class FingerprintLockActivity extends ThemedActivity {
    public int retryCount = 0;

    @TargetApi(Build.VERSION_CODES.M)
    public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        /**
         * This is read only for the permission check before authenticate; setupFingerprintAuth
         * passes the activity itself.
         */
        public Context context;

        public FingerprintCallback(Context context) {
            this.context = context;
        }

        /**
         * A successful scan calls onFingerprintSuccess without a toast, while every other result
         * only shows the message and does not close the prompt.
         */
        public void showResult(String message, Boolean success) {
            if (success) {
                onFingerprintSuccess();
            } else {
                Toast.makeText(FingerprintLockActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            showResult("Fingerprint recognized.", true);
        }

        @Override
        public void onAuthenticationFailed() {
            // This fires for a readable finger that does not match; listening goes on, so the user
            // can try again.
            showResult("Fingerprint not recognized. Try again.", false);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error ends this listening session, and the system-supplied text is shown as the
            // toast.
            showResult(String.valueOf(errString), false);
        }
    }

    public KeyStore keyStore;
    public Cipher cipher;
    public FingerprintManagerCompat fingerprintManager;
    /**
     * This signal is replaced on every setupFingerprintAuth call; onDialogDismissed,
     * onDialogCancelled and finish cancel the current one.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Holds the current prompt; onPause dismisses it, and its dismiss listener then cancels
     * listening.
     */
    public AlertDialog prompt;

    public final void setupFingerprintAuth() throws GeneralSecurityException, IOException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        // Loading with a null parameter opens the Android keystore, which needs no file or
        // password.
        keyStore.load(null);
        // The key under the fixed alias can be used only after user authentication, for AES in CBC
        // mode with PKCS7 padding, the same mode and padding the cipher below is built with.
        keyGenerator.init(
                new KeyGenParameterSpec.Builder("kriam",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());

        // This runs on every call, so the key under this alias is generated again on each resume
        // that reaches setup.
        keyGenerator.generateKey();

        cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey("kriam",
                null);
        // The cipher is initialised here so that authenticate can bind the fingerprint result to
        // it as the crypto object.
        cipher.init(Cipher.ENCRYPT_MODE, key);

        FingerprintCallback fingerprintCallback = new
                FingerprintCallback(this);

        // Start listening for a fingerprint, cancellable through cancellationSignal
        cancellationSignal = new CancellationSignal();
        // Without the permission nothing listens, although the prompt stays on screen; onResume
        // may have just requested it.
        if (ContextCompat.checkSelfPermission(fingerprintCallback.context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED) {
            fingerprintManager.authenticate(new FingerprintManagerCompat.CryptoObject(cipher), 0,
                    cancellationSignal, fingerprintCallback, null);
        }
    }

    /**
     * Returns whether fingerprint hardware is present, a fingerprint is enrolled
     * and fingerprint unlock is enabled in the preferences.
     *
     * @return a flag indicating whether or not fingerprint is available
     */
    public boolean isFingerprintAvailable() {
        // Below API 23 the platform fingerprint APIs do not exist, so the check stops here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fingerprintManager == null) {
            return false;
        }
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }
        // The finger preference defaults to true, so fingerprint unlock is on until it is set to
        // false.
        return fingerprintManager.hasEnrolledFingerprints()
                && PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("finger", true);
    }

    /**
     * Called when the fingerprint dialog or authentication could not be set up.
     */
    public abstract void onFingerprintError();

    /**
     * Called after a successful fingerprint authentication.
     */
    public abstract void onFingerprintSuccess();

    @Override
    public void finish() {
        // Cancels any scan in progress so that no callback reaches a finishing activity.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //Create the fingerprint manager instance
        fingerprintManager = FingerprintManagerCompat.from(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        // Nothing to do without a fingerprint manager
        if (fingerprintManager != null) {

            // Request code 40 tags the permission request. The prompt below is shown either way,
            // and setupFingerprintAuth listens only if the permission is already granted.
            if (isFingerprintAvailable() && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_FINGERPRINT}, 40);
            }
            if (isFingerprintAvailable()) {
                try {
                    // The prompt cannot be cancelled, so only the negative button or leaving the
                    // screen closes it. Closing it cancels listening.
                    prompt = new AlertDialog.Builder(this)
                            .setTitle(R.string.skdjcd)
                            .setMessage(R.string.skcvhsdcklsda)

                            .setNegativeButton(R.string.skjdcbksd,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }

                                    })

                            .setIcon(R.drawable.ic_fingerprint)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onDialogDismissed();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    onDialogCancelled();
                                }
                            })
                            .setCancelable(false)
                            .show();
                    // This is called after show, so the prompt is already on screen when listening
                    // starts; an exception from key or cipher setup leaves the prompt shown and
                    // calls onFingerprintError.
                    setupFingerprintAuth();
                } catch (Exception e) {
                    e.printStackTrace();
                    onFingerprintError();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume shows a new prompt and listens again.
        if (prompt != null) {
            prompt.dismiss();
        }
    }

    /**
     * Dismissal by the negative button or by onPause ends the current listening session.
     */
    public void onDialogDismissed() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * setCancelable(false) blocks back presses and outside taps, so this runs only when cancel is
     * called from code.
     */
    public void onDialogCancelled() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
