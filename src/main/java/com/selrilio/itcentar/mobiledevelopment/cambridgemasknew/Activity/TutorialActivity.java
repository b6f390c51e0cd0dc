/*
 * Runs a tutorial as an endlessly swipeable pager of five screens over a background that scrolls
 * at half speed, or skips straight to a later screen based on saved flags. onCreate checks the
 * "settings" preferences first and builds the layout only when neither flag is set. init then
 * fills the fragment list, finds the views and attaches the adapter, which reads that list by
 * position. A page-change listener ties the pager to the background: each scroll moves the
 * background, each selected page appends one background panel, and every fourth page extends the
 * fragment list so the adapter always has an entry to return.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen.TutorialScreen1Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen.TutorialScreen2Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen.TutorialScreen3Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen.TutorialScreen4Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen.TutorialScreen5Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter reads this list by pager position. It starts with five entries and grows five at
     * a time, reusing the same five fragment objects.
     */
    public ArrayList<Fragment> tutorialFragments;

    /**
     * Row of background panels inside the horizontal scroll view; one panel is appended for each
     * selected page.
     */
    private LinearLayout parentInScrollView;
    private LinearLayout childInScrollView;

    private HorizontalScrollView horizontalScrollViewBackground;
    private ViewPager viewPagerContent;

    private Activity activity;

    /**
     * Picks which of two drawables the next panel gets. It starts false, so the first appended
     * panel uses background_claud11, and after that the two alternate.
     */
    boolean scrollView = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who logged in goes on to the main screen, and one who signed up but has not yet
        // connected a mask goes on to the connect screen.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        Class<?> next = sharedPreferences.getBoolean("successLoginInApplication", false) ? MainScreenActivity.class
                : sharedPreferences.getBoolean("successRegisterInApplicationNotConnectWithMask", false) ? SettingUpMaskConnectBluetooth.class : null;
        if (next != null) {
            startActivity(new Intent(this, next));
            // Finishing takes the tutorial out of the task so Back cannot return to it, and the
            // return skips the layout and listener setup below.
            finish();
            return;
        }
        setContentView(R.layout.activity_tutorial);

        activity = this;
        // init must run after setContentView because it looks up views in that layout.
        init();

        viewPagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Gives a parallax effect because the background moves half as far as the pager.
                // For example, a pager scrolled to 2160 px puts the background at 1080 px.
                horizontalScrollViewBackground.setScrollX(viewPagerContent.getScrollX() / 2);
            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page gets a fresh full-size panel. The strip only ever
                // grows, one panel per selection.
                childInScrollView = new LinearLayout(activity);
                childInScrollView.setOrientation(LinearLayout.VERTICAL);
                childInScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                if (scrollView) {
                    childInScrollView.setBackgroundResource(R.drawable.background_claud22);
                } else {
                    childInScrollView.setBackgroundResource(R.drawable.background_claud11);
                }
                scrollView = !scrollView;

                parentInScrollView.addView(childInScrollView);

                // The pager has already asked for the page after this one, so the list grows
                // before it is reached: at positions 3, 7, 11 and so on, five more entries are
                // appended. For example, reaching position 3 grows the list from 5 to 10 entries.
                if (position % 4 == 3) {
                    addFragmentArrayForLoop();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void init() {
        // The list must exist and hold the first five screens before the adapter is set, since the
        // pager requests pages from it once the adapter is attached.
        tutorialFragments = new ArrayList<>();
        createFragmentArray();
        parentInScrollView = findViewById(R.id.activity_tutorial_parent_linearLayout);
        horizontalScrollViewBackground = findViewById(R.id.activity_tutorial_horizontalScrollView);
        viewPagerContent = findViewById(R.id.activity_tutorial_viewPager);
        // Uses the framework FragmentManager because the pages are android.app.Fragment instances,
        // the type the v13 FragmentStatePagerAdapter works with.
        viewPagerContent.setAdapter(new TutorialActivity.PagerAdapter(getFragmentManager()));
    }

    private void createFragmentArray() {
        tutorialFragments.add(new TutorialScreen1Fragment());
        tutorialFragments.add(new TutorialScreen2Fragment());
        tutorialFragments.add(new TutorialScreen3Fragment());
        tutorialFragments.add(new TutorialScreen4Fragment());
        tutorialFragments.add(new TutorialScreen5Fragment());
    }

    private void addFragmentArrayForLoop() {
        // Appends the same five instances again rather than new ones, so entries i and i + 5 hold
        // one fragment object. After one call, index 7 returns the object at index 2.
        tutorialFragments.add(tutorialFragments.get(0));
        tutorialFragments.add(tutorialFragments.get(1));
        tutorialFragments.add(tutorialFragments.get(2));
        tutorialFragments.add(tutorialFragments.get(3));
        tutorialFragments.add(tutorialFragments.get(4));
    }

    @Override
    public void onClick(View v) {

    }


    // inner class -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private class PagerAdapter extends FragmentStatePagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is used directly as a list index, so the list needs at least position +
            // 1 entries when the pager asks.
            return tutorialFragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports an effectively endless page count, so the pager never reaches a last page.
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are supplied.
            return null;
        }
    }
    // inner class -------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
}
