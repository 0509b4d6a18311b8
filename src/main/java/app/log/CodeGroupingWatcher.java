/*
 * Reformats an edit field's text into space-separated groups of four characters while keeping the
 * cursor where the user expects it. beforeTextChanged snapshots the length, digit count, spaces
 * and cursor. onTextChanged compares those with the new text and, when a regroup is needed, sets
 * selfChange and a cursor correction. afterTextChanged then rebuilds the grouped string, writes it
 * back and places the cursor. Writing the text back re-enters these callbacks, and selfChange is
 * what lets that nested pass skip the rebuild.
 */
package app.log;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

public class CodeGroupingWatcher implements TextWatcher {
    public final OSMaterialEditText editText;
    public int prevLength;
    public int currentLength;
    public int prevDigitCount;
    public int newDigitCount;
    /**
     * Changing this moves where spaces go and changes the cursor rules, which treat groupSize + 1
     * as the width of one group plus its space.
     */
    public int groupSize = 4;
    public int prevSpaceCount = 0;
    public int cursorPosition = 0;
    public int prevCursorPosition = 0;
    public int cursorOffset;
    public StringBuffer groupBuffer = new StringBuffer();
    public boolean selfChange = false;
    public boolean needsCursorAdjust;
    public boolean reported = false;
    public boolean pendingPaste;
    public int pasteLength;

    public CodeGroupingWatcher(@NonNull OSMaterialEditText editText1) {
        this.editText = editText1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int spaceCount;
        if (this.selfChange) {
            this.cursorPosition = this.editText.getEditText().getSelectionEnd();
            this.groupBuffer.append(editable.toString().replace(" ", ""));
            spaceCount = 0;
            // Insert a space after every groupSize characters
            for (int i = 0; i < this.groupBuffer.length(); i++) {
                // Spaces go at indexes groupSize, 2·groupSize+1 and so on. For "123456789012" the
                // loop inserts at 4 and then 9, giving "1234 5678 9012".
                if (i == this.groupSize * (spaceCount + 1) + spaceCount) {
                    this.groupBuffer.insert(i, ' ');
                    spaceCount++;
                }
            }
            // A paste moves the cursor by one per full group pasted, so 8 characters add 2.
            // Otherwise the offset from onTextChanged applies. Failing both, a cursor on a group
            // boundary is pushed past the space: typing a fifth digit into "1234" leaves it at 5,
            // and since 4 ≤ 5 it becomes 6 in "1234 5".
            if (this.pendingPaste) {
                this.cursorPosition += this.pasteLength / this.groupSize;
                this.pendingPaste = false;
            } else if (this.needsCursorAdjust) {
                this.cursorPosition += this.cursorOffset;
            } else if (this.cursorPosition % (this.groupSize + 1) == 0) {
                if (this.prevCursorPosition <= this.cursorPosition) {
                    this.cursorPosition++;
                } else {
                    this.cursorPosition--;
                }
            }
            String newCode = this.groupBuffer.toString();
            // Clamps the cursor into the rebuilt string, so that setSelection cannot go out of
            // bounds.
            if (this.cursorPosition > newCode.length()) {
                this.cursorPosition = newCode.length();
            } else if (this.cursorPosition < 0) {
                this.cursorPosition = 0;
            }
            // setText re-enters onTextChanged while selfChange is still true; that clears the
            // flag, so the nested afterTextChanged does not rebuild again.
            this.editText.getEditText().setText(newCode);
            this.editText.getEditText().setCursorVisible(true);
            int finalCursorPos = this.cursorPosition;
            Selection.setSelection(this.editText.getEditText().getText(), finalCursorPos);
            this.selfChange = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // The edit event is reported only for the first change this watcher instance sees.
        if (!this.reported) {
            this.reported = true;
            MarkPointUtil.reportEvent("recharge_code_edit", AppUtil.buildOsVersionBundle(), 399960000010L);
        }
        // These snapshots are compared in onTextChanged, and groupBuffer is emptied so
        // afterTextChanged builds from scratch.
        this.prevLength = charSequence.length();
        this.prevDigitCount = charSequence.toString().replaceAll(" ", "").length();
        this.prevCursorPosition = this.editText.getEditText().getSelectionEnd();
        if (this.groupBuffer.length() > 0) {
            this.groupBuffer.delete(0, this.groupBuffer.length());
        }
        this.prevSpaceCount = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            if (charSequence.charAt(i) == ' ') {
                this.prevSpaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.currentLength = charSequence.length();
        this.newDigitCount = charSequence.toString().replaceAll(" ", "").length();
        // Inserting at least groupSize characters in one change is treated as a paste.
        if (this.groupSize >= 2 && count >= this.groupSize) {
            this.pendingPaste = true;
            this.pasteLength = count;
        } else {
            this.pendingPaste = false;
            this.pasteLength = 0;
        }
        if (this.selfChange) {
            this.selfChange = false;
        } else {
            // Text shorter than groupSize never needs a space, and an unchanged length and digit
            // count means there is nothing to regroup.
            if (!(this.currentLength <= this.groupSize - 1)) {
                if (!(this.prevLength == this.currentLength && this.prevDigitCount == this.newDigitCount)) {
                    this.selfChange = true;
                    if (before == 1 && count == 0) {
                        this.needsCursorAdjust = false;
                    } else {
                        // The expected digit count assumes every inserted character is a digit.
                        // Typing a space after "1234" expects 4 − 0 − 0 + 1 = 5 but counts 4, so
                        // the offset becomes −1. A single-character delete never adjusts the
                        // cursor.
                        this.needsCursorAdjust = this.prevLength - this.prevSpaceCount - before + count != this.newDigitCount;
                    }
                    if (this.needsCursorAdjust) {
                        this.cursorOffset = this.newDigitCount - (this.prevLength - this.prevSpaceCount - before + count);
                    } else {
                        this.cursorOffset = 0;
                    }
                } else {
                    this.selfChange = false;
                }
            } else {
                this.selfChange = false;
            }
        }
    }
}
