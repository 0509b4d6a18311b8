// Stand-in for the vendor hub SDK's TranLevel annotation (no public artifact): the API level of a facade method.
package com.transsion.hubsdk.common.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface TranLevel {
    int level();
}
