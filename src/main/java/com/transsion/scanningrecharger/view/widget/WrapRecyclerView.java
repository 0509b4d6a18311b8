/*
 * A RecyclerView that always installs a HeaderAdapterWrapper around the adapter it is given, so
 * headers added later go into that wrapper.
 */
package com.transsion.scanningrecharger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.medicine.adapter.HeaderAdapterWrapper;

public class WrapRecyclerView extends RecyclerView {


    public HeaderAdapterWrapper headerAdapter;

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void addHeaderView(View view) {
        // Before setAdapter is called, there is no wrapper and headers are ignored.
        if (null != headerAdapter) {
            headerAdapter.addHeaderView(view);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper, so headers added to an earlier wrapper are not carried
        // over.
        headerAdapter = new HeaderAdapterWrapper(adapter);
        super.setAdapter(headerAdapter);
    }
}
