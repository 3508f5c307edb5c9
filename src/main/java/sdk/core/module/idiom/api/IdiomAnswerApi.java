package sdk.core.module.idiom.api;

import scene.ad.sdk.idiom.controller.IdiomAnswerController;

public class IdiomAnswerApi extends IdiomAnswerController {
}
