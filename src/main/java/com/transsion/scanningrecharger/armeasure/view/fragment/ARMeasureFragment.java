/*
 * Runs the AR measuring screen. Inflation builds the screen in a fixed order: a phone or
 * large-screen layout, then the action bar, the view lookups, the shape list, the click handlers,
 * and finally the ARCore helper and ruler renderer. EventBus messages from the AR side are each
 * re-posted to a main-looper handler, which switches views and button states. User taps post
 * ActionCode messages back on the bus. A capture copies the surface into a bitmap with PixelCopy
 * and saves it as a JPEG in the public Pictures folder. Analytics events are sent along the way,
 * including a session duration timed from markSessionStart and reported once by
 * reportSessionDuration.
 */
package com.transsion.scanningrecharger.armeasure.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.PrefsCache;
import app.log.AppUtil;
import app.log.ThrottleGuard;
import app.log.ToastHelper;
import app.measure.LengthUnit;
import app.measure.ShapeType;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.arruler.helpers.ARCoreSessionLifecycleHelper;
import com.transsion.arruler.record.ARSurfaceView;
import com.transsion.arruler.render.ARRulerRenderer;
import com.transsion.arruler.render.GLRenderer;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.armeasure.widget.GestureView;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseView;
import com.transsion.widgetslib.util.Utils;

import adapter.MeasureTypeAdapter;
import adapter.MeasureTypeGridAdapter;
import adapter.SpacingDecoration;

import dialog.HelpDialog;
import dialog.UnitPickerDialog;

import event.ArEventCodes;
import event.ArEventCodes.ActionCode;
import event.ArEventCodes.ActionEvent;
import event.ArEventCodes.PlaneDetectingState;
import event.MessageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import maps.MeasureMaps;

import model.MeasureTypeItem;

import res.ARMeasureStrings;
import res.DimenRes;
import res.DrawableRes2;
import res.HelpDialogRes;
import res.LayoutRes;
import res.ViewIds;

import armeasure.ARMeasureScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Drives the AR measuring screen. It registers on EventBus in onCreate and unregisters in
 * onDestroy. Bus events drive the UI here, and user actions go back out as ActionCode events.
 */
public class ARMeasureFragment extends Fragment {
    private static final String TAG = "ARMeasureFragment";

    /**
     * Created lazily in setupAr and handed to the ruler renderer. When the fragment is hidden or
     * shown, pauseAr and resumeAr drive it by hand.
     */
    public ARCoreSessionLifecycleHelper arCoreHelper;
    /**
     * Built in setupAr, which setupViews runs before onCreateView passes this field to GLRenderer,
     * so it is set by that point.
     */
    public ARRulerRenderer rulerRenderer;
    /**
     * Millis of the latest markSessionStart, used to time plane detection. showDetectedPlanesUi
     * zeroes it after reporting, and zero means no detection report is pending.
     */
    public long sessionStartTime;
    /**
     * Millis of the latest markSessionStart, used for the visible-session duration.
     * reportSessionDuration zeroes it after reporting, so each start yields at most one report.
     */
    private long durationStartTime;
    /**
     * Set from outside through setFillScrollListener and dropped in onDestroy. onFillScrollChanged
     * skips the call while it is null.
     */
    public ARMeasureScrollListener fillScrollListener;
    /**
     * Bound to the main looper so that views are only touched on the UI thread. onDestroy clears
     * every pending post on it, including the delayed fade-out.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecyclerView measureTypeList;
    public View undoButton;
    public View startButton;
    public View captureButton;
    public View skipButton;
    /**
     * On phones this points at the action bar control, on large screens at the side menu control.
     * setupActionBar reassigns it each time it runs.
     */
    public ImageView clearButton;
    /**
     * Like clearButton, this follows whichever menu setupActionBar last wired: the action bar on
     * phones, the side menu on large screens.
     */
    public ImageView unitButton;

    /**
     * Side menu, found only on large screens. It stays null on phones, which adjustTopMargins and
     * showDetectingPlanesUi check for.
     */
    public View landscapeMenu;

    public View toggleButton;
    /**
     * Looked up only on phone layouts and left null on large screens, so each use of it is
     * null-checked.
     */
    public View secondaryButton;

    public TextView messageText;
    public View expandPanel;
    public View closeHint;
    public View guideContainer;
    /**
     * Second shape list, used only on large screens. changeMeasureMode fades it in and out through
     * its alpha.
     */
    public RecyclerView secondaryRecyclerView;
    public View guideHint;

    public MeasureTypeAdapter measureTypeAdapter;
    public MeasureTypeGridAdapter secondaryAdapter;


    public View mainContainer;
    public View loadingContainer;
    public View infoPanel;
    public View startPrompt;

    public GestureView gestureView;

