/*
 * Copies a CommonWebViewFragment's launch arguments into its fields. inject first fetches a
 * SerializationService from ARouter, then reads four Bundle keys into the matching fields.
 */
package com.obraren.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWebViewFragment$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonWebViewFragment substitute = (CommonWebViewFragment)target;
    // Without arguments every field keeps its value. The boolean reads fall back to the field's
    // current value when a key is absent, while missing htmlUrl or tabName set the field to null.
    if (substitute.getArguments() == null) return;
    substitute.mIsLazyInit = substitute.getArguments().getBoolean("isLazyInit", substitute.mIsLazyInit);
    substitute.mRedirecturl = substitute.getArguments().getString("htmlUrl");
    substitute.mTabName = substitute.getArguments().getString("tabName");
    substitute.gameMode = substitute.getArguments().getBoolean("gameMode", substitute.gameMode);
  }
}
