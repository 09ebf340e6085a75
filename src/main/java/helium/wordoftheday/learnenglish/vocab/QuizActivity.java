/*
 * Runs one day's multiple-choice quiz, read from the launching intent, and then shows and shares
 * the result. onCreate either starts a fresh quiz, placing each correct answer in a random slot
 * and starting a timer, or, when the repository reports the quiz already in progress, opens the
 * result screen with the stored score. Each answer or skip appends to answerResults and advances
 * questionIndex, and progress is saved after every answer. Ending by last answer, skip or timer
 * pads unhandled questions as wrong, saves, and posts the score unless it is already marked
 * submitted. The result screen offers share buttons that send a captured score image or plain
 * text, and leaving may show an interstitial ad.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mukesh.countrypicker.CountryPicker;

import douglasspgyn.com.github.circularcountdown.CircularCountdown;
import douglasspgyn.com.github.circularcountdown.listener.CircularListener;

import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.QuizApi;
import helium.wordoftheday.learnenglish.vocab.api.model.Quiz;
import helium.wordoftheday.learnenglish.vocab.api.model.SubmitQuizResponse;

import io.techery.properratingbar.ProperRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields below are set in onCreate and then shared by the click handlers, the delayed advance
 * step, the countdown listener and the network callback.
 */
public class QuizActivity extends AppCompatActivity {


    /**
     * For each question, the option slot 0–3 that holds the correct answer; filled once in
     * onCreate and read by showNextQuestion, setOptionLabel and onOptionSelected.
     */
    ArrayList<Integer> correctIndexes;
    Quiz todaysQuiz;
    /**
     * Zero-based index of the question on screen; showNextQuestion increments it before drawing,
     * so it points at the question whose answer is awaited.
     */
    int questionIndex=0;
    /**
     * Ten points per correct answer, so the maximum is 10 times the question count, the
     * denominator used in the score text and the star rating.
     */
    int score=0;
    CircularCountdown countdown;
    LinearLayout scoreAreaForImage;
    /**
     * Set by showResultView; makes onBackPressed leave without the exit dialog and makes the
     * countdown listener ignore its finish.
     */
    boolean quizFinished=false;
    Context context;
    /**
     * Original option text colours, captured before any answer turns a chosen option white, so
     * that option can be restored for the next question.
     */
    ColorStateList defaultTextColors;
    /**
     * One entry per handled question, appended in order and true only for a correct answer, so its
     * size counts the questions answered or skipped until it is padded with false on finishing or
     * exiting.
     */
    ArrayList<Boolean> answerResults;
    RecyclerView questionsRecycler;
    NestedScrollView resultScrollView;
    ScrollView questionsScrollView;
    ProperRatingBar scoreStarBar;
    CustomTextView questionNumber,questionTitle;
    CustomTextView option1,option2,option3,option4;
    CustomTextView scoreTextView,scoreResultTextView;
    CustomTextView skipButton,scoreHeadingTextView;
    LinearLayout shareView;
    /**
     * Padded copy of answerResults saved after each answer; keeping the padding out of the live
     * list keeps later answers at their own question's position.
     */
    ArrayList<Boolean> answerResultsCopy;
    ImageView shareImage1,shareImage2,shareImage3,shareImage4;
    /**
     * Package names for the share slots, rebuilt by loadShareApps: up to three installed packages
     * followed by the copy_to_clipboard string.
     */
    ArrayList<String> shareAppPackages;
    FirebaseAnalytics analytics;
    QuizApi quizApi;
    AdGate appPrefs;
    QuizRepository quizRepository;
    CountryPicker countryPicker;
    String countryCode;
    /**
     * Stays null unless onCreate created it; both exit paths check for null and for isAdLoaded
     * before showing it.
     */
    InterstitialAd interstitialAd;

    /**
     * Walks the shareAppsPackages array in order and keeps the first three that isPackageInstalled
     * confirms; entries after that are skipped. The copy_to_clipboard string is appended last, so
     * with packages a, b, c, d all installed the list is a, b, c, clipboard, and with only b
     * installed it is b, clipboard.
     */
    private void loadShareApps() {
        String[] packages=getResources().getStringArray(R.array.shareAppsPackages);
        // Cleared so that a repeated call does not append to an earlier list.
        shareAppPackages.clear();
        for(String packageName: packages)
            if(shareAppPackages.size()<3)
                if(isPackageInstalled(context,packageName))
                    shareAppPackages.add(packageName);
        shareAppPackages.add(getResources().getString(R.string.copy_to_clipboard));
    }

