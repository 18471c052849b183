/*
 * Binds a list of Remote objects to RecyclerView cards, each showing a name, a description and an
 * icon. Icons are looked up in a cache keyed by remote ID. On a miss, a remote with no Icon gets a
 * shared placeholder, while one with an Icon is decoded at imageSize and cached. Each bind
 * attaches Card listeners that read the package-visible itemClickListener and
 * itemLongClickListener fields. The fragment sets those through the setters. getSpanCount picks a
 * grid column count from screen size and orientation.
 */
package com.dorronex.v3.frontend.views.remotes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.util.RemoteIcons;

import java.util.List;

public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.ViewHolder>
{
    private static final String TAG = "c";

    /**
     * Package-visible so CardClickListener and CardLongClickListener can read them at click time;
     * null means taps are ignored.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    private final Context context;
    /**
     * Maps a remote ID to its decoded icon, so a rebind after scrolling reuses the drawable
     * instead of decoding again; entries are dropped only by clear.
     */
    private final ArrayMap<String, Drawable> iconCache;

    private int layoutResId;
    private BitmapDrawable placeholderIcon;
    private int imageSize;
    /**
     * The adapter keeps and mutates this exact list: clear and setRemotes change it in place
     * rather than replacing it.
     */
    private List<Remote> remotes;


    /**
     * imageDimen is the pixel size that stored icons are decoded to; the caller owns the sizing
     * choice.
     */
    public RemoteAdapter(Context context, int layoutResId, int imageDimen, List<Remote> remotes)
    {
        this.context = context;
        this.layoutResId = layoutResId;
        this.remotes = remotes;
        this.iconCache = new ArrayMap<String, Drawable>();
        this.imageSize = imageDimen;
        // Stable IDs let RecyclerView keep track of items across notifyDataSetChanged; getItemId
        // supplies them from each remote's ID.
        setHasStableIds(true);

        // The placeholder is built once and shared by every remote that has no Icon.
        Bitmap bitmap = RemoteIcons.renderLabelIcon(context, R.string.fa_question_circle, R.color.grey_dark, true);
        this.placeholderIcon = new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Returns null rather than throwing when position is at or past the list size, for example
     * position 5 in a list of 5.
     */
    public Remote getItem(int position)
    {
        if (remotes.size() > position) {
            return remotes.get(position);
        }
        return null;
    }

    /**
     * Also empties the icon cache, so icons added through putIcon or putIconResource must be
     * supplied again afterwards.
     */
    public void clear()
    {
        remotes.clear();
        iconCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until setRemotes is called again.
     */
    public void setRemotes(List<Remote> remotes)
    {
        this.remotes.clear();
        this.remotes.addAll(remotes);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Pre-seeds the cache so onBindViewHolder shows this bitmap for the ID instead of decoding the
     * remote's Icon.
     */
    public void putIcon(String id, Bitmap bitmap)
    {
        iconCache.put(id, new BitmapDrawable(context.getResources(), bitmap));
    }
    public void putIconResource(String id, int drawableResId)
    {
        Drawable drawable = RemoteIcons.loadDrawable(context, drawableResId);
        iconCache.put(id, drawable);
    }

    /**
     * Rules are checked in order and the first match wins; a normal-size screen in landscape gets
     * 3 columns, and the same screen in portrait gets 2.
     */
    public static int getSpanCount(Context context)
    {
        Configuration configuration = context.getResources().getConfiguration();

        boolean small = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        boolean normal = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        boolean large = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean xlarge = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (small) return 1;
        if (normal && landscape) return 3;
        if (normal && !landscape) return 2;
        if (large && landscape) return 4;
        if (large && !landscape) return 3;
        if (xlarge && landscape) return 6;
        if (xlarge && !landscape) return 4;

        // Used when the size bits match none of the cases above.
        return 2;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions past the end get -1 instead of an exception.
        if(remotes.size() > position)
        {
            Remote remote = remotes.get(position);
            // The ID's hashCode is the stable ID, so two remotes whose IDs hash equal would share
            // one item ID.
            return remote.ID.hashCode();
        }
        else
            return -1;
    }

    @Override
    public int getItemCount()
    {
        return remotes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // A cached drawable takes priority, including one seeded through putIcon, even when the
        // remote has its own Icon.
        Remote remote = remotes.get(position);

        holder.nameView.setText(remote.Name);
        holder.descriptionView.setText(remote.Description);

        //  here load the image
        if(iconCache.containsKey(remote.ID))
            holder.iconView.setImageDrawable(iconCache.get(remote.ID));
        else
        {
            // The placeholder is not cached, so a remote that later gains an Icon gets it decoded
            // on its next bind.
            if(remote.Icon == null)
            {
                holder.iconView.setImageDrawable(placeholderIcon);
            }
            else
            {
                Log.d(TAG, "Cache miss " + remote.ID);

                // Decoding happens on the bind call itself, once per ID until the cache is
                // cleared.
                BitmapDrawable drawable = loadIcon(remote);
                holder.iconView.setImageDrawable(drawable);
                iconCache.put(remote.ID, drawable);
            }
        }

        // Fresh listeners are attached on every bind because a recycled holder may now show a
        // different remote.
        holder.root.setOnClickListener(new CardClickListener(this,holder));
        holder.root.setOnLongClickListener(new CardLongClickListener(this,holder));
    }

    private BitmapDrawable loadIcon(Remote remote)
    {
        return RemoteIcons.decodeScaledDrawable(context, remote.Icon, imageSize);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        this.itemLongClickListener = listener;
    }


    public interface OnItemClickListener
    {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener
    {
        boolean onItemLongClick(int position, View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewGroup root;
        TextView nameView;
        TextView descriptionView;
        ImageView iconView;

        ViewHolder(View itemView)
        {
            super(itemView);
            this.root = (ViewGroup)itemView;
            this.nameView = itemView.findViewById(R.id.text1);
            this.descriptionView = itemView.findViewById(R.id.text2);
            this.iconView = itemView.findViewById(R.id.icon);
        }
    }
}