    /**
     * Currently selected shape. Changing it resets pointCount so the reported tap count belongs to
     * one shape.
     */
    public ShapeType measureMode = ShapeType.LINES;
    public LengthUnit lengthUnit = LengthUnit.CENTIMETERS;
    /**
     * Start-button taps since the last finished measurement or shape change. onMeasureDone sends
     * it as ar_cnt and then resets it.
     */
    public int pointCount = 0;
    /**
     * Last plane state the UI showed. It is null until the first DetectedPlanes or DetectingPlanes
     * update, and showPlaneHelpHint reads it.
     */
    public ArEventCodes.PlaneDetectingState planeState;

    public ARSurfaceView surfaceView;
    public View customActionBarView;
    public View helpButton;
    /**
     * Inflated layout root. findViews and the large-screen branch of setupActionBar look views up
     * from it.
     */
    public View rootView;

    public ARMeasureFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margin work is skipped while hidden. adjustTopMargins itself also returns early when
        // there is no side menu.
        if (isHidden()) {
            return;
        }
        adjustTopMargins();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // Registering here and unregistering in onDestroy keeps the subscription alive across view
        // recreation and while the fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // The layout is picked once, at inflation, from the window's compact flag.
        // onConfigurationChanged only updates margins and does not swap layouts.
        final int layoutResource = isTabletLayout() ? LayoutRes.fragment_ar_measure_large : LayoutRes.fragment_ar_measure;
        rootView = inflater.inflate(layoutResource, container, false);
        setupViews();
        // The GLRenderer instance is not stored in any field.
        new GLRenderer(surfaceView, rulerRenderer, getActivity().getAssets());
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        fillScrollListener = null;
        EventBus.getDefault().unregister(this);
        // Each report counts from the last markSessionStart and is sent once per start, so a
        // report already sent by onStop or onHiddenChanged is not repeated here.
        reportSessionDuration();
        super.onDestroy();
        // Drops queued UI posts and the delayed fade-out so none of them run after the fragment is
        // destroyed.
        getMainHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Subscribe
    public void onHandleMessage(MessageEvent event) {
        Log.d(TAG, "onHandleMessage: " + event.getEvent());
        if (event.getEvent() == ActionEvent.CanAddNode) {
            onCanAddNode();
        } else if (event.getEvent() == ActionEvent.CannotAddNode) {
            onCannotAddNode();
        } else if (event.getEvent() == PlaneDetectingState.DetectedPlanes) {
            onPlanesDetected();
        } else if (event.getEvent() == PlaneDetectingState.DetectingPlanes) {
            onPlanesDetecting();
        } else if (event.getEvent() == ActionEvent.ExistingMeasureData) {
            onExistingMeasureData();
        } else if (event.getEvent() == ActionEvent.NoMeasureData) {
            onNoMeasureData();
        } else if (event.getEvent() == PlaneDetectingState.DetectingPlanesOverTime) {
            onDetectingOverTime();
        } else if (event.getEvent() == PlaneDetectingState.LostPlanes) {
            onPlanesLost();
        } else if (event.getEvent() == PlaneDetectingState.PlaneDistanceClose) {
            onPlaneTooClose();
        } else if (event.getEvent() == PlaneDetectingState.PlaneDistanceFar) {
            onPlaneTooFar();
        } else if (event.getEvent() == PlaneDetectingState.MeasurableHint) {
            onMeasurableHint();
        } else if (event.getEvent() == ActionEvent.UndoneOnceMeasure) {
            onUndoneOnceMeasure();
        } else if (event.getEvent() == ActionEvent.DoneOnceMeasure) {
            onDoneOnceMeasure(event);
        }else if(event.getEvent() == ActionEvent.MaxLines){
            showMaxLinesToast();
        }
    }

