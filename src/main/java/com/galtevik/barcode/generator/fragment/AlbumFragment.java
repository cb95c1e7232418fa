/*
 * Shows a grid of saved items and hands the tapped one back to the calling activity as its result.
 * The list comes in through the fragment arguments as a Serializable under "photos" and is read
 * back when the view is created. It feeds a GalleryAdapter that is rebuilt on each resume. A tap
 * returns the item's content as the result data URI, adds the item itself as an extra, and
 * finishes the host activity.
 */
package com.galtevik.barcode.generator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.adapter.GalleryAdapter;
import com.galtevik.barcode.generator.history.TimedItem;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {
    private GridView albumView;
    /**
     * Starts empty and is replaced by the argument list in onCreateView. The adapter is built from
     * the same list, so grid positions index straight into it.
     */
    private ArrayList<TimedItem> photos=new ArrayList<>();

    public static Fragment newInstance(ArrayList<TimedItem> photos) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putSerializable("photos", photos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_album, null);
        photos = (ArrayList<TimedItem>) getArguments().getSerializable("photos");
        albumView = (GridView) root.findViewById(R.id.albums);
        albumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimedItem item = photos.get(position);
                Intent intent = new Intent();
                intent.setData(Uri.parse(item.getContent()));
                // The cast requires TimedItem to implement Parcelable, or the tap throws
                // ClassCastException.
                intent.putExtra("photo", (Parcelable) item);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is set on every resume, so the grid shows the list as it stands whenever
        // the fragment becomes visible again.
        albumView.setAdapter(new GalleryAdapter(getActivity(), photos));
    }


}
