/*
 * Serializable base class whose setFrom and reset hooks do nothing unless overridden.
 */
package com.transsion.tpen.data.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
abstract class BaseDataBean : Serializable{

    open fun setFrom(dataBean: BaseDataBean){

    }

    open fun reset(){
    }

}
