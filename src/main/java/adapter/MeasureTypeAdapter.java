/*
 * Binds an array of shape entries into RecyclerView rows, each inflated from item_measure_type
 * with an icon and a title found by id. The selection is held here and changed only from outside
 * through setSelectedShape, which rebinds all rows so the icons follow it. A row's click does not
 * change the selection itself; it only passes that row's shape to the listener, if one is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.R;

import app.measure.ShapeType;
import model.MeasureTypeItem;

/**
 * The shape picker: each item shows its icon, the selected one its selected icon. The large list
 * shows icons only; the others show titles too.
 */
public class MeasureTypeAdapter extends RecyclerView.Adapter<MeasureTypeAdapter.Holder> {

    public interface OnItemSelectedListener {
        void onItemSelected(ShapeType shapeType);
    }

    public final Context context;
    public final MeasureTypeItem[] items;
    public final boolean large;
    /**
     * Starts null, so no row shows its selected icon until a shape is set.
     */
    public ShapeType selectedShape;
    public OnItemSelectedListener listener;

    public MeasureTypeAdapter(Context context, MeasureTypeItem[] items, boolean large) {
        this.context = context;
        this.items = items;
        this.large = large;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row rather than just the old and new choice, since no positions are kept for
     * either.
     */
    public void setSelectedShape(ShapeType shapeType) {
        selectedShape = shapeType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_measure_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MeasureTypeItem item = items[position];
        // Compared by identity against each item's own shape; a null selection matches only an
        // item whose shapeType is also null.
        holder.icon.setImageResource(item.shapeType == selectedShape ? item.selectedIcon : item.icon);
        holder.title.setText(item.title);
        holder.title.setVisibility(large ? View.GONE : View.VISIBLE);
        // The title is still read out as the row's description when the large list hides it.
        holder.itemView.setContentDescription(context.getString(item.title));
        // The listener is read at click time, so one set after binding still gets the click.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(item.shapeType);
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.measure_type_icon);
            title = view.findViewById(R.id.measure_type_title);
        }
    }
}
