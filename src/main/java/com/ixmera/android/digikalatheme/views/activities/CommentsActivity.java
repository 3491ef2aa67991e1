/*
 * Shows a product's comments in a list that grows one page at a time as the user scrolls to the
 * end of the content. The product arrives through the intent, and its id seeds the paging
 * parameters. The first load hides the list behind a full-screen indicator, while later loads show
 * a small progress bar at the bottom. Each reply appends to the shared comments list the adapter
 * was built on, advances the page counter and stores the server's page count. The loading flag
 * keeps a second request from starting while one is in flight.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Comment;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import app.adapters.CommentsVerticalAdapter;
import app.helpers.ToastUtils;
import app.callbacks.CompletionCallback;
import app.network.callbacks.CommentsCallback;
import app.network.ApiRequests;
import app.misc.UserPreferences;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity {

    /**
     * Read from the "product" intent extra; its id drives the requests and its rating count fills
     * the header text.
     */
    public Product product;

    public RecyclerView commentsRecycler;
    public CommentsVerticalAdapter adapter;

    /**
     * Backing list handed to the adapter; pages are appended here and the shown code never clears
     * it, so it holds every page loaded so far.
     */
    public List<Comment> comments=new ArrayList<>();

    public DilatingDotsProgressBar loadingDots;
    public TextView commentsCountText;
    public NestedScrollView contentScroll;
    public ProgressBar moreItemProgress;

    public GetCommentsParams commentsParams;
    public ImageButton backButton;

    /**
     * True from the start of a request until its reply or error arrives.
     */
    public boolean loading=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        // The activity needs this serializable extra, because every later step reads product.
        product=(Product) getIntent().getExtras().getSerializable("product");
        commentsParams=new GetCommentsParams(product.product_id);

        bindViews();
        setupViews();
    }

    public final void bindViews() {
        commentsRecycler=(RecyclerView)findViewById(R.id.comments_rv);
        Button addCommentBtn=(Button)findViewById(R.id.add_comment_btn);
        loadingDots=(DilatingDotsProgressBar)findViewById(R.id.doted_loading);
        contentScroll=(NestedScrollView)findViewById(R.id.nestedScrollContent);
        moreItemProgress=(ProgressBar)findViewById(R.id.moreItemPb);
        commentsCountText=(TextView)findViewById(R.id.comments_count_tv);
        backButton=(ImageButton)findViewById(R.id.back_btn);
    }

    public final void setupViews() {


        backButton.setOnClickListener(this::closeActivity);
        commentsCountText.setText(
                getResources().getString(R.string.comments_count_format, product.rating_count)
        );

        adapter=new CommentsVerticalAdapter(this,comments);
        commentsRecycler.setAdapter(adapter);
        commentsRecycler.setHasFixedSize(true);

        loadComments(true);
        setupScrollListener();
    }

    public final void setupScrollListener() {
        // loads the next page when the content is scrolled to its end
        AppUtils.setOnScrollToBottomListener(contentScroll,new CompletionCallback() {
            @Override
            public void onComplete() {
                // Nothing is paged while the list is empty, as before the first reply or after an
                // empty one, or while a request is already running.
                if(comments.size()>0 && !loading){
                    moreItemProgress.setVisibility(View.GONE);
                    // Example: with totalPage 3, a request still goes out while currentPage is 3.
                    // Its reply moves currentPage to 4, after which scrolling asks for nothing
                    // more.
                    if (commentsParams.currentPage <= commentsParams.totalPage){
                        loadComments(false);
                    }
                }
            }
        });
    }

    public final void loadComments(final boolean is_firstTime){
        // The first load hides the list behind the dots; later loads keep the list visible and
        // show the bottom spinner.
        if(is_firstTime){
            showLoading();
        }else{
            moreItemProgress.setVisibility(View.VISIBLE);
        }

        // Set before the request starts so the scroll listener ignores end events until a reply
        // clears it.
        loading=true;

        ApiRequests.getComments(this, commentsParams, new CommentsCallback() {
            @Override
            public void onResponse(GetCommentsResponse response) {
                if(is_firstTime){
                    hideLoading();
                }
                // The page count is taken from every reply, and currentPage advances only on
                // success.
                commentsParams.totalPage=response.pages;
                commentsParams.currentPage+=1;
                // Appending to the list the adapter holds and then notifying shows the new
                // comments below the old ones.
                comments.addAll(response.comments);
                adapter.notifyDataSetChanged();
                loading=false;
                moreItemProgress.setVisibility(View.GONE);
            }

            // This callback shows an error toast and ends the loading as onResponse does, so the
            // next scroll to the end asks for the failed page again.
            @Override
            public void onError() {
                if(is_firstTime){
                    hideLoading();
                }
                loading=false;
                moreItemProgress.setVisibility(View.GONE);
                ToastUtils.showErrorToast(CommentsActivity.this);
            }
        });
    }

    public final void showLoading() {
        commentsRecycler.setVisibility(View.GONE);
        loadingDots.showNow();
    }

    public final void hideLoading() {

        commentsRecycler.setVisibility(View.VISIBLE);
        loadingDots.hideNow();
    }

    private void closeActivity(View v){
        finish();
    }

    /**
     * Passes the same product on under the "product" key; a signed-out user only gets a toast.
     */
    public void onAddCommentBtnClick(View view) {
        UserPreferences pref=new UserPreferences(this);
        if(pref.isLoggedIn()){
            Intent i=new Intent(this, AddCommentActivity.class);
            i.putExtra("product",product);
            startActivity(i);
        }else{
            ToastUtils.showToast(this,getString(R.string.please_login_to_your_account_first));
        }
    }
}
