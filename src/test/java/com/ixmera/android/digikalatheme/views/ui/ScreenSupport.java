package com.ixmera.android.digikalatheme.views.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.views.activities.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.AppTestBase;

/** The tab screens as MainActivity hosts them: the current screen, taps on list rows, the requests the shop server received. */
public abstract class ScreenSupport extends AppTestBase {

    protected ActivityController<MainActivity> main;

    /** The screen shown in the selected tab. */
    protected Fragment current() {
        // Two levels deep: the activity's primary navigation fragment hosts the tabs, and that
        // host's own primary navigation fragment is the screen on top of the selected tab.
        return main.get().getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the selected tab shows a screen of the type. */
    protected <T> T screen(Class<T> type) {
        // current() is read again after the wait, so the cast sees the same screen the wait
        // accepted unless navigation happens in between.
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    protected static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so waits can poll before the screen has set
        // one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Taps the row at the position, on the row itself or on its first view that takes taps. */
    protected static void click(RecyclerView rv, int position) {
        clickable(row(rv, position)).performClick();
    }

    /** The row at the position, scrolled into view. */
    protected static View row(RecyclerView rv, int position) {
        // Only laid-out rows have view holders, so the scroll must come first; the wait covers the
        // layout pass that follows it.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth first, in child order: the row itself, then its first descendant with a click
     * listener. Null when none has one, and click() then throws a NullPointerException.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    protected Intent nextStarted() {
        // Each call takes the intent off the queue, so a second call returns the next started
        // activity, or null.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** Whether the server received a request whose decoded line holds every part. */
    protected static boolean requested(String... parts) {
        // A request that lacks any part skips to the next request. With no parts, any recorded
        // request matches.
        next:
        for (String r : server.requests) {
            String line;
            try {
                // Requests are decoded so tests can match brackets, quotes and non-ASCII search
                // words as written.
                line = URLDecoder.decode(r, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this only turns the checked exception into a test
                // failure.
                throw new AssertionError(e);
            }
            for (String p : parts) if (!line.contains(p)) continue next;
            return true;
        }
        return false;
    }
}
