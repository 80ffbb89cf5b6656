/*
 * Builds the drawer view and listens for taps on its Settings entry. The host must call setUp and
 * setActivity before a tap, since onClick closes the stored drawer layout and starts
 * DSchedSettings from the stored activity.
 */
package com.sytator.scheduler.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytator.scheduler.R;
import com.sytator.scheduler.act.DSchedSettings;
import com.sytator.scheduler.act.MaterialAct;

/**
 * Navigation drawer of the material screen: a toggle on the toolbar and one entry, Settings.
 */
public class DrawerFragment extends Fragment implements View.OnClickListener {
    private DrawerLayout layout;
    private MaterialAct activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment, container, false);
        view.findViewById(R.id.drawer_settings).setOnClickListener(this);
        return view;
    }

    public void setUp(DrawerLayout layout, Toolbar toolbar) {
        this.layout = layout;
        // The toggle draws the toolbar's drawer icon and opens or closes the drawer when it is
        // tapped; the two strings are its open and close accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), layout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        layout.addDrawerListener(toggle);
        // Brings the icon in line with whether the drawer is already open.
        toggle.syncState();
    }

    public void setActivity(MaterialAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the drawer first so it is not left open when the user returns from Settings.
        layout.closeDrawers();
        // No "interfaceName" extra: DSchedSettings then uses the material theme.
        activity.startActivity(new Intent(activity, DSchedSettings.class));
    }
}
