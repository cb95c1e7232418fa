/*
 * RecyclerView adapter for the history list. It binds each HistoryItem to a card showing its
 * format, type, time, action, text and a per-format icon. The context given to the constructor
 * must implement ItemClickListener and HistoryListener and must also be an Activity, since it is
 * cast to all three. Card taps are reported through ItemClickListener with the adapter position.
 * Drag and swipe arrive through the ItemTouchHelperAdapter methods, which reorder or remove
 * entries in the shared list and report deletions and an emptied history to HistoryListener.
 */
package com.galtevik.barcode.generator.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.history.HistoryItem;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.galtevik.barcode.generator.R;
import com.galtevik.barcode.generator.touch.ItemTouchHelperAdapter;
import com.galtevik.barcode.generator.util.ShareHelper;

import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter implements
        ItemTouchHelperAdapter {

    private static final String TAG = HistoryAdapter.class.getSimpleName();

    /**
     * The caller's list, held by reference. Moves and dismissals change it in place, so the caller
     * sees the new order and the removals.
     */
    private List<HistoryItem> items;
    private ItemClickListener clickListener;
    private Context context;
    private HistoryListener changeListener;

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private ImageView barcodeImage;
        private TextView formatText;
        private TextView typeText;
        private TextView timeText;
        private TextView actionText;
        private TextView textValue;
        private CardView cardView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            barcodeImage = (ImageView) itemView.findViewById(R.id.hd_ivBarcode);
            formatText = (TextView) itemView.findViewById(R.id.hd_txtCodeFormatValue);
            typeText = (TextView) itemView.findViewById(R.id.hd_txtCodeTypeValue);
            timeText = (TextView) itemView.findViewById(R.id.hd_txtCodeTimeValue);
            actionText = (TextView) itemView
                    .findViewById(R.id.hd_txtCodeActionValue);
            textValue = (TextView) itemView.findViewById(R.id.hd_txtCodeTextValue);
            cardView = (CardView) itemView.findViewById(R.id.hd_cvCodeItem);
            // Taps on the card are forwarded with this holder's current adapter position.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or has not been laid out yet, and that value is passed on unchanged.
            clickListener.onItemClick(v, getAdapterPosition());
        }

    }

    public HistoryAdapter(Context ctx, List<HistoryItem> allItems) {
        context = ctx;
        items = allItems;
        // Each cast throws ClassCastException unless the context implements that interface.
        clickListener = (ItemClickListener) context;
        changeListener = (HistoryListener) context;
    }

    /**
     * Picks a built-in icon by format. CODE_93 and CODE_39 share one icon, and EAN_8 and EAN_13
     * share another. A format with no branch leaves the image unchanged, so a recycled holder
     * keeps the previous item's icon.
     */
    private void setBarcodeIcon(HistoryViewHolder vh, int index) {
        if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.AZTEC) {
            vh.barcodeImage.setImageResource(R.drawable.aztec);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.CODABAR) {
            vh.barcodeImage.setImageResource(R.drawable.codabar);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.CODE_128) {
            vh.barcodeImage.setImageResource(R.drawable.code128);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.CODE_93
                || items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.CODE_39) {
            vh.barcodeImage.setImageResource(R.drawable.code93);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) {
            vh.barcodeImage.setImageResource(R.drawable.data_matrix_barcode);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.EAN_8
                || items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.EAN_13) {
            vh.barcodeImage.setImageResource(R.drawable.ean8);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.ITF) {
            vh.barcodeImage.setImageResource(R.drawable.itf6);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.MAXICODE) {
            vh.barcodeImage.setImageResource(R.drawable.maxicode);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.PDF_417) {
            vh.barcodeImage.setImageResource(R.drawable.pdf_417);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            vh.barcodeImage.setImageResource(R.drawable.qrcodebarcode);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.RSS_14) {
            vh.barcodeImage.setImageResource(R.drawable.rss14);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED) {
            vh.barcodeImage.setImageResource(R.drawable.rss_expanded);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.UPC_A) {
            vh.barcodeImage.setImageResource(R.drawable.upc_a);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.UPC_E) {
            vh.barcodeImage.setImageResource(R.drawable.upc_e);
        } else if (items.get(index).getResult().getBarcodeFormat() == BarcodeFormat.UPC_EAN_EXTENSION) {
            vh.barcodeImage.setImageResource(R.drawable.upc_ean_extenstion);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView does the attaching.
        View viewItem = LayoutInflater.from(context).inflate(
                R.layout.history_list_item_new, parent, false);
        return new HistoryViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder)holder, position);
    }

    public void bindItem(HistoryViewHolder holder, int position)
    {
        // A new ResultHandler on each bind supplies the type and display text. The context cast
        // requires an Activity.
        ResultHandler handler = ResultHandlerFactory
                .makeResultHandler((Activity) context, items.get(position).getResult());

        holder.formatText.setText(items.get(position).getResult()
                .getBarcodeFormat().toString());
        holder.timeText.setText(ShareHelper.formatDate(items.get(position).getResult().getTimestamp()));
        holder.timeText.setSelected(true);
        // items without a generated image file come from scanning
        holder.actionText
                .setText(items.get(position).getKind() == null ? "Scan"
                        : "Generate");
        // Display contents are unescaped with ShareHelper before they are shown.
        holder.textValue.setText(ShareHelper.unescapeSpecialChars(handler.getDisplayContents().toString()));
        holder.textValue.setSelected(true);

        holder.typeText.setText(handler.getType().toString());
        setBarcodeIcon(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onItemClear() {
        // Rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves an item by adjacent swaps so the other items keep their order. Moving from 1 to 4
        // swaps (1,2), (2,3) and (3,4): the item ends at 4 and the old entries 2 to 4 shift up by
        // one. Moving from 4 to 1 swaps (4,3), (3,2) and (2,1).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The listener gets the item before it leaves the list; then the row is removed and
        // animated out. onHistoryEmpty fires only when this removal leaves the list empty.
        changeListener.onItemDeleted(items.get(position));
        items.remove(position);
        notifyItemRemoved(position);
        if (items.size() == 0) {
            changeListener.onHistoryEmpty();
        }
    }

    /**
     * Implemented by the adapter's context. It receives the clicked card view and its adapter
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int adapterPosition);
    }

    /**
     * Implemented by the adapter's context. It is told about each swiped-away item and when the
     * last one is gone.
     */
    public interface HistoryListener {
        void onItemDeleted(HistoryItem historyItem);

        void onHistoryEmpty();
    }
}
