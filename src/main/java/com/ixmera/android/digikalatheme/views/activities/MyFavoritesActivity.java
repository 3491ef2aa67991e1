/*
 * Shows the user's wish list in a RecyclerView and lets rows be opened or removed. loadFavorites
 * builds the adapter on the favorites list and requests the wish list, filling that list in place
 * when the reply arrives. A removal marks the row as removing, sends the request, and on reply
 * clears the mark; when the server reports success it drops the row, finding it again by indexOf.
 * A rejected session signs the user out and finishes with result code 10.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.FavoriteListValue;
import com.ixmera.android.digikalatheme.network.networkModels.GetWishListResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.FavoritesAdapter;
import app.callbacks.ProductCallback;
import app.helpers.ToastUtils;
import app.misc.AppUtils;
import app.network.ApiRequests;
import app.network.callbacks.ModifyWishListCallback;
import app.network.callbacks.WishListCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends BaseActivity {

    public RecyclerView favoritesRecyclerView;
    public TextView emptyTextView;
    public DilatingDotsProgressBar loadingProgressBar;
    public FavoritesAdapter favoritesAdapter;

    public List<FavoriteListValue> favorites = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);

        bindViews();
        setupListeners();
    }

    public final void bindViews() {
        favoritesRecyclerView = findViewById(R.id.favListRv);
        emptyTextView = findViewById(R.id.no_fav_tv);
        loadingProgressBar = findViewById(R.id.doted_loading);
    }

    public final void setupListeners() {
        // loadFavorites must run first because it creates favoritesAdapter, which the listener
        // calls below use.
        loadFavorites();
        favoritesAdapter.setItemClickListener(new ProductCallback() {
            @Override
            public void onProductSelected(Product product) {
                AppUtils.openProductDetail(MyFavoritesActivity.this,product,"");
            }
        });
        favoritesAdapter.setRemoveClickListener(new FavoritesAdapter.OnRemoveClickListener() {
            @Override
            public void onRemoveClicked(final FavoriteListValue value, final int position) {
                removeFavorite(value, position);
            }
        });
    }

    public final void removeFavorite(final FavoriteListValue value, final int position) {

        // The flag is cleared on both the response and the error path, and each path redraws the
        // row.
        value.is_removing = true;
        // position is only good now; an earlier row removed before the reply arrives shifts this
        // one, so the reply looks the row up again.
        favoritesAdapter.notifyItemChanged(position);

        ApiRequests.removeFromWishList(this, value.product.product_id, new ModifyWishListCallback() {
            @Override
            public void onResponse(ModifyWishListResponse response) {
                value.is_removing = false;
                favoritesAdapter.notifyItemChanged(favorites.indexOf(value));
                ToastUtils.showToast(MyFavoritesActivity.this, response.notice);

                // Only status 1 removes the row; any other status just shows the server's notice
                // and keeps the row.
                if (response.status == 1) {
                    removeFavoriteAt(favorites.indexOf(value));
                }
            }

            @Override
            public void onUnauthorized() {
                // A rejected token signs the user out.
                logoutAndFinish();
            }

            @Override
            public void onError() {
                value.is_removing = false;
                favoritesAdapter.notifyItemChanged(favorites.indexOf(value));
                ToastUtils.showErrorToast(MyFavoritesActivity.this);
            }
        });
    }


    public final void removeFavoriteAt(int position) {
        // After removal the rows from position to the end are rebound so their positions stay
        // current. For example, with 5 items, removing index 1 leaves 4 items and notifies the
        // range starting at 1 with a count of 4.
        favorites.remove(position);
        favoritesAdapter.notifyItemRemoved(position);
        favoritesAdapter.notifyItemRangeChanged(position, favorites.size());

        // The empty message appears once the last favorite is removed.
        if (favorites.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadFavorites() {
        favoritesAdapter = new FavoritesAdapter(this, favorites);
        favoritesRecyclerView.setAdapter(favoritesAdapter);

        showLoading();

        ApiRequests.getWishList(this, new WishListCallback() {
            @Override
            public void onResponse(GetWishListResponse response) {

                // showFavoritesList hides the empty text first; a zero count then shows it again.
                showFavoritesList();

                // The server's count decides between the list and the empty message, not the size
                // of values.
                if (response.count > 0) {
                    favorites.addAll(response.values);
                    favoritesAdapter.notifyDataSetChanged();
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSessionExpired() {
                logoutAndFinish();
            }

            @Override
            public void onError() {
                // On error only the loader is hidden; the list and the empty message stay hidden.
                loadingProgressBar.hideNow();
                ToastUtils.showErrorToast(MyFavoritesActivity.this);
            }
        });
    }

    /**
     * Shared by the session-expired path of loading and the unauthorized path of removal.
     */
    public final void logoutAndFinish() {
        ToastUtils.showSignInAgainToast(MyFavoritesActivity.this);
        AppUtils.logout(MyFavoritesActivity.this);
        setResult(10);
        finish();
    }

    public final void showLoading() {
        loadingProgressBar.showNow();
        favoritesRecyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
    }

    public final void showFavoritesList() {
        loadingProgressBar.hideNow();
        emptyTextView.setVisibility(View.GONE);
        favoritesRecyclerView.setVisibility(View.VISIBLE);
    }

    public void onBackClick(View view) {
        finish();
    }

}
