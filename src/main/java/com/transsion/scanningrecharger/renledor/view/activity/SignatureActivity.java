/*
 * Runs the signature drawing screen for the scanned page whose index arrives as the "position"
 * intent extra. The pen colour buttons and the undo, redo and clear buttons pass their actions to
 * the SignatureView. That view calls editListChange after each edit, which refreshes the enabled
 * state of the buttons. Each button reports an analytics event through MarkPointUtil before it
 * acts. Saving writes the drawn bitmap into the shared ScanDocumentList entry for that index and
 * finishes with a result for the caller.
 */
package com.transsion.scanningrecharger.renledor.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import renledor.ScanDocumentList;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.renledor.view.widget.SignatureView;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import app.log.AppUtil;

import java.util.Objects;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;

import app.drawing.SignatureState;

public class SignatureActivity extends BaseActivity implements View.OnClickListener, SignatureView.OnEditListChange {
    /**
     * Event ids passed to MarkPointUtil: colour choices use the first, the undo, redo and clear
     * operations use the second, and save uses the third.
     */
    private static final long MARK_POINT_ID_LAYOUT_CLICK = 399960000045L;
    private static final long MARK_POINT_ID_OPERATION_CLICK = 399960000046L;
    private static final long MARK_POINT_ID_SAVE_CLICK = 399960000047L;
    private FrameLayout mFrameLayout;
    private ImageView mIvNextStep;
    private ImageView mIvLastStep;
    private SignatureView mSignatureView;
    private ImageButton mPenBlack;
    private ImageButton mPenWhite;
    private ImageButton mPenGray;
    private ImageButton mPenRed;
    private ImageButton mPenBlue;
    private ImageView mIvSave;
    /**
     * Index into ScanDocumentList that the signature is saved under; it is -1 when the extra is
     * missing, which closes the screen in onCreate.
     */
    private int mPosition;
    /**
     * Compact state of the window as last seen, kept so onConfigurationChanged can tell when it
     * flips.
     */
    private boolean isCompactScreen;

    /**
     * This hook does nothing here; all setup happens in onCreate.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void inflateView() {
        setContentView(LayoutIds.activity_signature);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws at once if the theme provides no action bar, instead of failing
        // inside initView.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // A missing or negative index finishes the activity before initView runs, so no view is
        // ever wired to a bad position.
        mPosition = getIntent().getIntExtra("position", -1);
        if (mPosition < 0) {
            finish();
            return;
        }
        // initView must run before signatureSmall, because signatureSmall reads mFrameLayout,
        // which initView assigns.
        initView();
        signatureSmall();
        isCompactScreen = getCurrentWindowInfo().isCompactScreen();
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        setActionBar(actionBar, LayoutIds.action_bar_signature, true);
        // The save button lives in the custom action bar view installed just above, so it is
        // looked up there and not in the content view.
        mIvSave = actionBar.getCustomView().findViewById(IdRes.iv_save);
        mIvSave.setOnClickListener(this);
        mFrameLayout = findViewById(IdRes.fl_signature);
        mIvNextStep = findViewById(IdRes.iv_next_step);
        mIvLastStep = findViewById(IdRes.iv_last_step);
        mPenBlack = findViewById(IdRes.pen_black);
        mPenWhite = findViewById(IdRes.pen_white);
        mPenGray = findViewById(IdRes.pen_gray);
        mPenRed = findViewById(IdRes.pen_red);
        mPenBlue = findViewById(IdRes.pen_blue);
        mIvNextStep.setOnClickListener(this);
        mIvLastStep.setOnClickListener(this);
        mPenBlack.setOnClickListener(this);
        mPenWhite.setOnClickListener(this);
        mPenGray.setOnClickListener(this);
        mPenRed.setOnClickListener(this);
        mPenBlue.setOnClickListener(this);
        findViewById(IdRes.btn_clear).setOnClickListener(this);
        mSignatureView = findViewById(IdRes.signature_view);
        mSignatureView.setEditListChange(this);
        // Starts with black so that one pen button is shown selected from the first frame.
        updatePenColor(getColor(ColorIds.pen_black));
        // Sets the enabled state of undo, redo and save from the view's starting history, before
        // any editListChange callback has arrived.
        updateStepUI();
    }

    /**
     * Adds the button label under "item_data" to the OS version bundle, then reports it with the
     * given event name and id.
     */
    private void markPointMessage(String event, long markPointId, String buttonName) {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", buttonName);
        MarkPointUtil.reportEvent(event, bundle, markPointId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv_next_step) {
            markPointMessage("signature_page_handwriting_menu",
                    MARK_POINT_ID_OPERATION_CLICK, "Redo");
            mSignatureView.next();
        } else if (v.getId() == IdRes.iv_last_step) {
            markPointMessage("signature_page_handwriting_menu",
                    MARK_POINT_ID_OPERATION_CLICK, "Revoke");
            mSignatureView.last();
        } else if (v.getId() == IdRes.btn_clear) {
            markPointMessage("signature_page_handwriting_menu",
                    MARK_POINT_ID_OPERATION_CLICK, "Clear");

            mSignatureView.clear();
        } else if (v.getId() == IdRes.pen_black) {
            markPointMessage("signature_page_color_selection",
                    MARK_POINT_ID_LAYOUT_CLICK, "Black");
            updatePenColor(getColor(ColorIds.pen_black));
        } else if (v.getId() == IdRes.pen_white) {
            markPointMessage("signature_page_color_selection",
                    MARK_POINT_ID_LAYOUT_CLICK, "White");
            updatePenColor(getColor(ColorIds.pen_white));
        } else if (v.getId() == IdRes.pen_gray) {
            markPointMessage("signature_page_color_selection",
                    MARK_POINT_ID_LAYOUT_CLICK, "Gray");
            updatePenColor(getColor(ColorIds.pen_gray));
        } else if (v.getId() == IdRes.pen_red) {
            markPointMessage("signature_page_color_selection",
                    MARK_POINT_ID_LAYOUT_CLICK, "Red");
            updatePenColor(getColor(ColorIds.pen_red));
        } else if (v.getId() == IdRes.pen_blue) {
            markPointMessage("signature_page_color_selection",
                    MARK_POINT_ID_LAYOUT_CLICK, "Blue");
            updatePenColor(getColor(ColorIds.pen_blue));
        } else if (v.getId() == IdRes.iv_save) {
            // Save reports only the OS version bundle, with no "item_data" label.
            MarkPointUtil.reportEvent("signature_page_completion_button",
                    AppUtil.buildOsVersionBundle(), MARK_POINT_ID_SAVE_CLICK);
            saveSignature();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1f) {
            getResources();
        }
        // The top margin is recomputed on every configuration change, because rotating or resizing
        // can change which margin resource applies.
        signatureSmall();
        // When the window moves between compact and non-compact, the drawing is cleared. The field
        // is then updated so the next change is compared against the new state.
        if (isCompactScreen != getCurrentWindowInfo().isCompactScreen()) {
            mSignatureView.clear();
            isCompactScreen = getCurrentWindowInfo().isCompactScreen();
        }
    }

