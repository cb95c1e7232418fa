/*
 * Lists saved scan history in a RecyclerView, loaded once from HistoryManager in onCreate into
 * historyItems, and lets the user open, swipe-delete or wipe entries. The activity is both the
 * adapter's history listener and its item click listener, so taps and deletions come back through
 * onItemClick, onItemDeleted and onHistoryEmpty. historyItems, the adapter, the "not found" text
 * and the toolbar's delete item are shared state kept in step: whenever the list goes empty, the
 * text is shown and the delete item hidden. A one-time hint image stays visible until tapped,
 * tracked by a default preference.
 */
package com.galtevik.barcode.generator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.history.HistoryManager;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.adapter.HistoryAdapter;
import com.galtevik.barcode.generator.touch.SwipeDeleteCallback;

import java.util.List;

public class HistoryCodeActivity extends AppCompatActivity implements HistoryAdapter.HistoryListener, HistoryAdapter.ItemClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    /**
     * Holds the entries read at startup; onItemClick indexes it by adapter position, so it has to
     * match the order the adapter shows.
     */
    private List<HistoryItem> historyItems;
    private HistoryManager historyManager;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_code);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("History");
        toolbar.inflateMenu(R.menu.menu_delete_history);
        final MenuItem item = toolbar.getMenu().findItem(R.id.delete_history);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The adapter is only created when history was non-empty at startup, so it is null
                // for an empty list; the confirmation is also skipped when no rows remain.
                if (adapter != null && adapter.getItemCount() > 0) {
                    showClearHistoryDialog();
                }
                return true;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.hc_lvHistory);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.generateDefaultLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutManager(layoutManager);
        historyManager = new HistoryManager(this);
        historyItems = historyManager.buildHistoryItems();
        // With entries, the adapter and hint are set up and the delete item shown; with none, no
        // adapter is created and only the "not found" text appears, leaving adapter null for the
        // rest of the activity's life.
        if (historyItems.size() > 0) {
            adapter = new HistoryAdapter(this, historyItems);
            recyclerView.setAdapter(adapter);
            setupHintView();
            item.setVisible(true);
        } else {
            TextView notFound = (TextView) findViewById(R.id.hc_tvHistoryNotFound);
            notFound.setVisibility(View.VISIBLE);
            item.setVisible(false);
        }

        // Swipe gestures on the list delete single history entries
        HistoryAdapter itemTouchHelperAdapter = adapter;
        SwipeDeleteCallback swipeDeleteCallback = new SwipeDeleteCallback(this, itemTouchHelperAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Asks before wiping all history; on YES the stored history and the in-memory list are both
     * cleared, the adapter redraws, and the screen switches to its empty state. DISMISS only
     * closes the dialog.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure delete all history?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both the persistent store and the in-memory list are cleared; clearing only one
                // would leave the screen and storage out of step.
                historyManager.clearHistory();
                historyItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                TextView notFound = (TextView) findViewById(R.id.hc_tvHistoryNotFound);
                notFound.setVisibility(View.VISIBLE);
                hideDeleteMenuItem();
            }
        });
        builder.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * The "ShowHintForHistory" flag defaults to true, so the hint is shown until the first tap;
     * the tap hides the image and writes false with commit(), which saves it synchronously, so
     * later launches skip the hint.
     */
    private void setupHintView() {
        if (preferences.getBoolean("ShowHintForHistory", true)) {
            ImageView ivHint = (ImageView) findViewById(R.id.hc_ivHistoryHint);
            ivHint.setVisibility(View.VISIBLE);
            ivHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageView) v).setVisibility(View.GONE);
                    preferences.edit().putBoolean("ShowHintForHistory", false).commit();
                }
            });
        } else {
            ((ImageView) findViewById(R.id.hc_ivHistoryHint)).setVisibility(View.GONE);
        }
    }

    /**
     * Opens CodeDisplayActivity for the tapped entry, passing its format, type, timestamp, text,
     * image path and the result object itself as extras. position has to be a valid index into
     * historyItems. The type is found by building a ZXing result handler for the stored result and
     * taking its type name.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, CodeDisplayActivity.class);
        intent.putExtra("code_format", historyItems.get(position).getResult().getBarcodeFormat().toString());
        intent.putExtra("type", ResultHandlerFactory.makeResultHandler(this, historyItems.get(position).getResult()).getType().toString());
        intent.putExtra("time", historyItems.get(position).getResult().getTimestamp());
        intent.putExtra("code_display_text", historyItems.get(position).getResult().getText());
        intent.putExtra("file_path", historyItems.get(position).getImagePath());
        intent.putExtra("result", historyItems.get(position).getResult());
        startActivity(intent);
    }

    @Override
    public void onItemDeleted(HistoryItem codeHistoryItem) {
        // Only the history store is touched here, keyed by the entry's text; the list and
        // view are not changed by this method.
        historyManager.deleteHistoryItems(codeHistoryItem.getResult().getText());
    }

    /**
     * Runs once the last entry is gone; it clears historyItems too, then shows the "not found"
     * text and hides the delete item, matching the state onCreate sets up for empty history.
     */
    @Override
    public void onHistoryEmpty() {
        historyItems.clear();
        TextView notFound = (TextView) findViewById(R.id.hc_tvHistoryNotFound);
        notFound.setVisibility(View.VISIBLE);
        hideDeleteMenuItem();
    }

    /**
     * Looks the toolbar item up by id on each call rather than keeping the MenuItem found in
     * onCreate; used both after a full wipe and when history becomes empty.
     */
    public void hideDeleteMenuItem() {
        toolbar.getMenu().findItem(R.id.delete_history).setVisible(false);
    }
}
