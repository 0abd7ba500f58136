/*
 * Lets the user choose between two stations, index 0 and 1, each with a logo and a button. The
 * logos and the switch both go through mCurrentRadioStationHelper. After a switch the buttons are
 * reconfigured: the current station's button is disabled and reads Playing, while the other is
 * enabled and reads Play.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sytetor.core.R;

public class RadioStationSelectorFragment extends BaseFragment {


    @BindView(R.id.station1_logo_imv)
    ImageView mStation1LogoImv;

    @BindView(R.id.station2_logo_imv)
    ImageView mStation2LogoImv;

    @BindView(R.id.station1_selector_btn)
    TextView mSwitchStation1Btn;

    @BindView(R.id.station2_selector_btn)
    TextView mSwitchStation2Btn;

    private Unbinder mUnbinder;

    public RadioStationSelectorFragment() {
    }

    public static RadioStationSelectorFragment newInstance() {
        return new RadioStationSelectorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_stations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);

        mStation1LogoImv.setImageResource(mCurrentRadioStationHelper.getResIdOfStationLogo(0));
        mStation2LogoImv.setImageResource(mCurrentRadioStationHelper.getResIdOfStationLogo(1));

        configureButtonStates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick({R.id.station1_selector_btn, R.id.station2_selector_btn})
    public void stationChangeClicked(View view) {
        // Any view other than the first button maps to station 1; this holds because only the two
        // buttons are wired to this method.
        int station = (view.getId() ==R.id.station1_selector_btn)  ? 0 : 1;
        mCurrentRadioStationHelper.switchRadioStation(station);
        // Buttons are refreshed right after the switch; no change events are observed here.
        configureButtonStates();
    }

    /**
     * Reads getStationId for each button. With station 1 current, button 1 is enabled with Play
     * and button 2 is disabled with Playing. An id other than 0 or 1 leaves both enabled with
     * Play.
     */
    private void configureButtonStates() {
        mSwitchStation1Btn.setEnabled(mCurrentRadioStationHelper.getStationId() != 0);
        mSwitchStation1Btn.setText(mCurrentRadioStationHelper.getStationId() == 0 ? R.string.Playing : R.string.Play);


        mSwitchStation2Btn.setEnabled(mCurrentRadioStationHelper.getStationId() != 1);
        mSwitchStation2Btn.setText(mCurrentRadioStationHelper.getStationId() == 1 ? R.string.Playing : R.string.Play);
    }
}