    /**
     * Picks the top margin of the drawing frame: a compact or portrait window uses
     * signature_margin_top, and anything else uses the landscape dimension. The float dimension is
     * truncated to int and written into the existing layout params.
     */
    public void signatureSmall() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFrameLayout.getLayoutParams();
        int margin;
        if (getCurrentWindowInfo().isCompactScreen() || getCurrentWindowInfo().isPortrait()) {
            margin = (int) getResources().getDimension(DimenIds.signature_margin_top);
        } else {
            margin = (int) getResources().getDimension(DimenIds.signature_margin_top_landscape);
        }
        layoutParams.topMargin = margin;

    }

    /**
     * A null bitmap from the view gives RESULT_CANCELED. Otherwise it reuses the existing
     * SignatureState for mPosition or creates a new one, stores it back, and returns RESULT_OK
     * with an empty intent. Both paths finish the activity.
     */
    private void saveSignature() {
        Intent intent = new Intent();
        Bitmap bitmap = mSignatureView.getPaintBitmap();
        if (bitmap != null) {
            SignatureState signatureState = ScanDocumentList.getInstance().getItemState(mPosition);
            if (signatureState == null) {
                signatureState = new SignatureState(bitmap);
            } else {
                signatureState.setSignBitmap(bitmap);
            }
            // The state is written back in both branches, so a newly created state is also
            // registered under mPosition.
            ScanDocumentList.getInstance().putItemState(mPosition, signatureState);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Sends the colour to the view, then marks each button selected only if its colour resource
     * equals the chosen int. For example, choosing red leaves only mPenRed selected, as long as
     * the five colour resources differ.
     */
    private void updatePenColor(int color) {
        mSignatureView.setPaintColor(color);
        mPenBlack.setSelected(color == getColor(ColorIds.pen_black));
        mPenWhite.setSelected(color == getColor(ColorIds.pen_white));
        mPenGray.setSelected(color == getColor(ColorIds.pen_gray));
        mPenRed.setSelected(color == getColor(ColorIds.pen_red));
        mPenBlue.setSelected(color == getColor(ColorIds.pen_blue));
    }

    private void updateStepUI() {
        mIvNextStep.setEnabled(mSignatureView.hasNext());
        mIvLastStep.setEnabled(mSignatureView.hasLast());
        // Save uses the same condition as undo, so it is enabled only when the view reports a step
        // to undo.
        mIvSave.setEnabled(mSignatureView.hasLast());

        // Disabled controls are dimmed to 0.6 alpha and enabled ones are shown at full alpha.
        mIvNextStep.setAlpha(mIvNextStep.isEnabled() ? 1 : 0.6f);
        mIvLastStep.setAlpha(mIvLastStep.isEnabled() ? 1 : 0.6f);
        mIvSave.setAlpha(!mIvSave.isEnabled() ? 0.6f : 1);
    }


    @Override
    public void editListChange() {
        // Called by SignatureView whenever its edit list changes, so the undo, redo and save
        // buttons follow every stroke, undo or clear.
        updateStepUI();
    }

}
