package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.sytetor.core.R;

/**
 * This class defines the functionality for the ShoutOut buttons that appear in some of the app's screens.
 * When the button is disabled it uses its default text colour; when it is enabled it uses the enabled
 * text colour and, if an enabled fill colour has been defined, tints the background with that colour.
 */
public class ShoutOutButton extends AppCompatButton {
    private int mUnEnabledTxtColour;
    /**
     * -1 means no enabled fill colour was set. As an ARGB int, -1 is also opaque white
     * (0xFFFFFFFF), so a white fill is treated as not set.
     */
    private int mEnabledColour = -1;
    private int mEnabledTxtColour;

    public ShoutOutButton(Context context) {
        this(context, null);
    }

    public ShoutOutButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoutOutButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor has already applied any XML background, so this drawable always
        // replaces it.
        setBackgroundResource(R.drawable.shoutout_button_bg);
        // Read before custom attributes are applied, the style's default text colour becomes the
        // disabled colour.
        mUnEnabledTxtColour = getTextColors().getDefaultColor();
        // Without the enabled text colour attribute, enabled text keeps the default colour.
        mEnabledTxtColour = mUnEnabledTxtColour;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShoutOutButton, defStyleAttr, 0);

        // enabled fill colour
        if (attributes.hasValue(R.styleable.ShoutOutButton_enabledColour)) {
            mEnabledColour = attributes.getColor(R.styleable.ShoutOutButton_enabledColour, -1);
        }

        // enabled text colour
        if (attributes.hasValue(R.styleable.ShoutOutButton_enabledTextColour)) {
            mEnabledTxtColour = attributes.getColor(R.styleable.ShoutOutButton_enabledTextColour, mUnEnabledTxtColour);
        }
        attributes.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Without a fill colour the background keeps its own appearance in both states.
        if (-1 != mEnabledColour) {
            // only change the fill colour if a colour has been specified for it, use the default otherwise
            if (enabled) {
                // MULTIPLY tints the background drawable, and clearing the filter restores it.
                getBackground().setColorFilter(mEnabledColour, PorterDuff.Mode.MULTIPLY);
            } else {
                getBackground().clearColorFilter();
            }
        }

        // The text colour is switched on every call, whether or not a fill colour is set.
        setTextColor(enabled ? mEnabledTxtColour : mUnEnabledTxtColour);
    }
}
