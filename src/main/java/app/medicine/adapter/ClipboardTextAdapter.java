/*
 * Shows a list of strings in a RecyclerView, one inflated row per string. The adapter is the
 * long-click listener given to every holder, so all rows share one handler and one backing list.
 */
package app.medicine.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.scanningrecharger.R;

import java.util.ArrayList;

/**
 * onBindViewHolder casts each holder to TextViewHolder, so only holders made by onCreateViewHolder
 * here may be bound.
 */
public class ClipboardTextAdapter extends RecyclerView.Adapter implements View.OnLongClickListener {

    public Context context;
    /**
     * Read directly on every count, bind and long press, so the caller must notify the adapter
     * after changing it.
     */
    public ArrayList<String> texts;

    public ClipboardTextAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        textViewHolder.textView.setText(texts.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493153, parent, false);
        return new TextViewHolder(view, this);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public TextViewHolder(View itemView, View.OnLongClickListener listener) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            itemView.setOnLongClickListener(listener);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(texts.toString());
        return false;
    }
}
