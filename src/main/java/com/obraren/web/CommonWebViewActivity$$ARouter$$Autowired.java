/*
 * Copies the launch extras from the Intent into the fields of a CommonWebViewActivity when ARouter
 * injects it. Boolean and int fields pass their current value as the default, so a missing extra
 * keeps the field initializer; for example, withHead stays true. String fields are read with no
 * default, so an absent extra leaves them null. The extra named "htmlUrl" fills the field url.
 */
package com.obraren.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWebViewActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is a CommonWebViewActivity; any other object throws
    // ClassCastException before any field is set.
    CommonWebViewActivity substitute = (CommonWebViewActivity)target;
    substitute.hideLine = substitute.getIntent().getBooleanExtra("hideLine", substitute.hideLine);
    substitute.title = substitute.getIntent().getStringExtra("title");
    // "htmlUrl" and "pageUrl" fill separate fields; initBeforeContentView copies pageUrl into url
    // only when url is empty.
    substitute.url = substitute.getIntent().getStringExtra("htmlUrl");
    substitute.pageUrl = substitute.getIntent().getStringExtra("pageUrl");
    substitute.withHead = substitute.getIntent().getBooleanExtra("withHead", substitute.withHead);
    substitute.usePost = substitute.getIntent().getBooleanExtra("usePost", substitute.usePost);
    substitute.takeOverBackPressed = substitute.getIntent().getBooleanExtra("takeOverBackPressed", substitute.takeOverBackPressed);
    substitute.callbackWhenResumAndPause = substitute.getIntent().getBooleanExtra("callbackWhenResumAndPause", substitute.callbackWhenResumAndPause);
    substitute.whenLoginReloadPage = substitute.getIntent().getBooleanExtra("whenLoginReloadPage", substitute.whenLoginReloadPage);
    substitute.isFullScreen = substitute.getIntent().getBooleanExtra("isFullScreen", substitute.isFullScreen);
    substitute.isHideNavBar = substitute.getIntent().getBooleanExtra("isHideNavBar", substitute.isHideNavBar);
    substitute.showTitle = substitute.getIntent().getBooleanExtra("showTitle", substitute.showTitle);
    substitute.postData = substitute.getIntent().getStringExtra("postData");
    substitute.controlPageBack = substitute.getIntent().getBooleanExtra("controlPageBack", substitute.controlPageBack);
    substitute.reloadWhenLogin = substitute.getIntent().getBooleanExtra("reloadWhenLogin", substitute.reloadWhenLogin);
    substitute.reloadWhenLogout = substitute.getIntent().getBooleanExtra("reloadWhenLogout", substitute.reloadWhenLogout);
    substitute.pushId = substitute.getIntent().getIntExtra("pushId", substitute.pushId);
    substitute.injectJS = substitute.getIntent().getStringExtra("injectJS");
    substitute.pathId = substitute.getIntent().getStringExtra("pathId");
    substitute.isZeroBuy = substitute.getIntent().getBooleanExtra("isZeroBuy", substitute.isZeroBuy);
    substitute.pushArriveId = substitute.getIntent().getStringExtra("pushArriveId");
  }
}
