/*
 * Runs the animated handover between a first page and a second search page, and the reverse when
 * search is exited. The setter methods store each page's root view, its search bar and the views
 * to fade as weak references in one shared instance from getInstance. enterSearch and exitSearch
 * pick a variant from mPolicy, unless Utils.VERSION_T_GO forces the go variant. Each variant
 * builds translation and alpha ValueAnimators, starts them together in an AnimatorSet and returns
 * that running set. The expected order is: register the first page, register the second page
 * (which hides it unless restored), then enterSearch, then exitSearch.
 */
package com.transsion.widgetslib.util.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.transsion.widgetslib.util.Utils;

import log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import widget.SearchBar;

/**
 * @see #POLICY_SEARCH_SEARCH 搜索页-搜索词页-搜索页
 * @see #POLICY_NOSEARCH_SEARCH 未搜索页-搜索词页-搜索页
 * @see #POLICY_GO 搜索页-搜索词页-搜索页(WebView)
 */
public class SearchAnimManager {
    /**
     * Log tag, also used by the static nested listeners, which reach it through the enclosing
     * class.
     */
    private static final String TAG = "SearchAnimManager";

    /**
     * Created lazily by getInstance and cleared by reset; there is no other writer.
     */
    private static SearchAnimManager sInstance = null;
    private ValueAnimator moveUpAnimator;
    /**
     * The enter set is held weakly, so isEnterAnimRunning returns false once the set has been
     * collected, even if no exit happened.
     */
    private WeakReference<AnimatorSet> mAnimatorSet;

    /**
     * Set to true by enterSearch on its animated path and to false by exitSearch. exitSearch
     * refuses to run unless it is true, which stops a second exit from replaying the reverse
     * animation.
     */
    private boolean mIsInSearch;

    /**
     * @see #POLICY_SEARCH_SEARCH 搜索页-搜索词页-搜索页
     * @see #POLICY_NOSEARCH_SEARCH 未搜索页-搜索词页-搜索页
     * @see #POLICY_GO 搜索页-搜索词页-搜索页(WebView)
     */
    private @Policy
    int mPolicy;
    /**
     * 搜索页-搜索词页-搜索页
     */
    public static final int POLICY_SEARCH_SEARCH = 0;
    /**
     * 未搜索页-搜索词页-搜索页
     */
    public static final int POLICY_NOSEARCH_SEARCH = 1;
    /**
     * go策略：搜索页-搜索词页-搜索页(WebView)
     */
    public static final int POLICY_GO = 2;
    /**
     * 多Acitivity
     */
    public static final int TYPE_ACTIVITY = 0;
    /**
     * 单view转跳
     */
    public static final int TYPE_VIEW = 1;

    /**
     * The annotation has only source retention, so it is a lint hint. setActionPolicy still
     * accepts any int, and enterSearch and exitSearch send any value other than 0 or 1 down the go
     * branch.
     */
    @IntDef({POLICY_SEARCH_SEARCH, POLICY_NOSEARCH_SEARCH, POLICY_GO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Policy {
    }

    /**
     * Source-only lint constraint for the TYPE_* constants; nothing is checked at runtime.
     */
    @IntDef({TYPE_ACTIVITY, TYPE_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 熄灭时间
     */
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_A = 250;

    /**
     * 点亮时间
     */
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_A = 250;

    /**
     * Policy A enter translations run for 400 ms, longer than the 250 ms fades, so pages keep
     * moving after the fades have finished.
     */
    private static final long DURATION_ENTER_TRANS_FADE_OUT_A = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_A = 400;

    /**
     * Every policy A exit animation lasts 200 ms. With the 50 ms delay on the first-page fade-in,
     * an A exit lasts 250 ms in total.
     */
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_A = 200;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_A = 200;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_A = 200;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_A = 200;

    // A模式插值器
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    /**
     * PathInterpolator takes the two inner control points of a cubic curve from (0,0) to (1,1).
     * All four A enter curves share the same points.
     */
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);

    /**
     * A exit curves match the enter curves, except the first-page fade-in, which uses the control
     * points (0.4, 0, 0.2, 1).
     */
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_A = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);

    /**
     * 熄灭时间
     */
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_B = 250;

    /**
     * 点亮时间
     */
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_B = 250;

    /**
     * Policy B enter translations also take 400 ms. The second-page fade is delayed by 150 ms and
     * runs for 250 ms, so it also ends at 400 ms.
     */
    private static final long DURATION_ENTER_TRANS_FADE_OUT_B = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_B = 400;

    /**
     * B exit translations run for 350 ms, which equals the 100 ms delay plus the 250 ms first-page
     * fade-in in exitSearchPolicyB.
     */
    private static final long DURATION_EXIT_TRANS_FADE_OUT_B = 350;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_B = 350;
    /**
     * Duration of the fade-in of the second search bar itself, used only in policy B, where the
     * bar starts at alpha 0.
     */
    private static final long DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = 250;
    /**
     * B exit fade-out of the second search bar, the shortest part of that exit at 200 ms.
     */
    private static final long DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = 200;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_B = 250;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_B = 250;

    // B模式插值器
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);

    /**
     * The first-page slide back on a B exit uses the (0.4, 0, 0.2, 1) curve; the other B curves
     * use (0.2, 0, 0.1, 1) or, for the two exit fade-outs, (0, 0, 0, 1).
     */
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_B = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    /**
     * Control points (0,0) and (0,1) are shared by both B exit fade-outs.
     */
    private static final Interpolator INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = new PathInterpolator(0f, 0f, 0, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_B = new PathInterpolator(0f, 0f, 0, 1.0f);

    /**
     * 熄灭时间
     */
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_C = 250;

    /**
     * 点亮时间
     */
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_C = 250;

    /**
     * Policy C enter timing matches A and B: 400 ms translations, with fades that end by 400 ms.
     */
    private static final long DURATION_ENTER_TRANS_FADE_OUT_C = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_C = 400;

    //点亮退场时间
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_C = 250;
    //熄灭退场时间
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_C = 250;
    /**
     * In a C exit the second page moves for 250 ms. The first page moves for 350 ms after a 100 ms
     * delay, so both C exit tracks on the first page finish at 450 ms.
     */
    private static final long DURATION_EXIT_TRANS_FADE_OUT_C = 250;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_C = 350;

    // C模式插值器
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);

    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1.0f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1.0f);

