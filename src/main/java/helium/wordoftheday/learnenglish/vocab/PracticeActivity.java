/*
 * Runs a multiple-choice practice quiz fetched from the server, then shows a scored review list
 * that can be shared as an image or as text. onCreate binds the views and tap handlers, calls
 * loadQuiz, sets up ads and builds the share buttons; the Retrofit callback stores the response
 * and calls startQuiz. Each tap goes through checkAnswer and each skip through skipQuestion, and
 * both move on through nextQuestion until the last question, when showResults runs.
 * currentQuestion, optionOrder and answerResults advance in step, one entry per question, and
 * quizResponse must be set before any of them is read.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mukesh.countrypicker.CountryPicker;

import douglasspgyn.com.github.circularcountdown.CircularCountdown;

import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.QuizApi;
import helium.wordoftheday.learnenglish.vocab.api.model.QuizResponse;

import io.techery.properratingbar.ProperRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

public class PracticeActivity extends AppCompatActivity
{

    /**
     * skipButton is a text view used as a button; nextQuestion switches its label between skipping
     * and finishing.
     */
    CustomTextView questionNumberText, questionTitleText, optionOneText, optionTwoText, optionThreeText, optionFourText, scoreTextView, skipButton, scoreResultTextView;
    QuizResponse quizResponse;
    /**
     * currentQuestion indexes quizResponse.questions for the question on screen; score grows by 10
     * per correct answer, so its maximum is 10 times the question count.
     */
    int currentQuestion = 0, score = 0;
    QuizApi quizService;
    ProgressDialog loadingDialog;
    NestedScrollView resultScrollView;
    LinearLayout scoreArea;
    LinearLayout shareView;
    ProperRatingBar scoreRatingBar;
    /**
     * For each question, the slot (0 to 3, matching option1 to option4) that holds the correct
     * answer; checkAnswer compares the tapped slot with this entry.
     */
    ArrayList<Integer> optionOrder;
    /**
     * Text colors of the first option, captured before any highlighting so a tapped option can be
     * put back after its feedback.
     */
    ColorStateList defaultTextColors;
    CircularCountdown countdown;
    Context context;
    /**
     * One entry per answered or skipped question in question order: true for correct, false for
     * wrong or skipped; QuestionAdapter receives this list for the review screen.
     */
    ArrayList<Boolean> answerResults;
    RecyclerView answersRecycler;
    QuestionAdapter questionAdapter;
    ScrollView questionsScrollView;

    CustomTextView scoreHeadingText;
    ImageView firstShareImage, secondShareImage, thirdShareImage, fourthShareImage;
    ArrayList<String> sharePackages;

    CountryPicker countryPicker;
    /**
     * Decides whether ads load; when the SIM lookup fails it becomes "in", which takes the no-ads
     * branch.
     */
    String countryCode;
    LinearLayout bannerContainer;
    FirebaseAnalytics analytics;
    AdGate preferences;

    AdView bannerAd;
    InterstitialAd interstitialAd;

    @Override
    protected void onDestroy()
    {
        // Both ad objects exist only when the ad branch in onCreate ran, hence the null checks
        // before destroying them ahead of super.
        if (bannerAd != null) bannerAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        context = this;

        answerResults = new ArrayList<Boolean>();

        if (countryPicker == null || countryCode == null)
        {
            try
            {
                CountryPicker.Builder builder = new CountryPicker.Builder();
                builder.with(context);
                countryPicker = builder.build();
                countryCode = countryPicker.getCountryFromSIM().getCode();
            }
            catch (Exception e)
            {
                // A null country from getCountryFromSIM() also lands here, through the
                // NullPointerException thrown by getCode(), so every failure is logged and
                // replaced by the fallback code.
                Crashlytics.logException(e);
                countryCode = "in";
            }
        }

        questionsScrollView = (ScrollView) findViewById(R.id.quizQuestionsScrollView);
        resultScrollView = (NestedScrollView) findViewById(R.id.quizResultScrollView);
        scoreArea = (LinearLayout) findViewById(R.id.scoreAreaForImage);

        scoreHeadingText = findViewById(R.id.scoreHeadingTextView);

        firstShareImage = findViewById(R.id.shareImage1);
        secondShareImage = findViewById(R.id.shareImage2);
        thirdShareImage = findViewById(R.id.shareImage3);
        fourthShareImage = findViewById(R.id.shareImage4);

        ImageView backButton = findViewById(R.id.backButton);

        scoreRatingBar = findViewById(R.id.scoreStarBar);
        questionNumberText = (CustomTextView) findViewById(R.id.questionNumber);
        questionTitleText = (CustomTextView) findViewById(R.id.questionTitle);
        answersRecycler = findViewById(R.id.questionsWithAnswersRecycler);

        optionOneText = (CustomTextView) findViewById(R.id.option1);
        optionTwoText = (CustomTextView) findViewById(R.id.option2);
        optionThreeText = (CustomTextView) findViewById(R.id.option3);
        optionFourText = (CustomTextView) findViewById(R.id.option4);

        skipButton = findViewById(R.id.skipButton);
        skipButton.setVisibility(View.VISIBLE);

        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                skipQuestion();
            }
        });

        shareView = findViewById(R.id.shareView);
        scoreTextView = findViewById(R.id.scoreTextView);
        scoreResultTextView = findViewById(R.id.scoreResultTextView);
        countdown = findViewById(R.id.circularCountdown);

        bannerContainer = findViewById(R.id.fb_banner);

        // Read before any option is highlighted, so it holds the layout's own colors.
        defaultTextColors = optionOneText.getTextColors();

        // Each option passes its fixed slot index, 0 to 3, which is the same numbering optionOrder
        // uses.
        optionOneText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkAnswer(0, view);
            }
        });
        optionTwoText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkAnswer(1, view);
            }
        });
        optionThreeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkAnswer(2, view);
            }
        });
        optionFourText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkAnswer(3, view);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // loadQuiz repeats this lazy creation, so either caller can run first.
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setTitle("Please wait!");
            loadingDialog.setMessage("Loading Practice Quiz....");
            loadingDialog.setCancelable(false);
        }

        // loadQuiz creates preferences itself when it is still null, which is why calling it
        // before the assignment below works.
        loadQuiz();

        if (preferences == null)
            preferences = new AdGate(PracticeActivity.this);
        // Ads load only when the user is not ad-free and the country code, compared in lower case
        // so "IN" also matches, is not "in"; otherwise the banner area is hidden.
        if (!preferences.isAdFree() && !countryCode.toLowerCase().equals("in"))
        {
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_practice_quiz_interstitial_ad_unit_id));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
            {
                @Override
                public void onInterstitialDisplayed(Ad ad)
                {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                    // Analytics is looked up lazily here because the click callback does not
                    // depend on the assignment near the end of onCreate.
                    if (analytics == null)
                        analytics = FirebaseAnalytics.getInstance(PracticeActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "interstitial");
                    bundle.putString("ad_unit_name", "TodaysQuizInterstitial");
                    analytics.logEvent("clicked_ad", bundle);
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    // Ad impression logged callback
                }
            };
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();

            bannerAd = new AdView(this, getString(R.string.fb_practice_quiz_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);
            // The banner view is added to its container before loading; the container becomes
            // visible only from onAdLoaded and is hidden again on error.
            bannerContainer.addView(bannerAd);
            AdListener bannerListener = new AdListener()
            {
                @Override
                public void onError(Ad ad, AdError adError)
                {
                    bannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    // The ad-free flag is read again when the ad arrives, so the banner only
                    // appears if the user is still not ad-free at that moment.
                    if (!preferences.isAdFree())
                        bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                    if (analytics == null)
                        analytics = FirebaseAnalytics.getInstance(PracticeActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "banner");
                    bundle.putString("ad_unit_name", "PracticeActivityBanner");
                    analytics.logEvent("clicked_ad", bundle);
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    // Ad impression logged callback
                }
            };
            bannerAd.setAdListener(bannerListener);
            bannerAd.loadAd();
        }
        else
            bannerContainer.setVisibility(View.GONE);

        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(PracticeActivity.this);
        analytics.logEvent("practice_quiz_started", null);

        // Installed share apps are detected once here, although the share icons are only used on
        // the result screen.
        setupShareButtons();
    }

    /**
     * Shows the loading dialog, then asks the server for a practice quiz for the current time, day
     * name and stored attempt count; the response callback starts the quiz.
     */
    protected void loadQuiz()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setTitle("Please wait!");
            loadingDialog.setMessage("Loading Practice Quiz....");
            loadingDialog.setCancelable(false);
        }

        // The isShowing check keeps a retry from showing the same dialog twice.
        if (!loadingDialog.isShowing())
            loadingDialog.show();

        if (quizService == null)
            quizService = ApiClient.getRetrofit().create(QuizApi.class);
        // One timestamp in seconds is both sent and turned into the day name, so both parameters
        // describe the same moment.
        int time = RequestSigner.currentTimeSeconds();

        String todayDayName = DateUtils.getDayName(PracticeActivity.this, time);

        if (preferences == null)
            preferences = new AdGate(PracticeActivity.this);

        // The count sent here is replaced by the server's returned count once a response arrives.
        int attemptCount = preferences.getPracticeAttemptCount();

        // onResponse handles a received response and onFailure a thrown failure. Both paths dismiss the dialog, and
        // any failure ends in the retry dialog.
        quizService.getPracticeQuiz(time, todayDayName, attemptCount).enqueue(new retrofit2.Callback<QuizResponse>()
        {
            @Override
            public void onResponse(retrofit2.Call<QuizResponse> call, Response<QuizResponse> response)
            {
                try
                {
                    // Retrofit gives a null body for a non-2xx response, so reading
                    // practiceAttemptCount then throws and the catch shows the retry dialog; an
                    // empty question list fails the same way at get(0) in startQuiz.
                    quizResponse = response.body();
                    preferences.setPracticeAttemptCount(quizResponse.practiceAttemptCount);

                    // A stored value of 0 means no timestamp yet, so it is written only on the
                    // first successful load.
                    if (preferences.getValue("firstPracticeTimestamp") == 0)
                        preferences.putValue("firstPracticeTimestamp", RequestSigner.currentTimeSeconds());

                    preferences.recordPracticeSession();

                    // startQuiz runs before dismiss so the first question is already drawn when
                    // the dialog closes; if startQuiz throws, the catch dismisses instead.
                    startQuiz();
                    loadingDialog.dismiss();
                }
                catch (Exception e)
                {
                    loadingDialog.dismiss();
                    showRetryDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<QuizResponse> call, Throwable throwable)
            {
                loadingDialog.dismiss();
                showRetryDialog();
            }
        });
    }


    /**
     * Draws the correct-answer slot for every question up front and then renders question 0.
     * setCorrectOptionText and setChoiceTexts read the question at currentQuestion rather than
     * from their argument, so this relies on currentQuestion still being 0.
     */
    void startQuiz()
    {
        Random random = new Random();
        optionOrder = new ArrayList<Integer>();
        // Random position of the correct answer for each question
        for (int i = 0; i < quizResponse.questions.size(); i++)
        {
            // nextInt(4) yields 0 to 3, one value per option view; a draw of 2, for example, puts
            // the correct answer in option3.
            int optionIndex = random.nextInt(4);
            optionOrder.add(optionIndex);
        }

        questionNumberText.setText("Question " + 1);

        // Question text is Base64-encoded; fall back to the raw text
        try
        {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, and the
            // catch then shows the raw text as HTML instead.
            byte[] data = Base64.decode(quizResponse.questions.get(0).text, Base64.DEFAULT);
            String questionText = new String(data, "UTF-8");
            questionTitleText.setText(toSpanned(questionText));
        }
        catch (Exception e)
        {
            questionTitleText.setText(toSpanned(quizResponse.questions.get(0).text));
        }

        setCorrectOptionText(optionOrder.get(0));
        setChoiceTexts(optionOrder.get(0));
    }

    void enableOptions()
    {
        optionOneText.setClickable(true);
        optionTwoText.setClickable(true);
        optionThreeText.setClickable(true);
        optionFourText.setClickable(true);
        skipButton.setClickable(true);
    }

    /**
     * Cleared during the 500 ms feedback delay in checkAnswer, so a second tap cannot add another
     * entry to answerResults or another 10 points.
     */
    void disableOptions()
    {
        optionOneText.setClickable(false);
        optionTwoText.setClickable(false);
        optionThreeText.setClickable(false);
        optionFourText.setClickable(false);
        skipButton.setClickable(false);
    }

    /**
     * Callers call this only while currentQuestion + 1 is below the question count; otherwise
     * get(currentQuestion) would throw IndexOutOfBoundsException.
     */
    void nextQuestion()
    {
        currentQuestion++;

        questionNumberText.setText("Question " + (currentQuestion + 1));

        try
        {
            byte[] data = Base64.decode(quizResponse.questions.get(currentQuestion).text, Base64.DEFAULT);
            String questionText = new String(data, "UTF-8");
            questionTitleText.setText(toSpanned(questionText));
        }
        catch (Exception e)
        {
            questionTitleText.setText(toSpanned(quizResponse.questions.get(currentQuestion).text));
        }

        // Must follow the increment above, because both setters read the question at
        // currentQuestion.
        setCorrectOptionText(optionOrder.get(currentQuestion));
        setChoiceTexts(optionOrder.get(currentQuestion));

        // Undoes the disableOptions call made by checkAnswer or skipQuestion before moving on.
        enableOptions();

        // With 5 questions, for example, the label becomes "Finish" when currentQuestion reaches
        // 4, and a tap then goes through skipQuestion to showResults.
        if (currentQuestion + 1 == quizResponse.questions.size())
            skipButton.setText("Finish");
        else
            skipButton.setText("Skip >>");
    }

    /**
     * Writes the correct answer of the current question into the view for the given slot; a value
     * outside 0 to 3 changes nothing.
     */
    void setCorrectOptionText(int optionNumber)
    {
        switch (optionNumber)
        {
            case 0:
                optionOneText.setText(quizResponse.questions.get(currentQuestion).correctOption);
                break;

            case 1:
                optionTwoText.setText(quizResponse.questions.get(currentQuestion).correctOption);
                break;

            case 2:
                optionThreeText.setText(quizResponse.questions.get(currentQuestion).correctOption);
                break;

            case 3:
                optionFourText.setText(quizResponse.questions.get(currentQuestion).correctOption);
                break;
        }
    }

    /**
     * Fills the three slots other than optionNumber with the wrong options in ascending slot
     * order, so with setCorrectOptionText all four views are rewritten; for optionNumber 2,
     * option1 gets wrongOption1, option2 gets wrongOption2 and option4 gets wrongOption3.
     */
    void setChoiceTexts(int optionNumber)
    {
        switch (optionNumber)
        {
            case 0:
                optionTwoText.setText(quizResponse.questions.get(currentQuestion).wrongOption1);
                optionThreeText.setText(quizResponse.questions.get(currentQuestion).wrongOption2);
                optionFourText.setText(quizResponse.questions.get(currentQuestion).wrongOption3);
                break;

            case 1:
                optionOneText.setText(quizResponse.questions.get(currentQuestion).wrongOption1);
                optionThreeText.setText(quizResponse.questions.get(currentQuestion).wrongOption2);
                optionFourText.setText(quizResponse.questions.get(currentQuestion).wrongOption3);
                break;

            case 2:
                optionOneText.setText(quizResponse.questions.get(currentQuestion).wrongOption1);
                optionTwoText.setText(quizResponse.questions.get(currentQuestion).wrongOption2);
                optionFourText.setText(quizResponse.questions.get(currentQuestion).wrongOption3);
                break;

            case 3:
                optionOneText.setText(quizResponse.questions.get(currentQuestion).wrongOption1);
                optionTwoText.setText(quizResponse.questions.get(currentQuestion).wrongOption2);
                optionThreeText.setText(quizResponse.questions.get(currentQuestion).wrongOption3);
                break;
        }
    }

    void updateScore()
    {
        // The maximum shown is 10 points per question, matching the increment in checkAnswer.
        scoreResultTextView.setText(score + "/" + (quizResponse.questions.size() * 10));
        // The float cast avoids integer division, which would give 0 stars for any score below
        // full marks; the int cast then truncates, so 70 out of 100 gives 3.5 and becomes 3 stars.
        scoreRatingBar.setRating((int) ((((float) score / (quizResponse.questions.size() * 10)) * 5)));
    }

    /**
     * Scores a tap: marks the tapped view green-style or red-style by background, records the
     * result and points, then after 500 ms either advances and resets that view or shows the
     * results on the last question.
     */
    void checkAnswer(int optionIndex, final View option)
    {

        disableOptions();

        // The Integer from optionOrder is unboxed against the int argument, so == compares values
        // here.
        if (optionOrder.get(currentQuestion) == optionIndex)
        {
            option.setBackground(ContextCompat.getDrawable(this, R.drawable.quiz_correct_answer_background));
            answerResults.add(true);
            score += 10;
            scoreTextView.setText(score + " pts");
        }
        else
        {
            option.setBackground(ContextCompat.getDrawable(this, R.drawable.quiz_incorrect_answer_background));
            answerResults.add(false);
        }

        ((TextView) option).setTextColor(getResources().getColor(R.color.white));
        // How long the correct or incorrect highlight stays before the next question appears.
        final int delay = 500;

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // On the last question the tapped option keeps its highlight, since the question
                // screen is hidden by showResults.
                if (currentQuestion + 1 < quizResponse.questions.size())
                {
                    nextQuestion();
                    // nextQuestion only rewrites texts, so the tapped view's background and text
                    // color must be reset here or the highlight would carry over to the next
                    // question.
                    option.setBackground(ContextCompat.getDrawable(context, R.drawable.quiz_answers_bg));
                    ((TextView) option).setTextColor(defaultTextColors);
                }
                else
                    showResults();
            }
        }, delay);
    }

    /**
     * Binds the review list to the questions and to answerResults; showResults is its only caller,
     * so the divider is added once.
     */
    void setupResultList()
    {
        questionAdapter = new QuestionAdapter(this, this, quizResponse.questions, answerResults);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        answersRecycler.setLayoutManager(linearLayoutManager);
        answersRecycler.setAdapter(questionAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(answersRecycler.getContext(), linearLayoutManager.getOrientation());
        answersRecycler.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Switches from the question screen to the results screen, fills the review list, shows the
     * interstitial if one is loaded and logs the finish event.
     */
    void showResults()
    {
        updateScore();

        resultScrollView.setVisibility(View.VISIBLE);
        questionsScrollView.setVisibility(View.GONE);

        setupResultList();

        // Pads with false so there is one result per question; 10 questions with 8 recorded
        // results, for example, gain two false entries.
        if (answerResults.size() < quizResponse.questions.size())
            for (int i = answerResults.size(); i < quizResponse.questions.size(); i++)
                answerResults.add(false);

        if (preferences == null)
            preferences = new AdGate(PracticeActivity.this);
        // interstitialAd is null when the ad branch in onCreate did not run, and isAdLoaded keeps
        // an unfinished load from being shown.
        if (!preferences.isAdFree())
            if (interstitialAd != null && interstitialAd.isAdLoaded())
                interstitialAd.show();

        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(PracticeActivity.this);
        analytics.logEvent("practice_quiz_finished", null);
    }

    /**
     * Shows a non-cancelable dialog after a failed load, offering to request the quiz again or to
     * leave the screen.
     */
    void showRetryDialog()
    {

        final Dialog retryDialog = new Dialog(this);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setContentView(R.layout.practicequiz_retry_dialog);
        retryDialog.setCancelable(false);
        // Starts from the dialog window's current attributes, widens them to the full width and
        // applies them after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(retryDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final Button retryButton = retryDialog.findViewById(R.id.retryButton);
        final Button exitButton = retryDialog.findViewById(R.id.exitButton);

        final TextView dialogHeadingTextview = retryDialog.findViewById(R.id.dialogHeading);
        final TextView dialogQueryTextview = retryDialog.findViewById(R.id.dialogQuery);

        dialogHeadingTextview.setText("Error!");
        dialogQueryTextview.setText("Looks like there is an issue connecting to our servers. Check your internet connection and try again.");

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // loadQuiz shows the loading dialog again and resends the request, so each further
                // failure opens a new retry dialog.
                loadQuiz();
                retryDialog.dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                retryDialog.dismiss();
                // Calls the inherited back handling directly to leave the screen.
                PracticeActivity.super.onBackPressed();
            }
        });
        retryDialog.show();
        retryDialog.getWindow().setAttributes(lp);
    }

    /**
     * Rebuilds sharePackages from the resource array: the first installed packages in array order,
     * at most three, then the copy-to-clipboard string as the last entry, so the list holds 1 to 4
     * entries.
     */
    private void loadSharePackages()
    {
        String[] sharePackagesArray = getResources().getStringArray(R.array.shareAppsPackages);
        sharePackages.clear();
        for (String packageName : sharePackagesArray)
        {
            // Once three installed packages are found, the remaining names are not checked.
            if (sharePackages.size() < 3)
            {
                boolean installed = isPackageInstalled(context, packageName);
                if (installed)
                    sharePackages.add(packageName);
            }
        }
        sharePackages.add(getResources().getString(R.string.copy_to_clipboard));
    }

    /**
     * Looks up the label and icon for a package name and returns null when any lookup step throws,
     * for instance for a name that is not an installed package.
     */
    private ShareTarget loadAppInfo(String packageName)
    {
        ShareTarget shareTarget;
        try
        {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            final CharSequence labelName = getPackageManager().getApplicationLabel(appInfo);
            Drawable drawableIcon = appInfo.loadIcon(getPackageManager());

            // This one package shows a bundled drawable instead of its installed icon.
            if (packageName.equals("com.facebook.orca"))
                drawableIcon = ContextCompat.getDrawable(this, R.drawable.messenger_icon);

            shareTarget = new ShareTarget(drawableIcon, labelName);
        }
        catch (Exception e)
        {
            shareTarget = null;
        }
        return shareTarget;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and any
     * exception here counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean found;
        try
        {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            found = true;

        }
        catch (Exception e)
        {
            found = false;
        }
        return found;
    }

    /**
     * A skip counts as a wrong answer with no points; on the last question it ends the quiz
     * instead of advancing.
     */
    void skipQuestion()
    {
        if (currentQuestion + 1 < quizResponse.questions.size())
        {
            // Disabled here so nextQuestion's enableOptions restores a consistent state, the same
            // as after checkAnswer.
            disableOptions();
            answerResults.add(false);
            nextQuestion();
        }
        else
        {
            answerResults.add(false);
            showResults();
        }
    }

    /**
     * Carries the icon shown on one share button.
     */
    class ShareTarget
    {
        Drawable icon;

        ShareTarget(Drawable appIcon, CharSequence appName)
        {
            icon = appIcon;
        }
    }

    /**
     * Renders a view into a bitmap of its current width and height, painting its background first,
     * or white when it has none, so the PNG has no transparent areas, then the view itself on top.
     */
    public static Bitmap captureView(View view)
    {
        Bitmap result;
        result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);
        return result;
    }

    /**
     * Fills the share image slots: one per installed app found, in list order, then a generic
     * share button in the next free slot. With two installed apps, for example, the first two
     * images get app icons, no becomes 2 and the third image becomes the generic button.
     */
    private void setupShareButtons()
    {
        sharePackages = new ArrayList<>();
        loadSharePackages();
        int no = 0;

        // Up to three installed share apps, followed by a generic share button
        for (int i = 0; i < sharePackages.size() && no != 3; i++)
        {
            // Final so the click listener below can capture it.
            final String packageName = sharePackages.get(i);
            ShareTarget shareTarget = loadAppInfo(packageName);
            if (shareTarget != null)
            {
                // The slot follows the list position i while no counts the filled slots; they
                // match whenever every earlier entry produced a share target.
                switch (i)
                {
                    case 0:
                        firstShareImage.setImageDrawable(shareTarget.icon);
                        firstShareImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                shareResult(true, packageName);
                            }
                        });
                        break;
                    case 1:
                        secondShareImage.setImageDrawable(shareTarget.icon);
                        secondShareImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                shareResult(true, packageName);
                            }
                        });
                        break;
                    case 2:
                        thirdShareImage.setImageDrawable(shareTarget.icon);
                        thirdShareImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                shareResult(true, packageName);
                            }
                        });
                        break;
                }
                no++;
            }
        }

        // The generic button, which shares without a fixed package, goes in the slot right after
        // the last app icon.
        switch (no)
        {
            case 0:
                firstShareImage.setImageResource(R.drawable.widget_share);
                firstShareImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        shareResult(false, null);
                    }
                });
                break;
            case 1:
                secondShareImage.setImageResource(R.drawable.widget_share);
                secondShareImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        shareResult(false, null);
                    }
                });
                break;
            case 2:
                thirdShareImage.setImageResource(R.drawable.widget_share);
                thirdShareImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        shareResult(false, null);
                    }
                });
                break;
            case 3:
                fourthShareImage.setImageResource(R.drawable.widget_share);
                fourthShareImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        shareResult(false, null);
                    }
                });
                break;
        }
    }

    /**
     * Needs questionAdapter, which only setupResultList creates, so it works only after
     * showResults. The adapter is prepared for a screenshot, the list gets 1000 ms to redraw, and
     * it is captured and shared as an image, falling back to text on any exception; the adapter is
     * restored afterwards on either path.
     */
    public void shareResult(final boolean doPackageShare, final String packageName)
    {
        questionAdapter.prepareForScreenshot();

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = captureView(answersRecycler);
                if (bitmap == null)
                    shareText(doPackageShare, packageName);
                else
                {
                    try
                    {
                        shareImage(bitmap, doPackageShare, packageName);
                    }
                    catch (Exception e)
                    {
                        shareText(doPackageShare, packageName);
                    }
                }
                questionAdapter.restoreAfterScreenshot();
            }
        }, 1000);
    }

    /**
     * Writes the bitmap as a PNG to the external cache, exposes it through a FileProvider URI
     * whose authority is the app package plus ".provider", and opens a chooser for an image share,
     * limited to packageName when doPackageShare is true.
     */
    public void shareImage(Bitmap bitmap, boolean doPackageShare, String packageName) throws Exception
    {

        if (bitmap != null)
        {

            File cachePath = new File(getExternalCacheDir() + "Image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(cachePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();

            Uri bitmapUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cachePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);

            if (doPackageShare)
                intent.setPackage(packageName);

            // With a package set, only that package's activities match; otherwise every app that
            // accepts the image does, and each one is granted access below.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String resolvedPackageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(resolvedPackageName, bitmapUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The ClipData and the grant flags carry URI access through the chooser to whichever
            // app the user picks.
            intent.setClipData(ClipData.newRawUri("", bitmapUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String message = "I learnt the following today on Word of the Day app. You can too! Download now : " + "http://vocabapp.example";
            String subjectText = "The best vocabulary builder app : http://vocabapp.example";
            String titleText = subjectText;

            intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            intent.putExtra(Intent.EXTRA_TITLE, titleText);
            intent.putExtra(Intent.EXTRA_TEXT, message);

            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }

    /**
     * Text-only share used when the screenshot path fails; it carries the same subject and title
     * as the image share, with a different message.
     */
    public void shareText(boolean doPackageShare, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if (doPackageShare)
            intent.setPackage(packageName);

        String message = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : " + "http://vocabapp.example";

        String subjectText = "The best vocabulary builder app : http://vocabapp.example";
        String titleText = subjectText;
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        intent.putExtra(Intent.EXTRA_TITLE, titleText);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(intent, "Share Via"));
    }

    //noinspection deprecation
    private static Spanned toSpanned(String htmlText)
    {
        // FROM_HTML_MODE_LEGACY needs API 24 (N); older versions use the one-argument form, which
        // behaves like legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(htmlText);
    }
}
