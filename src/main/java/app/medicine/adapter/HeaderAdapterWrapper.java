/*
 * Puts a list of fixed header views in front of another adapter's rows in one RecyclerView.
 * Positions below the header count belong to headers; the rest are shifted down by that count and
 * passed to the wrapped adapter. Because each position is also its own view type,
 * onCreateViewHolder can tell from the type alone whether to wrap a header view or ask the wrapped
 * adapter for a holder.
 */
package app.medicine.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HeaderAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter wrapped;

    public ArrayList<View> headerViews;

    public HeaderAdapterWrapper(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
        headerViews = new ArrayList<>();
    }

    /**
     * Duplicates are ignored, so a view appears at most once; each real addition redraws the whole
     * list.
     */
    public void addHeaderView(View headerView) {
        if (!headerViews.contains(headerView)) {
            headerViews.add(headerView);
            notifyDataSetChanged();
        }
    }

    public final RecyclerView.ViewHolder createHeaderHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + headerViews.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        // Header holders already hold their finished view, so there is nothing to bind. With two
        // headers and three wrapped items, position 3 binds wrapped item 1.
        if (position < headerCount) {
            return;
        }
        if (wrapped != null && position - headerCount < wrapped.getItemCount()) {
            wrapped.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerCount = getHeaderCount();
        if (viewType < headerCount) {
            return createHeaderHolder(headerViews.get(viewType));
        } else if (wrapped != null && (viewType - headerCount) < wrapped.getItemCount()) {
            return wrapped.onCreateViewHolder(parent, wrapped.getItemViewType(viewType - headerCount));
        } else {
            throw new IllegalArgumentException("mRealAdapter == null or position is illegal");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as view type so onCreateViewHolder can map it back to a header or item
        return position;
    }
}
