package com.app.business.adaptation;

public class AdaptationHelper extends app.core.business.adaptation.WebViewAdapter {
}
