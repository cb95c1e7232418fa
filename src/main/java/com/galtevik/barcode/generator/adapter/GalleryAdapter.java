/*
 * Grid adapter that shows one square thumbnail per TimedItem, loading each item's content string
 * as the image source. Cells reuse a tagged ViewHolder, so recycled views skip inflation and the
 * view lookup.
 */
package com.galtevik.barcode.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.history.TimedItem;
import com.galtevik.barcode.generator.util.GridSizes;
import com.galtevik.barcode.generator.util.ImageLoading;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Held by reference, so the count and positions follow this list as it currently stands.
     */
    private List<TimedItem> items;
    private Context context;

    public GalleryAdapter(Context ctx, List<TimedItem> allItems) {
        context = ctx;
        items = allItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read on every call but applied only when a cell is first inflated. Recycled cells keep
        // the size they got then.
        int colWidth = GridSizes.getColumnWidth();
        ViewHolder vh;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.gallery_sample_image);
            // Makes the image a colWidth by colWidth square, so the grid cells are square.
            vh.image.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TimedItem item = (TimedItem) getItem(position);
        String contentUrl = item.getContent();
        ImageLoading.displayImage(contentUrl, vh.image, null);

        return convertView;
    }
    class ViewHolder {
        ImageView image;
    }

}
