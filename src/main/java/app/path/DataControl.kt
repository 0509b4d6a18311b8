/*
 * Keeps a capped undo/redo history of beans in two stacks and tells registered listeners about
 * each move. saveData pushes onto the done stack, undo moves its top onto the undo stack, and redo
 * sends the undo stack's top back through saveData. When a stack already holds 120 entries, its
 * oldest entry is reset and dropped before the new one is added.
 */
package app.path

import android.util.Log
import com.transsion.tpen.PenUtils
import com.transsion.tpen.data.bean.BaseDataBean
import java.util.LinkedList

open class DataControl<T : BaseDataBean> {
    companion object

    private val debugEnabled = true
    /**
     * Applied items, oldest first. The last element is the one undo takes next.
     */
    private val doneList : LinkedList<T> = LinkedList()
    /**
     * Items taken back by undo, oldest first. The last element is the one redo restores next.
     */
    private val undoList :LinkedList<T>  = LinkedList()
    private val listeners: MutableList<OnDataChangeListener<T>> = ArrayList<OnDataChangeListener<T>>()
    interface OnDataChangeListener<T> {
        fun onDataChange(data: T, isSave: Boolean, isAdd: Boolean)
    }

    fun addListener(listener: OnDataChangeListener<T>) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnDataChangeListener<T>) {
        listeners.remove(listener)
    }

    /**
     * Bit 0x01 clears the undo stack and bit 0x02 the done stack, so 0x03 clears both and 0 clears
     * neither; each item is reset() before the list is emptied.
     */
    fun clearLists(flag: Int){
        if (flag and 0x01 != 0) clearItems(undoList)
        if (flag and 0x02 != 0) clearItems(doneList)
    }
    private fun clearItems(list:MutableList<T>){
        for(item in list){
            item.reset()
        }
        list.clear()
    }
    open fun undo():T? {
        val size = doneList.size
        if (size <= getStartIndex()) {
            return null
        }
        PenUtils.runIf(enabled = debugEnabled)
        {
            Log.i("DataControl", "undoPath: mDoneList size = $size")
        }
        val undoIndex = size - 1
        val undoBean = doneList[undoIndex]
        if (undoList.size >= getMaxSize()) {
            val definedData = undoList[0]
            definedData.reset()
            undoList.removeAt(0)
        }
        undoList.add(undoBean)
        doneList.removeAt(undoIndex)
        // Listeners are called only after both lists have changed, with isSave=false and
        // isAdd=true.
        notifyDataChange(undoBean, false, true)
        return undoBean
    }
    fun canUndo():Boolean{
        return getDoneSize()>0
    }
    fun canRedo():Boolean{
        return getUndoSize()>0
    }
    fun getUndoSize():Int{
        return undoList.size
    }
    fun getDoneSize():Int{
        return doneList.size
    }

    open fun redo():T? {
        val size = undoList.size
        if (size <= 0) {
            return null
        }
        PenUtils.runIf(enabled = debugEnabled)
        {
            Log.i("DataControl", "reDoPath: mUndoList size = $size")
        }
        val redoIndex = size - 1
        val redoBean = undoList[redoIndex]
        // Because this goes through saveData, a full done stack loses its oldest entry, and
        // listeners get isSave=true, isAdd=true while the item is still in undoList, since it is
        // removed only afterwards.
        saveData(redoBean, true)
        undoList.removeAt(redoIndex)
        return redoBean
    }

    /**
     * A plain save passes isUndo=false, so listeners get isAdd=false; undoList is left as it is.
     */
    open fun saveData(node: T, isUndo: Boolean = false) {
        if (doneList.size >= getMaxSize()) {
            val definedData = doneList[getStartIndex()]
            definedData.reset()
            doneList.removeAt(getStartIndex())
        }
        doneList.add(node)
        PenUtils.runIf(enabled = debugEnabled)
        {
            Log.i("DataControl", "saveData: size = " + doneList.size + "   undo size = " + undoList.size)
        }
        notifyDataChange(node, true, isUndo)
    }
    private fun getMaxSize() = 120

    protected fun notifyDataChange(data: T, isSave: Boolean, isAdd: Boolean) {
        for (listener in listeners) {
            listener.onDataChange(data, isSave, isAdd)
        }
    }

    protected fun getStartIndex() = 0
}