    /**
     * Renders question HTML; from API level N the flagged overload is used, older levels use the
     * single-argument form, and both parse in legacy mode.
     */
    private static Spanned toSpanned(String s){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            return Html.fromHtml(s,Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(s);
    }

    /**
     * Icon shown in a share slot, built by getAppInfo.
     */
    class AppEntry {
        AppEntry(Drawable icon, CharSequence label) {
            this.icon = icon;
        }
        Drawable icon;
    }

    /**
     * Looks up the installed app's label and icon; for the package named in the check, the bundled
     * messenger_icon drawable replaces the loaded icon. Any failure, such as a name that is not an
     * installed package, returns null, which setupShareButtons treats as a signal to skip that
     * entry.
     */
    private AppEntry getAppInfo(String packageName){
        try{
            ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            CharSequence appName = getPackageManager().getApplicationLabel(app);
            Drawable appIcon= app.loadIcon(getPackageManager());
            if(packageName.equals("com.facebook.orca")) appIcon=ContextCompat.getDrawable(this,R.drawable.messenger_icon);
            return new AppEntry(appIcon,appName);

        }catch(Exception e){
            return null;
        }
    }

    /**
     * Probing getPackageInfo is the test: it throws when the package is not found, and any
     * exception is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context,String packageName){
        try{
            context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Renders the view into a new bitmap of its current size, so the view must already be laid
     * out. The bitmap starts transparent, so the view's background is painted first, or plain
     * white when it has none, giving the shared image an opaque backdrop before v.draw paints the
     * content.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable =v.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Fills share slots 1–3 with the icons of resolvable share apps, each click sharing through
     * that package, then places the generic share button on the slot after the last filled one.
     * For example, two resolvable packages give count 2, so slot 3 gets the generic button; three
     * give count 3, and slot 4 gets it.
     */
    private void setupShareButtons(){
        shareAppPackages=new ArrayList<String>();
        loadShareApps();

        int i=0,count=0;
        // Stops after three filled slots or when the list runs out, so at most three app icons are
        // shown.
        while(i<shareAppPackages.size() && count!=3){
            // Held as final so that each click listener keeps its own package name.
            final String packageName=shareAppPackages.get(i);
            final AppEntry app=getAppInfo(packageName);
            if(app==null){
                i++;
                continue;
            }
            switch(i){
                case 0: shareImage1.setImageDrawable(app.icon);
                    shareImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {shareScore(true,packageName);}
                    });
                    break;
                case 1: shareImage2.setImageDrawable(app.icon);
                    shareImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {shareScore(true,packageName);}
                    });
                    break;
                case 2: shareImage3.setImageDrawable(app.icon);
                    shareImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {shareScore(true,packageName);}
                    });
                    break;
            }
            i++;
            count++;
        }
        // the first free slot gets the generic share button
        switch(count){
            case 0: shareImage1.setImageResource(R.drawable.widget_share);
                shareImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {shareScore(false,null);}
                });
                break;
            case 1: shareImage2.setImageResource(R.drawable.widget_share);
                shareImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {shareScore(false,null);}
                });
                break;
            case 2: shareImage3.setImageResource(R.drawable.widget_share);
                shareImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {shareScore(false,null);}
                });
                break;
            case 3: shareImage4.setImageResource(R.drawable.widget_share);
                shareImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {shareScore(false,null);}
                });
                break;
        }
    }

    /**
     * Re-arms the four options and the skip button after disableOptions; called once the next
     * question is drawn.
     */
    void enableOptions() {
        option1.setClickable(true);
        option2.setClickable(true);
        option3.setClickable(true);
        option4.setClickable(true);
        skipButton.setClickable(true);
    }

    /**
     * Blocks further taps while an answer is marked or the next question is loading, so one
     * question cannot record two results during the 500 ms delay.
     */
    void disableOptions() {
        option1.setClickable(false);
        option2.setClickable(false);
        option3.setClickable(false);
        option4.setClickable(false);
        skipButton.setClickable(false);
    }

    /**
     * Advances to the next question and redraws it. Callers check questionIndex + 1 < question
     * count first, so the increment stays in range.
     */
    void showNextQuestion() {
        questionIndex++;
        questionNumber.setText("Question " + (questionIndex + 1) + "/" + todaysQuiz.questions.size());
        try{
            // Question text may arrive Base64-encoded; decoding is tried first, and if it throws,
            // the raw text is shown instead.
            byte[] data = Base64.decode(todaysQuiz.questions.get(questionIndex).text, Base64.DEFAULT);
            String decodedString = new String(data, "UTF-8");
            questionTitle.setText(toSpanned(decodedString));
        }catch(Exception e){
            questionTitle.setText(toSpanned(todaysQuiz.questions.get(questionIndex).text));
        }
        // The correct answer goes to its random slot and the three wrong answers fill the other
        // slots in order.
        setOptionLabel(correctIndexes.get(questionIndex));
        setWrongOptionLabels(correctIndexes.get(questionIndex));
        enableOptions();
        // On the last question the skip button reads Finish, matching skipOrFinish, which ends the
        // quiz there.
        if (questionIndex + 1 == todaysQuiz.questions.size())
            skipButton.setText("Finish");
        else
            skipButton.setText("Skip >>");
    }

    /**
     * Puts the current question's correct option into the slot chosen by index 0–3; any other
     * value leaves all slots untouched.
     */
    void setOptionLabel(int index) {
        switch (index) {
            case 0:
                option1.setText(todaysQuiz.questions.get(questionIndex).correctOption);
                break;
            case 1:
                option2.setText(todaysQuiz.questions.get(questionIndex).correctOption);
                break;
            case 2:
                option3.setText(todaysQuiz.questions.get(questionIndex).correctOption);
                break;
            case 3:
                option4.setText(todaysQuiz.questions.get(questionIndex).correctOption);
                break;
        }
    }

    /**
     * Fills the three slots other than index with wrongOption1–3 in slot order. With index 2,
     * option1 gets wrongOption1, option2 gets wrongOption2 and option4 gets wrongOption3, while
     * option3 keeps the correct answer.
     */
    void setWrongOptionLabels(int index){
        switch (index) {
            case 0:
                option2.setText(todaysQuiz.questions.get(questionIndex).wrongOption1);
                option3.setText(todaysQuiz.questions.get(questionIndex).wrongOption2);
                option4.setText(todaysQuiz.questions.get(questionIndex).wrongOption3);
                break;
            case 1:
                option1.setText(todaysQuiz.questions.get(questionIndex).wrongOption1);
                option3.setText(todaysQuiz.questions.get(questionIndex).wrongOption2);
                option4.setText(todaysQuiz.questions.get(questionIndex).wrongOption3);
                break;
            case 2:
                option1.setText(todaysQuiz.questions.get(questionIndex).wrongOption1);
                option2.setText(todaysQuiz.questions.get(questionIndex).wrongOption2);
                option4.setText(todaysQuiz.questions.get(questionIndex).wrongOption3);
                break;
            case 3:
                option1.setText(todaysQuiz.questions.get(questionIndex).wrongOption1);
                option2.setText(todaysQuiz.questions.get(questionIndex).wrongOption2);
                option3.setText(todaysQuiz.questions.get(questionIndex).wrongOption3);
                break;
        }
    }

    /**
     * Shows the score and stars, then posts the score unless the repository already marks this
     * quiz submitted. Stars are the fraction of the maximum times five, truncated: 40 of 70 gives
     * 0.571 × 5 = 2.86, shown as 2.
     */
    void submitResult() {
        scoreResultTextView.setText(score + "/" + (todaysQuiz.questions.size() * 10));
        scoreStarBar.setRating((int) ((float) score / (todaysQuiz.questions.size() * 10) * 5.0f));
        // The client, preferences and repository are created lazily, since this runs from
        // onCreate's resume path as well as after play.
        if(quizApi==null) quizApi= ApiClient.getRetrofit().create(QuizApi.class);
        int time= RequestSigner.currentTimeSeconds();
        if(appPrefs==null) appPrefs=new AdGate(QuizActivity.this);
        if(quizRepository==null) quizRepository=new QuizRepository(this);
        if(!quizRepository.isQuizSubmitted(todaysQuiz.id)) {
            quizApi.submitQuiz(time,  RequestSigner.signForPackage(context,time),appPrefs.getUserId(), todaysQuiz.id, score).enqueue(new Callback<SubmitQuizResponse>() {
                @Override
                public void onResponse(Call<SubmitQuizResponse> call, Response<SubmitQuizResponse> response) {
                    try {
                        // Only a success status marks the quiz submitted, so a rejected call
                        // leaves it unmarked and the next showResultView tries again; a newuser
                        // response also stores the returned user id. Any exception here, including
                        // one from a null body, is swallowed.
                        if (response.body().status.equals("success")){
                            if(response.body().userType.equals("newuser")) {
                                appPrefs.saveUserId(response.body().userId);
                            }
                            quizRepository.markQuizSubmitted(todaysQuiz.id);
                        }
                    } catch (Exception e) { }
                }
                // A network failure does nothing, and the quiz stays unmarked.
                @Override
                public void onFailure(Call<SubmitQuizResponse> call, Throwable t) {  }
            });
        }
    }

    /**
     * Lists every question with its answer result under the score, passing the adapter
     * answerResults as it stands when this runs.
     */
    void setupResultList() {
        QuestionAdapter adapter = new QuestionAdapter(this, this, todaysQuiz.questions, answerResults);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        questionsRecycler.setLayoutManager(llm);
        questionsRecycler.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(questionsRecycler.getContext(), llm.getOrientation());
        questionsRecycler.addItemDecoration(dividerItemDecoration);
    }

    public void shareScore(boolean viaOwnApp,String packageName) {
        scoreHeadingTextView.setText("I scored");
        Bitmap bitmap = captureView(scoreAreaForImage);
        scoreHeadingTextView.setText("Your Score");
        if(bitmap==null || (viaOwnApp && packageName.equals(getResources().getString(R.string.messenger_package_name))) ||
                (viaOwnApp && packageName.equals(getResources().getString(R.string.instagram_package_name)))){
            shareScoreText(viaOwnApp, packageName);
        }
        else {
            try {
                shareScoreImage(bitmap,viaOwnApp,packageName);
            } catch (Exception e) {
                shareScoreText(viaOwnApp, packageName);
            }
        }
    }

    /**
     * Writes the bitmap as a PNG under the external cache path, wraps it in a FileProvider content
     * URI whose authority is the package name plus .provider, and sends it with the score text.
     * Read and write access is granted to every activity that resolves the intent, and again
     * through ClipData and intent flags, so the target picked in the chooser can open the image.
     */
    void shareScoreImage(Bitmap bitmap,boolean viaOwnApp,String packageName) throws Exception {
        if (bitmap != null) {
            File file = new File(getExternalCacheDir() + "Image" + ".png");
            FileOutputStream ostream = new FileOutputStream(file);
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // With viaOwnApp the intent is limited to one package, so the chooser lists only that
            // app's targets.
            if (viaOwnApp)
                shareIntent.setPackage(packageName);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String resolvedPackageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(resolvedPackageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            ClipData clip = ClipData.newRawUri("", contentUri);
            shareIntent.setClipData(clip);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The score text uses the same maximum as the result screen, e.g. 30/50 for five
            // questions.
            String text = "I scored " + score + "/" + (todaysQuiz.questions.size() * 10) + " in today's quiz on Word of the Day app. Can you beat me?  Try it now : ";
            text+="http://quizshare.example";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : http://quizshare.example");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : http://quizshare.example");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        }
    }

    /**
     * Plain-text share carrying the same message as the image path; used as its fallback and for
     * targets that get text only.
     */
    void shareScoreText(boolean viaOwnApp,String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if(viaOwnApp)
            shareIntent.setPackage(packageName);
        String text = "I scored " + score + "/" + (todaysQuiz.questions.size() * 10) + " in today's quiz on Word of the Day app. Can you beat me?  Try it now : ";
        text+="http://quizshare.example";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : http://quizshare.example");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : http://quizshare.example");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Asks for confirmation before leaving an unfinished quiz.
     */
    void showExitDialog(){
        final Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.quiz_exit_dialog);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(exitDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Button confirmButton = (Button) exitDialog.findViewById(R.id.yesButton);
        Button closeButton = (Button) exitDialog.findViewById(R.id.noButton);
        TextView dialogHeading= (TextView) exitDialog.findViewById(R.id.dialogHeading);
        TextView dialogQuery = (TextView) exitDialog.findViewById(R.id.dialogQuery);
        dialogHeading.setText("Do you really want to exit?");
        dialogQuery.setText("You won't be able to continue later!");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming counts every unasked question as wrong and saves that progress before
                // leaving, so the saved quiz holds one result per question.
                if (answerResults.size() < todaysQuiz.questions.size()) {
                    for (int i = answerResults.size(); i < todaysQuiz.questions.size(); i++) answerResults.add(false);
                }
                quizRepository.saveProgress(todaysQuiz,score,answerResults);
                if(appPrefs==null) appPrefs=new AdGate(context);
                // The interstitial shows only for users without ad-free, and only if it has
                // finished loading.
                if(!appPrefs.isAdFree())
                    if(interstitialAd!=null && interstitialAd.isAdLoaded()) interstitialAd.show();
                // Calls the superclass directly, because this class's onBackPressed would open the
                // dialog again.
                QuizActivity.super.onBackPressed();
            }
        });

        // Dismissing releases this Dialog object; a later back press builds a new one.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {exitDialog.dismiss();}
        });
        exitDialog.show();
        // Width and height are applied after show(), on the dialog's attached window, so the
        // dialog spans the screen width.
        exitDialog.getWindow().setAttributes(params);
    }

    /**
     * The question screen and the result screen share one layout, and only one of them is visible
     * at a time.
     */
    void showQuestionView() {
        resultScrollView.setVisibility(View.GONE);
        questionsScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the quiz. quizFinished is set first so that later back presses and timer finishes skip
     * the quiz-ending work. It then submits the score, switches views, builds the result list, and
     * pads answerResults with false up to the question count before saving. With 10 questions and
     * 7 handled, 3 false entries are added.
     */
    void showResultView() {
        quizFinished=true;
        submitResult();
        resultScrollView.setVisibility(View.VISIBLE);
        questionsScrollView.setVisibility(View.GONE);
        setupResultList();

        if (answerResults.size() < todaysQuiz.questions.size()) {
            for (int i = answerResults.size(); i < todaysQuiz.questions.size(); i++)
                answerResults.add(false);
        }
        quizRepository.saveProgress(todaysQuiz,score,answerResults);
    }

    /**
     * A skip records a wrong result for the current question. Before the last question it
     * advances; on the last question it logs the finish and ends the quiz.
     */
    void skipOrFinish() {
        if (questionIndex + 1 < todaysQuiz.questions.size()) {
            disableOptions();
            answerResults.add(false);
            showNextQuestion();
        } else {
            answerResults.add(false);
            if(analytics==null) analytics=FirebaseAnalytics.getInstance(this);
            analytics.logEvent("todays_quiz_finished",null);
            showResultView();
        }
    }

    /**
     * Grades the tapped slot against the stored correct index, swaps in the correct or incorrect
     * background, records the result and adds 10 points when right. After 500 ms it either moves
     * on, restoring that option's background and text colour, or ends the quiz on the last
     * question.
     */
    void onOptionSelected(int optionIndex, View v) {
        disableOptions();
        if (correctIndexes.get(questionIndex)==optionIndex) {
            v.setBackground(ContextCompat.getDrawable(this, R.drawable.quiz_correct_answer_background));
            answerResults.add(true);
            score += 10;
            scoreTextView.setText(score + " pts");
        } else {
            v.setBackground(ContextCompat.getDrawable(this, R.drawable.quiz_incorrect_answer_background));
            answerResults.add(false);
        }
        ((TextView)v).setTextColor(getResources().getColor(R.color.white));
        Handler handler = new Handler();
        // The delay lets the marking be seen, and the options stay disabled until showNextQuestion
        // re-enables them.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (questionIndex + 1 < todaysQuiz.questions.size()) {
                    showNextQuestion();
                    v.setBackground(ContextCompat.getDrawable(context, R.drawable.quiz_answers_bg));
                    ((TextView)v).setTextColor(defaultTextColors);
                } else {
                    if(analytics==null) analytics=FirebaseAnalytics.getInstance(QuizActivity.this);
                    analytics.logEvent("todays_quiz_finished",null);
                    showResultView();
                }
            }
        }, 500);

        // saved progress counts unanswered questions as wrong
        answerResultsCopy=new ArrayList<Boolean>(answerResults);
        if(answerResultsCopy.size()<todaysQuiz.questions.size())
            for(int i=answerResultsCopy.size();i<todaysQuiz.questions.size();i++)
                answerResultsCopy.add(false);
        // Saved on every answer so that leaving mid-quiz keeps the score.
        quizRepository.saveProgress(todaysQuiz,score,answerResultsCopy);
    }

    /**
     * An unfinished quiz asks for confirmation; a finished one may show the interstitial and then
     * leaves.
     */
    @Override
    public void onBackPressed() {
        if (!quizFinished) showExitDialog();
        else{
            if(appPrefs==null) appPrefs=new AdGate(QuizActivity.this);
            if(!appPrefs.isAdFree())
                if(interstitialAd!=null && interstitialAd.isAdLoaded()) interstitialAd.show();
            super.onBackPressed();
        }
    }

    /**
     * Builds the screen from the quiz in the intent extra todaysQuiz, which must be present,
     * because its questions are read at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        quizRepository=new QuizRepository(this);
        context = this;
        answerResults = new ArrayList<Boolean>();
        // The country code decides ad loading below; if the SIM lookup throws, the failure is
        // logged and "in" is used, which also skips loading the ad.
        if (countryPicker == null || countryCode==null) {
            try {
                CountryPicker.Builder builder = new CountryPicker.Builder();
                builder.with(context);
                countryPicker = builder.build();
                countryCode = countryPicker.getCountryFromSIM().getCode();
            } catch (Exception e) {
                Crashlytics.logException(e);
                countryCode = "in";
            }
        }

        todaysQuiz = (Quiz) getIntent().getSerializableExtra("todaysQuiz");
        // random position of the correct answer for each question
        Random random = new Random();
        correctIndexes = new ArrayList<Integer>();
        // One random slot 0–3 per question, e.g. [2, 0, 3] for three questions, fixed for the
        // whole session.
        for (int i = 0; i < todaysQuiz.questions.size(); i++) {
            int correctIndex = random.nextInt(4);
            correctIndexes.add(correctIndex);
        }

        questionsScrollView = (ScrollView) findViewById(R.id.quizQuestionsScrollView);
        resultScrollView = (NestedScrollView) findViewById(R.id.quizResultScrollView);
        scoreAreaForImage=(LinearLayout)findViewById(R.id.scoreAreaForImage);
        scoreHeadingTextView=findViewById(R.id.scoreHeadingTextView);
        shareImage1=(ImageView)findViewById(R.id.shareImage1);
        shareImage2=(ImageView)findViewById(R.id.shareImage2);
        shareImage3=(ImageView)findViewById(R.id.shareImage3);
        shareImage4=(ImageView)findViewById(R.id.shareImage4);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        scoreStarBar = (ProperRatingBar) findViewById(R.id.scoreStarBar);
        questionNumber = (CustomTextView) findViewById(R.id.questionNumber);
        questionTitle = (CustomTextView) findViewById(R.id.questionTitle);
        questionsRecycler = (RecyclerView) findViewById(R.id.questionsWithAnswersRecycler);
        option1 = (CustomTextView) findViewById(R.id.option1);
        option2 = (CustomTextView) findViewById(R.id.option2);
        option3 = (CustomTextView) findViewById(R.id.option3);
        option4 = (CustomTextView) findViewById(R.id.option4);
        skipButton = (CustomTextView) findViewById(R.id.skipButton);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {skipOrFinish();}
        });

        shareView = (LinearLayout) findViewById(R.id.shareView);
        scoreTextView = (CustomTextView) findViewById(R.id.scoreTextView);
        scoreResultTextView = (CustomTextView) findViewById(R.id.scoreResultTextView);
        countdown = (CircularCountdown) findViewById(R.id.circularCountdown);
        // Captured before any answer changes the colours.
        defaultTextColors = option1.getTextColors();
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onOptionSelected(0, v);}
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onOptionSelected(1, v);}
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onOptionSelected(2, v);}
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onOptionSelected(3, v);}
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();}
        });

        // A quiz already started is not resumed: the stored copy replaces the intent's quiz, its
        // score is restored, missing answers are padded as wrong, and the result screen opens
        // directly. correctIndexes were sized from the intent's question count before this swap.
        if(quizRepository.hasQuizInProgress(todaysQuiz)){
            todaysQuiz=quizRepository.getQuiz(todaysQuiz.id);
            score=todaysQuiz.score;
            if(todaysQuiz.answers==null){
                for(int i=0;i<todaysQuiz.questions.size();i++)
                    answerResults.add(false);
            }
            else if(todaysQuiz.answers.size()<todaysQuiz.questions.size()){
                answerResults=todaysQuiz.answers;
                for(int i=answerResults.size();i<todaysQuiz.questions.size();i++)
                    answerResults.add(false);
            }
            else answerResults=todaysQuiz.answers;
            showResultView();
        }
        else{
            if(analytics==null) analytics=FirebaseAnalytics.getInstance(this);
            analytics.logEvent("todays_quiz_started",null);
            // Marks the quiz started, so leaving and reopening takes the branch above.
            quizRepository.startQuiz(todaysQuiz);
            showQuestionView();
            questionNumber.setText("Question 1/" + todaysQuiz.questions.size());
            try{
                byte[] data = Base64.decode(todaysQuiz.questions.get(0).text, Base64.DEFAULT);
                String decodedString = new String(data, "UTF-8");
                questionTitle.setText(toSpanned(decodedString));
            }catch(Exception e){
                questionTitle.setText(toSpanned(todaysQuiz.questions.get(0).text));
            }
            setOptionLabel(correctIndexes.get(0));
            setWrongOptionLabels(correctIndexes.get(0));
            // six seconds per question
            countdown.create(0, todaysQuiz.questions.size() * 6, CircularCountdown.TYPE_SECOND);
            // The listener's onFinish ends the quiz from whichever question is showing, and
            // showResultView pads the rest as wrong. A quiz already finished or left is not ended
            // again.
            countdown.listener(new CircularListener() {
                @Override
                public void onFinish(boolean finished,int time) {
                    if (quizFinished || isFinishing()) return;
                    if(analytics==null) analytics=FirebaseAnalytics.getInstance(QuizActivity.this);
                    analytics.logEvent("todays_quiz_finished",null);
                    showResultView();
                }
                @Override
                public void onTick(int second) {}
            });
            // The timer covers the whole quiz rather than each question: 10 questions give 60
            // seconds, and loop(false) is set before start.
            countdown.loop(false);
            countdown.start();
        }

        if(appPrefs==null) appPrefs=new AdGate(QuizActivity.this);
        // The interstitial is created and loaded only for non-ad-free users whose country code is
        // not "in"; it is shown later from the exit paths.
        if(!appPrefs.isAdFree() && !countryCode.toLowerCase().equals("in")){
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_todays_quiz_interstitial_ad_unit_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) { }
                @Override
                public void onInterstitialDismissed(Ad ad) { }
                @Override
                public void onError(Ad ad, AdError adError) { }
                @Override
                public void onAdLoaded(Ad ad) { }
                // Only clicks are logged, tagged with the ad type and the unit name.
                @Override
                public void onAdClicked(Ad ad) {
                    if(analytics==null) analytics=FirebaseAnalytics.getInstance(QuizActivity.this);
                    Bundle bundle=new Bundle();
                    bundle.putString("type","interstitial");
                    bundle.putString("ad_unit_name","TodaysQuizInterstitial");
                    analytics.logEvent("clicked_ad",bundle);
                }
                @Override
                public void onLoggingImpression(Ad ad) { }
            });
            interstitialAd.loadAd();
        }
        // Share slots are set up in both branches, so they are ready whenever the result screen
        // appears.
        setupShareButtons();
    }
}
