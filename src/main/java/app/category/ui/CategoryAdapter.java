/*
 * Shows categories as cards with a cover image, a name and a flip tick, in one of two modes per
 * item. A premium item while the adapter is not unlocked gets a light tint and a currency-sign
 * overlay, and a click only reports it through onLockedItemClicked. Any other item toggles on
 * click: the listener is told, the shared selectedIds set is updated and the tick flips. At bind
 * time that set is read back, so a selection still shows after its card scrolls away and back.
 * onViewRecycled undoes what a bind may leave on a holder before it is reused.
 */
package app.category.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import eu.davidea.flipview.FlipView;

import io.obsavel.R;

import java.util.Currency;
import java.util.List;
import java.util.Set;

import app.network.model.Category;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    //Fields
    public List<Category> categories;
    /**
     * Ids of the selected categories. It is the set the caller passed in, and clicks change it in
     * place. Binding reads it to decide whether the tick starts flipped.
     */
    public Set<String> selectedIds;
    /**
     * When false, every premium category is shown locked and cannot be selected.
     */
    public boolean unlocked;
    public CategoryListener listener;

    //ViewHolder
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        //Fields
        public CardView card;
        public AppCompatImageView image;
        public TextView name;
        public FlipView tick;
        /**
         * Added to the card only on the first locked bind. Later binds find it again by its tag.
         */
        public TextView symbolOverlay;

        public CategoryViewHolder(@NonNull CardView itemView) {
            super(itemView);
            card = itemView;
            image = card.findViewById(R.id.category_image);
            name = card.findViewById(R.id.category_name);
            tick = card.findViewById(R.id.category_tick);

            // The currency overlay is built once per holder, and later binds only show or hide it.
            // A locale whose country has no currency, such as a language-only locale, gets the
            // generic currency sign.
            Context context = card.getContext();
            symbolOverlay = new TextView(context);
            // onBindViewHolder looks up this tag to tell whether the overlay is already in the
            // card. Adding a view that already has a parent throws IllegalStateException.
            symbolOverlay.setTag("CURRENCY_SYMBOL");
            Currency currency;
            try {
                // Configuration.getLocales exists only from API 24 (N), so older releases read the
                // single locale field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    currency = Currency.getInstance(context.getResources().getConfiguration().getLocales().get(0));
                } else {
                    currency = Currency.getInstance(context.getResources().getConfiguration().locale);
                }
                symbolOverlay.setText(currency.getSymbol());
            } catch (IllegalArgumentException e) {
                symbolOverlay.setText("\u00A4");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            symbolOverlay.setLayoutParams(params);
            symbolOverlay.setGravity(Gravity.CENTER);
            symbolOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56f);
            symbolOverlay.setTextColor(Color.WHITE);
        }

    }

    //Constructor
    public CategoryAdapter(@NonNull List<Category> categories,
                           @NonNull Set<String> selectedIds,
                           boolean unlocked,
                           @NonNull CategoryListener listener) {

        this.categories = categories;
        this.selectedIds = selectedIds;
        this.unlocked = unlocked;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, int i) {

        final Category category = categories.get(i);
        viewHolder.name.setText(category.categoryName);

        // Only items without a cover get the grey card background.
        if (category.coverUrl != null) {
            Glide.with(viewHolder.card.getContext())
                    .load(category.coverUrl)
                    .into(viewHolder.image);
        } else {
            // Placeholder icon for categories without a cover
            Glide.with(viewHolder.card.getContext()).load(R.drawable.ic_help_outline).into(viewHolder.image);
            viewHolder.card.setBackgroundColor(viewHolder.card.getContext().getResources().getColor(R.color.colorGreyNoCover));
        }

        // The tint is white with alpha 0x6F, that is 111 of 255 (about 44%), laid over the cover
        // image.
        if (category.premium && !unlocked) {
            viewHolder.image.setImageTintList(ColorStateList.valueOf(Color.parseColor("#6FFFFFFF")));
            // Without this check a second locked bind of the same holder would add the overlay
            // again and throw, because the overlay already has a parent.
            if (viewHolder.card.findViewWithTag("CURRENCY_SYMBOL") == null) {
                viewHolder.card.addView(viewHolder.symbolOverlay);
            }
            // onViewRecycled leaves the overlay INVISIBLE rather than removing it. So a reused
            // holder only needs its visibility switched back here.
            if(viewHolder.symbolOverlay != null && View.INVISIBLE == viewHolder.symbolOverlay.getVisibility()) {
                viewHolder.symbolOverlay.setVisibility(View.VISIBLE);
            }
            // A locked click leaves selectedIds and the tick untouched.
            viewHolder.card.setOnClickListener(v -> listener.onLockedItemClicked(category));
        } else {
            // The toggle follows the tick's current face, not selectedIds. The listener is called
            // before the set changes, so inside the callback the set still holds the old state. A
            // flip duration of 0 switches faces at once.
            viewHolder.card.setOnClickListener(v -> {
                if (viewHolder.tick.isFlipped()) {
                    listener.onItemDeselected(category);
                    selectedIds.remove(category.categoryId);
                    viewHolder.tick.flip(FlipView.FRONT_VIEW_INDEX, 0L);
                } else {
                    listener.onItemSelected(category);
                    selectedIds.add(category.categoryId);
                    viewHolder.tick.flip(FlipView.REAR_VIEW_INDEX, 0L);
                }
            });
            // Long press is wired only when the model's own selected flag is true, which is
            // separate from membership in selectedIds.
            if (category.selected) {
                viewHolder.card.setOnLongClickListener(v -> {
                    listener.onItemLongPressed(category);
                    return true;
                });
            }
            // An absent id leaves the tick alone. Reused holders were already flipped to the front
            // in onViewRecycled.
            if (selectedIds.contains(category.categoryId)) {
                viewHolder.tick.flip(FlipView.REAR_VIEW_INDEX, 0L);
            }
        }

    }

    @NonNull
    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the root of items_categories to be a CardView. attachToRoot is false
        // because RecyclerView adds the view itself.
        CardView card = (CardView) inflater.inflate(R.layout.items_categories, viewGroup, false);
        return new CategoryViewHolder(card);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Resets what a bound holder may carry: the tick is cleared, the long press is dropped, the
     * tint goes back to semi-transparent black, and the overlay is hidden but left in the card.
     * onBindViewHolder sets no tint for unlocked items, so a recycled holder showing one keeps this
     * tint.
     */
    @Override
    public void onViewRecycled(@NonNull CategoryViewHolder viewHolder) {
        viewHolder.tick.flip(FlipView.FRONT_VIEW_INDEX, 0L);
        viewHolder.card.setOnLongClickListener(null);
        viewHolder.image.setImageTintList(ColorStateList.valueOf(Color.parseColor("#3F000000")));
        // The overlay stays in the card, so the tag lookup in onBindViewHolder still finds it and
        // does not add it twice.
        if(viewHolder.symbolOverlay != null && View.VISIBLE == viewHolder.symbolOverlay.getVisibility()) {
            viewHolder.symbolOverlay.setVisibility(View.INVISIBLE);
        }
    }

    //Interface
    public interface CategoryListener {
        void onItemSelected(Category category);
        void onItemDeselected(Category category);
        /**
         * Called only for premium items while the adapter is not unlocked.
         */
        void onLockedItemClicked(Category category);
        /**
         * Called only for items whose selected flag is true.
         */
        void onItemLongPressed(Category category);
    }

}
