/*
 * Supplies a fragment whose view is the fragment_feed_empty layout, inflated without attaching it
 * to the container, and calls f(false) after super.c in c(Bundle).
 */
package feed.reader.app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import feed.reader.app.R;

public class EmptyFeedFragment extends Fragment
{
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_empty, container, false);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        f(false);
    }
}
