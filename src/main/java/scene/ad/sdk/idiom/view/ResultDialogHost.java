/*
 * Operations a result state calls on the dialog: enabling and labelling the continue button,
 * showing the next interaction or the gift animation, and closing.
 */
package scene.ad.sdk.idiom.view;

import com.obraren.sceneadsdk.view.CommonRewardGiftView;

public interface ResultDialogHost {

    void renderContinueBtn(boolean disabled);

    void setContinueBtnText(String text);

    void showErrInteraction();

    void showInteraction2();

    void close();

    void showGiftAnim(CommonRewardGiftView.GiftAnimListener listener);
}
