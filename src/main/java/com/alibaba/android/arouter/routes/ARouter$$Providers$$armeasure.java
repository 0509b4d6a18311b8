/*
 * Registers one provider so that a lookup by the service interface's qualified name yields route
 * metadata for ARMeasureService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.transsion.scanningrecharger.armeasure.ARMeasureService;

import java.util.Map;

public class ARouter$$Providers$$armeasure implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group "armeasure" matches the path prefix, null means no parameter types, and the priority
    // is -1 with extra Integer.MIN_VALUE.
    providers.put("com.transsion.router.armeasure.IARMeasureService", RouteMeta.build(RouteType.PROVIDER, ARMeasureService.class, "/armeasure/ARMeasureService", "armeasure", null, -1, Integer.MIN_VALUE));
  }
}