    public final void showMaxLinesToast() {
        ToastHelper.INSTANCE.show(getContext(), ARMeasureStrings.max_lines_hint);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseAr();
            reportSessionDuration();
            // These panels are hidden along with the AR pause, so the next show starts from the
            // loading or detection states driven by bus events.
            mainContainer.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            infoPanel.setVisibility(View.GONE);
        } else {
            // setupActionBar returns early while hidden, and the hidden flag is already cleared
            // when this branch runs, so the action bar is rebuilt here.
            setupActionBar();
            resumeAr();
            markSessionStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // Only the surface is paused here. The helper and renderer are expected to follow the
        // lifecycle on their own, since setupAr adds the renderer as a lifecycle observer.
        surfaceView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // A hidden fragment still receives onResume from its host, so the surface and the session
        // timer start only when it is visible.
        if (!isHidden()) {
            surfaceView.resume();
            markSessionStart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        // Closes the duration timer when the screen stops. If onHiddenChanged already reported,
        // this only resets the GDPR state.
        reportSessionDuration();
    }

    /**
     * This handler and the ones that follow only post the matching UI method to mainHandler, so
     * view changes run on the UI thread in arrival order.
     */
    public final void onCanAddNode() {
        getMainHandler().post(this::enableStartButton);
    }

    public final void onCannotAddNode() {
        getMainHandler().post(this::disableStartButton);
    }

    public final void onPlanesDetected() {
        getMainHandler().post(this::showDetectedPlanesUi);
    }

    public final void onPlanesDetecting() {
        getMainHandler().post(this::showDetectingPlanesUi);
    }

    public final void onExistingMeasureData() {
        getMainHandler().post(this::enableCaptureButtons);
    }

    public final void onNoMeasureData() {
        getMainHandler().post(this::disableCaptureButtons);
    }

    public final void onDetectingOverTime() {
        getMainHandler().post(this::showPlaneHelpHint);
    }

    public final void onPlanesLost() {
        getMainHandler().post(this::showPlanesLostMessage);
    }

    public final void onPlaneTooClose() {
        getMainHandler().post(this::showTooCloseMessage);
    }

    public final void onPlaneTooFar() {
        getMainHandler().post(this::showTooFarMessage);
    }

    public final void onMeasurableHint() {
        getMainHandler().post(this::showStartPrompt);
    }

    public final void onDoneOnceMeasure(MessageEvent event) {
        // The lambda captures the event so its data, the measured value, is still available when
        // the post runs.
        getMainHandler().post(() -> onMeasureDone(event));
    }

    public final void onUndoneOnceMeasure() {
        getMainHandler().post(this::disableMeasureActions);
    }

    private void enableStartButton() {
        startButton.setEnabled(true);
    }

    private void disableStartButton() {
        startButton.setEnabled(false);
    }

    /**
     * Shows the measuring controls once planes are found. Only on the first detection after each
     * markSessionStart does it also report how long detection took.
     */
    private void showDetectedPlanesUi() {
        setLoading(false);
        guideContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        if (isTabletLayout()) {
            landscapeMenu.setVisibility(View.VISIBLE);
        } else {
            customActionBarView.setVisibility(View.VISIBLE);
        }
        helpButton.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        planeState = PlaneDetectingState.DetectedPlanes;

        // Example: a start at 10000 ms and detection at 13700 ms give 3700 ms, which integer
        // division turns into 3 seconds. Zeroing sessionStartTime stops a later DetectedPlanes
        // from reporting again until the next markSessionStart.
        if (sessionStartTime > 0) {
            long duration = System.currentTimeMillis() - sessionStartTime;
            int durationSeconds = (int) (duration / 1000);

            Bundle params = AppUtil.buildOsVersionBundle();
            params.putInt("ar_dur", durationSeconds);
            MarkPointUtil.reportEvent("sc_ar_model_dur", params, 399960000054L);

            sessionStartTime = 0;
        }
    }

    private void showDetectingPlanesUi() {
        // Returns when the views have not been looked up yet.
        if (mainContainer == null) {
            return;
        }
        setLoading(true);
        mainContainer.setVisibility(View.GONE);
        guideContainer.setVisibility(View.GONE);
        // landscapeMenu exists only on large screens, and customActionBarView only after an action
        // bar was set up.
        if (landscapeMenu != null) landscapeMenu.setVisibility(View.GONE);
        if (customActionBarView != null) customActionBarView.setVisibility(View.GONE);
        startPrompt.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        planeState = PlaneDetectingState.DetectingPlanes;
    }

    private void showPlaneHelpHint() {
        // The help button appears only while planes are not yet found. The impression event is
        // reported either way.
        if (planeState != PlaneDetectingState.DetectedPlanes) {
            helpButton.setVisibility(View.VISIBLE);
        }
        Bundle params = AppUtil.buildOsVersionBundle();
        MarkPointUtil.reportEvent("sc_ar_model_help_ex", params, 399960000055L);
    }

    private void showPlanesLostMessage() {
        infoPanel.setVisibility(View.VISIBLE);
        messageText.setText(ARMeasureStrings.planes_lost_hint);
    }

    private void showTooCloseMessage() {
        // Shows the same controls as the detected state, plus the info panel with the too-close
        // text. This method sends ar_type 1 and showTooFarMessage sends 2 for the same event name.
        setLoading(false);
        guideContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        if (isTabletLayout()) {
            landscapeMenu.setVisibility(View.VISIBLE);
        } else {
            customActionBarView.setVisibility(View.VISIBLE);
        }
        helpButton.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        messageText.setText(ARMeasureStrings.too_close_hint);

        Bundle params = AppUtil.buildOsVersionBundle();
        params.putInt("ar_type", 1);
        MarkPointUtil.reportEvent("sc_ar_pop_ex", params, 399960000052L);
    }

    private void showTooFarMessage() {
        // Mirrors showTooCloseMessage except for the message text and ar_type 2.
        setLoading(false);
        guideContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
        if (isTabletLayout()) {
            landscapeMenu.setVisibility(View.VISIBLE);
        } else {
            customActionBarView.setVisibility(View.VISIBLE);
        }
        helpButton.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);
        messageText.setText(ARMeasureStrings.too_far_hint);

        Bundle params = AppUtil.buildOsVersionBundle();
        params.putInt("ar_type", 2);
        MarkPointUtil.reportEvent("sc_ar_pop_ex", params, 399960000052L);
    }

    /**
     * Undo and clear are enabled together whenever the AR side reports that measure data exists.
     */
    private void enableCaptureButtons() {
        undoButton.setEnabled(true);
        clearButton.setEnabled(true);
    }

