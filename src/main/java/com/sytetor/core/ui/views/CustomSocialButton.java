package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetor.core.R;

/**
 * This class is responsible for building a custom social button.
 * The layout is defined in the view_custom_social_btn layout xml file; label, icon and colours
 * can be set through the CustomSocialButton styleable attributes.
 */
public class CustomSocialButton extends RelativeLayout {
    private ImageView mButtonIcon;
    private TextView mButtonLabel;

    public CustomSocialButton(Context context) {
        this(context, null);
    }

    public CustomSocialButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSocialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.view_custom_social_btn, this);

        mButtonIcon = findViewById(R.id.social_btn_ic);
        mButtonLabel = findViewById(R.id.social_btn_label);

        // Attributes without a value leave the layout's defaults in place.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomSocialButton, defStyleAttr, 0);

        // label text
        if (attributes.hasValue(R.styleable.CustomSocialButton_socialLabel)) {
            mButtonLabel.setText(attributes.getString(R.styleable.CustomSocialButton_socialLabel));
        }

        // icon
        if (attributes.hasValue(R.styleable.CustomSocialButton_socialIcon)) {
            // The fallback id 0 is never used, because hasValue has already confirmed a value
            // exists.
            mButtonIcon.setImageResource(attributes.getResourceId(R.styleable.CustomSocialButton_socialIcon, 0));
        }

        // background colour
        if (attributes.hasValue(R.styleable.CustomSocialButton_socialBackgroundColour)) {
            setBackgroundColor(attributes.getColor(R.styleable.CustomSocialButton_socialBackgroundColour, 0));
        }

        // label text colour
        if (attributes.hasValue(R.styleable.CustomSocialButton_socialLabelColour)) {
            mButtonLabel.setTextColor(attributes.getColor(R.styleable.CustomSocialButton_socialLabelColour, 0));
        }
        attributes.recycle();
    }
}
