/*
 * Shows the device's image albums as swipeable tabs, one AlbumFragment page per album, and lets
 * the user pick an image through the toolbar's gallery item. onCreate builds the toolbar, then
 * loads the album map together with the albumKeys list. The pager adapter finds each page's album
 * by taking the key at that index in albumKeys and reading it from albums. A picked image ends the
 * activity and hands the picked file's path back to the caller as the result data.
 */
package com.galtevik.barcode.generator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.customview.PagerSlidingTabStrip;
import com.galtevik.barcode.generator.fragment.AlbumFragment;
import com.galtevik.barcode.generator.history.ItemGroup;
import com.galtevik.barcode.generator.util.AlbumLoader;
import com.galtevik.barcode.generator.util.AppConfig;
import com.galtevik.barcode.generator.util.ShareHelper;
import com.galtevik.barcode.generator.util.StringUtils;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends AppCompatActivity {

    private static final String TAG = AlbumActivity.class.getName();

    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    /**
     * Keyed by album key and filled in onCreate. Every key in albumKeys needs an entry here,
     * because the adapter uses the lookup result without a null check.
     */
    private Map<String, ItemGroup> albums;
    /**
     * Sets the order of the tabs: page n shows the album whose key is at index n.
     */
    private List<String> albumKeys = new ArrayList<String>();

    class AlbumPagerAdapter extends FragmentPagerAdapter {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ItemGroup currentAlbum = albums.get(albumKeys.get(position));
            return AlbumFragment.newInstance(currentAlbum.getItems());
        }

        @Override
        public int getCount() {
            return albumKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            position = position % albumKeys.size();
            ItemGroup album = albums.get(albumKeys.get(position));
            // The film album key gets the fixed title "Film Album". Other titles over 13
            // characters are cut to their first 11 plus "...", so "Summer Holidays 2" (17) becomes
            // "Summer Holi...", while a 13-character title stays whole.
            String title;
            if(StringUtils.equalsIgnoreCaseNullSafe(AppConfig.getInstance().getFilmAlbumKey(),album.getKey())){
                title = "Film Album";
            }else {
                title = album.getTitle().length() > 13 ? album.getTitle().substring(0, 11) + "..." : album.getTitle();
            }
            return title;
        }
    }


    private void initViews() {
        tabStrip  = (PagerSlidingTabStrip)findViewById(R.id.indicator);
        viewPager = (ViewPager)findViewById(R.id.pager);
        Toolbar toolbar = (Toolbar)findViewById(R.id.title_layout);
        toolbar.setTitle("My Gallery");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.album_menu);
        toolbar.getMenu().findItem(R.id.album_gallery).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 9162 is the request code of the image pick
                Crop.pickImage(AlbumActivity.this, 9162);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful pick with the request code used in initViews is handled, so a
        // cancelled pick leaves the activity open. The picked content URI is turned into a file
        // path, parsed back into a Uri and returned as the result's data.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(ShareHelper.getFilePath(result.getData(),this)));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // Runs before the adapter is set because it assigns viewPager and tabStrip.
        initViews();

        // albumKeys is handed to the loader along with the returned map. The adapter below reads
        // both, so loading has to finish before the adapter is created.
        albums = AlbumLoader.loadAlbums(this, albumKeys, 0L);
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The strip is attached after the adapter is set so it can read the page count and titles.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
