/*
 * Drives PracticeActivity end to end against the local words server that TestServer starts before
 * each test. One test plays a served three-question quiz to its results. The other stops the
 * server so the first load fails, restarts it, and uses the retry dialog to load again. Both wait
 * by polling the main looper, because the quiz arrives through a network callback rather than
 * during setup.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import helium.wordoftheday.learnenglish.vocab.server.WordsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    @Before
    public void startServer() throws IOException {
        TestServer.start();
    }

    private static void awaitFirstQuestion(PracticeActivity activity) throws InterruptedException {
        // The practice header reads "Question 1" with no total, unlike QuizActivity's "Question
        // 1/3", so this waits for that exact text.
        TestServer.await(() -> "Question 1".equals(QuizActivityTest.text(activity, R.id.questionNumber)));
    }

    @Test
    public void loadsFromTheServerAndPlaysToItsResults() throws Exception {
        PracticeActivity activity = Robolectric.setupActivity(PracticeActivity.class);
        awaitFirstQuestion(activity);
        assertEquals(3, activity.quizResponse.questions.size());
        // Opening the screen once has already counted one practice attempt in AdGate.
        assertEquals(1, new AdGate(activity).getPracticeAttemptCount());

        QuizActivityTest.tap(activity, activity.quizResponse.questions.get(0).correctOption);
        assertEquals("10 pts", QuizActivityTest.text(activity, R.id.scoreTextView));
        // A wrong answer leaves the score at 10 and still moves on to the third question.
        QuizActivityTest.tap(activity, activity.quizResponse.questions.get(1).wrongOption1);
        assertEquals("Question 3", QuizActivityTest.text(activity, R.id.questionNumber));
        activity.findViewById(R.id.skipButton).performClick();

        // Skipping the last question ends the quiz: one right answer of three gives 10 of 30 and
        // one star.
        QuizActivityTest.assertResults(activity, "10/30", 1);
    }

    @Test
    public void aServerFailureShowsTheRetryDialogWhoseRetryLoadsIt() throws Exception {
        WordsServer.stop();
        PracticeActivity activity;
        try {
            activity = Robolectric.setupActivity(PracticeActivity.class);
            TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.retryButton) != null);
        } finally {
            // The finally block restarts the server even if the dialog never appears, so later
            // tests still find it running.
            TestServer.start();
        }
        Dialog retryDialog = ShadowDialog.getLatestDialog();
        retryDialog.findViewById(R.id.retryButton).performClick();

        awaitFirstQuestion(activity);
        // Once the retried load has shown the first question, the dialog is no longer showing.
        assertFalse(retryDialog.isShowing());
    }
}
