/*
 * Shows a centered popup with a title, scrolling body text, an optional remote image and logo, and
 * confirm and close buttons. The builder inflates and sizes everything at once, and the setters
 * then change views in place and return this. The image is downloaded on a worker thread and
 * handed to the main looper, and the bitmap is kept in a field so the dismiss handler can recycle
 * it. The first layout pass limits the body's height so a long text scrolls instead of making the
 * popup taller than half the screen.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elnora.hbzw.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XContentPopupWindow implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * Written by the download thread and read on the main thread for both display and recycling.
     */
    private Bitmap imageBitmap;
    private OnButtonClickListener onButtonClickListener;
    private ImageView mIvClose;
    private ImageView mIvImage;
    private View mRlLogoLayout;
    private ScrollView mSvContent;
    private TextView mTvConfirm;
    private TextView mTvContent;
    private TextView mTvTitle;

    private XContentPopupWindow(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
    }

    public static XContentPopupWindow builder(Context context) {
        return new XContentPopupWindow(context);
    }

    /**
     * Runs a blocking HTTP GET on the calling thread. Any exception, such as a bad URL, a network
     * error or a stream that will not decode, is printed and returns null.
     */
    private Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // Closed only on the success path; an exception before this point leaves the stream
            // open.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_content_popup_window, null);
        mRlLogoLayout = view.findViewById(R.id.rl_logo_layout);
        // The logo area gets a white background, but it is shown only if showLogo(true) is called.
        mRlLogoLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mTvTitle = view.findViewById(R.id.tv_title);
        mSvContent = view.findViewById(R.id.sv_content);
        mTvContent = view.findViewById(R.id.tv_content);
        mIvClose = view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mIvImage = view.findViewById(R.id.iv_image);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        dialog = new Dialog(context, R.style.XCustomDialog);
        dialog.setContentView(view);
        // The content root is set to four fifths of the screen width, for example 864 px on a 1080
        // px wide display. It already has layout params because setContentView attached it to the
        // dialog.
        int width = display.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width * 4 / 5;
        view.setLayoutParams(layoutParams);
        // Frees the downloaded bitmap's pixels when the popup closes, so the ImageView must not
        // draw it after that.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != imageBitmap) {
                    imageBitmap.recycle();
                }
            }
        });
        // Runs once, after the first layout, when the measured height is known. If the body is
        // taller than half the display it is capped, for example at 960 px on a 1920 px display.
        // Removing the listener keeps later layout passes from resetting the height.
        mSvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mSvContent.getHeight();
                ViewGroup.LayoutParams layoutParams = mSvContent.getLayoutParams();
                if (height > display.getHeight() / 2) {
                    layoutParams.height = display.getHeight() / 2;
                }
                mSvContent.setLayoutParams(layoutParams);
                mSvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons call their callback first and then close the popup, so the dismiss handler
        // and the bitmap recycle come after the callback.
        switch (v.getId()) {
            case R.id.iv_close:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClickClose();
                }
                dialog.dismiss();
                break;
            case R.id.tv_confirm:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClickConfirm();
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * Sets the confirm button label as given, with no empty check, unlike setTitle.
     */
    public XContentPopupWindow setButtonName(String name) {
        mTvConfirm.setText(name);
        return this;
    }

    public XContentPopupWindow setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public XContentPopupWindow setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public XContentPopupWindow setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    /**
     * An empty path hides the image. Otherwise the download runs on its own thread and finishes
     * before the bitmap is posted to the main looper. A failed download yields null, which clears
     * the ImageView.
     */
    public XContentPopupWindow setImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            mIvImage.setVisibility(View.GONE);
        } else {
            mIvImage.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The field is assigned off the main thread, and the assignment can happen
                    // after the popup has already been dismissed.
                    imageBitmap = getImageBitmap(path);
                    Looper mainLooper = context.getMainLooper();
                    Handler handler = new Handler(mainLooper);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIvImage.setImageBitmap(imageBitmap);
                        }
                    });
                }
            }).start();
        }
        return this;
    }

    public XContentPopupWindow setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    /**
     * An empty title keeps the layout's default text.
     */
    public XContentPopupWindow setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only ever shows the logo; passing false leaves whatever visibility the layout gave it.
     */
    public XContentPopupWindow showLogo(boolean flag) {
        if (flag) {
            mRlLogoLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * onClickClose belongs to the close icon and onClickConfirm to the confirm button. The popup
     * is dismissed right after either one.
     */
    public interface OnButtonClickListener {
        public void onClickClose();

        public void onClickConfirm();
    }

}
