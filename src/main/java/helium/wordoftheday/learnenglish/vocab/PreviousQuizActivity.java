/*
 * Shows one past quiz: its date, its score when it was attempted, the questions with answers, and
 * a row of share buttons. onCreate reads the quiz from the launching intent and swaps in the copy
 * from QuizRepository when there is one. It then fills the header, builds the share row, and binds
 * the questions to the RecyclerView. Each share button captures the questions list as an image and
 * sends it through FileProvider; if that fails, it sends a plain-text message instead.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.Quiz;

import io.techery.properratingbar.ProperRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviousQuizActivity extends AppCompatActivity {

    /**
     * Candidate share targets in display order: the installed packages from the resource array,
     * then the copy-to-clipboard label.
     */
    ArrayList<String> shareTargets;
    RecyclerView questionsRecycler;
    CustomTextView dateTextView;
    LinearLayout scoreArea;
    CustomTextView scoreTextView;
    ProperRatingBar scoreStarBar;
    LinearLayout shareView;
    ImageView shareImage1;
    ImageView shareImage2;
    ImageView shareImage3;
    ImageView shareImage4;
    QuestionAdapter questionsAdapter;
    Quiz quiz;
    QuizRepository quizRepository;
    ImageView backButton;

    /**
     * Rebuilds shareTargets in place, keeping the resource array's order and dropping every
     * package not on the device; the clipboard label is appended last, so the list is never empty.
     */
    private void loadShareTargets() {
        String[] essentialSharePackages = getResources().getStringArray(R.array.shareAppsPackages);
        shareTargets.clear();

        for (String packageName : essentialSharePackages) {
            if (isAppInstalled(this,packageName)) {
                shareTargets.add(packageName);
            }
        }

        shareTargets.add(getResources().getString(R.string.copy_to_clipboard));
    }

    /**
     * Turns a year-month-day string into day, short month name and year in the default locale;
     * input that does not parse throws ParseException, which onCreate catches to show the raw
     * text.
     */
    private static String formatQuizDate(String date) throws ParseException {
        Date realDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        return  new SimpleDateFormat("dd MMM yyyy").format(realDate);
    }

    /**
     * Holds the icon that setupShareButtons puts on a share button.
     */
    class ShareTarget {
        Drawable icon;

        ShareTarget(Drawable icon, CharSequence displayName) {
            this.icon = icon;
        }
    }

    /**
     * Looks up the package's label and icon through PackageManager; any failure, such as a name
     * that is not an installed package, returns null so the caller skips that entry.
     */
    private ShareTarget loadShareTarget(String packageName) {
        ShareTarget shareTarget;
        Drawable icon;

        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            CharSequence displayName = getPackageManager().getApplicationLabel(info);
            Drawable appIcon = info.loadIcon(getPackageManager());

            // For this one package, the bundled messenger_icon drawable replaces the system icon.
            if (packageName.equals("com.facebook.orca")) {
                appIcon = ContextCompat.getDrawable(this, R.drawable.messenger_icon);
            }

            icon = appIcon;
            shareTarget = new ShareTarget(icon, displayName);
        } catch (Exception e) {
            shareTarget = null;
        }

        return shareTarget;
    }

    /**
     * Probes PackageManager for the package; any exception, including the not-found case, counts
     * as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
    
    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. The view's background
     * is painted first, or white when it has none, so transparent areas come out white in the
     * shared image. The view must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Puts icons of installed targets into the share slots, stopping once three have loaded, then
     * places the generic share button in the slot after them. Example: with three installed
     * packages that all load, i 0 to 2 fill shareImage1 to shareImage3, targetCount reaches 3, the
     * loop breaks, and the generic button lands in shareImage4.
     */
    private void setupShareButtons() {
        shareTargets = new ArrayList<>();
        loadShareTargets();

        LayoutInflater.from(this);
        // Counts targets whose icon actually loaded; it caps the loop at three and picks the slot
        // for the generic button.
        int targetCount = 0;

        for (int i = 0; i < shareTargets.size(); i++) {
            if (targetCount == 3) {
                break;
            }

            // Final copy, so each click listener keeps its own package name.
            final String packageName = shareTargets.get(i);

            ShareTarget shareTarget = loadShareTarget(packageName);

            if (shareTarget != null) {
                switch (i) {
                    case 0:
                        shareImage1.setImageDrawable(shareTarget.icon);
                        shareImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(true,packageName);
                            }
                        });
                        break;
                    case 1:
                        shareImage2.setImageDrawable(shareTarget.icon);
                        shareImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(true,packageName);
                            }
                        });
                        break;
                    case 2:
                        shareImage3.setImageDrawable(shareTarget.icon);
                        shareImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                share(true,packageName);
                            }
                        });
                        break;
                }

                ++targetCount;
            }
        }

        // The generic button calls share(false, null), so the system chooser lists every matching
        // app rather than one package.
        switch (targetCount) {
            case 0:
                shareImage1.setImageResource(R.drawable.widget_share);
                shareImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(false,null);
                    }
                });
                break;

            case 1:
                shareImage2.setImageResource(R.drawable.widget_share);
                shareImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(false,null);
                    }
                });
                break;

            case 2:
                shareImage3.setImageResource(R.drawable.widget_share);
                shareImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(false,null);
                    }
                });
                break;

            case 3:
                shareImage4.setImageResource(R.drawable.widget_share);
                shareImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(false,null);
                    }
                });
                break;
        }
    }

    /**
     * Needs quiz to be set first, as onCreate does. setup() runs before the adapter is attached,
     * and the list is vertical with dividers between rows.
     */
    void setupQuestions() {
        questionsAdapter = new QuestionAdapter(this,this, quiz.questions, quiz.answers);
        questionsAdapter.setup();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        questionsRecycler.setLayoutManager(layoutManager);
        questionsRecycler.setAdapter(questionsAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(questionsRecycler.getContext(),
                layoutManager.getOrientation());

        questionsRecycler.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Sends a fixed promotional text with ACTION_SEND; when fromPackage is true the intent is
     * pinned to packageName, but it is still wrapped in a chooser.
     */
    public void shareText(boolean fromPackage, String packageName)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        if (fromPackage) {
            sendIntent.setPackage(packageName);
        }

        String text = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : " + "http://share.example";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : http://share.example");
        sendIntent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : http://share.example");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }
    /**
     * Writes the bitmap as a PNG into the external cache directory and shares it through a
     * FileProvider content URI. The URI's authority is the package name plus .provider, which must
     * match a declared provider or getUriForFile throws. I/O and lookup failures propagate so
     * share can fall back to text; a null bitmap does nothing.
     */
    public void shareBitmap(Bitmap bitmap, boolean fromPackage, String packageName) throws Exception
    {
        if (bitmap != null)
        {
            File file= new File(getExternalCacheDir() + "Image.png");
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            Uri bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

            if (fromPackage) {
                sendIntent.setPackage(packageName);
            }

            // Grants URI access to every activity that can handle the intent, so whichever one
            // receives it can open the file.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String resolvedPackageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(resolvedPackageName, bmpUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Putting the URI in ClipData along with the grant flags lets the permission pass
            // through the chooser to the app the user picks.
            sendIntent.setClipData(ClipData.newRawUri("", bmpUri));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            String text = "I learnt the following today on Word of the Day app. You can too! Download now : " + "http://share.example";

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : http://share.example");
            sendIntent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : http://share.example");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        }
    }

    /**
     * Handles every share button: shares a snapshot of the questions list, and uses the text share
     * when no bitmap comes back or shareBitmap throws.
     */
    public void share(boolean fromPackage, String packageName) {
        Bitmap bitmap = captureView(questionsRecycler);

        if (bitmap == null) {
            shareText(fromPackage, packageName);
        } else {
            try {
                shareBitmap(bitmap, fromPackage, packageName);
            } catch (Exception ex) {
                shareText(fromPackage, packageName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_quiz);

        dateTextView =  (CustomTextView) findViewById(R.id.date);
        scoreArea =  (LinearLayout) findViewById(R.id.scoreArea);
        scoreTextView =  (CustomTextView) findViewById(R.id.scoreResultTextView);
        scoreStarBar =  (ProperRatingBar) findViewById(R.id.scoreStarBar);
        shareView =  (LinearLayout) findViewById(R.id.shareView);
        questionsRecycler =  (RecyclerView) findViewById(R.id.questionsWithAnswersRecycler);
        shareImage1 = (ImageView) findViewById(R.id.shareImage1);
        shareImage2 = (ImageView) findViewById(R.id.shareImage2);
        shareImage3 = (ImageView) findViewById(R.id.shareImage3);
        shareImage4 = (ImageView) findViewById(R.id.shareImage4);
        backButton = (ImageView) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The launching intent must carry a Serializable Quiz under the key quiz; its id is used
        // at once for the repository lookup.
        quiz = (Quiz) getIntent().getSerializableExtra("quiz");

        if (quizRepository == null) {
            quizRepository = new QuizRepository(this);
        }

        // Prefer the stored copy of the quiz when one exists
        Quiz storedQuiz = quizRepository.getQuiz(quiz.id);

        if (storedQuiz != null) {
            quiz = storedQuiz;
        }

        try {
            // A date that does not parse is shown as it arrived.
            dateTextView.setText(formatQuizDate(quiz.date));
        } catch (Exception ex) {
            dateTextView.setText(quiz.date);
        }

        if (quiz.attempted) {
            scoreArea.setVisibility(View.VISIBLE);

            // Each question is worth 10 points. Example: a score of 70 over 10 questions shows
            // 70/100 and gives (int)(0.7*5) = (int)3.5 = 3 stars, because the cast truncates.
            scoreTextView.setText(quiz.score + "/" + quiz.questions.size() * 10);
            scoreStarBar.setRating((int)((float)quiz.score / (quiz.questions.size() * 10) * 5));
        } else {
            // GONE rather than INVISIBLE, so an unattempted quiz leaves no gap.
            scoreArea.setVisibility(View.GONE);
        }

        setupShareButtons();
        setupQuestions();
    }
}
