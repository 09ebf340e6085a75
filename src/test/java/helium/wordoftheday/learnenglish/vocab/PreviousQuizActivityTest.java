/*
 * Checks PreviousQuizActivity, which shows a past quiz passed in the "quiz" extra. When
 * QuizRepository holds saved progress for the quiz's id, the screen shows the score, the stars and
 * each answer coloured right or wrong. With no saved progress it hides the score area and shows
 * the answers in a plain colour. The quiz builder and the text helper are shared from
 * QuizActivityTest.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.Quiz;

import io.techery.properratingbar.ProperRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviousQuizActivityTest {

    private static PreviousQuizActivity start(Quiz quiz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviousQuizActivity.class).putExtra("quiz", quiz);
        PreviousQuizActivity activity = Robolectric.buildActivity(PreviousQuizActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the list's rows are bound before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TextView answer(PreviousQuizActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.questionsWithAnswersRecycler);
        // findViewHolderForAdapterPosition gives null for a row that isn't bound, so this throws
        // if the row was never laid out.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.answerText);
    }

    @Test
    public void showsTheStoredQuizsScoreAndAnswers() {
        Quiz played = QuizActivityTest.quiz(901);
        QuizRepository repository = new QuizRepository(RuntimeEnvironment.getApplication());
        // Progress is saved for one Quiz object and the screen is opened with a fresh one of the
        // same id, so the stored progress must be found by id, not by object.
        repository.startQuiz(played);
        // Stores 20 points with the marks right, wrong, right.
        repository.saveProgress(played, 20, new ArrayList<>(Arrays.asList(true, false, true)));

        PreviousQuizActivity activity = start(QuizActivityTest.quiz(901));

        assertEquals("01 Dec 2026", QuizActivityTest.text(activity, R.id.date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreArea).getVisibility());
        assertEquals("20/30", QuizActivityTest.text(activity, R.id.scoreResultTextView));
        // 20 of 30 gives three stars here, as it does in QuizActivityTest, where 10 of 30 gives
        // one.
        assertEquals(3, ((ProperRatingBar) activity.findViewById(R.id.scoreStarBar)).getRating());
        assertEquals("ephemeral right", answer(activity, 0).getText().toString());
        // Each answer's colour follows its saved mark: the first was right and the second wrong.
        assertEquals(ContextCompat.getColor(activity, R.color.quizRight), answer(activity, 0).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.quizWrong), answer(activity, 1).getCurrentTextColor());
    }

    @Test
    public void aQuizNeverPlayedShowsItsAnswersWithoutScoreOrMarks() {
        PreviousQuizActivity activity = start(QuizActivityTest.quiz(902));

        assertEquals(View.GONE, activity.findViewById(R.id.scoreArea).getVisibility());
        assertEquals("lucid right", answer(activity, 2).getText().toString());
        // With no marks stored, the answer keeps a fixed opaque grey.
        assertEquals(0xFF757575, answer(activity, 2).getCurrentTextColor());
    }
}
