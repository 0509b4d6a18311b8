/*
 * Maps the group name "armeasure" to the class that holds that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$armeasure implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key equals the "armeasure" group string given to the ARMeasureService provider route.
    routes.put("armeasure", ARouter$$Group$$armeasure.class);
  }
}
