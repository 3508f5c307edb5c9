/*
 * Connects an idiom question's display, its option grid and a result view. Picking an option fills
 * the blank and submits the answer through IdiomAnswerController, which leads either to the next
 * subject or to a cleared blank. The submitting flag allows one answer per question, and destroy
 * detaches the result view so late responses are ignored.
 */
package sdk.core.module.idiom.answer;

import com.obraren.sceneadsdk.idiom_answer.data.AnswerResultData;
import com.obraren.sceneadsdk.idiom_answer.data.IdiomSubject;
import com.obraren.sceneadsdk.idiom_answer.view.GridViewAdapter;

import scene.ad.sdk.idiom.controller.IdiomAnswerController;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.util.toast.ToastUtils;

public class AnswerMediatorImpl implements AnswerMediator {

    private final TopicsView topicsView;
    private final GridViewAdapter adapter;
    private AnswerView answerView;
    private IdiomSubject subject;
    private boolean submitting;

    public AnswerMediatorImpl(TopicsView topicsView, GridViewAdapter adapter, AnswerView answerView) {
        this.topicsView = topicsView;
        this.adapter = adapter;
        this.answerView = answerView;
        // Choices from the grid go straight to submit, the only place an answer is sent.
        adapter.setOnChoseListener(this::submit);
    }

    @Override
    public void setTopic(IdiomSubject subject) {
        this.subject = subject;
        // Each new subject reopens submission, which is how a successful answer unlocks the next
        // question.
        submitting = false;
        topicsView.setTopic(subject.getIdiom());
        adapter.setData(subject.getOptions());
    }

    private void submit(String option) {
        if (subject == null || submitting) {
            return;
        }
        submitting = true;
        topicsView.fill(option);
        IdiomAnswerController.getIns(topicsView.getContext()).answer(subject.getId(), option, new ResultCallback<AnswerResultData>() {
            @Override
            public void onSuccess(AnswerResultData data) {
                if (answerView == null) {
                    return;
                }
                answerView.onAnswerSuccess(data);
                // Without a next subject, submitting stays true, so further taps on the answered
                // question do nothing.
                if (data.getIdiomSubject() != null) {
                    setTopic(data.getIdiomSubject());
                }
            }

            @Override
            public void onFail(String message) {
                if (answerView == null) {
                    return;
                }
                // Failure clears the blank and reopens submission so the user can pick again.
                submitting = false;
                topicsView.fill("");
                ToastUtils.showSingleToast(topicsView.getContext(), message);
                answerView.onAnswerFail();
            }
        });
    }

    @Override
    public void destroy() {
        answerView = null;
    }
}
