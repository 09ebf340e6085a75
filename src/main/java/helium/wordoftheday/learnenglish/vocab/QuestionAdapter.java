/*
 * Binds each Question to a row: the question text, numbered from 1 and Base64-decoded when
 * decoding succeeds, with its correct option below it. The showMarks flag decides the answer
 * colour. setup sets the flag from whether answers exist, prepareForScreenshot clears it, and
 * restoreAfterScreenshot works it out again, each one rebinding every row. Each row keeps the text
 * colours it was inflated with so it can return to them.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.Question;

import java.util.List;

/**
 * A quiz's result list: a row per question with its correct answer, coloured right or wrong from the
 * answers (one per question, true for right).
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.Row> {
    private final Context context;
    private final Activity activity;
    private final List<Question> questions;
    private final List<Boolean> answers;
    /**
     * Starts true, so rows bound before setup are marked; while it is true, answers must hold an
     * entry for every position.
     */
    private boolean showMarks = true;

    public QuestionAdapter(Context context, Activity activity, List<Question> questions, List<Boolean> answers) {
        this.context = context;
        this.activity = activity;
        this.questions = questions;
        this.answers = answers;
    }

    // A quiz that was not attempted has no answers: its rows show no marks.
    public void setup() {
        showMarks = answers != null;
        notifyDataSetChanged();
    }

    // The shared picture shows the questions and their answers without the marks.
    public void prepareForScreenshot() {
        showMarks = false;
        notifyDataSetChanged();
    }

    public void restoreAfterScreenshot() {
        setup();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView question, answer;
        /**
         * Captured once at creation, before any recolouring, because a recycled row may already
         * carry a mark colour.
         */
        final ColorStateList plainColors;

        Row(View view) {
            super(view);
            question = view.findViewById(R.id.questionText);
            answer = view.findViewById(R.id.answerText);
            plainColors = answer.getTextColors();
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the Activity; the context field is used only to look up the mark
        // colours.
        return new Row(LayoutInflater.from(activity).inflate(R.layout.layout_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Question question = questions.get(position);
        String text;
        try {
            // Text that isn't valid Base64 makes decode throw, and the catch then shows the stored
            // text unchanged.
            text = new String(Base64.decode(question.text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            text = question.text;
        }
        // Position 0 is shown as "1. " in front of the HTML, which fromHtml then renders.
        row.question.setText(Html.fromHtml((position + 1) + ". " + text));
        row.answer.setText(question.correctOption);
        // Without marks, a recycled row gets its captured default colours back instead of keeping
        // its last mark colour.
        if (showMarks)
            row.answer.setTextColor(ContextCompat.getColor(context, answers.get(position) ? R.color.quizRight : R.color.quizWrong));
        else
            row.answer.setTextColor(row.plainColors);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