    private void disableCaptureButtons() {
        undoButton.setEnabled(false);
        clearButton.setEnabled(false);
    }

    /**
     * Runs after an undo. Capture stays off until the next DoneOnceMeasure turns it back on in
     * onMeasureDone.
     */
    private void disableMeasureActions() {
        captureButton.setEnabled(false);
        if (secondaryButton != null) {
            secondaryButton.setEnabled(false);
        }
    }

    /**
     * Re-enables capture and reports the finished measurement: the current shape code, tap count
     * and unit code, plus the event data cast to String. The MeasureMaps lookups are unboxed to
     * int, so measureMode and lengthUnit each need an entry in their table.
     */
    private void onMeasureDone(MessageEvent event) {
        captureButton.setEnabled(true);
        if (this.secondaryButton != null) {
            secondaryButton.setEnabled(true);
        }

        Bundle params = AppUtil.buildOsVersionBundle();

        params.putInt("ar_type", MeasureMaps.SHAPE_TYPE_CODES.get(measureMode));

        params.putInt("ar_cnt", pointCount);

        params.putInt("ar_unit", MeasureMaps.UNIT_CODES.get(lengthUnit));

        params.putString("ar_num", (String) event.getData());
        MarkPointUtil.reportEvent("sc_ar_point_result", params, 399960000058L);

        // Reset so the next measurement counts only its own taps.
        pointCount = 0;
    }

    /**
     * Must run after rootView is inflated and before any step that reads these fields.
     * secondaryButton is looked up only on phones.
     */
    public final void findViews() {
        surfaceView = rootView.findViewById(ViewIds.ar_surface_view);

        mainContainer = rootView.findViewById(ViewIds.main_container);
        undoButton = rootView.findViewById(ViewIds.undo_button);
        startButton = rootView.findViewById(ViewIds.start_button);
        captureButton = rootView.findViewById(ViewIds.capture_button);
        if (!isTabletLayout()) {
            secondaryButton = rootView.findViewById(ViewIds.secondary_capture_button);
        }
        loadingContainer = rootView.findViewById(ViewIds.loading_container);
        measureTypeList = rootView.findViewById(ViewIds.measure_type_list);
        // Compact windows use a different guide container id than regular ones, so the choice
        // follows the same compact flag as the layout.
        guideContainer = ((BaseView) getActivity()).getCurrentWindowInfo().isCompactScreen() ? rootView.findViewById(ViewIds.guide_container_compact) : rootView.findViewById(ViewIds.guide_container);
        helpButton = rootView.findViewById(ViewIds.help_button);
        infoPanel = rootView.findViewById(ViewIds.info_panel);
        messageText = rootView.findViewById(ViewIds.message_text);

        startPrompt = rootView.findViewById(ViewIds.start_prompt);

        guideHint = rootView.findViewById(ViewIds.guide_hint);
        closeHint = rootView.findViewById(ViewIds.close_hint);
        toggleButton = rootView.findViewById(ViewIds.toggle_button);
        expandPanel = rootView.findViewById(ViewIds.expand_panel);
        skipButton = rootView.findViewById(ViewIds.skip_button);
        gestureView = rootView.findViewById(ViewIds.gesture_view);

        secondaryRecyclerView = rootView.findViewById(ViewIds.secondary_measure_type_list);

        // setupActionBar, which setupViews runs just before this, has already found landscapeMenu
        // on large screens, so the margins can be applied now.
        if (isTabletLayout()) {
            adjustTopMargins();
        }
    }

    /**
     * The order matters. setupActionBar needs rootView and sets clearButton, and findViews fills
     * the fields that every later step uses. initMeasureTypes creates the adapter that setupAr
     * selects a shape on, and disableAllActions turns the buttons off before their listeners are
     * bound.
     */
    public final void setupViews() {
        setupActionBar();
        findViews();
        initMeasureTypes();
        disableAllActions();
        bindClickListeners();
        setupAr();
    }

    public void setFillScrollListener(ARMeasureScrollListener listener) {
        fillScrollListener = listener;
    }

    /**
     * A large-screen layout means the host window is not compact. Without an activity or window
     * info it falls back to the phone layout. The host activity is cast to BaseView.
     */
    public final boolean isTabletLayout() {
        if (getActivity() == null) {
            return false;
        } else {
            WindowInfo wi = ((BaseView) getActivity()).getCurrentWindowInfo();
            if (wi == null) {
                return false;
            }
            return !wi.isCompactScreen();
        }
    }

