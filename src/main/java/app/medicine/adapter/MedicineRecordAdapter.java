/*
 * Lists stored medicine verification records, showing each record's pin, formatted date and a
 * status label colored by state. Binding tags each row view with its position; the adapter's click
 * handler reads that tag back and hands it to an OnItemClickListener. The default listener opens
 * ValidateResultActivity with the clicked record's carrier number, pin, state, time and message
 * text as extras.
 */
package app.medicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.log.RechargeUtil;
import app.log.StringUtil;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.dao.MedicineVerificationDao;
import com.transsion.scanningrecharger.view.activity.ValidateResultActivity;

import java.util.List;

public class MedicineRecordAdapter extends RecyclerView.Adapter<MedicineRecordAdapter.RecordViewHolder> implements View.OnClickListener {

    public List<MedicineVerificationDao> records;
    public Context context;
    public OnItemClickListener listener;

    public MedicineRecordAdapter(List<MedicineVerificationDao> records, Context context) {
        this.records = records;
        this.context = context;
        listener = new RecordClickHandler();
    }

    @Override
    @NonNull
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131492956, parent, false);
        return new RecordViewHolder(view, this);
    }

    /**
     * Keeps the caller's list itself rather than a copy of it, then redraws every row.
     */
    public void setRecords(List<MedicineVerificationDao> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, final int position) {
        final MedicineVerificationDao medicine = records.get(position);
        holder.pinView.setText(RechargeUtil.wrapWithLrmMarks(medicine.getPin()));
        holder.dateView.setText(StringUtil.formatTime(medicine.getDate().getTime()));
        // States 0, 1 and any negative value share the first label and color, 2 has its own, and
        // every state above 2 uses the accent color from RechargeUtil.
        if (medicine.getState() <= 1) {
            holder.statusView.setText(2131886536);
            holder.statusView.setTextColor(context.getColor(2131101219));
        } else if (medicine.getState() == 2) {
            holder.statusView.setText(2131886543);
            holder.statusView.setTextColor(context.getColor(2131101229));
        } else {
            holder.statusView.setText(2131886545);
            holder.statusView.setTextColor(RechargeUtil.accentColor);
        }
        // onClick depends on this tag; a row view that was never bound here would have no Integer
        // tag to unbox.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when listener is null; the position comes from the tag set in
        // onBindViewHolder.
        if (listener != null) {
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView pinView;
        public TextView statusView;
        public TextView dateView;

        public RecordViewHolder(@NonNull View itemView, View.OnClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            pinView = itemView.findViewById(R.id.pin);
            statusView = itemView.findViewById(R.id.status);
            dateView = itemView.findViewById(R.id.date);
            itemView.setOnClickListener(listener);
        }
    }

    public class RecordClickHandler implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The tag holds the position at bind time, so this lookup reads whichever record is
            // now at that index in records.
            MedicineVerificationDao medicine = records.get(position);
            Intent intent = new Intent(context, ValidateResultActivity.class);
            intent.putExtra("telecom_Num", medicine.getCarrierNum());
            intent.putExtra("keyNumber", medicine.getPin());
            intent.putExtra("validate_result", medicine.getState());
            // The date is sent as epoch milliseconds from getTime, not as a Date object.
            intent.putExtra("date", medicine.getDate().getTime());
            intent.putExtra("sms_content", medicine.getSmsContent());
            context.startActivity(intent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }
}
