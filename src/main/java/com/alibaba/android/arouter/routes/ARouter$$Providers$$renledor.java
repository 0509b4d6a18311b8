/*
 * Registers one provider so that a lookup by the service interface's qualified name yields route
 * metadata for RenleDorService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.transsion.scanningrecharger.renledor.RenleDorService;

import java.util.Map;

public class ARouter$$Providers$$renledor implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group "renledor" matches the path prefix, and putting the same interface key into the map
    // again replaces the earlier entry.
    providers.put("com.transsion.router.renledor.IRenleDorService", RouteMeta.build(RouteType.PROVIDER, RenleDorService.class, "/renledor/RenleDorService", "renledor", null, -1, Integer.MIN_VALUE));
  }
}
