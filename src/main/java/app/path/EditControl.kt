/*
 * Specializes DataControl for EditBean items and offers one shared instance, created lazily under
 * synchronized initialization.
 */
package app.path

import com.transsion.tpen.data.bean.EditBean
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class EditControl<D : EditBean> : DataControl<D>() {
    companion object {
        @JvmStatic
        val instanceLazy: EditControl<EditBean> by lazy(mode = SYNCHRONIZED) { EditControl() }
    }

}
