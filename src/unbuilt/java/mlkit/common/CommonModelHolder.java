/*
 * Bundles a ModelInterpreter with a logger obtained from zzjw.zzb under the name "common"; both
 * fields are public and final.
 */
package mlkit.common;

import com.google.android.gms.internal.mlkit_common.zzjl;
import com.google.android.gms.internal.mlkit_common.zzjw;

import model.ModelInterpreter;

public final class CommonModelHolder {

    public final ModelInterpreter interpreter;
    public final zzjl commonLogger;

    public CommonModelHolder(ModelInterpreter interpreter) {
        zzjl logger = zzjw.zzb("common");
        this.interpreter = interpreter;
        this.commonLogger = logger;
    }
}
