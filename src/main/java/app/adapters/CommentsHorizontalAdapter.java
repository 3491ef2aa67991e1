/*
 * Binds a list of comments into horizontal rows showing each comment's text, author and a relative
 * time built from its date. A tap anywhere on a row calls one optional listener that gets no
 * arguments, so the receiver learns only that some comment was tapped, not which one. The listener
 * is read when the tap happens, so it may be set before or after rows are bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Comment;

import app.misc.RelativeTimeFormatter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class CommentsHorizontalAdapter extends RecyclerView.Adapter<CommentsHorizontalAdapter.CommentHorizontalViewHolder> {

    public Context context;
    public OnCommentClickListener listener;
    /**
     * Held as passed; changes to it show only after a notify call, and it must not be null since
     * getItemCount reads its size.
     */
    public List<Comment> comments;

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommentClickListener {
        void onCommentsClicked();
    }

    public CommentsHorizontalAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(CommentHorizontalViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.contentView.setText(comment.comment_content);
        holder.authorView.setText(comment.comment_author);
        holder.dateView.setText(RelativeTimeFormatter.Companion.formatTimeAgo(comment.comment_date));
        holder.parentLayout.setOnClickListener(v -> onCommentClicked(v));
    }

    private void onCommentClicked(View v) {
        // Taps made before a listener is set are dropped.
        if(listener != null) listener.onCommentsClicked();
    }

    @Override
    public CommentHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.comments_horizontal_list_item_layout, parent, false);
        CommentHorizontalViewHolder holder = new CommentHorizontalViewHolder(itemView);
        return holder;
    }

    public class CommentHorizontalViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public TextView contentView;
        public TextView authorView;
        public TextView dateView;

        /**
         * Looks up the row's views once so each bind only sets their contents.
         */
        public CommentHorizontalViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
            contentView = itemView.findViewById(R.id.cm_desc);
            authorView = itemView.findViewById(R.id.comment_author_tv);
            dateView = itemView.findViewById(R.id.cm_date);
        }
    }
}
