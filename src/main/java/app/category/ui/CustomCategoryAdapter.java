/*
 * Shows wallpapers as image cards with a flip tick and reports each click through onItemToggled
 * with the new state. The adapter keeps no selection of its own. Every bind starts the tick
 * unticked, and the listener is the only place that records what was chosen.
 */
package app.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import eu.davidea.flipview.FlipView;

import io.obsavel.R;

import java.util.List;

import app.db.Wallpaper;

public class CustomCategoryAdapter extends RecyclerView.Adapter<CustomCategoryAdapter.CustomCategoryViewHolder> {

    //Fields
    public List<Wallpaper> items;
    /**
     * Receives every toggle. It is the only record of which wallpapers are ticked.
     */
    public CustomCategoryListener listener;

    //ViewHolder
    public static class CustomCategoryViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public AppCompatImageView image;
        public FlipView tick;

        public CustomCategoryViewHolder(@NonNull CardView card) {
            super(card);
            this.card = card;
            image = card.findViewById(R.id.custom_category_image);
            tick = card.findViewById(R.id.custom_category_tick);
        }
    }

    //Constructor
    public CustomCategoryAdapter(@NonNull List<Wallpaper> items,
                                 @NonNull CustomCategoryListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomCategoryViewHolder viewHolder, int i) {

        final Wallpaper item = items.get(i);
        // The image is loaded from the wallpaper's path field.
        Glide.with(viewHolder.image.getContext())
                .load(item.path)
                .into(viewHolder.image);
        // A recycled holder may still show the tick of the item it showed before.
        viewHolder.tick.flip(FlipView.FRONT_VIEW_INDEX, 0L);

        // The reported state is the one after the click. For example, an unticked card reports
        // true and then flips to the rear face.
        viewHolder.card.setOnClickListener(v -> {
            if (viewHolder.tick.isFlipped()) {
                listener.onItemToggled(item, false);
                viewHolder.tick.flip(FlipView.FRONT_VIEW_INDEX, 0L);
            } else {
                listener.onItemToggled(item, true);
                viewHolder.tick.flip(FlipView.REAR_VIEW_INDEX, 0L);
            }
        });
    }

    @NonNull
    @Override
    public CustomCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the root of items_custom_category_image to be a CardView.
        CardView card = (CardView) inflater.inflate(R.layout.items_custom_category_image, viewGroup, false);
        return new CustomCategoryViewHolder(card);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //Interface
    public interface CustomCategoryListener {
        /**
         * isSelected is true when the item has just been ticked and false when it has just been
         * unticked.
         */
        void onItemToggled(Wallpaper wallpaper, boolean isSelected);
    }

}
