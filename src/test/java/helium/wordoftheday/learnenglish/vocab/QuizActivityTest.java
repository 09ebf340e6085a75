/*
 * Tests QuizActivity over a three-question quiz that is built here and passed in the "todaysQuiz"
 * extra. It also holds the helpers the other activity tests share: quiz, start, tap, text and
 * assertResults. A right answer adds 10 points and a wrong one nothing. The quiz ends on the last
 * answer, on a confirmed back press, or when the countdown runs out. Results are stored in
 * QuizRepository under the quiz id and submitted once to the local words server, whose
 * WordsServer.SUBMISSIONS records every submission. Each test uses its own quiz id, so stored
 * progress and submissions from one test don't reach another test's checks.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.Question;
import helium.wordoftheday.learnenglish.vocab.api.model.Quiz;
import helium.wordoftheday.learnenglish.vocab.server.WordsServer;

import io.techery.properratingbar.ProperRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Each word gives one question in this order, so questions.get(0) is the "ephemeral" one and
     * its right option reads "ephemeral right".
     */
    private static final String[] WORDS = {"ephemeral", "frugal", "lucid"};

    @Before
    public void startServer() throws IOException {
        TestServer.start();
    }

    /** Three questions; each one's right option is "word right", its wrong ones "word wrong n". */
    static Quiz quiz(int id) {
        Quiz quiz = new Quiz();
        quiz.id = id;
        quiz.date = "2026-12-01";
        quiz.questions = new ArrayList<>();
        for (String word : WORDS) {
            Question q = new Question();
            // The question text is stored Base64-encoded and holds an HTML snippet with the word
            // in bold.
            q.text = Base64.getEncoder().encodeToString(("What does <b>" + word + "</b> mean?").getBytes());
            q.correctOption = word + " right";
            q.wrongOption1 = word + " wrong 1";
            q.wrongOption2 = word + " wrong 2";
            q.wrongOption3 = word + " wrong 3";
            quiz.questions.add(q);
        }
        return quiz;
    }

    static QuizActivity start(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class).putExtra("todaysQuiz", quiz(id));
        // setup() takes the activity through create, start and resume, so the first question is on
        // screen when this returns.
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    /** Taps the option that reads text and waits out the half second before the next question. */
    static void tap(Activity activity, String text) {
        for (int id : new int[]{R.id.option1, R.id.option2, R.id.option3, R.id.option4}) {
            TextView option = activity.findViewById(id);
            // Matching by label keeps the test free of which view holds which option; if no label
            // matches, nothing is tapped but the clock still advances.
            if (option.getText().toString().equals(text)) {
                option.performClick();
                break;
            }
        }
        // idleFor moves the paused main looper's clock forward and runs the delayed step that
        // shows the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertResults(Activity activity, String score, int stars) {
        // The results pane and the questions pane swap: results visible, questions gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quizResultScrollView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quizQuestionsScrollView).getVisibility());
        // the question phase's score and countdown go with it
        assertFalse(activity.findViewById(R.id.scoreTextView).isShown());
        assertFalse(activity.findViewById(R.id.circularCountdown).isShown());
        assertEquals(score, text(activity, R.id.scoreResultTextView));
        // The star count is checked against the score, e.g. 20/30 gives 3 and 10/30 gives 1 in
        // these tests.
        assertEquals(stars, ((ProperRatingBar) activity.findViewById(R.id.scoreStarBar)).getRating());
    }

    private static ArrayList<String> submissions(int quizId) {
        // A submission string looks like "userId/801/20", so filtering on "/801/" picks one quiz's
        // submissions out of the list that every test appends to.
        return WordsServer.SUBMISSIONS.stream().filter(s -> s.contains("/" + quizId + "/")).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Idles the main looper for a while, so that any submission sent would reach the server. */
    private static void letRepliesArrive() throws InterruptedException {
        // Thirty rounds of idling plus a 10 ms sleep give about 300 ms of real time for replies.
        // Unlike TestServer.await it has no condition, because it is used to show that nothing
        // arrives.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void rightAnswerScoresTenWrongNothingAndTheLastShowsScoreWithStarsSubmittedWithANewUserId() throws Exception {
        QuizActivity activity = start(801);
        // The header shows the position over the total number of questions.
        assertEquals("Question 1/3", text(activity, R.id.questionNumber));

        tap(activity, "ephemeral right");
        assertEquals("10 pts", text(activity, R.id.scoreTextView));
        assertEquals("Question 2/3", text(activity, R.id.questionNumber));
        tap(activity, "frugal wrong 2");
        assertEquals("10 pts", text(activity, R.id.scoreTextView));
        tap(activity, "lucid right");

        // Two right answers of three give 20/30 and three stars.
        assertResults(activity, "20/30", 3);
        QuizRepository repository = new QuizRepository(activity);
        // The submitted flag is set only after the server replies, so the test polls for it.
        TestServer.await(() -> repository.isQuizSubmitted(801));
        String userId = new AdGate(activity).getUserId();
        // By the time of submission, AdGate holds a non-empty user id.
        assertFalse(userId.isEmpty());
        // Exactly one submission for quiz 801, in the form userId/quizId/score.
        assertEquals(userId + "/801/20", String.join(",", submissions(801)));

        // the countdown's end, after the last answer, ends nothing again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3 * 6));
        // A single item decoration on the results list shows the results were set up once and not
        // again when the countdown later ran out.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.questionsWithAnswersRecycler)).getItemDecorationCount());
    }

    @Test
    public void leavingMidQuizEndsItAndTheCountdownSubmitsNothingAfterwards() throws Exception {
        QuizActivity activity = start(804);
        tap(activity, "ephemeral right");
        activity.onBackPressed();
        // Back asks for confirmation; confirming ends the quiz and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3 * 6));
        letRepliesArrive();
        // Even after the countdown's end and time for replies, quiz 804 has no submission, so
        // leaving mid-quiz submits nothing.
        assertTrue(submissions(804).isEmpty());
    }

    @Test
    public void aRestartedQuizOpensOnItsResultsAndIsSubmittedOnce() throws Exception {
        QuizActivity first = start(802);
        tap(first, "ephemeral right");

        // A second activity for the same id, after one answer in the first, opens straight on
        // results from the stored progress: 10/30 and one star.
        QuizActivity restarted = start(802);
        assertResults(restarted, "10/30", 1);
        // Opening on the results is what submits the stored quiz.
        TestServer.await(() -> new QuizRepository(restarted).isQuizSubmitted(802));

        assertResults(start(802), "10/30", 1);
        letRepliesArrive();
        // A third start also shows the results but doesn't submit again, leaving one submission
        // for 802.
        assertEquals(1, submissions(802).size());
    }

    @Test
    public void theCountdownsEndShowsTheResults() {
        QuizActivity activity = start(803);
        tap(activity, "ephemeral right");

        // With no further taps, running the clock past the countdown's end must end the quiz.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3 * 6));

        assertResults(activity, "10/30", 1);
    }
}
