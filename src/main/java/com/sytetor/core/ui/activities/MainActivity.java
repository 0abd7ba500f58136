/*
 * Hosts one content frame under a navigation drawer. On a fresh start the pre-roll fragment fills
 * the frame, and only once preRollComplete arrives does the activity register with NavView, which
 * from then on swaps screens through loadMenuItem. After a recreation the pre-roll is skipped and
 * the registration is immediate. The cast hooks in onResume, onPause and the options menu run only
 * when ChromeCastHelper reports casting on.
 */
package com.sytetor.core.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.sytetor.core.R;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.VideoDialogFragment;
import com.sytetor.core.ui.views.AdvertHeaderView;
import com.sytetor.core.ui.views.BaseNavView;
import com.sytetor.core.ui.views.NavHeaderView;
import com.sytetor.core.ui.views.NavView;
import com.sytetor.core.utils.ChromeCastHelper;

/**
 * The launcher: runs the pre-roll, then shows the screen NavView hands over under its title, with
 * the advert header above it.
 */
public class MainActivity extends AppCompatActivity implements
        VideoDialogFragment.OnPreRollEventListener, BaseNavView.OnMenuOptionSelectedListener {

    private DrawerLayout mDrawerLayout;
    private NavView mNavView;
    private AdvertHeaderView mAdvertHeaderView;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set while the pre-roll is shown, cleared once it completes.
     */
    private VideoDialogFragment mPreRollFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavView = findViewById(R.id.nav_view);
        mAdvertHeaderView = findViewById(R.id.advert_header_view);
        mNavView.addHeaderView(new NavHeaderView(this));

        // The toggle listens to the drawer so the up icon follows it, and onOptionsItemSelected
        // hands the home button to it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.nav_open, R.string.nav_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Creating the player creates the cast manager, which turns casting on.
        if (!TextUtils.isEmpty(getString(R.string.chromecast_app_id))) {
            ChromeCastPlayer.getInstance();
        }

        // A null state means a fresh start; after a recreation the fragment manager restores the
        // frame itself, mPreRollFragment stays null and onResumeFragments does nothing.
        if (savedInstanceState == null) {
            mPreRollFragment = new VideoDialogFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mPreRollFragment)
                    .commit();
        } else {
            mNavView.setOnMenuOptionSelectedListener(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the drawer indicator matches a drawer restored as open.
        mDrawerToggle.syncState();
    }

    /**
     * The pre-roll starts once it is shown; with nothing to play it has already completed.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on each resume while the pre-roll is pending.
        if (mPreRollFragment != null) {
            mPreRollFragment.beginIfReady();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ChromeCastHelper.isCastEnabled(this)) {
            ChromeCastPlayer.getInstance().onActivityResumed();
        }
    }

    @Override
    protected void onPause() {
        if (ChromeCastHelper.isCastEnabled(this)) {
            ChromeCastPlayer.getInstance().onActivityPaused();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu, so the cast button exists only while casting is
        // on.
        if (!ChromeCastHelper.isCastEnabled(this)) {
            return false;
        }
        getMenuInflater().inflate(R.menu.main, menu);
        // CastButtonFactory turns media_route_menu_item into the cast button, and the cast manager
        // is given that item.
        ChromeCastPlayer.getInstance().getChromeCastManager().setMediaRouteMenuItem(
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items get the
        // default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * NavView's first call, once the pre-roll is done, hands over the radio player.
     */
    @Override
    public void preRollComplete(boolean isShowAds) {
        // Clearing the field stops later resumes from calling beginIfReady again.
        mPreRollFragment = null;
        // NavView can reach loadMenuItem only through this listener, so nothing replaces the
        // pre-roll before this point.
        mNavView.setOnMenuOptionSelectedListener(this);
    }

    /**
     * A null fragment means the radio player.
     */
    @Override
    public void loadMenuItem(Fragment fragment, String menuItemName) {
        // commitAllowingStateLoss lets a choice arriving after onSaveInstanceState still switch
        // screens instead of throwing; such a switch may be lost if the activity is then
        // recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment != null ? fragment : RadioPlayerFragment.newInstance())
                .commitAllowingStateLoss();
        setTitle(menuItemName);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void toggleAdViewVisibility(boolean show) {
        // Both conditions must hold: show=true with has_adverts false gives GONE, which also frees
        // the header's space.
        mAdvertHeaderView.setVisibility(show && getResources().getBoolean(R.bool.has_adverts) ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments ask for permissions through the activity, so the result is handed on to the one
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // With no fragment in the frame the result goes nowhere else.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
