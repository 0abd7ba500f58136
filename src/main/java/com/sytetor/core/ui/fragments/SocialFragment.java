/*
 * Shows a fixed set of contact and social buttons whose targets come from the current radio
 * station's configuration. After the view is created, each button in BTN_RES_IDS gets its URL from
 * mCurrentRadioStationHelper. A button with no URL is hidden; otherwise the URL is stored as the
 * view's tag and this fragment becomes its click listener. onClick reads the tag back and picks by
 * button id how to open it: as a web link, an email, an SMS or a phone call, with an alert if the
 * call cannot start.
 */
package com.sytetor.core.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytetor.core.AppConstants;
import com.sytetor.core.R;
import com.sytetor.core.ui.views.CustomSocialButton;
import com.sytetor.core.utils.MiscUtils;

public class SocialFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SocialFragment";

    /**
     * Each id here needs a case in initButtons to get a URL; an id without a case keeps a null URL
     * and its button is hidden.
     */
    private static final int[] BTN_RES_IDS = {
            R.id.btnFacebook, R.id.btnTwitter, R.id.btnInstagram, R.id.btnSpotify
            , R.id.btnYoutube, R.id.btnWebsite, R.id.btnPhone, R.id.btnEmail
            , R.id.btnMessage, R.id.btnPrayer, R.id.btnTextStudio, R.id.btnSnapchat
    };

    public SocialFragment() {
    }

    public static SocialFragment newInstance() {
        SocialFragment fragment = new SocialFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_social, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initButtons(view);
    }

    private void initButtons(View view) {
        for (int btnResId : BTN_RES_IDS) {
            CustomSocialButton btnSocial = view.findViewById(btnResId);

            // Starts as null, so a button with no matching source falls through to the hidden
            // branch.
            String url = null;
            switch (btnResId) {
                case R.id.btnEmail: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Email);
                    break;
                }
                case R.id.btnFacebook: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Facebook);
                    break;
                }
                case R.id.btnInstagram: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Instagram);
                    break;
                }
                case R.id.btnMessage: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Sms);
                    break;
                }
                case R.id.btnPhone: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Phone);
                    break;
                }
                case R.id.btnPrayer: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Prayer);
                    break;
                }
                case R.id.btnSnapchat: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Snapchat);
                    break;
                }
                case R.id.btnSpotify: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Spotify);
                    break;
                }
                case R.id.btnTextStudio: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.TextStudio);
                    break;
                }
                case R.id.btnTwitter: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Twitter);
                    break;
                }
                case R.id.btnWebsite: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.Website);
                    break;
                }
                case R.id.btnYoutube: {
                    url = mCurrentRadioStationHelper.getSocialUrl(AppConstants.SocialSources.YouTube);
                    break;
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so a station with no link for a source
            // hides that button. Visible buttons carry their URL as the view tag, which onClick
            // reads back.
            if (TextUtils.isEmpty(url)) {
                btnSocial.setVisibility(View.GONE);
            } else {
                btnSocial.setTag(url);
                btnSocial.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only visible buttons with a non-empty URL got this listener and a tag, so the cast reads
        // back the string set in initButtons.
        String url = (String)v.getTag();

        // Prayer and Snapchat open as web links, while Message and TextStudio both go to the SMS
        // app.
        switch (v.getId()) {
            case R.id.btnFacebook:
            case R.id.btnInstagram:
            case R.id.btnPrayer:
            case R.id.btnSnapchat:
            case R.id.btnSpotify:
            case R.id.btnTwitter:
            case R.id.btnWebsite:
            case R.id.btnYoutube: {
                MiscUtils.goWebsite(url);
                break;
            }
            case R.id.btnEmail: {
                MiscUtils.sendEmail(url);
                break;
            }
            case R.id.btnMessage:
            case R.id.btnTextStudio: {
                MiscUtils.launchSmsApp(url);
                break;
            }
            case R.id.btnPhone: {
                // makeACall returns false when the call cannot be started, and the user then gets
                // an alert instead of a silent failure.
                if (!MiscUtils.makeACall(url)) {
                    showAlert("Error", "Can't make a call");
                }
                break;
            }
        }
    }


    /**
     * The dialog is not cancelable, so it closes only through its Ok button, which has no action
     * of its own.
     */
    private void showAlert(String title, String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", null)
                .show();
    }

    @Override
    protected boolean shouldShowAdview() {
        return true;
    }
}
