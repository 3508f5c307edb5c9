/*
 * Setting a subject shows a question, and destroy stops answer results from reaching the view.
 */
package sdk.core.module.idiom.answer;

import com.obraren.sceneadsdk.idiom_answer.data.IdiomSubject;

public interface AnswerMediator {

    void setTopic(IdiomSubject subject);

    void destroy();
}
