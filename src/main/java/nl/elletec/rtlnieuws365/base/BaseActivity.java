/*
 * Each time the activity resumes, it makes sure one breaking-news banner fragment sits over the
 * activity's content view, and adds it under a fixed tag only when the fragment manager has none.
 */
package nl.elletec.rtlnieuws365.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base activity.
 */
public class BaseActivity extends FragmentActivity
{

    private static final String BREAKING_NEWS_FRAGMENT = BaseActivity.class.getName()
            + ".BREAKING_NEWS_FRAGMENT";

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Looking the fragment up by its tag stops repeated resumes, and a fragment restored with
        // the activity, from stacking a second banner.
        if (getSupportFragmentManager().findFragmentByTag(BREAKING_NEWS_FRAGMENT) == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, BreakingNewsFragment.newInstance(), BREAKING_NEWS_FRAGMENT);
            transaction.commit();
        }
    }

}