    public final void setupActionBar() {
        // Does nothing while hidden or detached, which is why onHiddenChanged calls it again when
        // the fragment is shown.
        if (isHidden() || !isAdded()) return;
        //setActionBar
        ActionBar actionBar = ((BaseView) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            ((BaseView) getActivity()).setActionBar(actionBar, LayoutRes.action_bar_ar_measure, false);
            customActionBarView = actionBar.getCustomView().findViewById(ViewIds.action_bar_menu);
            clearButton = actionBar.getCustomView().findViewById(ViewIds.action_bar_clear);
            unitButton = actionBar.getCustomView().findViewById(ViewIds.action_bar_unit);
            customActionBarView.setVisibility(View.GONE);
            clearButton.setOnClickListener(this::onClearClicked);
            unitButton.setOnClickListener(this::onUnitClicked);
        }
        // On large screens the action bar menu is hidden, and the clear and unit fields are
        // re-pointed to the side menu. Later enable and disable calls then act on the controls
        // that are visible.
        if (isTabletLayout()) {
            customActionBarView.setVisibility(View.GONE);
            landscapeMenu = rootView.findViewById(ViewIds.side_menu);
            clearButton = rootView.findViewById(ViewIds.side_clear);
            unitButton = rootView.findViewById(ViewIds.side_unit);
            clearButton.setOnClickListener(this::onExtraClearClicked);
            unitButton.setOnClickListener(this::onExtraUnitClicked);
        }
        // Clear starts disabled until ExistingMeasureData turns it on.
        clearButton.setEnabled(false);
    }

    /**
     * Both layouts list the same five shapes in the same order, with larger icons on large
     * screens. The secondary list shares this items array.
     */
    public final void initMeasureTypes() {
        MeasureTypeItem[] items;
        if (isTabletLayout()) {
            items = new MeasureTypeItem[]{new MeasureTypeItem(DrawableRes2.ic_line_large, DrawableRes2.ic_line_large_selected, ARMeasureStrings.measure_line, ShapeType.LINES), new MeasureTypeItem(DrawableRes2.ic_height_large, DrawableRes2.ic_height_large_selected, ARMeasureStrings.measure_height, ShapeType.HEIGHT), new MeasureTypeItem(DrawableRes2.ic_curve_large, DrawableRes2.ic_curve_large_selected, ARMeasureStrings.measure_curve, ShapeType.CURVE), new MeasureTypeItem(DrawableRes2.ic_rectangle_large, DrawableRes2.ic_rectangle_large_selected, ARMeasureStrings.measure_rectangle, ShapeType.RECTANGLE), new MeasureTypeItem(DrawableRes2.ic_cube_large, DrawableRes2.ic_cube_large_selected, ARMeasureStrings.measure_cube, ShapeType.CUBE)};
        } else {
            items = new MeasureTypeItem[]{new MeasureTypeItem(DrawableRes2.ic_line, DrawableRes2.ic_line_selected, ARMeasureStrings.measure_line, ShapeType.LINES), new MeasureTypeItem(DrawableRes2.ic_height, DrawableRes2.ic_height_selected, ARMeasureStrings.measure_height, ShapeType.HEIGHT), new MeasureTypeItem(DrawableRes2.ic_curve, DrawableRes2.ic_curve_selected, ARMeasureStrings.measure_curve, ShapeType.CURVE), new MeasureTypeItem(DrawableRes2.ic_rectangle, DrawableRes2.ic_rectangle_selected, ARMeasureStrings.measure_rectangle, ShapeType.RECTANGLE), new MeasureTypeItem(DrawableRes2.ic_cube, DrawableRes2.ic_cube_selected, ARMeasureStrings.measure_cube, ShapeType.CUBE)};
        }
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        measureTypeAdapter = new MeasureTypeAdapter(getContext(), items, isTabletLayout());
        // Selecting an item goes through changeMeasureMode, which notifies the AR side and updates
        // both lists.
        measureTypeAdapter.setOnItemSelectedListener(this::changeMeasureMode);
        measureTypeList.setLayoutManager(llm);
        measureTypeList.setAdapter(measureTypeAdapter);
        if (isTabletLayout()) {
            measureTypeList.addItemDecoration(new SpacingDecoration(getContext().getResources().getDimensionPixelSize(DimenRes.measure_type_spacing)));
            LinearLayoutManager secondaryLayoutManager = new LinearLayoutManager(getContext());
            secondaryRecyclerView.setLayoutManager(secondaryLayoutManager);
            secondaryAdapter = new MeasureTypeGridAdapter(getContext(), items);
            secondaryRecyclerView.addItemDecoration(new SpacingDecoration(getContext().getResources().getDimensionPixelSize(DimenRes.measure_type_spacing)));
            secondaryRecyclerView.setAdapter(secondaryAdapter);
        }
    }

    /**
     * Posts the new shape to the bus first, then updates the selection. On large screens the
     * secondary list fades in, then fades out one second later unless ThrottleGuard reports a
     * rapid tap.
     */
    private void changeMeasureMode(ShapeType shapeType) {
        EventBus.getDefault().post(new MessageEvent(ActionCode.ChangeMessageType, shapeType));

        measureTypeAdapter.setSelectedShape(shapeType);

        if (isTabletLayout()) {
            secondaryAdapter.setSelectedShape(shapeType);
            animateFadeIn();
            getMainHandler().postDelayed(this::fadeOutIfEnabled, 1000);
        }
        // Switching shape, for example from LINES to CUBE, drops the taps counted so far. Picking
        // the same shape again keeps them.
        if (measureMode != shapeType) {
            pointCount = 0;
        }
        measureMode = shapeType;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private void fadeOutIfEnabled() {
        // Skipping the fade-out on a rapid tap keeps the list visible while the user is still
        // switching shapes.
        if (!ThrottleGuard.INSTANCE.isRapidTap()) {
            animateFadeOut();
        }
    }

    /**
     * Animates the secondary list's alpha from 0 to 1 over 250 ms. Each call builds a new
     * animator.
     */
    public final void animateFadeIn() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName("alpha");
        animator.setDuration(250);
        animator.setFloatValues(0f, 1f);
        animator.setTarget(secondaryRecyclerView);
        animator.start();
    }

