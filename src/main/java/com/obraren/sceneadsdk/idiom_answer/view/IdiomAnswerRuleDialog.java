/*
 * Rules dialog that shows its layout in the translucent style and whose only behaviour is a close
 * button that dismisses it.
 */
package com.obraren.sceneadsdk.idiom_answer.view;

import android.app.Activity;
import android.os.Bundle;

import com.obraren.sceneadsdk.R;

import sdk.scene.core.view.BaseDialog;

public class IdiomAnswerRuleDialog extends BaseDialog {

    public IdiomAnswerRuleDialog(Activity activity) {
        super(activity, R.style.TranslucentDialog, R.layout.scenesdk_idiom_rule_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.idiom_dialog_close).setOnClickListener(v -> dismiss());
    }
}
