package com.app.business.web;

import app.core.business.webview.WebChromeClientWrapper;

public class FileChooser {

    public interface Callback extends WebChromeClientWrapper.FileChooserCallback {
    }
}