    /**
     * Vertical offset in dp for policies B and C. It is converted with Utils.dp2px against a
     * view's Context each time it is used, so it follows that view's display.
     */
    public static final int TRANS_Y_DEFAULT = 56;

    /**
     * Page views are held weakly, so the long-lived singleton does not keep them reachable, and
     * get() can return null after a page is gone.
     */
    private WeakReference<ViewGroup> mFirstPageRootViewWR;
    private WeakReference<View> mSecondPageRootViewWR;
    private WeakReference<SearchBar> mSecondPageSearchBarWR;
    private WeakReference<SearchBar> mFirstPageSearchBarWR;
    /**
     * Views faded on the first page. After the root-only overload this array also holds the root
     * as its last element.
     */
    private WeakReference<View>[] mFirstPageAlphaViewWR;
    /**
     * Views faded on the second page. The root is always included, appended last by both
     * setSecondPageSearchViews forms.
     */
    private WeakReference<View>[] mSecondPageAlphaViewWR;

    /**
     * Top edge of the first search bar in window coordinates. Only the policy A enter records it,
     * and exitSearchPolicyA reuses it to compute the return distance.
     */
    private int mFirstPageSearchViewY;

    /**
     * Width ratio and half width difference handed to the first search bar's scale and offset
     * animators. calculateScaleAndOffset overwrites them on every policy A enter and exit.
     */
    private float mScale = 1f;
    private float mOffset = 0;

    /**
     * True when the second page was registered with a non-null Bundle. It makes the page visible
     * at once, posts the keyboard, and makes the next enterSearch skip the animation.
     */
    private boolean mSecondPageReCreate;

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private SearchAnimManager() {
    }

