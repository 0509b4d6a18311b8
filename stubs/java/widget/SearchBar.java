// Stand-in for the vendor widget library's search bar (no public artifact): a box with an edit field, whose
// animators scale and shift it between the widths of two search pages.
package widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchBar extends FrameLayout {
    private final EditText editText;
    private boolean animating;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** From this bar's own width and place to the given scale and horizontal offset. */
    public AnimatorSet createScaleAnimator(float scale, float offset) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, scale),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, offset));
        return set;
    }

    /** Back from the given scale and offset to this bar's own width and place. */
    public Animator createOffsetAnimator(float scale, float offset) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1f),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, offset, 0f));
        return set;
    }

    /** The edit field fades in. */
    public AnimatorSet createEnterAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(editText, View.ALPHA, 0f, 1f));
        return set;
    }

    /** Whatever scale and offset the bar has, back to its own. */
    public AnimatorSet createResetAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, getScaleX(), 1f),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getTranslationX(), 0f));
        return set;
    }
}
