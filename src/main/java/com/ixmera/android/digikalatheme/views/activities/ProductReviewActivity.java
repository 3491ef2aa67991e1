/*
 * Shows product review content as a vertical list of HTML strings with a row of tabs, and keeps
 * the two in step. Selecting tab i smooth-scrolls the review list to position i. Scrolling the
 * list marks the tab at the position of the first visible review. Both the tabs and the review
 * entries are fixed in code: buildTabs and buildReviewHtml each return two items, and the sync
 * relies on tab positions matching review positions one to one.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Tab;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.ReviewAdapter;
import app.store.theme.core.adapters.ReviewTabsAdapter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewActivity extends BaseActivity {

    public RecyclerView tabsList;
    public RecyclerView reviewList;
    public ReviewTabsAdapter tabsAdapter;
    public ReviewAdapter reviewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_review);

        // bindViews must run first because setupTabs uses tabsList and reviewList.
        bindViews();
        setupTabs();
    }

    /**
     * Wires the sync in both directions: the tab listener drives the list and the scroll listener
     * drives the tabs. While a tab-triggered smooth scroll runs, onScrolled keeps firing, so the
     * selected tab follows whichever review is first visible along the way.
     */
    public final void setupTabs() {
        // The third argument starts with position 0 selected, which matches the first review shown
        // at the top.
        tabsAdapter = new ReviewTabsAdapter(this, buildTabs(), 0);
        tabsList.setAdapter(tabsAdapter);
        tabsAdapter.setOnTabSelectListener(new ReviewTabsAdapter.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // The tab index is used directly as an adapter position in the review list, so
                // each tab needs a review at the same index; with two tabs and two reviews, tab 1
                // scrolls to the second review.
                reviewList.smoothScrollToPosition(index);
            }
        });

        // The scroll listener below captures this same layoutManager instance to read the first
        // visible position, so it must be the one set on reviewList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // ReviewAdapter receives the HTML strings; how they are rendered is left to that adapter.
        reviewAdapter = new ReviewAdapter(this, buildReviewHtml());
        reviewList.setLayoutManager(layoutManager);
        reviewList.setAdapter(reviewAdapter);
        reviewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // keeps the selected tab in sync with the first visible review
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, which is -1, when
                // no item is laid out.
                int index = layoutManager.findFirstVisibleItemPosition();
                // The tab is updated only when the position changes, so it is not reset on every
                // scroll step. The -1 check skips the empty or not-yet-laid-out case. For example,
                // scrolling until the second review reaches the top gives index 1 and selects the
                // second tab.
                if (index != tabsAdapter.getSelectedPosition() && index != -1) {
                    tabsAdapter.setSelectedPosition(index);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only calls through to the default; no scroll state is tracked here.
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Looks up both lists in the content view, so it must run after setContentView.
     */
    public final void bindViews() {
        tabsList = findViewById(R.id.tabs_rv);
        reviewList = findViewById(R.id.review_rv);
    }


    /**
     * Builds the review bodies in display order. Each entry is one HTML section holding a title
     * heading and a justified paragraph, with entities such as &zwnj; and &nbsp; left in the
     * markup for the renderer.
     */
    public final List<String> buildReviewHtml() {
        List<String> reviewHtmlList = new ArrayList<>();
        reviewHtmlList.add("<section class=\"c-content-expert__article js-expert-article is-active\">" +
                "<button class=\"c-content-expert__button js-expert-article-button\"></button>" +
                "<h3 class=\"c-content-expert__title\">\u0645\u0642\u062f\u0645\u0647</h3>" +
                "<div class=\"c-content-expert__text\"><p></p><p style=\"text-align:justify\">\u0633\u0627\u0645\u0633\u0648\u0646\u06af \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u0633\u0631\u06cc \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc A\u060c \u062a\u0648\u0644\u06cc\u062f\u06a9\u0646\u0646\u062f\u06af\u0627\u0646 \u0686\u06cc\u0646\u06cc \u0645\u0627\u0646\u0646\u062f \u0647\u0648\u0622\u0648\u06cc \u0648 \u0634\u06cc\u0627\u0626\u0648\u0645\u06cc \u0631\u0627 \u062f\u0631 \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u0628\u0647 \u0645\u0628\u0627\u0631\u0632\u0647 \u0637\u0644\u0628\u06cc\u062f\u0647 \u0627\u0633\u062a. \u0627\u06cc\u0646 \u062c\u0646\u06af \u067e\u0631 \u0634\u0648\u0631 \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u062f\u0627\u0631\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634\u06af\u0631\u0647\u0627\u06cc \u0622\u0645\u0648\u0644\u062f \u0647\u0633\u062a\u0646\u062f\u060c \u0631\u0646\u06af \u0648 \u0628\u0648\u06cc \u062a\u0627\u0632\u0647&zwnj;\u0627\u06cc \u06af\u0631\u0641\u062a\u0647 \u062a\u0627 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0647\u0645 \u0628\u0627 \u0635\u0631\u0641 \u0647\u0632\u06cc\u0646\u0647&zwnj;\u0627\u06cc \u06a9\u0647 \u0628\u0631\u0627\u06cc \u06cc\u06a9 \u06af\u0648\u0634\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0645\u06cc&zwnj;\u06a9\u0646\u0646\u062f \u0635\u0627\u062d\u0628 \u06af\u0648\u0634\u06cc \u0628\u0627 \u0646\u0645\u0627\u06cc\u0634\u06af\u0631 \u0641\u0648\u0642&zwnj;\u0627\u0644\u0639\u0627\u062f\u0647 \u0634\u0648\u0646\u062f. \u062d\u062a\u06cc \u062a\u0631\u0627\u0634\u0647&zwnj;\u0647\u0627\u06cc\u06cc \u0628\u0647&zwnj;\u0631\u0648\u0632 \u0648 \u0628\u0627 \u0642\u062f\u0631\u062a \u062f\u0631 \u0627\u06cc\u0646 \u0633\u0631\u06cc \u0627\u0632 \u0645\u062d\u0635\u0648\u0644\u0627\u062a \u0628\u0647 \u06a9\u0627\u0631 \u06af\u0631\u0641\u062a\u0647 \u0634\u062f\u0646\u062f \u0648 \u062f\u0631 \u0646\u0647\u0627\u06cc\u062a \u0633\u0646\u0633\u0648\u0631\u0647\u0627\u06cc \u0686\u0646\u062f\u06af\u0627\u0646\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc A \u0628\u0647 \u062e\u062f\u0645\u062a \u06af\u0631\u0641\u062a\u0647 \u0634\u062f\u0646\u062f. \u0627\u0645\u0627 \u0627\u06cc\u0646 \u067e\u0627\u06cc\u0627\u0646&nbsp; \u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a\u060c Galaxy A9 2018 \u0627\u0646\u0631\u0698\u06cc \u062e\u0648\u062f \u0631\u0627 \u0627\u0632 \u06cc\u06a9 \u0628\u0627\u062a\u0631\u06cc 3800 \u0645\u06cc\u0644\u06cc&zwnj;\u0622\u0645\u067e\u0631\u0633\u0627\u0639\u062a\u06cc \u0645\u06cc&zwnj;\u06af\u06cc\u0631\u062f \u06a9\u0647 \u0628\u0627 \u0642\u0627\u0628\u0644\u06cc\u062a \u0634\u0627\u0631\u0698 \u0633\u0631\u06cc\u0639 \u0647\u0645 \u062f\u0627\u0631\u062f. \u062f\u0631 \u0627\u06cc\u0646 \u0645\u0637\u0644\u0628 \u0627\u06cc\u0646 \u06af\u0648\u0634\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u0633\u0627\u0645\u0633\u0648\u0646\u06af \u0631\u0627 \u0628\u06cc\u0634\u062a\u0631 \u0645\u0648\u0631\u062f\u0628\u0631\u0631\u0633\u06cc \u0642\u0631\u0627\u0631 \u0645\u06cc&zwnj;\u062f\u0647\u06cc\u0645.</p><p></p></div>" +
                "</section>");

        // The second entry is built the same way; its position, 1, is where the second tab scrolls
        // to.
        reviewHtmlList.add("<section class=\"c-content-expert__article js-expert-article is-active\">" +
                "<button class=\"c-content-expert__button js-expert-article-button\"></button>" +
                "<h3 class=\"c-content-expert__title\">\u0645\u0642\u062f\u0645\u0647</h3>" +
                "<div class=\"c-content-expert__text\"><p></p><p style=\"text-align:justify\">\u0633\u0627\u0645\u0633\u0648\u0646\u06af \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u0633\u0631\u06cc \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc A\u060c \u062a\u0648\u0644\u06cc\u062f\u06a9\u0646\u0646\u062f\u06af\u0627\u0646 \u0686\u06cc\u0646\u06cc \u0645\u0627\u0646\u0646\u062f \u0647\u0648\u0622\u0648\u06cc \u0648 \u0634\u06cc\u0627\u0626\u0648\u0645\u06cc \u0631\u0627 \u062f\u0631 \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u0628\u0647 \u0645\u0628\u0627\u0631\u0632\u0647 \u0637\u0644\u0628\u06cc\u062f\u0647 \u0627\u0633\u062a. \u0627\u06cc\u0646 \u062c\u0646\u06af \u067e\u0631 \u0634\u0648\u0631 \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u06af\u0648\u0634\u06cc&zwnj;\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u062f\u0627\u0631\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634\u06af\u0631\u0647\u0627\u06cc \u0622\u0645\u0648\u0644\u062f \u0647\u0633\u062a\u0646\u062f\u060c \u0631\u0646\u06af \u0648 \u0628\u0648\u06cc \u062a\u0627\u0632\u0647&zwnj;\u0627\u06cc \u06af\u0631\u0641\u062a\u0647 \u062a\u0627 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0647\u0645 \u0628\u0627 \u0635\u0631\u0641 \u0647\u0632\u06cc\u0646\u0647&zwnj;\u0627\u06cc \u06a9\u0647 \u0628\u0631\u0627\u06cc \u06cc\u06a9 \u06af\u0648\u0634\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0645\u06cc&zwnj;\u06a9\u0646\u0646\u062f \u0635\u0627\u062d\u0628 \u06af\u0648\u0634\u06cc \u0628\u0627 \u0646\u0645\u0627\u06cc\u0634\u06af\u0631 \u0641\u0648\u0642&zwnj;\u0627\u0644\u0639\u0627\u062f\u0647 \u0634\u0648\u0646\u062f. \u062d\u062a\u06cc \u062a\u0631\u0627\u0634\u0647&zwnj;\u0647\u0627\u06cc\u06cc \u0628\u0647&zwnj;\u0631\u0648\u0632 \u0648 \u0628\u0627 \u0642\u062f\u0631\u062a \u062f\u0631 \u0627\u06cc\u0646 \u0633\u0631\u06cc \u0627\u0632 \u0645\u062d\u0635\u0648\u0644\u0627\u062a \u0628\u0647 \u06a9\u0627\u0631 \u06af\u0631\u0641\u062a\u0647 \u0634\u062f\u0646\u062f \u0648 \u062f\u0631 \u0646\u0647\u0627\u06cc\u062a \u0633\u0646\u0633\u0648\u0631\u0647\u0627\u06cc \u0686\u0646\u062f\u06af\u0627\u0646\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc A \u0628\u0647 \u062e\u062f\u0645\u062a \u06af\u0631\u0641\u062a\u0647 \u0634\u062f\u0646\u062f. \u0627\u0645\u0627 \u0627\u06cc\u0646 \u067e\u0627\u06cc\u0627\u0646&nbsp; \u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a\u060c Galaxy A9 2018 \u0627\u0646\u0631\u0698\u06cc \u062e\u0648\u062f \u0631\u0627 \u0627\u0632 \u06cc\u06a9 \u0628\u0627\u062a\u0631\u06cc 3800 \u0645\u06cc\u0644\u06cc&zwnj;\u0622\u0645\u067e\u0631\u0633\u0627\u0639\u062a\u06cc \u0645\u06cc&zwnj;\u06af\u06cc\u0631\u062f \u06a9\u0647 \u0628\u0627 \u0642\u0627\u0628\u0644\u06cc\u062a \u0634\u0627\u0631\u0698 \u0633\u0631\u06cc\u0639 \u0647\u0645 \u062f\u0627\u0631\u062f. \u062f\u0631 \u0627\u06cc\u0646 \u0645\u0637\u0644\u0628 \u0627\u06cc\u0646 \u06af\u0648\u0634\u06cc \u0645\u06cc\u0627\u0646&zwnj;\u0631\u062f\u0647 \u0633\u0627\u0645\u0633\u0648\u0646\u06af \u0631\u0627 \u0628\u06cc\u0634\u062a\u0631 \u0645\u0648\u0631\u062f\u0628\u0631\u0631\u0633\u06cc \u0642\u0631\u0627\u0631 \u0645\u06cc&zwnj;\u062f\u0647\u06cc\u0645.</p><p></p></div>" +
                "</section>");

        // A new list is built on each call, so callers may change it freely.
        return reviewHtmlList;
    }

    /**
     * Builds the tab titles in order. Their count must match the count from buildReviewHtml for
     * the tab-to-position mapping to hold.
     */
    public final List<Tab> buildTabs() {
        List<Tab> tabTitles = new ArrayList<>();
        // Each Tab takes a title and a numeric second argument, which is 0 for both tabs here.
        tabTitles.add(new Tab("\u0628\u0631\u0631\u0633\u06cc \u0627\u062c\u0645\u0627\u0644\u06cc", 0));
        tabTitles.add(new Tab("\u0628\u0631\u0631\u0633\u06cc \u062a\u062e\u0635\u0635\u06cc", 0));
        return tabTitles;
    }

}
