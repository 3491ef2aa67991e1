/*
 * Binds a list of comments into vertical rows with text, author, a relative time from the comment
 * date and, when present, the rating; rows have no click handling.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Comment;

import app.misc.RelativeTimeFormatter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class CommentsVerticalAdapter extends RecyclerView.Adapter<CommentsVerticalAdapter.CommentVerticalViewHolder> {

    public Context context;
    /**
     * Kept by reference; getItemCount reads its size, so it must not be null.
     */
    public List<Comment> comments;

    public CommentsVerticalAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(CommentVerticalViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.contentView.setText(comment.comment_content);
        holder.authorView.setText(comment.comment_author);
        holder.dateView.setText(RelativeTimeFormatter.Companion.formatTimeAgo(comment.comment_date));
        // Both branches set the rating's visibility, so a recycled row never shows the rating of
        // an earlier comment; an empty rate hides the view, and a null one would throw since
        // equals is called on it.
        if(!comment.rate.equals("")) {
            holder.rateView.setText(comment.rate);
            holder.rateView.setVisibility(View.VISIBLE);
        } else {
            holder.rateView.setVisibility(View.GONE);
        }
    }

    @Override
    public CommentVerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView adds the row to the list itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.comments_vertical_list_item_layout, parent, false);
        CommentVerticalViewHolder holder = new CommentVerticalViewHolder(itemView);
        return holder;
    }

    public class CommentVerticalViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView authorView;
        public TextView dateView;
        public TextView rateView;

        /**
         * Finds the four text views once per row so binding only sets their text.
         */
        public CommentVerticalViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.cm_desc);
            authorView = itemView.findViewById(R.id.comment_author_tv);
            dateView = itemView.findViewById(R.id.comment_date_tv);
            rateView = itemView.findViewById(R.id.comment_rate_tv);
        }
    }
}
