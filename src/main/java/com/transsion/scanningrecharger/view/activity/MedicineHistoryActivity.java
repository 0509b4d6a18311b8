/*
 * Lists stored medicine verification records in a RecyclerView, with an empty-state view. onCreate
 * loads every record synchronously for the first display. Each onResume re-queries the records
 * through a greenDAO async session, sorted by Date ascending. That session's listener runs off the
 * main thread, so it only stores the list and posts showHistory, which toggles the empty view and
 * hands the list to MedicineRecordAdapter. The activity also links the list's overscroll to the
 * OSScrollbarLayout and replays the Lottie empty animation on resume.
 */
package com.transsion.scanningrecharger.view.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.dao.MedicineVerificationDao;
import com.transsion.scanningrecharger.dao.MedicineVerificationDaoDao;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;
import com.transsion.widgetslib.view.damping.OSScrollbarLayout;

import overscroll.OverScrollDecor;
import overscroll.OverScrollHelper;

import app.log.AppUtil;
import app.log.RechargeUtil;

import java.util.List;

import app.medicine.adapter.MedicineRecordAdapter;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

import v7.ActivityStyleUtil;


public class MedicineHistoryActivity extends BaseActivity {
    @BindView(R.id.history_empty)
    ConstraintLayout mHistoryEmpty;

    @BindView(R.id.ll_history_layout)
    OSScrollbarLayout mHistoryLayout;

    @BindView(R.id.animation_history_empty)
    LottieAnimationView mLottieAnimationView;

    @BindView(R.id.iv_empty)
    ImageView mEmptyImageView;

    @BindView(R.id.recycler_validity_list)
    RecyclerView mHistory;

    public MedicineRecordAdapter adapter;

    public List<MedicineVerificationDao> historyList;

    /**
     * Passes the overscroll distance to the scrollbar layout so it follows the list.
     */
    private void scrollHistoryBy(float distance) {
        this.mHistoryLayout.updateOverScroll(distance);
    }

    private void showHistory() {
        // Shows the empty view when there are no records and hides it otherwise.
        if (historyList.size() <= 0) {
            mHistoryEmpty.setVisibility(View.VISIBLE);
        } else {
            mHistoryEmpty.setVisibility(View.GONE);
        }
        // Replaces the adapter's records with the freshly loaded list.
        adapter.setRecords(historyList);
    }

    @SuppressWarnings("unchecked")
    private void onHistoryLoaded(AsyncOperation result) {
        // Unchecked cast: queryList delivers the query's list as the operation result.
        historyList = (List<MedicineVerificationDao>) result.getResult();
        this.runOnUiThread(this::showHistory);
    }

    @Override
    public void inflateView() {
        this.setContentView(2131492902);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(2131886525);

        // Exactly one empty-state graphic stays visible: the static image in go mode, the Lottie
        // animation otherwise.
        if (AppUtil.isGoMode()) {
            mLottieAnimationView.setVisibility(View.GONE);
        } else {
            mEmptyImageView.setVisibility(View.GONE);
        }

        // Loaded without an explicit order; the Date-sorted list from onResume replaces it.
        historyList = BaseApplication.getDaoSession().loadAll(MedicineVerificationDao.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mHistory.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new MedicineRecordAdapter(historyList, this);
        mHistory.setAdapter(adapter);
        // Only ever shows the empty view here; showHistory hides it once records exist.
        if (historyList.size() <= 0) {
            mHistoryEmpty.setVisibility(View.VISIBLE);
        }

        RechargeUtil.setLightStatusBar(this.getWindow(), !RechargeUtil.isDarkMode(this));

        OverScrollDecor roundScrollHelper = OverScrollHelper.setUpOverScroll(mHistory, 0, false);
        // The overscroll link and listener are set up only when OverScrollHelper returns a decor.
        if (roundScrollHelper != null) {
            this.mHistoryLayout.setOverScrollView(mHistory);

            roundScrollHelper.setOnOverScrollListener(this::scrollHistoryBy);
        }
        ActivityStyleUtil.apply(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays only when the Lottie view is visible, so never in go mode. The theme attribute
        // resolves to a string naming the image assets folder, and a repeat count of 0 plays it
        // once.
        if (mLottieAnimationView != null && mLottieAnimationView.getVisibility() == View.VISIBLE) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.themePath, typedValue, true);
            String myJson = getString(typedValue.resourceId);
            mLottieAnimationView.setImageAssetsFolder(myJson);
            mLottieAnimationView.setRepeatCount(0);
            mLottieAnimationView.playAnimation();
        }
        AsyncSession asyncDaoSession =
                BaseApplication.getDaoSession().startAsyncSession();
        QueryBuilder<MedicineVerificationDao> queryBuilder = BaseApplication.getDaoSession()
                .getMedicineVerificationDaoDao().queryBuilder();
        queryBuilder.orderAsc(MedicineVerificationDaoDao.Properties.Date);
        // The listener is set before queryList so the completed operation is delivered to
        // onHistoryLoaded.
        asyncDaoSession.setListener(this::onHistoryLoaded);
        asyncDaoSession.queryList(queryBuilder.build());
    }
}
