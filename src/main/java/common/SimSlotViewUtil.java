/*
 * Builds a slot row with createView and fills it with bindView from a SimAccountBean. bindView
 * expects a view inflated from the same layout, since it looks up sim_name and sim_number there.
 */
package common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.module.SimAccountBean;

import app.log.RechargeUtil;

/**
 * The row of one SIM slot in the SIM choice: a checkable SimInfoItemView showing the card's name
 * and number.
 */
public class SimSlotViewUtil {

    public static View createView(Context context) {
        // Inflated without a parent, so the row can be added to any container.
        return LayoutInflater.from(context).inflate(R.layout.item_sim_slot, null, false);
    }

    public static void bindView(View view, Context context, SimAccountBean bean) {
        TextView name = view.findViewById(R.id.sim_name);
        TextView number = view.findViewById(R.id.sim_number);
        // Slot indexes count from 0, so slot 0 shows as number 1 in the sim_slot_name text.
        String slot = context.getString(R.string.sim_slot_name, bean.getSimSlotIndex() + 1);
        if (bean.isEmpty()) {
            name.setText(slot);
            number.setText(R.string.no_simcard_inserted);
        } else {
            // With no carrier the name is the slot label alone; otherwise it is the label, a space
            // and the carrier.
            name.setText(TextUtils.isEmpty(bean.getCarrier()) ? slot : slot + " " + bean.getCarrier());
            number.setText(RechargeUtil.wrapWithLrmMarks(bean.getNumber()));
        }
    }
}
