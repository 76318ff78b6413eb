/*
 * Builds a single-field input widget whose type, read from the first custom XML attribute, picks
 * which of several EditTexts in an inflated layout is shown and wired up. Every public getter and
 * setter then switches on that same type to reach the chosen field. Typing flows through
 * afterTextChanged, which caches the text in inputText and toggles the clear and show/hide icons.
 * Focus changes read that cached text to decide whether the floating label animates in or out and
 * whether the bold hint is shown. The clear icon, password toggle and get-code button all route
 * through one onClick, and callers may register separate callbacks for the get-code click, text
 * changes and focus changes.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;

/**
 * Acts as its own TextWatcher, focus listener and click listener for the one active EditText and
 * its icons, so the handlers below assume only that field reports to them.
 */
public class XTextInputLayout extends LinearLayout implements TextWatcher,
        View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Input types matched against the attribute value. PHONE and APPEAL_PHONE share mEtPhone, the
     * four password types share mEtPassword, and ID_CARD and SOCIAL_CARD share mEtIdCard; types
     * that share a field differ only in hints and focus behaviour.
     */
    public static final int PHONE = 0;
    public static final int COMPANY_CODE = 1;
    public static final int PASSWORD = 2;
    public static final int SMS_CODE = 3;
    public static final int NEW_PASSWORD = 4;
    public static final int NAME = 5;
    public static final int ID_CARD = 6;
    public static final int PHONE_CARD = 7;
    public static final int SOCIAL_CARD = 8;
    public static final int INPUT_PASSWORD_AGAIN = 9;
    public static final int OLD_PASSWORD = 10;
    public static final int APPEAL_PHONE = 11;

    private Context mContext;
    private View mRootLayout;
    /**
     * Only the EditText chosen by editInputType is made visible and given listeners here; this
     * class never makes the others visible or wires them.
     */
    private EditText mEtPhone, mEtCompanyCode, mEtPassword, mEtSmsCode, mEtName, mEtIdCard, mEtPhoneCard;
    private ImageView mIvIconClear, mIvIconShowHide;
    private TextView mFloatingText, mTvCountryCode;
    private Button mBtnGetCode;
    /**
     * Hint of the active EditText, captured in initInput after any type-specific hint override. It
     * is restored when the field loses focus while empty, and it is reused as the floating label
     * text.
     */
    private CharSequence mEditTextHint;

    private onGetCodeClickListener onGetCodeClickListener;
    private onTextChangedListener onTextChangedListener;
    /**
     * Notified only for PHONE_CARD focus changes; see onFocusChange.
     */
    private XTextInputLayout.OnFocusChangeListener onFocusChangeListener;

    /**
     * EditText中文本的内容
     */
    private String inputText = "";
    /**
     * XTextInputLayout布局使用的类型
     */
    private int editInputType = 0;
    /**
     * 密码是否显示
     */
    private boolean isShowPassword;

    public XTextInputLayout(Context context) {
        this(context, null);
    }

    public XTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute index 0 supplies editInputType and defaults to 0 (PHONE) when absent. It must be
     * read before init, because init uses it to choose the hints and the active field.
     */
    public XTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the constructor returns here, so nothing is inflated and no field
        // is set.
        if (isInEditMode())
            return;

        mContext = context;

        //1.获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XTextInputLayout);
        //2.获取我们在xml文件中所设置的属性（第一个属性：输入类型）
        editInputType = typedArray.getInt(0, 0);
        //3.必须要调用这个
        typedArray.recycle();

        init();
    }

    /**
     * Focuses the field first, so onFocusChange still sees the old inputText. For example, on an
     * empty field the label animates in. It then sets the text, which runs afterTextChanged and
     * updates inputText, and places the cursor after the last character. Null or empty content
     * skips the selection call.
     */
    private void SetEditTextContent(EditText editText, String content) {
        editText.requestFocus();
        editText.setText(content);
        if (!TextUtils.isEmpty(content))
            editText.setSelection(content.length());
    }

    /**
     * Focuses the active field and empties it. The resulting afterTextChanged call resets
     * inputText to empty and hides the clear and show/hide icons. Types outside the switch do
     * nothing.
     */
    private void clearContent() {
        switch (editInputType) {
            case PHONE:
            case APPEAL_PHONE: {
                mEtPhone.requestFocus();
                mEtPhone.setText("");
                break;
            }
            case COMPANY_CODE: {
                mEtCompanyCode.requestFocus();
                mEtCompanyCode.setText("");
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                mEtPassword.requestFocus();
                mEtPassword.setText("");
                break;
            }
            case SMS_CODE: {
                mEtSmsCode.requestFocus();
                mEtSmsCode.setText("");
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                mEtIdCard.requestFocus();
                mEtIdCard.setText("");
                break;
            }
            case NAME: {
                mEtName.requestFocus();
                mEtName.setText("");
                break;
            }
            case PHONE_CARD: {
                mEtPhoneCard.requestFocus();
                mEtPhoneCard.setText("");
                break;
            }
        }
    }

    /**
     * Shared focus logic for every type except PHONE. Gaining focus with an empty field animates
     * the label in and blanks the hint while the label shows. Losing focus keeps the label if text
     * was entered; otherwise it animates the label out and restores the saved hint. Gaining focus
     * with text already present changes nothing.
     */
    private void focusChanged(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            if (inputText.length() == 0) {
                startLabelShowAnimator();
                setEditHint(editText, "");
            }
        } else {
            if (inputText.length() > 0) {
                mFloatingText.setVisibility(VISIBLE);
            } else {
                startLabelHideAnimator();
                setEditHint(editText, mEditTextHint);
            }
        }
    }

    /**
     * Inflates directly into this layout. The type-specific hint overrides must run before
     * setEditInputType, because initInput copies the EditText's current hint into mEditTextHint,
     * which then becomes the floating label text below. For types not handled in setEditInputType,
     * no field is activated and the label text stays null.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_material_edit_text_layout, this);

        mRootLayout = view.findViewById(R.id.root_layout);

        mTvCountryCode = view.findViewById(R.id.tv_country_code);

        mEtPhone = view.findViewById(R.id.et_phone);
        mEtCompanyCode = view.findViewById(R.id.et_company_code);
        mEtPassword = view.findViewById(R.id.et_password);
        mEtSmsCode = view.findViewById(R.id.et_sms_code);
        mEtName = view.findViewById(R.id.et_name);
        mEtIdCard = view.findViewById(R.id.et_id_card);
        mEtPhoneCard = view.findViewById(R.id.et_phone_card);
        mBtnGetCode = view.findViewById(R.id.btn_get_code);

        if (editInputType == SOCIAL_CARD) {
            mEtIdCard.setHint("社会保障号码");
        } else if (editInputType == NEW_PASSWORD) {
            mEtPassword.setHint("新密码");
        } else if (editInputType == INPUT_PASSWORD_AGAIN) {
            mEtPassword.setHint("再次输入新密码");
        } else if (editInputType == OLD_PASSWORD) {
            mEtPassword.setHint("旧密码");
        } else if (editInputType == APPEAL_PHONE) {
            mEtPhone.setHint("申诉手机号码");
            // The appeal phone field hides the country code, and its generic focus handling never
            // shows it again, unlike PHONE.
            mTvCountryCode.setVisibility(GONE);
        }

        setEditInputType();

        mFloatingText = view.findViewById(R.id.floating_text);
        mFloatingText.setText(mEditTextHint);

        mIvIconClear = view.findViewById(R.id.iv_icon_clear);
        mIvIconClear.setOnClickListener(this);
        mIvIconShowHide = view.findViewById(R.id.iv_icon_show_hide);
        mIvIconShowHide.setOnClickListener(this);

    }

    /**
     * Makes the field visible, records its hint and re-applies it in bold. It then registers this
     * object as the field's text watcher and focus listener.
     */
    private void initInput(EditText editText) {
        editText.setVisibility(VISIBLE);
        mEditTextHint = editText.getHint();
        setEditHint(editText, mEditTextHint);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    /**
     * Wraps the whole hint in a bold StyleSpan. With an empty string the span covers 0 to 0, so
     * the field shows no hint.
     */
    private void setEditHint(EditText editText, CharSequence hintText) {
        SpannableString s = new SpannableString(hintText);
        StyleSpan ss = new StyleSpan(Typeface.BOLD);
        s.setSpan(ss, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(s);
    }

    /**
     * Only SMS_CODE also reveals the get-code button and routes its clicks to onClick.
     */
    private void setEditInputType() {
        switch (editInputType) {
            case PHONE:
            case APPEAL_PHONE: {
                initInput(mEtPhone);
                break;
            }
            case COMPANY_CODE: {
                initInput(mEtCompanyCode);
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                initInput(mEtPassword);
                break;
            }
            case SMS_CODE: {
                initInput(mEtSmsCode);

                mBtnGetCode.setVisibility(VISIBLE);
                mBtnGetCode.setOnClickListener(this);
                break;
            }
            case NAME: {
                initInput(mEtName);
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                initInput(mEtIdCard);
                break;
            }
            case PHONE_CARD: {
                initInput(mEtPhoneCard);
                break;
            }
        }

    }

    /**
     * Fades the label out while moving it 30 pixels down over 300 ms. At the end it sets the label
     * INVISIBLE, because the view would otherwise snap back to its drawn state once the animation
     * stops. INVISIBLE keeps the label's space in the layout, unlike GONE.
     */
    private void startLabelHideAnimator() {
        // The arguments are fromX, toX, fromY and toY in pixels, so only the vertical offset
        // changes, from 0 to 30.
        TranslateAnimation mTranslate = new TranslateAnimation(0, 0, 0, 30);
        AlphaAnimation mAlpha = new AlphaAnimation(1, 0);

        // Passing true makes the children share the set's linear interpolator, and the 300 ms
        // duration given to the set applies to each child.
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mAnimationSet.addAnimation(mTranslate);
        mAnimationSet.addAnimation(mAlpha);
        mAnimationSet.setDuration(300);
        mFloatingText.startAnimation(mAnimationSet);

        // The listener is attached right after the start call, but the end callback still fires,
        // because the animation only advances on later frames.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFloatingText.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Reverses the hide animation: the label rises from 30 pixels below, fades from alpha 0 to 1
     * and shrinks from 1.5 times to normal size. No pivot is given, so scaling is anchored at the
     * label's top-left corner.
     */
    private void startLabelShowAnimator() {
        TranslateAnimation mTranslate = new TranslateAnimation(0, 0, 30, 0);
        AlphaAnimation mAlpha = new AlphaAnimation(0, 1);
        ScaleAnimation mScale = new ScaleAnimation(1.5f, 1, 1.5f, 1);

        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mAnimationSet.addAnimation(mTranslate);
        mAnimationSet.addAnimation(mAlpha);
        mAnimationSet.addAnimation(mScale);
        mAnimationSet.setDuration(300);
        mFloatingText.startAnimation(mAnimationSet);



        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the label visible after the animation ends, even if an earlier hide left
                // it INVISIBLE.
                mFloatingText.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Only afterTextChanged does work for this widget.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Caches the text for the focus and toggle logic. It shows the clear icon only while text
     * exists, and does the same for the show/hide icon on the four password types. It then
     * forwards the Editable to any registered listener. Example: typing one character into an
     * empty password field makes both icons VISIBLE, and deleting it makes both GONE.
     */
    @Override
    public void afterTextChanged(Editable s) {
        inputText = s.toString();
        if (inputText.length() > 0) {
            mIvIconClear.setVisibility(View.VISIBLE);
            if (editInputType == PASSWORD || editInputType == NEW_PASSWORD || editInputType == INPUT_PASSWORD_AGAIN || editInputType == OLD_PASSWORD)
                mIvIconShowHide.setVisibility(View.VISIBLE);
        } else {
            mIvIconClear.setVisibility(View.GONE);
            if (editInputType == PASSWORD || editInputType == NEW_PASSWORD || editInputType == INPUT_PASSWORD_AGAIN || editInputType == OLD_PASSWORD)
                mIvIconShowHide.setVisibility(View.GONE);
        }

        if (onTextChangedListener != null) {
            onTextChangedListener.afterTextChanged(s);
        }
    }

    /**
     * Returns the active field's text with leading and trailing whitespace trimmed, so a field
     * holding only spaces yields an empty string. An unrecognised type also yields an empty
     * string.
     */
    public String getContent() {
        String returnValue = "";
        switch (editInputType) {
            case PHONE:
            case APPEAL_PHONE: {
                returnValue = mEtPhone.getText().toString().trim();
                break;
            }
            case COMPANY_CODE: {
                returnValue = mEtCompanyCode.getText().toString().trim();
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                returnValue = mEtPassword.getText().toString().trim();
                break;
            }
            case SMS_CODE: {
                returnValue = mEtSmsCode.getText().toString().trim();
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                returnValue = mEtIdCard.getText().toString().trim();
                break;
            }
            case NAME: {
                returnValue = mEtName.getText().toString().trim();
                break;
            }
            case PHONE_CARD: {
                returnValue = mEtPhoneCard.getText().toString().trim();
                break;
            }
        }

        return returnValue;
    }

    /**
     * Returns the active EditText, or null when editInputType matches no case.
     */
    public EditText getEditText() {
        EditText returnValue = null;
        switch (editInputType) {
            case PHONE:
            case APPEAL_PHONE: {
                returnValue = mEtPhone;
                break;
            }
            case COMPANY_CODE: {
                returnValue = mEtCompanyCode;
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                returnValue = mEtPassword;
                break;
            }
            case SMS_CODE: {
                returnValue = mEtSmsCode;
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                returnValue = mEtIdCard;
                break;
            }
            case NAME: {
                returnValue = mEtName;
                break;
            }
            case PHONE_CARD: {
                returnValue = mEtPhoneCard;
                break;
            }
        }

        return returnValue;
    }

    /**
     * A single handler serves the clear icon, the password toggle and the get-code button, told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_clear: {
                clearContent();
                break;
            }
            case R.id.iv_icon_show_hide: {
                // The toggle acts only for the password types, although the icon's click listener
                // is set for every type.
                if (editInputType == PASSWORD || editInputType == NEW_PASSWORD || editInputType == INPUT_PASSWORD_AGAIN || editInputType == OLD_PASSWORD) {
                    mEtPassword.requestFocus();
                    // isShowPassword starts false, so the first click applies
                    // PasswordTransformationMethod with the icon_hide image. The next click
                    // applies HideReturnsTransformationMethod, which leaves the characters
                    // readable, with icon_show. Each click flips the flag.
                    if (isShowPassword) {
                        isShowPassword = false;
                        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mIvIconShowHide.setImageResource(R.drawable.icon_show);
                    } else {
                        isShowPassword = true;
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mIvIconShowHide.setImageResource(R.drawable.icon_hide);
                    }
                    // Puts the cursor back at the end of the cached text after the transformation
                    // is swapped.
                    mEtPassword.setSelection(inputText.length());
                }
                break;
            }
            case R.id.btn_get_code: {
                // The button itself is passed to the listener, so the listener can act on it
                // directly.
                if (onGetCodeClickListener != null)
                    onGetCodeClickListener.onClickGetCode(mBtnGetCode);
                break;

            }
        }
    }

    /**
     * The root's selected state mirrors focus for every type, before the type-specific label
     * handling runs.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mRootLayout.setSelected(hasFocus);

        switch (editInputType) {
            // PHONE repeats the focusChanged logic inline and also drives the country code. The
            // code is shown on focus and while text exists, and hidden when focus leaves an empty
            // field.
            case PHONE: {
                if (hasFocus) {
                    mTvCountryCode.setVisibility(VISIBLE);
                    if (inputText.length() == 0) {
                        startLabelShowAnimator();
                        setEditHint(mEtPhone, "");
                    }
                } else {
                    if (inputText.length() > 0) {
                        mFloatingText.setVisibility(VISIBLE);
                        mTvCountryCode.setVisibility(VISIBLE);
                    } else {
                        startLabelHideAnimator();
                        mTvCountryCode.setVisibility(GONE);
                        setEditHint(mEtPhone, mEditTextHint);
                    }
                }
                break;
            }
            case APPEAL_PHONE: {
                focusChanged(mEtPhone, hasFocus);
                break;
            }
            case COMPANY_CODE: {
                focusChanged(mEtCompanyCode, hasFocus);
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                focusChanged(mEtPassword, hasFocus);
                break;
            }
            case SMS_CODE: {
                focusChanged(mEtSmsCode, hasFocus);
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                focusChanged(mEtIdCard, hasFocus);
                break;
            }
            case NAME: {
                focusChanged(mEtName, hasFocus);
                break;
            }
            // Only this type forwards focus changes to the external OnFocusChangeListener, after
            // the label logic has run.
            case PHONE_CARD: {
                focusChanged(mEtPhoneCard, hasFocus);
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
                break;
            }


        }
    }

    /**
     * Fills the active field through SetEditTextContent; unknown types are ignored.
     */
    public void setContent(String content) {
        switch (editInputType) {
            case PHONE:
            case APPEAL_PHONE: {
                SetEditTextContent(mEtPhone, content);
                break;
            }
            case COMPANY_CODE: {
                SetEditTextContent(mEtCompanyCode, content);
                break;
            }
            case PASSWORD:
            case NEW_PASSWORD:
            case INPUT_PASSWORD_AGAIN:
            case OLD_PASSWORD: {
                SetEditTextContent(mEtPassword, content);
                break;
            }
            case SMS_CODE: {
                SetEditTextContent(mEtSmsCode, content);
                break;
            }
            case ID_CARD:
            case SOCIAL_CARD: {
                SetEditTextContent(mEtIdCard, content);
                break;
            }
            case NAME: {
                SetEditTextContent(mEtName, content);
                break;
            }
            case PHONE_CARD: {
                SetEditTextContent(mEtPhoneCard, content);
                break;
            }
        }
    }

    public void setOnGetCodeClickListener(onGetCodeClickListener onGetCodeClickListener) {
        this.onGetCodeClickListener = onGetCodeClickListener;
    }

    public void setOnTextChangedListener(onTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * The parameter type differs, so this overloads View.setOnFocusChangeListener rather than
     * overriding it. It only stores the callback used by onFocusChange and leaves the inner
     * EditText's focus listener, which is this widget, in place.
     */
    public void setOnFocusChangeListener(XTextInputLayout.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Called from onClick when the SMS_CODE get-code button is pressed.
     */
    public interface onGetCodeClickListener {
        void onClickGetCode(Button button);
    }

    /**
     * Receives every edit of the active field after the widget has updated its icons.
     */
    public interface onTextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * Separate from View.OnFocusChangeListener and invoked only for the PHONE_CARD type.
     */
    public interface OnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