    /**
     * Reverse of animateFadeIn: alpha goes from 1 to 0 over 250 ms on the same list.
     */
    public final void animateFadeOut() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName("alpha");
        animator.setDuration(250);
        animator.setFloatValues(1f, 0f);
        animator.setTarget(secondaryRecyclerView);
        animator.start();
    }

    /**
     * Must run after findViews. The clear and unit buttons are wired separately in setupActionBar,
     * because their targets depend on the layout.
     */
    public final void bindClickListeners() {
        undoButton.setOnClickListener(ARMeasureFragment::onUndoClicked);
        startButton.setOnClickListener(this::onStartMeasureClicked);
        captureButton.setOnClickListener(this::onCaptureClicked);
        helpButton.setOnClickListener(this::onHelpClicked);
        toggleButton.setOnClickListener(this::onToggleClicked);
        skipButton.setOnClickListener(this::onSkipGuideClicked);
        gestureView.setFillScroll(this::onFillScrollChanged);
    }

    /**
     * Static because it uses no fragment state. It asks the AR side to undo and reports a menu
     * click with ar_type 2. Capture reports 1 and clear reports 3 under the same event name.
     */
    public static void onUndoClicked(View view) {
        EventBus.getDefault().post(new MessageEvent(ActionCode.UndoMeasureData, null));

        Bundle params = AppUtil.buildOsVersionBundle();
        params.putInt("ar_type", 2);
        MarkPointUtil.reportEvent("sc_ar_menu_cl", params, 399960000053L);
    }

    /**
     * Each tap asks the AR side to place a point and adds one to the count sent as ar_cnt.
     */
    private void onStartMeasureClicked(View view) {
        EventBus.getDefault().post(new MessageEvent(ActionCode.StartMeasuring, null));
        startPrompt.setVisibility(View.GONE);
        pointCount++;
    }

    public static void postCaptureEnded() {
        EventBus.getDefault().post(new MessageEvent(ActionCode.Capturing, false));
    }

    private void onCaptureClicked(View view) {
        // Tells the AR side that capture began. The callback passed to takeScreenshot posts
        // Capturing false once the copy attempt has finished.
        EventBus.getDefault().post(new MessageEvent(ActionCode.Capturing, true));
        takeScreenshot(() -> postCaptureEnded());

        Bundle params = AppUtil.buildOsVersionBundle();
        params.putInt("ar_type", 1);
        MarkPointUtil.reportEvent("sc_ar_menu_cl", params, 399960000053L);
    }

    private void onHelpClicked(View view) {
        // Disabled while the dialog is open so repeated taps cannot stack dialogs. onHelpDismissed
        // turns it back on.
        helpButton.setEnabled(false);
        HelpDialog dialog = new HelpDialog(getContext(), HelpDialogRes.help_dialog);
        dialog.setOnDismissListener(this::onHelpDismissed);
        dialog.show();
        Bundle params = AppUtil.buildOsVersionBundle();
        MarkPointUtil.reportEvent("sc_ar_model_help_cl", params, 399960000056L);
    }

    private void onHelpDismissed(DialogInterface dialog) {
        helpButton.setEnabled(true);
    }

    private void onToggleClicked(View view) {
        // Collapses the close hint and opens the expanded panel, swapping the guide for the main
        // controls.
        closeHint.setVisibility(View.GONE);
        expandPanel.setVisibility(View.VISIBLE);
        guideContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the first-run guide. It hides the guide views, restores the normal start button
     * background, tells the AR side the guide is gone, and stores ar_is_first as false so
     * isFirstLaunch skips the guide from then on.
     */
    private void onSkipGuideClicked(View view) {
        guideContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);
        guideHint.setVisibility(View.GONE);
        startButton.setBackground(getContext().getDrawable(DrawableRes2.bg_start_button));
        EventBus.getDefault().post(new MessageEvent(ArEventCodes.GuideViewShowing, false));
        PrefsCache.getInstance(getActivity().getPackageName()).putBoolean("ar_is_first", false);
        measureTypeAdapter.setSelectedShape(ShapeType.LINES);
        if (landscapeMenu != null) landscapeMenu.setVisibility(View.VISIBLE);
    }

    private void onFillScrollChanged(boolean isFill) {
        // Forwards the gesture view's fill state to the outside listener, if one is set.
        if (fillScrollListener != null) {
            fillScrollListener.scrollMenuPage(isFill);
        }
    }

    private void onClearClicked(View view) {
        onClearMeasureData();
    }

    private void onUnitClicked(View view) {
        // The phone action bar passes false, so its icon is left unchanged. The side menu handler
        // below passes true and swaps its icon.
        showUnitPicker(view, false);
    }

    private void onExtraClearClicked(View view) {
        onClearMeasureData();
    }

    private void onExtraUnitClicked(View view) {
        showUnitPicker(view, true);
    }

    /**
     * Allocates an ARGB_8888 bitmap the size of the surface and asks PixelCopy to fill it. The
     * result arrives on mainHandler in onPixelCopyResult. A zero-size surface makes createBitmap
     * throw, and that exception is only logged.
     */
    public final void takeScreenshot(CaptureCallback callback) {
        try {
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(surfaceView, bitmap, copyResult -> onPixelCopyResult(bitmap, callback, copyResult), getMainHandler());
        } catch (Exception e) {
            Log.d(TAG, "takePicture: " + e);
        }
    }

    /**
     * Saves the image and shows the toast only on PixelCopy.SUCCESS. The callback runs after
     * either outcome, including a failed save, so capture mode is ended either way.
     */
    private void onPixelCopyResult(Bitmap bitmap, CaptureCallback callback, int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            try {
                saveScreenshot(bitmap);
                ToastHelper.INSTANCE.show(getContext(), ARMeasureStrings.screenshot_saved);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "PixelCopy Fail");
        }
        callback.onCaptured();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in a subfolder of the public Pictures directory,
     * creating folders as needed, then asks the media scanner to index the file. Failures are
     * logged and rethrown, and the stream is flushed and closed in finally.
     */
    public final void saveScreenshot(Bitmap bitmap) throws IOException {
        FileOutputStream fos = null;
        try {
            String fileName = "Screenshot_" + createFileTimestamp() + ".jpg";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SmartScan/" + fileName);
            // Names only resolve to the second, so two captures within the same second share a
            // file name. The second one then overwrites the first, because FileOutputStream
            // truncates.
            if (!file.exists()) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, (path, uri) -> logScanResult(path, uri));
        } catch (IOException e) {
            Log.d(TAG, "saveBitmap: " + e);
            throw e;
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    public final String createFileTimestamp() {
        // Pattern of year, month, day, a dash, then 24-hour hour, minute and second, in the
        // default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        long now = System.currentTimeMillis();
        return formatter.format(new Date(now));
    }

    /**
     * Only logs the path and the content URI the scanner assigned.
     */
    public static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Shows or hides the loading container and plays or pauses its animation to match. Pausing
     * keeps the current frame rather than resetting it.
     */
    public final void setLoading(boolean isLoading) {
        loadingContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        LottieAnimationView lav = loadingContainer.findViewById(ViewIds.loading_animation);
        if (isLoading) {
            lav.playAnimation();
        } else {
            lav.pauseAnimation();
        }
    }

    public final void onClearMeasureData() {
        // Asks the AR side to drop every measurement and reports a menu click with ar_type 3.
        EventBus.getDefault().post(new MessageEvent(ActionCode.ClearMeasureData, null));

        Bundle params = AppUtil.buildOsVersionBundle();
        params.putInt("ar_type", 3);
        MarkPointUtil.reportEvent("sc_ar_menu_cl", params, 399960000053L);
    }

    public final void disableAllActions() {
        undoButton.setEnabled(false);
        startButton.setEnabled(false);
        captureButton.setEnabled(false);
        if (secondaryButton != null) {
            secondaryButton.setEnabled(false);
        }
        // Clear is touched only when visible and attached. These are the same conditions under
        // which setupActionBar assigns it.
        if (!isHidden() && isAdded()) {
            clearButton.setEnabled(false);
        }
    }

    /**
     * Reuses the helper and renderer if they already exist, so a recreated view keeps the same AR
     * objects. The renderer observes the fragment's lifecycle, not the view's.
     */
    public final void setupAr() {
        mainContainer.setVisibility(View.GONE);
        if (arCoreHelper == null) {
            arCoreHelper = new ARCoreSessionLifecycleHelper(this);
        }
        if (rulerRenderer == null) {
            rulerRenderer = new ARRulerRenderer(this, arCoreHelper);
        }
        getLifecycle().addObserver(rulerRenderer);
        //引导页的展示逻辑判断
        if (isFirstLaunch()) {
            measureTypeAdapter.setSelectedShape(ShapeType.CURVE);
            startButton.setEnabled(false);
            startButton.setBackground(getContext().getDrawable(DrawableRes2.bg_start_button_guide));
            EventBus.getDefault().post(new MessageEvent(ArEventCodes.GuideViewShowing, true));
        } else {
            measureTypeAdapter.setSelectedShape(ShapeType.LINES);
            guideHint.setVisibility(View.GONE);
            guideContainer.setVisibility(View.GONE);
        }
    }

    public final boolean isFirstLaunch() {
        // Defaults to true when the key was never written. onSkipGuideClicked is the only place in
        // this class that writes false.
        return PrefsCache.getInstance(getActivity().getPackageName()).getBoolean("ar_is_first", true);
    }

    /**
     * Each start reports an entry event and restarts both timers from the same instant.
     */
    public final void markSessionStart() {
        Bundle params = AppUtil.buildOsVersionBundle();
        MarkPointUtil.reportEvent("sc_ar_cl", params, 399960000049L);
        // sessionStartTime is read by showDetectedPlanesUi, durationStartTime by
        // reportSessionDuration.
        sessionStartTime = System.currentTimeMillis();
        durationStartTime = sessionStartTime;
    }

    /**
     * Reports whole seconds since durationStartTime, for example 65400 ms as 65, then zeroes the
     * timer. The GDPR reset at the end runs on every call, even when nothing was reported.
     */
    public final void reportSessionDuration() {
        if (durationStartTime > 0) {
            long duration = System.currentTimeMillis() - durationStartTime;
            int durationSeconds = (int) (duration / 1000);

            Bundle params = AppUtil.buildOsVersionBundle();
            params.putInt("sc_ar_dur", durationSeconds);
            MarkPointUtil.reportEvent("sc_ar_dur", params, 399960000050L);
            durationStartTime = 0;
        }

        MarkPointUtil.resetGdprState();
    }

    /**
     * Pauses the surface, helper, measure-data creator, plane-state helper and renderer in turn,
     * checking each part for null. This stands in for the lifecycle pause when the fragment is
     * only hidden.
     */
    public final void pauseAr() {
        if (surfaceView != null) {
            surfaceView.pause();
        }
        if (arCoreHelper != null) {
            arCoreHelper.onPause(this);
        }
        if (rulerRenderer != null) {
            rulerRenderer.getMeasureDataCreator().onPause(this);
            rulerRenderer.getPlaneStateHelper().onPause(this);
            rulerRenderer.onPause(this);
        }
    }

    /**
     * Resumes the same parts in the same order pauseAr pauses them.
     */
    public final void resumeAr() {
        if (surfaceView != null) {
            surfaceView.resume();
        }
        if (arCoreHelper != null) {
            arCoreHelper.onResume(this);
        }
        if (rulerRenderer != null) {
            rulerRenderer.getMeasureDataCreator().onResume(this);
            rulerRenderer.getPlaneStateHelper().onResume(this);
            rulerRenderer.onResume(this);
        }
    }

    /**
     * Ends the loading animation and asks the user to tap start once a measurable spot is found.
     */
    private void showStartPrompt() {
        setLoading(false);
        startPrompt.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the unit picker at the tapped view. The choice goes to setUnit with the forceCm flag
     * captured in the lambda.
     */
    public final void showUnitPicker(View anchor, boolean forceCm) {
        UnitPickerDialog dialog = new UnitPickerDialog(getContext());
        dialog.setOnUnitSelected(unit -> setUnit(forceCm, anchor, unit));
        dialog.showAt(anchor);
    }

    /**
     * Posts the unit to the AR side and keeps it for onMeasureDone's report. Only when forceCm is
     * true is the trigger cast to ImageView and its icon switched: CENTIMETERS shows the cm icon
     * and any other unit shows the inch icon.
     */
    private void setUnit(boolean forceCm, View trigger, LengthUnit unit) {
        EventBus.getDefault().post(new MessageEvent(ActionCode.ChangeUnits, unit));
        lengthUnit = unit;

        if (forceCm) {
            boolean isCm = (unit == LengthUnit.CENTIMETERS);
            int resId = isCm ? DrawableRes2.ic_unit_cm : DrawableRes2.ic_unit_inch;
            ImageView iv = (ImageView) trigger;
            iv.setImageResource(resId);
        }
    }

    /**
     * Gives the main container and the side menu the same top margin: the portrait or landscape
     * dimension minus the navigation bar height. For example, 120 px with a 48 px bar gives 72 px.
     */
    public final void adjustTopMargins() {
        if (landscapeMenu == null) return;
        ConstraintLayout.LayoutParams oldLayout = (ConstraintLayout.LayoutParams) this.landscapeMenu.getLayoutParams();
        ConstraintLayout.LayoutParams mainLayout = (ConstraintLayout.LayoutParams) this.mainContainer.getLayoutParams();
        int top;
        if (((BaseView) getActivity()).getCurrentWindowInfo().isPortrait()) {
            top = (int) getResources().getDimension(DimenRes.menu_top_margin_portrait);
        } else {
            top = (int) getResources().getDimension(DimenRes.menu_top_margin_landscape);
        }
        mainLayout.topMargin = top - Utils.getNavigationBarHeight(getResources());
        oldLayout.topMargin = top - Utils.getNavigationBarHeight(getResources());
        mainContainer.setLayoutParams(mainLayout);
        landscapeMenu.setLayoutParams(oldLayout);
    }

    /**
     * Called by onPixelCopyResult once the copy attempt finishes, whether or not it succeeded.
     */
    public interface CaptureCallback {
        void onCaptured();
    }

}
