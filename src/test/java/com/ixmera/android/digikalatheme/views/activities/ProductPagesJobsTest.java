/*
 * Drives the screens that the product page opens, under Robolectric. Each test opens a product
 * through the shared open(), taps a button, builds whichever activity that tap started with from()
 * or next(), and then polls with waitFor until the asynchronous server answers have reached the
 * views. Requests go to the test server inherited from the base class. An entry put in
 * server.failing pairs a request route with a status so that route fails, and tests clear it once
 * the failure has shown so the retry that follows can succeed. Signing in and out changes what the
 * comment screens allow, so each test sets that state first.
 */
package com.ixmera.android.digikalatheme.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixmera.android.digikalatheme.models.Comment;
import com.ixmera.android.digikalatheme.network.networkModels.AddCommentData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.warkiz.tickseekbar.TickSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.adapters.ProductImagesAdapter;
import app.misc.AppUtils;
import app.misc.UserPreferences;
import app.network.ApiRequests;
import app.network.callbacks.BaseRequestListener;
import app.network.callbacks.CommentsCallback;
import irecommerce.ixmera.sandbox.android.R;

/** Issue 9: comments, posting one, specifications, comparison, gallery and expert review (J35 to J39), as the product screen opens them. */
public class ProductPagesJobsTest extends ProductScreens {

    /**
     * Clicks the view with the given id and builds the activity the click started. The started
     * intent is taken off the shadow's queue, so a later look at the same activity sees only newer
     * starts. If the click starts nothing, the queue yields null and next() fails on it.
     */
    private static Activity from(Activity a, int button) {
        a.findViewById(button).performClick();
        return next(a);
    }

    /**
     * Reads the product's comments straight from the server, bypassing the screens, so a test can
     * see what a post stored. The one-slot array lets the anonymous callback hand back the list.
     * An empty list still counts as an answer, while onError leaves the slot null, so the wait
     * never sees its condition met.
     */
    private List<Comment> serverComments(int productId) {
        Object[] got = new Object[1];
        ApiRequests.getComments(app, new GetCommentsParams(productId), new CommentsCallback() {
            @Override public void onResponse(GetCommentsResponse response) { got[0] = response.comments; }
            @Override public void onError() { }
        });
        waitFor(() -> got[0] != null);
        // The cast is unchecked because the slot is typed Object.
        @SuppressWarnings("unchecked") List<Comment> comments = (List<Comment>) got[0];
        return comments;
    }

