/*
 * An activity base that wraps every content layout in a DrawerLayout with a NavigationView drawer.
 * The header and menu come from the abstract getHeaderLayoutId and getMenuResId, and taps on
 * drawer items go to this activity's onNavigationItemSelected. An ActionBarDrawerToggle on the
 * action bar opens and closes the drawer. Because setContentView builds all of this, the two
 * abstract ids must be available when setContentView is called.
 */
package com.dradato.uiutils;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * Screen with a navigation drawer: getHeaderLayoutId() is its header, getMenuResId() its menu,
 * and a tapped item goes to onNavigationItemSelected
 */
public abstract class NavigationDrawerActivity extends OperationActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;

    private ActionBarDrawerToggle drawerToggle;

    public abstract Integer getHeaderLayoutId();

    public abstract Integer getMenuResId();

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * The layout goes into a drawer layout, beside the drawer
     */
    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = new DrawerLayout(this);
        // Inflating with the drawer layout as root attaches the content as its first child, under
        // the drawer.
        getLayoutInflater().inflate(layoutResID, drawerLayout);
        NavigationView navigationView = new NavigationView(this);
        navigationView.inflateHeaderView(getHeaderLayoutId());
        navigationView.inflateMenu(getMenuResId());
        navigationView.setNavigationItemSelectedListener(this);
        // The START gravity is what turns the NavigationView into a sliding drawer rather than
        // content.
        drawerLayout.addView(navigationView, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
        super.setContentView(drawerLayout);

        // Zero is passed for both accessibility description strings.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // This needs a support action bar to exist already; without one, getSupportActionBar
        // returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState shows the drawer indicator in place of the up arrow.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer. Other items go to
        // the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
