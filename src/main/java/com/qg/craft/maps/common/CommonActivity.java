package com.qg.craft.maps.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.qg.craft.maps.R;

/**
 * Base of every screen. Subclasses set their layout before calling onCreate, so the layout's
 * toolbar can be made the action bar here.
 */
public class CommonActivity extends AppCompatActivity {
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    public void setTitleTB(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        this.menu = menu;
        return true;
    }

    public void showMenuItem(int id, boolean show) {
        menu.findItem(id).setVisible(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back mark arrives as the home item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
