/*
 * Shows a two-column grid of categories, fills it when the shared categories live data emits, and
 * forwards every item event from the adapter to the presenter. The fragment never assigns
 * presenter or billingManager; they must be set before onViewCreated runs, because that method
 * calls the presenter and the premium card's click handler uses billingManager. On every pause the
 * category ids saved in settings are reported to the presenter.
 */
package io.obsavel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingManager;
import app.billing.SettingsManager;
import app.network.model.Category;
import app.category.ui.CategoryAdapter;
import app.grid.GridSpacingDecoration;
import app.viewmodel.CategoriesLiveData;

import io.obsavel.R;

import java.util.Set;

public class CategoriesFragment extends Fragment implements CategoryAdapter.CategoryListener {

    public CategoriesView presenter;
    public RecyclerView categoriesList;
    public RelativeLayout loadingPanel;
    public CardView buyPremiumCard;
    public CategoryAdapter adapter;
    public BillingManager billingManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SettingsManager preferences = SettingsManager.getInstance(getContext());

        // LiveData delivers only while the fragment is at least started, which comes after
        // onViewCreated, so loadingPanel and categoriesList are already found when this observer
        // runs.
        CategoriesLiveData.getInstance(getContext()).observe(this, categories -> {
            loadingPanel.setVisibility(View.GONE);
            // Each emission builds a fresh adapter from the emitted categories, every category
            // known to settings and the offline-mode flag, and passes this fragment as the
            // listener.
            adapter = new CategoryAdapter(categories, preferences.getAllCategories(), preferences.isOfflineModeEnabled(), this);
            categoriesList.setAdapter(adapter);
            hideBuyPremiumCard();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.categories_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, whether or not the selection changed, and passes the saved category
        // ids as they stand in settings.
        presenter.onCategoriesSelected(SettingsManager.getInstance(this.getContext()).getSavedCategories());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        categoriesList = view.findViewById(R.id.categories_list);
        loadingPanel = view.findViewById(R.id.loadingPanel);
        buyPremiumCard = view.findViewById(R.id.buy_premium_card);
        // The purchase flow runs through billingManager only when the card is tapped, so the field
        // may be set after this line but before any tap.
        buyPremiumCard.setOnClickListener(v ->
                billingManager.startPurchaseFlow("1", "buy_premium_card"));
        categoriesList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The span count of 2 matches the grid's two columns set on the line above.
        categoriesList.addItemDecoration(new GridSpacingDecoration(2, 25, true));
        presenter.setActionButtonClickListener(v -> presenter.onAddCustomCategory());
    }

    public void hideBuyPremiumCard() {
        // The early return covers calls made before onViewCreated has found the views.
        if (loadingPanel == null) {
            return;
        }
        final Context context = getContext();
        // The card is hidden only in offline mode; otherwise its visibility is left unchanged.
        if (SettingsManager.getInstance(context).isOfflineModeEnabled() && buyPremiumCard != null) {
            buyPremiumCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(Category category) {
        this.presenter.onCategorySelected(category);
    }

    @Override
    public void onItemDeselected(Category category) {
        this.presenter.onCategoryDeselected(category);
    }

    @Override
    public void onItemLongPressed(Category category) {
        this.presenter.onCategoryLongPressed(category);
    }

    @Override
    public void onLockedItemClicked(Category category) {
        this.presenter.onLockedCategoryClicked(category);
    }

    /**
     * Contract the host supplies as presenter; it receives the selection events and owns the
     * floating action button.
     */
    public interface CategoriesView {

        void onAddCustomCategory();

        void setActionButtonClickListener(View.OnClickListener listener);

        void onCategoriesSelected(Set<String> categoryIds);

        void onCategoryDeselected(Category category);

        void onCategorySelected(Category category);

        void onCategoryLongPressed(Category category);

        void onLockedCategoryClicked(Category category);
    }
}
