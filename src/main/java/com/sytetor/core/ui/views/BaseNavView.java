/*
 * Builds a navigation drawer that inflates the activity_main_drawer menu and registers itself as
 * its own item listener, leaving onNavigationItemSelected to subclasses. Subclasses pass each
 * chosen item to the OnMenuOptionSelectedListener, which stays null until
 * setOnMenuOptionSelectedListener is called.
 */
package com.sytetor.core.ui.views;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.sytetor.core.R;

/**
 * Custom navigation drawer
 */
public abstract class BaseNavView extends NavigationView implements NavigationView.OnNavigationItemSelectedListener {
    public interface OnMenuOptionSelectedListener {
        /**
         * Receives the fragment to show for a chosen item and the name to display with it.
         */
        void loadMenuItem(Fragment fragment, String menuItemName);
    }

    protected OnMenuOptionSelectedListener mOnMenuOptionSelectedListener;

    public BaseNavView(Context context) {
        this(context, null);
    }

    public BaseNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateMenu(R.menu.activity_main_drawer);
        // The menu must be inflated first so its items exist when selection events arrive.
        setNavigationItemSelectedListener(this);
    }

    public void setOnMenuOptionSelectedListener(OnMenuOptionSelectedListener onMenuOptionSelectedListener) {
        mOnMenuOptionSelectedListener = onMenuOptionSelectedListener;
    }
}
