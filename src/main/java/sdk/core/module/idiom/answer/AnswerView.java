/*
 * Receives the outcome of a submitted idiom answer: the result data on success, or a bare failure
 * signal.
 */
package sdk.core.module.idiom.answer;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.idiom_answer.data.AnswerResultData;

public interface AnswerView {

    void onAnswerSuccess(@NonNull AnswerResultData resultData);

    void onAnswerFail();
}