    @Test
    public void allCommentsArePagedAsTheListScrolls() {
        // a long comment, so that the first page is taller than the screen and can be scrolled
        signIn();
        // Posted through the API rather than through the screen, so the comment is already on the
        // server when the list opens.
        AddCommentData data = new AddCommentData();
        // Twenty copies joined by line breaks make one comment twenty lines tall.
        data.content = String.join("\n", Collections.nCopies(20, "باتری خوب است."));
        data.rate = 5;
        boolean[] sent = new boolean[1];
        ApiRequests.addComment(app, 101, data, new BaseRequestListener() {
            @Override public void onSuccess() { sent[0] = true; }
            @Override public void onAuthError() { }
            @Override public void onError() { }
        });
        // The post must finish before the screen opens, or the first page could load without it.
        waitFor(() -> sent[0]);
        // Logged out again, so the add button at the end is tapped as a guest.
        AppUtils.logout(app);
        Activity comments = from(open(null, "101"), R.id.cmSeeAllBtn);
        // The first page holds 5 comments. The second page, loaded on scroll, brings the total to
        // 8.
        assertEquals(5, items(comments, R.id.comments_rv));
        RecyclerView list = comments.findViewById(R.id.comments_rv);
        View row = list.findContainingItemView(withText(list, "زهرا"));
        assertTrue(((TextView) row.findViewById(R.id.comment_date_tv)).getText().toString().endsWith("پیش"));
        assertEquals("2", ((TextView) row.findViewById(R.id.comment_rate_tv)).getText().toString());
        NestedScrollView scroll = comments.findViewById(R.id.nestedScrollContent);
        // a page that fails ends its loading, and the next scroll to the end asks for it again
        server.failing.put("GET products/comments/#", 500);
        // Scrolling to the content child's full height reaches the bottom, which asks for the next
        // page while that route is failing.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> comments.findViewById(R.id.moreItemPb).getVisibility() == View.GONE);
        // The failure surfaces as the generic error toast.
        assertEquals(app.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        server.failing.clear();
        // Back to the top first, because scrollTo to the position already held changes nothing and
        // fires no scroll callback, so the second scroll to the end would not ask again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The 5 comments of the first page plus 3 from the second.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        comments.findViewById(R.id.add_comment_btn).performClick();
        assertEquals(app.getString(R.string.please_login_to_your_account_first), ShadowToast.getTextOfLatestToast());
        // Refused for a guest: a toast, and no screen started.
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    @Test
    public void postingACommentNeedsTextAndARating() {
        signIn();
        AddCommentActivity add = (AddCommentActivity) from(open(null, "103"), R.id.insert_cm_lyt);
        View send = add.findViewById(R.id.insert_cm_btn);
        EditText text = add.findViewById(R.id.comment_txt_et);
        TickSeekBar rating = add.findViewById(R.id.rateSeekbar);
        text.setText("خوب است");
        // Text alone does not enable sending; a rating is also needed.
        assertFalse(send.isEnabled());
        // Progress 80 on the bar is labelled with the good string and is stored on the server as
        // rate 4, as checked below.
        rating.setProgress(80);
        assertTrue(send.isEnabled());
        assertEquals(app.getString(R.string.good), ((TextView) add.findViewById(R.id.rate_tv)).getText().toString());
        // Clearing the text disables sending again even though the rating stays set.
        text.setText("");
        assertFalse(send.isEnabled());
        text.setText("خوب است");
        send.performClick();
        // The screen finishes once the server accepts the post, and only then is the toast
        // checked.
        waitFor(add::isFinishing);
        assertEquals(app.getString(R.string.comment_inserted_successfully), ShadowToast.getTextOfLatestToast());
        // Checked on the server: exactly one comment for product 103, with the entered text and
        // the rate derived from progress 80.
        List<Comment> stored = serverComments(103);
        assertEquals(1, stored.size());
        assertEquals("خوب است", stored.get(0).comment_content);
        assertEquals("4", stored.get(0).rate);
    }

    @Test
    public void aRefusedSessionOnPostingLogsTheUserOut() {
        signIn();
        AddCommentActivity add = (AddCommentActivity) from(open(null, "105"), R.id.insert_cm_lyt);
        ((EditText) add.findViewById(R.id.comment_txt_et)).setText("خوب است");
        ((TickSeekBar) add.findViewById(R.id.rateSeekbar)).setProgress(100);
        // The token is swapped after the screen is open, so the post itself is what the server
        // refuses.
        new UserPreferences(app).saveAuthToken("expired");
        add.findViewById(R.id.insert_cm_btn).performClick();
        // The wait ends once the preferences no longer report a login.
        waitFor(() -> !new UserPreferences(app).isLoggedIn());
        assertEquals(app.getString(R.string.you_must_sign_in_again), ShadowToast.getTextOfLatestToast());
        // Nothing was stored for product 105.
        assertTrue(serverComments(105).isEmpty());
    }

    @Test
    public void specificationsLeadToAComparisonWithAPickedProduct() {
        // Product 101's specification has 2 sections.
        Activity spec = from(open(null, "101"), R.id.spec_btn);
        assertEquals(2, items(spec, R.id.spec_rv));
        Activity pick = from(spec, R.id.compare_btn);
        // Before any search, the picker lists 4 products.
        assertEquals(4, items(pick, R.id.productsRv));
        EditText search = pick.findViewById(R.id.search_et);
        search.setText("نوین");
        // The search runs on the keyboard's search action, not on each change of the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = pick.findViewById(R.id.productsRv);
        // The search narrows the list to one product.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        tapFirst(found);
        // Tapping the found row started the comparison.
        Activity compare = next(pick);
        assertTrue(text(compare, R.id.product_name1).contains("A1"));
        assertTrue(text(compare, R.id.product_name2).contains("N5"));
        assertEquals(2, items(compare, R.id.products_attrs_rv));
        compare.findViewById(R.id.remove_btn).performClick();
        assertEquals(View.GONE, compare.findViewById(R.id.sec_product_details_lyt).getVisibility());
        // Still two attribute rows after the second product is removed; only its details are
        // hidden.
        assertEquals(2, items(compare, R.id.products_attrs_rv));
        // The add-product button finishes the comparison screen.
        compare.findViewById(R.id.btn_add_product).performClick();
        assertTrue(compare.isFinishing());
    }

    @Test
    public void aFailedProductListOfTheComparisonShowsTheScreenAgain() {
        // The picker is started directly with product 101, fetched from the server, instead of
        // through the specification screen.
        Intent intent = new Intent(app, SelectProductForCompareActivity.class).putExtra("product", product("101"));
        server.failing.put("GET products", 500);
        SelectProductForCompareActivity pick = Robolectric.buildActivity(SelectProductForCompareActivity.class, intent).setup().get();
        // Even with the product list failing, the content layout is made visible.
        waitFor(() -> pick.contentLayout.getVisibility() == View.VISIBLE);
        server.failing.clear();
        // The loading flag is back to false after the failure.
        assertFalse(pick.loading);
    }

    @Test
    public void aRecycledSpecificationSectionShowsOnlyItsOwnOptions() {
        Activity spec = from(open(null, "101"), R.id.spec_btn);
        RecyclerView list = spec.findViewById(R.id.spec_rv);
        // The first section's holder exists only after layout, so the test waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder section = list.findViewHolderForAdapterPosition(0);
        // Rebinding that holder to position 1 recycles it for the second section. Its items layout
        // must then hold that section's 2 option rows; a higher count would mean rows of the first
        // section stayed.
        list.getAdapter().onBindViewHolder(section, 1);
        assertEquals(2, ((ViewGroup) section.itemView.findViewById(R.id.items_lyt)).getChildCount());
    }

    @Test
    public void theGalleryKeepsPagerAndThumbnailsInStep() {
        Activity product = open(null, "101");
        // The first clickable view inside the slider is a slide, and tapping it opens the gallery.
        tapFirst(product.findViewById(R.id.product_slider));
        Activity gallery = next(product);
        ViewPager pager = gallery.findViewById(R.id.images_pager);
        RecyclerView thumbnails = gallery.findViewById(R.id.image_list_rv);
        // Product 101 has 3 images.
        assertEquals(3, pager.getAdapter().getCount());
        // The thumbnails can be tapped only after the list lays out its 3 rows.
        waitFor(() -> thumbnails.getChildCount() == 3);
        // Tapping the third thumbnail moves the pager to index 2. Moving the pager to 1 then moves
        // the thumbnail selection to 1.
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, ((ProductImagesAdapter) thumbnails.getAdapter()).selectedIndex);
        gallery.findViewById(R.id.close_btn).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void theExpertReviewOpensFromTheProductWithItsTabs() {
        Activity review = from(open(null, "101"), R.id.product_review_btn);
        // Product 101's review has two tabs and two review entries.
        assertEquals(2, items(review, R.id.tabs_rv));
        assertEquals(2, items(review, R.id.review_rv));
        RecyclerView tabs = review.findViewById(R.id.tabs_rv);
        waitFor(() -> tabs.getChildCount() == 2);
        // Tapping the second tab makes it the adapter's selected position.
        tabs.getChildAt(1).performClick();
        waitFor(() -> true);
        assertEquals(1, ((app.store.theme.core.adapters.ReviewTabsAdapter) tabs.getAdapter()).getSelectedPosition());
    }
}
