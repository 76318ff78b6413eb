/*
 * Dialog that runs a fingerprint authentication with the caller's Cipher for as long as it is
 * resumed. onResume starts a FingerprintManager session with a fresh CancellationSignal, and
 * onPause cancels it, so leaving and returning starts a new session. Help, failure and error
 * messages go to the tips text. On success the listener is called and the dialog closes. setCipher
 * and setAuthSuccessListener must be called before showing, since both are used without null
 * checks.
 */
package cn.elnora.hbzw.fragment;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elnora.hbzw.R;

import javax.crypto.Cipher;

/**
 * 指纹验证弹窗：显示时开始监听指纹，验证通过后回调 AuthSuccessListener 并关闭
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialogFragment extends DialogFragment {

    /**
     * 指纹验证通过
     */
    public interface AuthSuccessListener {
        void onSuccess();
    }

    /**
     * 指纹验证通过的另一个名字，同 AuthSuccessListener
     */
    public interface OnFingerprintSuccessListener extends AuthSuccessListener {
    }

    /**
     * Wrapped into a new CryptoObject for each session.
     */
    private Cipher cipher;
    private AuthSuccessListener authSuccessListener;
    /**
     * Non-null only while a session runs; the error callback reads null as "we cancelled it
     * ourselves".
     */
    private CancellationSignal cancellationSignal;
    private TextView tipsText;

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void setAuthSuccessListener(AuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed so the layout's own text is the whole dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        tipsText = view.findViewById(R.id.tv_fingerprint_tips);
        // Dismissing pauses the fragment, and onPause then cancels the running session.
        view.findViewById(R.id.tv_fingerprint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume, not only the first, so returning from the background resumes
        // listening.
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening() {
        // Uses the API 23 getSystemService(Class) form that matches the @TargetApi on the class.
        FingerprintManager fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // 自己取消监听（关闭、切到后台）时也会来这里，不再提示
                        if (cancellationSignal != null) {
                            tipsText.setText(errString);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Shows hints the sensor gives while the session keeps running.
                        tipsText.setText(helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The listener runs before dismiss, while the dialog is still attached.
                        authSuccessListener.onSuccess();
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A failed match does not end the session, so the user can simply try
                        // again.
                        tipsText.setText("指纹验证失败，请再试一次");
                    }
                }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            // The field is cleared before cancel, so the error that the cancellation triggers
            // finds it null and leaves the tips unchanged.
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }
}
