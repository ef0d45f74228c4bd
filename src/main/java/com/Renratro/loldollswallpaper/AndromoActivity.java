package com.Renratro.loldollswallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses give their layout through setContentView() and say
 * through getParentClassNamesArray() which screen the action bar's Up arrow returns to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Decides both whether the Up arrow shows and whether a tap on it is handled here.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclasses look up their views right after this call, so the layout is set here.
        setContentView();
        // Null when the theme gives no action bar; then no Up arrow is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when an ad can be loaded after the screen has started. No ad service is linked in,
     * so there is nothing to do here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Only the first parent name is used; an empty array throws here.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP finishes the screens above an existing parent instead of stacking a new
            // copy of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether the parent screen of an activity is part of the app.
     */
    public static class ParentChecker {

        /**
         * Throws ClassCastException for an activity that is not an AndromoActivity; true as soon
         * as any listed class loads.
         */
        public boolean isReachable(Activity activity, String style) {
            for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // not in this app, try the next one
                }
            }
            return false;
        }
    }
}
