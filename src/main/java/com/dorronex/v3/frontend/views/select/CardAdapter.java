/*
 * Shows CardItem entries as grid cards in a RecyclerView and reports taps back through optional
 * listeners. setItems replaces the whole list and redraws it. onCreateViewHolder picks a layout
 * from the view type, and onBindViewHolder fills the title, subtitle and icon. Each bind also
 * attaches new click and long-click handlers that hold the adapter, holder and item. Those
 * handlers read clickListener and longClickListener from the adapter at tap time, so a listener
 * set after binding still takes effect.
 */
package com.dorronex.v3.frontend.views.select;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Calsanex.RemoteIR.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {


    /**
     * -1 marks that no custom card layout has been chosen.
     */
    private int layoutId = -1;
    private final Context context;
    private final List<CardItem> items;
    private CardItem defaultItem;
    ClickListener clickListener;
    LongClickListener longClickListener;

    public static class CardItem {
        public String title;
        public String subtitle;
        public Drawable icon;
        public Object tag;

        public CardItem(String title, String subtitle, Drawable icon) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public CardItem setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Only title and subtitle are compared, and icon and tag are ignored, so two cards for
         * different remotes with the same name and description count as equal. A null title on
         * this side throws NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CardItem.class != o.getClass()) return false;

            CardItem cardItem = (CardItem) o;

            if (!title.equals(cardItem.title)) return false;
            return subtitle.equals(cardItem.subtitle);
        }

        /**
         * Mixes the same two fields as equals so that equal cards hash alike; for example, title
         * "A" and subtitle "" give 31 * 65 + 0 = 2015.
         */
        @Override
        public int hashCode() {
            int result = title.hashCode();
            result = 31 * result + subtitle.hashCode();
            return result;
        }

        /**
         * Class.cast returns null for a null tag and throws ClassCastException when the tag is of
         * another type.
         */
        public <T> T getTag(Class<T> type) {
            return type.cast(this.tag);
        }
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        /**
         * The inflated root must be a ViewGroup holding views with the ids text1, text2 and icon,
         * or the cast and the later binds fail.
         */
        CardHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            titleView = (TextView) itemView.findViewById(R.id.text1);
            subtitleView = (TextView) itemView.findViewById(R.id.text2);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    public CardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the passed
     * collection don't show until setItems is called again.
     */
    public void setItems(Collection<CardItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Every row gets type 0 while items exist; -1 is returned only when the list is empty.
     */
    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? -1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View type 0 always inflates the square card, so a custom layoutId is used only for type -1.
     */
    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the square card unless a custom layout is set
        int layoutId = viewType == 0 || this.layoutId == -1 ? R.layout.remote_square_card : this.layoutId;

        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CardHolder(itemView);
    }

    /**
     * When the list is empty this binds defaultItem instead of a list entry.
     */
    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        CardItem item = items.isEmpty()
                ? defaultItem
                : items.get(position);

        holder.titleView.setText(item.title);

        // Both branches set visibility, gravity and line count because a recycled holder keeps
        // whatever the previous item left. An empty subtitle lets a centred title use two lines.
        if (item.subtitle == null || item.subtitle.isEmpty()) {
            holder.subtitleView.setVisibility(View.GONE);
            holder.titleView.setGravity(Gravity.CENTER);
            holder.titleView.setMaxLines(2);
        } else {
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.START);
            holder.titleView.setMaxLines(1);
        }

        holder.iconView.setImageDrawable(item.icon);

        // New listeners are made on every bind and capture this item, so a tap reports the item
        // most recently bound to this holder.
        holder.container.setOnClickListener(new ItemClickListener(this, holder, item));
        holder.container.setOnLongClickListener(new ItemLongClickListener(this, holder, item));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Allows click events to be caught
    public interface ClickListener {
        /**
         * The position is the holder's adapter position read when the tap happens.
         */
        void onItemChosen(CardItem item, int position, View v);
    }

    public interface LongClickListener {
        /**
         * The returned value becomes the long-click result, where true means the press was
         * consumed.
         */
        boolean onItemLongChosen(CardItem item, int position, View v);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