    /**
     * Returns the same instance on every call until reset clears it; the first call creates it
     * with default state (policy 0, scale 1, offset 0).
     */
    public static SearchAnimManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchAnimManager();
        }
        return sInstance;
    }

    /**
     * Only drops the static reference. The next getInstance builds a fresh manager with default
     * fields, while callers that still hold the old instance keep its state and page references.
     */
    public void reset() {
        sInstance = null;
    }

    /**
     * Values set here last only until the next calculateScaleAndOffset, which a policy A enter or
     * exit always runs.
     */
    public void setScaleAndOffset(float scale, float offset) {
        mScale = scale;
        mOffset = offset;
    }

    /**
     * Reflects the last value written by setScaleAndOffset or calculateScaleAndOffset, 1 before
     * either runs.
     */
    public float getScale() {
        return mScale;
    }

    public float getOffset() {
        return mOffset;

    }

    /**
     * On go builds the search bar and extra views are ignored, only the root is registered, and
     * the root becomes its own fade target. Otherwise the fade array holds exactly the given
     * views, without the root, and the first search bar is kept for the policy A scale animation.
     */
    public void setFirstPageSearchViews(@NonNull SearchBar searchBar, @NonNull ViewGroup rootView, View... views) {
        if (Utils.VERSION_T_GO) {
            setFirstPageSearchViews(rootView);
            return;
        }

        mFirstPageSearchBarWR = new WeakReference<>(searchBar);
        mFirstPageRootViewWR = new WeakReference<>(rootView);
        mFirstPageAlphaViewWR = wrapperAlphaViews(views);
    }

    /**
     * The root is appended after the given views, so it fades together with them. For example,
     * views {a, b} give the fade array {a, b, root}, and null or no views give {root}.
     */
    public void setFirstPageSearchViews(@NonNull ViewGroup rootView, View... views) {
        mFirstPageRootViewWR = new WeakReference<>(rootView);
        if (views != null && views.length > 0) {
            // copyOf leaves the extra last slot null, and the next line fills it with the root.
            View[] newViews = Arrays.copyOf(views, views.length + 1, View[].class);
            newViews[newViews.length - 1] = rootView;
            mFirstPageAlphaViewWR = wrapperAlphaViews(newViews);
        } else {
            mFirstPageAlphaViewWR = wrapperAlphaViews(new View[]{rootView});

        }
    }

    /**
     * The recreate flag must be stored first, because showSoft and initSecondPageStatus (reached
     * through the delegate) both read it.
     */
    public void setSecondPageSearchViews(Bundle bundle, @NonNull SearchBar searchBar, @NonNull View rootView) {
        boolean reCreate = bundle != null;
        setSecondPageReCreate(reCreate);
        showSoft(searchBar);
        setSecondPageSearchViews(searchBar, rootView);
    }

    /**
     * Same as the three-argument form, but the extra views also fade together with the root.
     */
    public void setSecondPageSearchViews(Bundle bundle, @NonNull SearchBar searchBar, @NonNull View rootView, View... views) {
        boolean reCreate = bundle != null;
        setSecondPageReCreate(reCreate);
        showSoft(searchBar);
        setSecondPageSearchViews(searchBar, rootView, views);
    }

    /**
     * On go builds the extra views are dropped and only the root fades. Otherwise views must not
     * be null, because Arrays.copyOf reads its length; calling with no varargs passes an empty
     * array and yields {root}.
     */
    public void setSecondPageSearchViews(@NonNull SearchBar searchBar, @NonNull View rootView, View... views) {
        if (Utils.VERSION_T_GO) {
            setSecondPageSearchViews(searchBar, rootView);
            return;
        }

        mSecondPageRootViewWR = new WeakReference<>(rootView);

        View[] newViews = Arrays.copyOf(views, views.length + 1, View[].class);
        newViews[views.length] = rootView;

        mSecondPageAlphaViewWR = wrapperAlphaViews(newViews);
        mSecondPageSearchBarWR = new WeakReference<>(searchBar);
        // Runs after all three references are stored, because it reads the search bar and root
        // through them.
        initSecondPageStatus();
    }

    /**
     * The root is the only second-page view faded in and out.
     */
    public void setSecondPageSearchViews(@NonNull SearchBar searchBar, @NonNull View rootView) {
        mSecondPageRootViewWR = new WeakReference<>(rootView);
        mSecondPageAlphaViewWR = wrapperAlphaViews(new View[]{rootView});
        mSecondPageSearchBarWR = new WeakReference<>(searchBar);
        initSecondPageStatus();
    }

    /**
     * Null or empty input gives a zero-length array rather than null, so the loops over it simply
     * do nothing. A null element becomes a reference whose get() is null, which every alpha loop
     * skips.
     */
    private WeakReference<View>[] wrapperAlphaViews(View[] views) {
        if (views == null || views.length == 0) {
            return new WeakReference[0];
        }
        int size = views.length;
        WeakReference<View>[] viewWRs = new WeakReference[size];
        for (int index = 0; index < size; ++index) {
            viewWRs[index] = new WeakReference<>(views[index]);
        }
        return viewWRs;
    }


    /**
     * A restored page is shown fully at once, because enterSearch will return without animating.
     * Otherwise the bar is made invisible and the root fully transparent, so nothing shows before
     * the enter animation starts.
     */
    private void initSecondPageStatus() {
        Logger.d(TAG, "initSecondPageStatus: getSecondPageReCreate() = " + getSecondPageReCreate());
        SearchBar searchBar = null;
        View rootView = null;
        if (mSecondPageSearchBarWR != null) {
            searchBar = mSecondPageSearchBarWR.get();
        }

        if (mSecondPageRootViewWR != null) {
            rootView = mSecondPageRootViewWR.get();
        }

        if (getSecondPageReCreate()) {
            if (searchBar != null) {
                searchBar.setVisibility(View.VISIBLE);
            }

            if (rootView != null) {
                rootView.setAlpha(1);
            }
        } else {
            if (searchBar != null) {
                searchBar.setVisibility(View.INVISIBLE);
            }
            if (rootView != null) {
                rootView.setAlpha(0);
            }
        }
    }

    // 调用该方法前，必须先调用 scearchView.setSecondPageSearchViews(@NonNull SearchBar searchBar, @NonNull View rootView, View... views);
    public AnimatorSet enterSearch() {
        // Reads the flag before the early return, which clears it.
        Logger.d(TAG, "enterSearch: getSecondPageReCreate() = " + getSecondPageReCreate());
        // A restored page skips the animation once: the flag is cleared, null is returned, and
        // mIsInSearch is left as it was.
        if (getSecondPageReCreate()) {
            setSecondPageReCreate(false);
            return null;
        }

        // Set before the set is built, so exitSearch is allowed again once this enter set has
        // stopped running.
        mIsInSearch = true;
        AnimatorSet animatorSet;
        if (!Utils.VERSION_T_GO) {
            // Policy A has to record the first bar's on-screen top before enterSearchForPolicyA
            // reads it as the start position.
            if (mPolicy == POLICY_SEARCH_SEARCH) {//a
                unionPgsTranslationY();
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyA());
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {//b
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyB());
            } else {//go
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
            }
        } else {
            // On go builds the go variant is always used, whatever mPolicy holds.
            mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
        }
        // Read straight back from the weak reference. enterSearchForPolicyA returns null when the
        // second bar is gone, and then no listener is attached and null is returned.
        animatorSet = mAnimatorSet.get();
        // The second page must have been registered first, otherwise mSecondPageSearchBarWR is
        // null here.
        SearchBar hostView = mSecondPageSearchBarWR.get();
        if (animatorSet != null && hostView != null) {
            // A listener added after start still receives onAnimationEnd; it makes the second bar
            // visible and raises the keyboard.
            animatorSet.addListener(new EnterSearchInternalListener(hostView));
        }
        return animatorSet;
    }

    /**
     * Holds the bar weakly, so a pending animation does not keep the second page reachable.
     */
    public static class EnterSearchInternalListener extends AnimatorListenerAdapter {
        private final WeakReference<SearchBar> mHostViewWR;

        public EnterSearchInternalListener(@NonNull SearchBar view) {
            mHostViewWR = new WeakReference<>(view);
        }

        /**
         * Android calls onAnimationEnd after a cancel as well, so the bar is also shown when the
         * enter set is cancelled.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                hostView.setVisibility(View.VISIBLE);
                showSoft();
            }
        }

        /**
         * Posted to the bar's message queue, so the keyboard request runs after the current
         * frame's work rather than inside the animation callback.
         */
        public void showSoft() {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                hostView.post(() -> {
                    Utils.showSoftInput(hostView.getEditText());
                });
            }
        }
    }

    /**
     * Only the restored path raises the keyboard here, 200 ms after posting. In the animated path
     * EnterSearchInternalListener raises it instead.
     */
    private void showSoft(@NonNull SearchBar searchBar) {
        if (getSecondPageReCreate()) {
            searchBar.postDelayed(new ShowSoftInputRunnable(searchBar), 200);
        }
    }

    /**
     * Runnable form of the keyboard request. Its weak reference lets the delayed post run
     * harmlessly if the bar is gone by then.
     */
    public static class ShowSoftInputRunnable implements Runnable {
        private final WeakReference<SearchBar> mHostViewWR;

        public ShowSoftInputRunnable(@NonNull SearchBar hostView) {
            mHostViewWR = new WeakReference<>(hostView);
        }

        @Override
        public void run() {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                Utils.showSoftInput(hostView.getEditText());
            }
        }
    }


    /**
     * Runs 0 to startY, and FLAG_IN_IN applies startY minus the value, so the view slides from
     * startY to 0. For example, with startY 500 the translation is 250 halfway and 0 at the end.
     * The view is resolved from the reference when the animator is built.
     */
    private ValueAnimator generateEnterTranslationShowInAnimator(WeakReference<View> scearBarWR, int startY, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, startY);
        animator.setInterpolator(ins);
        animator.setDuration(duration);
        animator.addUpdateListener(new TranslationAnimatorUpdateListener(scearBarWR.get(), TranslationAnimatorUpdateListener.FLAG_IN_IN, startY));
        return animator;
    }

    /**
     * FLAG_IN_EXIT applies the negated value, so the first page moves from 0 to -startY. With
     * startY 500 it ends 500 px above its resting place.
     */
    private ValueAnimator generateEnterTranslationFadeOutAnimator(WeakReference<ViewGroup> pageWR, int startY, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, startY);
        animator.setInterpolator(ins);
        animator.setDuration(duration);
        animator.addUpdateListener(new TranslationAnimatorUpdateListener(pageWR.get(), TranslationAnimatorUpdateListener.FLAG_IN_EXIT, startY));
        return animator;
    }

    /**
     * Fades every referenced view from 0 to 1 after startDelay. All views share one value, so they
     * light up in step.
     */
    @NonNull
    private ValueAnimator generateEnterAlphaShowInAnimator(WeakReference<View>[] viewWRs, Interpolator ins, long duration, long startDelay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(viewWRs));
        return animator;
    }

    /**
     * Fades every referenced view from 1 to 0 with no delay.
     */
    @NonNull
    private ValueAnimator generateEnterAlphaFadeOutAnimator(WeakReference<View>[] viewWRs, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(ins);
        animator.setDuration(duration);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(viewWRs));
        return animator;
    }

    /**
     * Fades a single search bar from 0 to 1; the bar is resolved when the animator is built.
     */
    @NonNull
    private ValueAnimator generatorEnterSearchBarShowInAnimator(WeakReference<SearchBar> barWR, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(barWR.get()));
        return animator;
    }

    /**
     * Slides both pages by the distance between the two search bars. If the first bar's top was
     * 600 and the second's is 100, trans is 500: the second root starts 500 px down and rises to 0
     * while the first root rises to -500, so the bars move together.
     */
    private AnimatorSet enterSearchForPolicyA() {
        if (assertWeak()) {
            Logger.e("object recycled");
            return null;
        }
        SearchBar secondPageSearchBar = mSecondPageSearchBarWR.get();
        int startY = mFirstPageSearchViewY;
        int endY = 0;
        Rect sbTrans = new Rect();
        secondPageSearchBar.getGlobalVisibleRect(sbTrans);
        endY = sbTrans.top;
        int trans = startY - endY;

        Logger.i(TAG, "enterSearchForPolicyA: startY =" + startY + " endY = " + endY + " transY = " + trans);

        View mSecondRootView = mSecondPageRootViewWR.get();
        if (mSecondRootView != null) {
            // Pre-offsetting the second root before the set starts keeps it from showing at its
            // resting place before the first frame.
            mSecondRootView.setTranslationY(trans);
        }
        // 第一屏退场的translationY动画
        ValueAnimator translationToTopAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, trans, INTER_ENTER_TRANS_FADE_OUT_A, DURATION_ENTER_TRANS_FADE_OUT_A);
        // 第二屏进场的translationY动画
        ValueAnimator translationToTargetAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, trans, INTER_ENTER_TRANS_SHOW_IN_A, DURATION_ENTER_TRANS_SHOW_IN_A);

        //第一屏透明度动画
        ValueAnimator alphaHideAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_A, DURATION_ENTER_ALPHA_FADE_OUT_A);
        // Must run before the fade-in starts: it makes the second page's views visible at alpha 0
        // so the fade has something to reveal.
        initSecondPageAlphaView();
        //第二屏内容分片透明度动画
        ValueAnimator alphaShowAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_A, DURATION_ENTER_ALPHA_SHOW_IN_A, 150);

        // Must precede createScaleAnimator, which is handed the freshly computed mScale and
        // mOffset. It also reads the first page search bar, which must be registered.
        calculateScaleAndOffset();
        // The first page must have been registered with the search-bar overload on a non-go build,
        // otherwise this reference is null.
        AnimatorSet posAnimator = mFirstPageSearchBarWR.get().createScaleAnimator(mScale, mOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        // All parts start together. The second-page fade has a 150 ms delay and lasts 250 ms, so
        // it ends at 400 ms, together with the translations.
        animatorSet.playTogether(translationToTargetAnimator, translationToTopAnimator, alphaHideAnimator, posAnimator, alphaShowAnimator);
        // Started here, so callers receive an already running set.
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Uses the fixed TRANS_Y_DEFAULT offset instead of a measured distance, and fades the second
     * search bar in on top of its own enter animation.
     */
    private AnimatorSet enterSearchForPolicyB() {
        SearchBar mSecondSearchBar = mSecondPageSearchBarWR.get();
        View mSecondRootView = mSecondPageRootViewWR.get();
        // Converted against the second search bar's Context, which also requires that bar to be
        // present.
        int transY = Utils.dp2px(mSecondSearchBar.getContext(), TRANS_Y_DEFAULT);

        // Pre-offsets the second root so its first frame is already displaced, as in policy A.
        mSecondRootView.setTranslationY(transY);
        // 第一屏退场的translationY动画
        ValueAnimator translationToTopAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_B, DURATION_ENTER_TRANS_FADE_OUT_B);
        // 第二屏进场的translationY动画
        ValueAnimator translationToTargetAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_B, DURATION_ENTER_TRANS_SHOW_IN_B);
        //第二屏searchbar透明度
        mSecondSearchBar.setVisibility(View.VISIBLE);
        // The bar is made visible but transparent, so it does not appear fully opaque before its
        // fade starts.
        mSecondSearchBar.setAlpha(0);
        ValueAnimator searchBarAlphaAnimator = generatorEnterSearchBarShowInAnimator(mSecondPageSearchBarWR, INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B, DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B);
        // Explicitly no delay, so the bar's fade runs from the same instant as the translations.
        searchBarAlphaAnimator.setStartDelay(0);
        //第一屏内容分片透明度动画
        ValueAnimator alphaHideAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_B, DURATION_ENTER_ALPHA_FADE_OUT_B);
        // Second-page views become visible at alpha 0 before their delayed fade-in.
        initSecondPageAlphaView();
        //第二屏内容分片透明度动画
        ValueAnimator alphaShowAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_B, DURATION_ENTER_ALPHA_SHOW_IN_B, 150);

        // The second bar's own enter animation set is nested inside the combined set and starts
        // with the rest.
        AnimatorSet showInAnimatorSet = mSecondSearchBar.createEnterAnimator();

        AnimatorSet animatorSet = new AnimatorSet();
        // Six parts start together; the 150 ms delay plus the 250 ms fade puts the last fade-in
        // end at 400 ms.
        animatorSet.playTogether(translationToTargetAnimator, translationToTopAnimator, alphaHideAnimator, showInAnimatorSet, alphaShowAnimator, searchBarAlphaAnimator);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Same offset as policy B, but the second search bar is shown at full alpha immediately, with
     * no fade of its own and no scale animation.
     */
    private AnimatorSet enterSearchForPolicyC() {
        SearchBar mSecondSearchBar = mSecondPageSearchBarWR.get();
        mSecondSearchBar.setVisibility(View.VISIBLE);
        View mSecondRootView = mSecondPageRootViewWR.get();
        // The offset is converted against the second root's Context, so that root must be present.
        int trans = Utils.dp2px(mSecondRootView.getContext(), TRANS_Y_DEFAULT);

        // 第一屏退场的translationY动画
        ValueAnimator translationToTopAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, trans, INTER_ENTER_TRANS_FADE_OUT_C, DURATION_ENTER_TRANS_FADE_OUT_C);
        // 第二屏进场的translationY动画
        ValueAnimator translationToTargetAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, trans, INTER_ENTER_TRANS_SHOW_IN_C, DURATION_ENTER_TRANS_SHOW_IN_C);

        //第一屏内容分片透明度动画
        ValueAnimator alphaHideAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_C, DURATION_ENTER_ALPHA_FADE_OUT_C);
        // Makes the second-page views visible and transparent before the fade-in is started.
        initSecondPageAlphaView();
        //第二屏内容分片透明度动画
        ValueAnimator alphaShowInAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_C, DURATION_ENTER_ALPHA_SHOW_IN_C, 150);

        AnimatorSet animatorSet = new AnimatorSet();
        // Four parts start together; the second-page fade begins at 150 ms and ends at 400 ms.
        animatorSet.playTogether(translationToTargetAnimator, translationToTopAnimator, alphaHideAnimator, alphaShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Returns null when not in search, or while the enter set is still running, so an exit never
     * overlaps an enter animation.
     */
    public AnimatorSet exitSearch() {
        if (!mIsInSearch || isEnterAnimRunning()) {
            return null;
        }

        AnimatorSet animatorSet;
        // Cleared before any animator is built, so a repeated call returns null even if building
        // the set fails.
        mIsInSearch = false;
        // The same dispatch as enterSearch: the variant is chosen from the current mPolicy, so the
        // policy should not change between enter and exit.
        if (!Utils.VERSION_T_GO) {
            if (mPolicy == POLICY_SEARCH_SEARCH) {//a
                animatorSet = exitSearchPolicyA();
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {//b
                animatorSet = exitSearchPolicyB();
            } else {//go
                animatorSet = exitSearchPolicyC();
            }
        } else {//go
            animatorSet = exitSearchPolicyC();
        }
        // Only exitSearchPolicyA can return null here, when the second search bar is gone.
        if (animatorSet != null) {
            // The manager itself is the host object, only checked for liveness. The listener
            // clears the animating flag that calculateScaleAndOffset may have set on the first
            // bar.
            animatorSet.addListener(new ExitSearchInternalListener(this, mFirstPageSearchBarWR));
        }
        // Runs after the chosen variant has already started its set, so the keyboard closes while
        // the pages move.
        hideSoft();
        return animatorSet;
    }

    /**
     * Holds the host weakly. The search bar reference is the manager's own field object, passed
     * through as is.
     */
    public static class ExitSearchInternalListener extends AnimatorListenerAdapter {
        private final WeakReference<Object> mHostViewWR;
        private final WeakReference<SearchBar> mSearchBarWR;

        public ExitSearchInternalListener(@NonNull Object hostView, WeakReference<SearchBar> searchBarWR) {
            mHostViewWR = new WeakReference<>(hostView);
            mSearchBarWR = searchBarWR;
        }

        /**
         * Also runs after a cancel. It does nothing if either the host or the bar has been
         * collected.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            Object hostView = mHostViewWR.get();
            if (hostView != null) {
                if (mSearchBarWR != null) {
                    SearchBar searchBar = mSearchBarWR.get();
                    if (searchBar != null) {
                        searchBar.setAnimating(false);
                    }
                }
            }
        }
    }

    /**
     * Reverses policy A. The second bar is hidden at once, both pages slide back over the
     * bar-to-bar distance, and the first bar runs its offset animation.
     */
    public AnimatorSet exitSearchPolicyA() {
        if (assertWeak()) {
            Logger.e("object recycled");
            return null;
        }
        SearchBar secondSearchBar = mSecondPageSearchBarWR.get();
        secondSearchBar.setVisibility(View.INVISIBLE);

        // Second-page views fade from 1 to 0 over 200 ms with no delay.
        ValueAnimator alphaFadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_A, DURATION_EXIT_ALPHA_FADE_OUT_A);

        ValueAnimator alphaShowInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_A, DURATION_EXIT_ALPHA_SHOW_IN_A);
        alphaShowInAnimator.setStartDelay(50);

        // Reuses the position recorded by the last policy A enter. The distance is recomputed
        // against the second bar's current top, so it matches the enter distance only if neither
        // bar moved.
        int startY = mFirstPageSearchViewY;
        int endY = 0;
        Rect sbTrans = new Rect();
        secondSearchBar.getGlobalVisibleRect(sbTrans);
        endY = sbTrans.top;
        int trans = startY - endY;

        //第二屏退场
        ValueAnimator translationToBottomSearchAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, trans, INTER_EXIT_TRANS_FADE_OUT_A, DURATION_EXIT_TRANS_FADE_OUT_A);
        // FLAG_EXIT_IN takes the first root from -trans back to 0, undoing the enter end state,
        // while the second root moves from 0 down to +trans.
        ValueAnimator translationToBottomSrceenAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, trans, INTER_EXIT_TRANS_SHOW_IN_A, DURATION_EXIT_TRANS_SHOW_IN_A);

        AnimatorSet animatorSet = new AnimatorSet();
        // The later playTogether call adds to this same set, so the offset animator starts
        // together with these four.
        animatorSet.playTogether(alphaFadeOutAnimator, alphaShowInAnimator, translationToBottomSearchAnimator, translationToBottomSrceenAnimator);

        if (mFirstPageSearchBarWR != null) {
            SearchBar firstSearchBar = mFirstPageSearchBarWR.get();
            if (firstSearchBar != null) {
                // Recomputed because widths may differ from enter. This may set the bar's
                // animating flag, which the exit listener clears afterwards.
                calculateScaleAndOffset();
                animatorSet.playTogether(firstSearchBar.createOffsetAnimator(mScale, mOffset));
            }
        }
        // The set is started only after all parts, including the optional offset animator, have
        // been added.
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverses policy B. The first-page fade-in starts 100 ms late and runs 250 ms, ending at 350
     * ms, together with both 350 ms translations.
     */
    public AnimatorSet exitSearchPolicyB() {
        ValueAnimator alphaFadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_B, DURATION_EXIT_ALPHA_FADE_OUT_B);

        ValueAnimator alphaShowInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_B, DURATION_EXIT_ALPHA_SHOW_IN_B);
        alphaShowInAnimator.setStartDelay(100);

        ValueAnimator alphaSearchbarFadeOutAnimator = generatorExitSearchBarFadeOutAnimator(mSecondPageSearchBarWR, INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B, DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B);
        // Needs the second search bar alive for its Context; there is no null check on this path.
        int transY = Utils.dp2px(mSecondPageSearchBarWR.get().getContext(), TRANS_Y_DEFAULT);

        ValueAnimator translationToBottomSecPageAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_B, DURATION_EXIT_TRANS_FADE_OUT_B);
        ValueAnimator translationToBottomTarPageAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_B, DURATION_EXIT_TRANS_SHOW_IN_B);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaFadeOutAnimator, alphaShowInAnimator,
                translationToBottomSecPageAnimator, translationToBottomTarPageAnimator, alphaSearchbarFadeOutAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverses the go variant. The first page's fade (200 + 250 ms) and slide (100 + 350 ms) both
     * end at 450 ms, while the second page fades and drops within 250 ms.
     */
    public AnimatorSet exitSearchPolicyC() {
        ValueAnimator alphaFadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_C, DURATION_EXIT_ALPHA_FADE_OUT_C);

        ValueAnimator alphaShowInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_C, DURATION_EXIT_ALPHA_SHOW_IN_C);
        alphaShowInAnimator.setStartDelay(200);
        // Needs the second root alive for its Context; the offset is recomputed on each exit
        // rather than stored.
        int transY = Utils.dp2px(mSecondPageRootViewWR.get().getContext(), TRANS_Y_DEFAULT);

        ValueAnimator translationToBottomSecPageAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_C, DURATION_EXIT_TRANS_FADE_OUT_C);
        ValueAnimator translationToBottomTarPageAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_C, DURATION_EXIT_TRANS_SHOW_IN_C);
        translationToBottomTarPageAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaFadeOutAnimator, alphaShowInAnimator, translationToBottomSecPageAnimator, translationToBottomTarPageAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * FLAG_EXIT_IN applies the value minus transY, so the page moves from -transY to 0. With
     * transY 168 it starts at -168, reaches -84 halfway and rests at 0.
     */
    private ValueAnimator generateExitTranslationShowInAnimator(WeakReference<ViewGroup> pageWR, int transY, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, transY);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new TranslationAnimatorUpdateListener(pageWR.get(), TranslationAnimatorUpdateListener.FLAG_EXIT_IN, transY));
        return animator;
    }

    /**
     * FLAG_EXIT_EXIT applies the raw value, so the view moves down from 0 to transY.
     */
    private ValueAnimator generateExitTranslationFadeOutAnimator(WeakReference<View> view, int transY, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, transY);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new TranslationAnimatorUpdateListener(view.get(), TranslationAnimatorUpdateListener.FLAG_EXIT_EXIT, transY));
        return animator;
    }

    /**
     * Fades the given views from 1 to 0; the views are read through the references on every frame.
     */
    @NonNull
    private ValueAnimator generateExitFadeOutAnimator(WeakReference<View>[] viewWRs, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(viewWRs));
        return animator;
    }

    /**
     * Fades the given views from 0 to 1; despite the parameter name, the array holds view
     * references.
     */
    @NonNull
    private ValueAnimator generatorExitShowInAnimator(WeakReference<View>[] animators, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(animators));
        return animator;
    }

    /**
     * Fades a single search bar from 1 to 0; the bar is resolved when the animator is built.
     */
    @NonNull
    private ValueAnimator generatorExitSearchBarFadeOutAnimator(WeakReference<SearchBar> barWR, Interpolator ins, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(duration);
        animator.setInterpolator(ins);
        animator.addUpdateListener(new AlphaAnimatorUpdateListener(barWR.get()));
        return animator;
    }

    /**
     * Both search bars must be present. For widths of 800 and 1000 px, the scale is 1.25 and the
     * offset 100. A narrower second bar gives a scale below 1 and a negative offset.
     */
    private void calculateScaleAndOffset() {
        SearchBar first = mFirstPageSearchBarWR.get();
        SearchBar second = mSecondPageSearchBarWR.get();

        if (second.getMeasuredWidth() != first.getMeasuredWidth()) {
            mScale = second.getMeasuredWidth() * 1.0f / first.getMeasuredWidth();
            mOffset = (float) (second.getMeasuredWidth() - first.getMeasuredWidth()) / 2;
            // The bar is only flagged as animating when widths differ; equal widths leave the flag
            // as it was.
            first.setAnimating(true);
        } else {
            setScaleAndOffset(1, 0);
        }
        Logger.d(TAG, "calculateScaleAndOffset: mScale = " + mScale + " mOffset = " + mOffset);
    }


    /**
     * 第二屏内容分片显示并置为全透明，等待点亮动画
     */
    private void initSecondPageAlphaView() {
        // Requires the second page to be registered, because the array field is read without a
        // null check. An empty array makes this a no-op.
        int length = mSecondPageAlphaViewWR.length;
        for (int index = 0; index < length; ++index) {
            WeakReference<View> viewWeakReference = mSecondPageAlphaViewWR[index];
            if (viewWeakReference != null) {
                View view = viewWeakReference.get();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0);
                }
            }
        }
    }

    /**
     * Does nothing unless both the second bar and root are alive. The root supplies the Context
     * for the input method service, and the edit text supplies the window token.
     */
    private void hideSoft() {
        SearchBar secondSearchBar = null;
        View secondRootView = null;
        if (mSecondPageSearchBarWR != null) {
            secondSearchBar = mSecondPageSearchBarWR.get();
        }

        if (mSecondPageRootViewWR != null) {
            secondRootView = mSecondPageRootViewWR.get();
        }
        if (secondSearchBar != null && secondRootView != null) {
            InputMethodManager imm = (InputMethodManager) secondRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(secondSearchBar.getEditText().getWindowToken(), 0);
            }
        }
    }

    /**
     * One listener serves all four translation directions. mFlag picks the mapping from the
     * animated value to translationY, and mTransY is the full distance.
     */
    public static class TranslationAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<View> mHostViewWR;
        private final int mTransY;
        private final int mFlag;
        public static final int FLAG_EXIT_EXIT = 2;
        public static final int FLAG_EXIT_IN = 3;
        public static final int FLAG_IN_EXIT = 1;
        public static final int FLAG_IN_IN = 0;

        public TranslationAnimatorUpdateListener(@NonNull View hostView, int flag, int startY) {
            mHostViewWR = new WeakReference<>(hostView);
            mFlag = flag;
            mTransY = startY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast holds because every animator in this class is built with ofFloat.
            float val = (float) animation.getAnimatedValue();
            if (mHostViewWR.get() != null) {
                View hostView = mHostViewWR.get();
                // With a distance of 300 and the value 150, the mappings give: in-in 150, in-exit
                // -150, exit-exit 150, exit-in -150. At the value 300 they end at 0, -300, 300 and
                // 0.
                switch (mFlag) {
                    case FLAG_IN_IN:
                        Logger.d(TAG, "onAnimationUpdate: //进入-进入 translation = " + (mTransY - val) + " mHostViewWR.get() = " + hostView.hashCode());
                        hostView.setTranslationY(mTransY - val);
                        break;
                    case FLAG_IN_EXIT:
                        Logger.d(TAG, "onAnimationUpdate: //进入-退出 translation = " + -val + " mHostViewWR.get() = " + hostView.hashCode());
                        hostView.setTranslationY(-val);
                        break;
                    case FLAG_EXIT_EXIT:
                        Logger.d(TAG, "onAnimationUpdate: //退出-退出 translation = " + val + " mHostViewWR.get() = " + hostView.hashCode());
                        hostView.setTranslationY(val);
                        break;
                    case FLAG_EXIT_IN:
                        Logger.d(TAG, "onAnimationUpdate: //退出-进入 translation = " + (val - mTransY) + " mHostViewWR.get() = " + hostView.hashCode());
                        hostView.setTranslationY(val - mTransY);
                        break;
                    // An unknown flag leaves the view where it is.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each constructor fills exactly one of the two fields; the update applies the value to
     * whichever field is non-null.
     */
    public static class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<View> mHostViewWR;
        private WeakReference<View>[] mHostViewWRS;

        public AlphaAnimatorUpdateListener(WeakReference<View>[] mHostViewWR) {
            this.mHostViewWRS = mHostViewWR;
        }

        public AlphaAnimatorUpdateListener(View mHostViewWR) {
            this.mHostViewWR = new WeakReference<>(mHostViewWR);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Every view gets the same alpha on each frame, so all views in the group fade in
            // lockstep.
            float val = (float) animation.getAnimatedValue();
            if (mHostViewWR != null) {
                View hostView = mHostViewWR.get();
                if (hostView != null) {
                    hostView.setAlpha(val);
                    Logger.d(TAG, "onAnimationUpdate: alpha = " + val + " mHostViewWR.get() = " + hostView.hashCode());
                }
            }

            // Null slots and views that have been collected are skipped, so a partly collected
            // group still animates its remaining views.
            if (mHostViewWRS != null) {
                for (int index = 0, size = mHostViewWRS.length; index < size; ++index) {
                    WeakReference<View> viewWRS = mHostViewWRS[index];
                    if (viewWRS != null) {
                        View hostView = viewWRS.get();
                        if (hostView != null) {
                            hostView.setAlpha(val);
                            Logger.d(TAG, "onAnimationUpdate: alpha = " + val + " mHostViewWR.get() = " + hostView.hashCode());
                        }
                    }
                }
            }
        }
    }

    public boolean getSecondPageReCreate() {
        return mSecondPageReCreate;
    }

    /**
     * Written by the Bundle forms of setSecondPageSearchViews, and cleared by the next
     * enterSearch.
     */
    public void setSecondPageReCreate(boolean secondPageReCreate) {
        mSecondPageReCreate = secondPageReCreate;
    }

    public boolean isInSearch() {
        return mIsInSearch;
    }


    /**
     * The value is not checked. Set it before enterSearch and leave it unchanged until exitSearch,
     * because each reads it independently; a policy A exit relies on the position recorded only by
     * a policy A enter.
     */
    public void setActionPolicy(@Policy int policy) {
        this.mPolicy = policy;
    }

    public int getActionPolicy() {
        return mPolicy;
    }

    /**
     * Returns true when the second search bar cannot be used; only the policy A enter and exit
     * check it.
     */
    private boolean assertWeak() {
        return mSecondPageSearchBarWR == null || mSecondPageSearchBarWR.get() == null;
    }

    /**
     * Returns false before any enter, once the set has been collected, and once it has stopped.
     */
    public boolean isEnterAnimRunning() {
        if (mAnimatorSet != null) {
            AnimatorSet animatorSet = mAnimatorSet.get();
            return animatorSet != null && animatorSet.isRunning();
        }
        return false;
    }

    /**
     * 记录第一屏搜索框在屏幕上的顶部位置
     **/
    private void unionPgsTranslationY() {
        // A logged error is only emitted when the reference is unset. If the bar has been
        // collected, the previously recorded position is kept.
        if (mFirstPageSearchBarWR != null) {
            SearchBar firstPageSearchBar = mFirstPageSearchBarWR.get();
            if (firstPageSearchBar != null) {
                Rect sbTrans = new Rect();
                firstPageSearchBar.getGlobalVisibleRect(sbTrans);
                mFirstPageSearchViewY = sbTrans.top;
            }
        } else {
            Logger.e("unionPgsTranslationY object recycled");
        }
    }

    /**
     * Unknown values fall back to the search-search label, so for example 7 gives "7 :
     * policy_search_search".
     */
    public String getActionPolicyString(@Policy int policy) {
        switch (policy) {
            case POLICY_GO:
                return policy + " : policy_go";
            case POLICY_NOSEARCH_SEARCH:
                return policy + " : policy_nosearch_search";
            case POLICY_SEARCH_SEARCH:
                return policy + " : policy_search_search";
            default:
                return policy + " : policy_search_search";
        }
    }

    /**
     * Puts the first page back in its resting state without animating: translation 0, every fade
     * view at alpha 1, and the search bar at its reset end state. Only values that differ are
     * written.
     */
    public void resetFirstPageStatus() {
        // 第一屏复位
        if (mFirstPageRootViewWR != null) {
            ViewGroup firstRootView = mFirstPageRootViewWR.get();
            if (firstRootView != null && firstRootView.getTranslationY() != 0) {
                firstRootView.setTranslationY(0);
            }
        }

        // 第一屏内容复位
        if (mFirstPageAlphaViewWR != null) {
            for (int index = 0, size = mFirstPageAlphaViewWR.length; index < size; ++index) {
                WeakReference<View> viewWeakReference = mFirstPageAlphaViewWR[index];
                if (viewWeakReference != null) {
                    View view = viewWeakReference.get();
                    if (view != null && view.getAlpha() != 1f)
                        view.setAlpha(1f);
                }
            }
        }

        // 第一屏搜索框复位
        if (mFirstPageSearchBarWR != null) {
            // The bar's reset set is started and then ended at once, so its listeners fire and its
            // properties jump to their end values.
            SearchBar searchBar = mFirstPageSearchBarWR.get();
            if (searchBar != null) {
                AnimatorSet animatorSet = searchBar.createResetAnimator();
                animatorSet.start();
                // 立即结束，直接落到复位后的状态
                animatorSet.end();
            }
        }
    }
}
