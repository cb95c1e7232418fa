// Stand-in for the support library's FragmentPagerAdapter: it puts each page's fragment into the ViewPager, making it on first show and hiding the others,
// so a page keeps what was typed into it.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final android.app.FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm.manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows the page at position in the pager. */
    public void showPage(ViewGroup pager, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "android:switcher:" + pager.getId() + ":" + i;
            android.app.Fragment page = fragmentManager.findFragmentByTag(tag);
            if (i == position && page == null) {
                transaction.add(pager.getId(), getItem(i), tag);
            } else if (i == position) {
                transaction.show(page);
            } else if (page != null) {
                // Other pages are hidden here rather than detached as in the real adapter, so
                // their views stay alive.
                transaction.hide(page);
            }
        }
        // The real adapter commits from finishUpdate rather than on every page change.
        transaction.commitNow();
    }
}
