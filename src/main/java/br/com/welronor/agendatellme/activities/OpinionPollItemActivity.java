/*
 * Shows one poll fetched from the API by id: a details page followed by one page per question,
 * with each answer written back into the poll's question objects and posted back as a draft or as
 * a final submission. onCreate reads the id and views, wires the buttons and calls
 * initializeOpinionData. The GET response becomes opinionPoll, and fillOpinionData derives the
 * page count and opens page 1. setCurrentPage moves between pages and binds the QuestionHolder to
 * currentQuestion, whose listeners record answers and set isDirty. Leaving with unsaved draft
 * changes, or pressing submit, runs saveRequest, which serialises every question into indexed form
 * fields.
 */
package br.com.welronor.agendatellme.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.ErrorModel;
import br.com.welronor.agendatellme.entities.ErrorSchoolData;
import br.com.welronor.agendatellme.entities.OpinionPoll;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.HttpRequestParamsVN;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;
import br.com.welronor.agendatellme.util.DeviceDimensionsHelper;
import br.com.welronor.agendatellme.util.DialogBuilder;
import br.com.welronor.agendatellme.util.StringHelper;

import java.util.ArrayList;

/**
 * Relies on members inherited from ApiActivity (mApi, gson, resourceStorage,
 * progressShow/progressDismiss, getStringExtras) for requests, JSON parsing, texts and the
 * progress indicator.
 */
public class OpinionPollItemActivity extends ApiActivity {
    /**
     * Sent as the version argument of HttpRequestParamsVN with the GET request.
     */
    public static final String VERSION = "2";
    /**
     * Intent extra holding the poll id; when it is an empty string, initializeOpinionData makes no
     * request and the content stays hidden.
     */
    public static final String OPINION_POLL_ID = "opinion_poll_id";
    public static final String GET_ACTION = "v2/OpinionPoll/getAnswer";
    public static final String POST_ACTION = "v2/OpinionPoll/answer";

    public static final String SUCCESS_MESSAGE_DRAFT = "Rascunho salvo";
    public static final String SUCCESS_MESSAGE_SEND = "Enviado com sucesso";
    /**
     * Result code set just before the screen closes after a successful post.
     */
    public static int RELOAD_DATA = 2;
    /**
     * Activity reference kept for the required-question error dialog raised inside the submit
     * listener.
     */
    private ApiActivity mActivity;

    @Override
    protected void changeTitle() {
        // The title depends on the "Functionality" extra, which defaults to OpinionPoll; a
        // resourceStorage value for the key wins over the bundled string, which serves only as the
        // fallback.
        Intent data = getIntent();
        int funcionalidade = data.getIntExtra("Functionality", SchoolFunctionalities.OpinionPoll);
        if (funcionalidade == SchoolFunctionalities.DailyPoll) {
            String title = getString(R.string.title_activity_daily_poll);
            setTitle(resourceStorage.get("title_activity_daily_poll", title));
        } else {
            String title = getString(R.string.title_activity_opinion_poll);
            setTitle(resourceStorage.get("opinion_poll_title", title));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion_poll_item;
    }

    private String opinionPollId;
    private View layoutContent;
    private View layoutOpinionPollDetails;
    private View layoutOpinionPollQuestion;
    private View layoutPagination;
    private DetailsHolder detailHolder;
    private QuestionHolder questionHolder;
    private AppCompatButton prevButton;
    private TextView paginationLabel;
    private AppCompatButton nextButton;
    private AppCompatButton submitButton;

    /**
     * One-based page number: page 1 is the details page and page n > 1 shows question n - 2, so 3
     * questions give pages 1 to 4.
     */
    private int currentPage;
    /**
     * Number of questions plus one for the details page; it stays 1 until data arrives.
     */
    private int maxPages;
    private OpinionPoll opinionPoll;
    /**
     * Question shown on the current page; the QuestionHolder listeners write answers into it, and
     * only fillQuestionData changes it.
     */
    private OpinionPoll.OpinionPollQuestion currentQuestion;
    /**
     * Set by any answer change in QuestionHolder and cleared only in onCreate; together with
     * isDraft it decides whether back first saves a draft.
     */
    private boolean isDirty;
    /**
     * True while the poll has no sent date, set to false just before a confirmed submit and back
     * to true when a post fails; it picks the success text and the isDraft field sent.
     */
    private boolean isDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivityContext();
        opinionPollId = getStringExtras(OPINION_POLL_ID);

        this.layoutContent = findViewById(R.id.layout_content);

        layoutOpinionPollDetails = findViewById(R.id.layout_opinion_poll_details);
        layoutOpinionPollQuestion = findViewById(R.id.layout_opinion_poll_question);

        this.layoutPagination = findViewById(R.id.layout_pagination);
        this.prevButton = findViewById(R.id.prev_button);
        this.paginationLabel = findViewById(R.id.pagination_label);
        this.nextButton = findViewById(R.id.next_button);
        this.submitButton = findViewById(R.id.submit_button);
        // Both start hidden; the first setCurrentPage call decides the real visibility of every
        // navigation button.
        this.prevButton.setVisibility(View.GONE);
        this.submitButton.setVisibility(View.GONE);


        this.detailHolder = new DetailsHolder(this.layoutOpinionPollDetails);
        this.questionHolder = new QuestionHolder(this.layoutOpinionPollQuestion);


        // Neither button checks bounds, since setCurrentPage clamps the index into 1..maxPages.
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(currentPage - 1);
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(currentPage + 1);
            }
        });

        // The three messages are read once here and captured by the submit listener; the
        // "unanswered" text is the warning plus a line break plus the normal confirmation.
        this.isDirty = false;
        final String messageQuestionSave = getString(R.string.question_opinion_poll_save);
        final String messageQuestionSaveDontAnswer = getString(R.string.question_opinion_poll_save_dont_answer) + StringHelper.EOL + messageQuestionSave;
        final String messageRequiredQuestionsNotAnswered = getString(R.string.question_opinion_poll_required_question_not_answered);
        // A question counts as answered when it has an answerValue, an answerOption, a non-empty
        // multipleAnswerOptions list or non-blank answerText. A required unanswered question
        // raises the error dialog and blocks the confirmation; an optional one only swaps the
        // confirmation text for the unanswered warning.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String message = messageQuestionSave;
                boolean hasNoRequiredQuestionsNotAnswered = true;

                for (OpinionPoll.OpinionPollQuestion question : opinionPoll.questions) {
                    if (question.isRequired
                            && question.answerValue == null
                            && question.answerOption == null
                            && (question.multipleAnswerOptions == null || question.multipleAnswerOptions.size() == 0)
                            && (question.answerText == null || question.answerText.trim().equals(""))) {
                        DialogBuilder.showErrorDialog(mActivity, messageRequiredQuestionsNotAnswered);
                        hasNoRequiredQuestionsNotAnswered = false;
                    } else if (question.answerValue == null
                            && question.answerOption == null
                            && (question.answerText == null || question.answerText.trim().equals(""))
                            && (question.multipleAnswerOptions == null || question.multipleAnswerOptions.size() == 0)) {
                        message = messageQuestionSaveDontAnswer;
                    }
                }
                // The confirmation appears only when every required question is answered;
                // otherwise nothing is posted.
                if (hasNoRequiredQuestionsNotAnswered) {
                    DialogQuestion(message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Cleared before saving so the post carries isDraft=false and the
                                // success toast uses the sent text.
                                isDraft = false;
                                saveRequest();
                            }
                        }
                    });
                }
            }
        });

        this.maxPages = 1;

        initializeOpinionData();
    }

    /**
     * The same listener handles both buttons, so each caller must test for BUTTON_POSITIVE itself;
     * the negative button just closes the dialog.
     */
    public void DialogQuestion(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.message_yes), listener)
                .setNegativeButton(getString(R.string.message_no), listener)
                .show();
    }

    /**
     * Plain submit: on failure a toast is shown and the screen stays open.
     */
    private void saveRequest() {
        saveRequest(false);
    }

    /**
     * Builds form fields from every question, including unanswered ones. For the second question
     * with options 4 and 7 ticked this yields "Questions[1][Id]", "Questions[1][Type]",
     * "Questions[1][MultipleAnswerOptions[0]]"=4 and "Questions[1][MultipleAnswerOptions[1]]"=7.
     * The other answer fields are added only when set, and text is sent trimmed. backIfSucceed is
     * true only when called from onBackPressed.
     */
    private void saveRequest(final boolean backIfSucceed) {
        HttpRequestParams rp = new HttpRequestParams();
        rp.put("Id", Integer.toString(opinionPoll.id));

        int questionIndex = 0;
        for (OpinionPoll.OpinionPollQuestion q : opinionPoll.questions) {
            String questionArrayIdentifier = String.format("Questions[%d]", questionIndex);
            rp.put(questionArrayIdentifier + "[Id]", Integer.toString(q.id));
            rp.put(questionArrayIdentifier + "[Type]", Integer.toString(q.typeQuestion));

            if (q.answerOption != null)
                rp.put(questionArrayIdentifier + "[AnswerOption]", Integer.toString(q.answerOption));

            if (q.multipleAnswerOptions != null && q.multipleAnswerOptions.size() > 0) {
                int answerOptionsIndex = 0;
                for (Integer answerOptionId : q.multipleAnswerOptions) {
                    rp.put(questionArrayIdentifier + String.format("[MultipleAnswerOptions[%d]]", answerOptionsIndex), Integer.toString(answerOptionId));
                    answerOptionsIndex++;
                }
            }

            if (q.answerValue != null)
                rp.put(questionArrayIdentifier + "[AnswerValue]", Integer.toString(q.answerValue));

            if (q.answerText != null && !q.answerText.trim().equals(""))
                rp.put(questionArrayIdentifier + "[AnswerText]", q.answerText.trim());

            questionIndex++;
        }

        // The current isDraft value tells the server whether this is a draft save or a final
        // answer; forceRequest is always sent as true.
        rp.put("isDraft", Boolean.toString(this.isDraft));
        rp.put("forceRequest", Boolean.toString(true));

        mApi.post(POST_ACTION, rp, new AsyncHttpResponseHandlerUnauthorized(this) {
            @Override
            public void onStart() {
                progressShow();
            }

            @Override
            public void onSuccess() {
                // The superclass back press is called directly so this class's override, which
                // would post again for a dirty draft, is skipped and the screen closes.
                String msg = isDraft ? SUCCESS_MESSAGE_DRAFT : SUCCESS_MESSAGE_SEND;
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                setResult(RELOAD_DATA);
                OpinionPollItemActivity.super.onBackPressed();
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                // After a failed post the answers count as an unsaved draft again, so a later back
                // press with changes tries to save once more.
                isDraft = true;

                String errorDetails = "";
                // Only a 400 response body with model state is parsed as an ErrorModel; for any
                // other answer the generic message is shown.
                if (statusCode == 400 && ErrorSchoolData.modelStateOf(responseBody) != null)
                    errorDetails = gson.fromJson(responseBody, ErrorModel.class).getDefault();

                // Replaced by the server's default error text when one could be read from a 400
                // response.
                String errorMessage = "Falha no envio. Tente novamente.";
                if (!errorDetails.equals(""))
                    errorMessage = errorDetails;

                // From the back path the user is asked whether to leave without saving: yes closes
                // the screen, no keeps it open with the answers intact.
                if (backIfSucceed) {
                    String message = "Falha ao tentar salvar o rascunho." + StringHelper.EOL + "Deseja voltar sem salvar os dados?";
                    DialogQuestion(message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                OpinionPollItemActivity.super.onBackPressed();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                progressDismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only a changed, unsent poll is saved on the way out; after a successful save onSuccess
        // closes the screen, so back never closes it directly in that case.
        if (this.isDirty && this.isDraft) {
            saveRequest(true);
        } else {
            super.onBackPressed();
        }
    }

    private void initializeOpinionData() {
        // Called first with opinionPoll still null, which hides the content and pagination until
        // the response arrives.
        fillOpinionData();
        if (!opinionPollId.equals("")) {
            mApi.get(GET_ACTION, new HttpRequestParamsVN(VERSION, "id", opinionPollId), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    progressShow();
                }

                @Override
                public void onSuccess(String response) {
                    // The parsed poll replaces any earlier one and fillOpinionData rebuilds the
                    // pages from it; on failure only a toast appears and the content stays hidden.
                    opinionPoll = gson.fromJson(response, OpinionPoll.class);
                    fillOpinionData();
                }

                @Override
                public void onFailure(int statusCode, String responseBody, Throwable error) {
                    Toast.makeText(getApplicationContext(), "Falha ao tentar obter os dados.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    progressDismiss();
                }
            });
        }
    }

    /**
     * With 3 questions (maxPages 4), index 0 becomes page 1, index 5 becomes page 4, and page 3
     * shows the label "2 de 3", counting only question pages.
     */
    private void setCurrentPage(int pageIndex) {
        // Não deixar que a página seja igual ou menor que 0 e não deixar que a página seja maior do que o total de páginas
        if (pageIndex <= 0) this.currentPage = 1;
        else if (pageIndex > this.maxPages) this.currentPage = this.maxPages;
        else this.currentPage = pageIndex;

        String paginationLabelText = "";
        // Não mostra o label paginação na pagina de texto introdutório
        if (this.currentPage != 1) {
            int totalMaxPages = this.maxPages - 1;
            int currentPageNoIntroText = this.currentPage - 1;
            paginationLabelText = currentPageNoIntroText + " de " + totalMaxPages;
        }

        this.paginationLabel.setText(paginationLabelText);

        // Every call first resets all buttons and both layouts to a default, then enables what the
        // page needs, so no state carries over from the previous page.
        this.prevButton.setVisibility(View.VISIBLE);
        this.nextButton.setVisibility(View.VISIBLE);
        this.submitButton.setVisibility(View.GONE);
        this.layoutOpinionPollDetails.setVisibility(View.GONE);
        this.layoutOpinionPollQuestion.setVisibility(View.GONE);

        if (this.currentPage == 1) {
            this.nextButton.setText(getLabelEnjoy());
            // INVISIBLE rather than GONE keeps the button's space, so the other pagination
            // controls keep their place on the first page.
            this.prevButton.setVisibility(View.INVISIBLE);
            this.layoutOpinionPollDetails.setVisibility(View.VISIBLE);
        } else {
            this.nextButton.setText(getLabelNext());
            fillQuestionData();
            this.layoutOpinionPollQuestion.setVisibility(View.VISIBLE);
        }

        // On the last page next is hidden and submit appears only for a poll with no sent date.
        // With no questions maxPages is 1, so submit shows on the details page itself.
        if (this.currentPage == this.maxPages) {
            this.nextButton.setVisibility(View.INVISIBLE);
            this.submitButton.setVisibility(this.opinionPoll.sendedAnswerDate != null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void fillOpinionData() {
        // Content and pagination stay hidden while opinionPoll is null.
        this.layoutContent.setVisibility(View.GONE);
        this.layoutPagination.setVisibility(View.GONE);

        if (this.opinionPoll != null) {
            this.layoutContent.setVisibility(View.VISIBLE);
            this.isDraft = this.opinionPoll.sendedAnswerDate == null;

            this.layoutPagination.setVisibility(View.VISIBLE);
            // With 4 questions this gives 5 pages: the details page plus one per question.
            this.maxPages = (this.opinionPoll.questions != null ? this.opinionPoll.questions.size() : 0) + 1;
            // Submit on that one page then checks and sends no questions.
            if (this.opinionPoll.questions == null) {
                this.opinionPoll.questions = new ArrayList<>();
            }

            this.detailHolder.bind(this.opinionPoll);
            setCurrentPage(1);
        }
    }

    /**
     * Page p shows question p - 2, so page 2 is the first question; on the details page nothing is
     * bound.
     */
    private void fillQuestionData() {
        if (this.currentPage <= 1) return;
        this.currentQuestion = this.opinionPoll.questions.get(this.currentPage - 2);
        this.questionHolder.bind(this.currentQuestion);
    }

    protected String getLabelNext() {
        return getString(R.string.lb_next);
    }

    /**
     * The first page's next button reads differently for an unsent poll and for one that already
     * has a sent date.
     */
    protected String getLabelEnjoy() {
        return this.opinionPoll.sendedAnswerDate == null ? getString(R.string.lb_enjoy) : getString(R.string.lb_view);
    }

    /**
     * Base for the two holders; each wraps a layout that already exists in the activity rather
     * than list rows.
     */
    abstract class ItemHolder {
        protected final View itemView;

        ItemHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Fills the details page: title, description and the optional class, student and answered-by
     * rows.
     */
    class DetailsHolder extends ItemHolder {
        private final TextView titlePollLabel;
        private final TextView descriptionPollLabel;
        private final TextView labelClass;
        private final TextView className;
        private final TextView labelStudent;
        private final TextView studentName;
        private final TextView labelAnsweredByName;
        private final TextView answeredByName;

        DetailsHolder(View view) {
            super(view);
            this.titlePollLabel = view.findViewById(R.id.label_title);

            this.labelClass = view.findViewById(R.id.label_class);
            this.labelAnsweredByName = view.findViewById(R.id.label_answeredBy_name);
            this.className = view.findViewById(R.id.class_name);
            this.labelStudent = view.findViewById(R.id.label_student);
            this.studentName = view.findViewById(R.id.student_name);
            this.answeredByName = view.findViewById(R.id.answeredBy_name);

            this.descriptionPollLabel = view.findViewById(R.id.description_poll_label);
        }

        /**
         * Optional rows are hidden first and shown only when their value is non-blank; the
         * answered-by row only needs a non-null name, so an empty name still shows its label.
         */
        public void bind(OpinionPoll item) {
            this.labelClass.setVisibility(View.GONE);
            this.className.setVisibility(View.GONE);
            this.labelStudent.setVisibility(View.GONE);
            this.studentName.setVisibility(View.GONE);
            this.labelAnsweredByName.setVisibility(View.GONE);
            this.answeredByName.setVisibility(View.GONE);

            this.titlePollLabel.setText(item.name);

            if (item.className != null && !item.className.trim().equals("")) {
                this.className.setText(item.className);
                this.labelClass.setVisibility(View.VISIBLE);
                this.className.setVisibility(View.VISIBLE);
            }

            if (item.studentName != null && !item.studentName.trim().equals("")) {
                this.studentName.setText(item.studentName);
                this.labelStudent.setVisibility(View.VISIBLE);
                this.studentName.setVisibility(View.VISIBLE);
            }

            if(item.UserNameWhoAnswered != null){
                this.labelAnsweredByName.setVisibility(View.VISIBLE);
                this.answeredByName.setText(item.UserNameWhoAnswered);
                this.answeredByName.setVisibility(View.VISIBLE);
            }

            this.descriptionPollLabel.setText(item.description);
        }
    }

    /**
     * One set of views serves every question, so each bind clears and rebuilds its dynamic
     * children. The listeners are registered once and write into the activity's currentQuestion,
     * which fillQuestionData sets before calling bind.
     */
    class QuestionHolder extends ItemHolder {

        private final TextView labelTitle;
        private final TextView requiredQuestion;
        private final TextView minOptionsText;
        private final TextView maxOptionsText;
        private final RadioGroup answerOptions;
        private final AppCompatEditText answerText;
        private final LinearLayout layoutNumbers;
        private final LinearLayout multipleAnswersOptions;
        private final LinearLayout.LayoutParams numberTextViewParams;
        private final LinearLayout.LayoutParams radioButtonOptionsParams;
        private final LinearLayout.LayoutParams checkBoxOptionsParams;
        private final View.OnClickListener onCheckBoxClicked;

        QuestionHolder(View itemView) {
            super(itemView);

            this.labelTitle = itemView.findViewById(R.id.label_title);
            this.layoutNumbers = itemView.findViewById(R.id.layout_numbers);
            this.answerOptions = itemView.findViewById(R.id.answer_options);
            this.multipleAnswersOptions = itemView.findViewById(R.id.multiple_answers_options);
            this.answerText = itemView.findViewById(R.id.answer_text);
            this.requiredQuestion = itemView.findViewById(R.id.required_question);
            this.minOptionsText = itemView.findViewById(R.id.min_options_text);
            this.maxOptionsText = itemView.findViewById(R.id.max_options_text);


            this.answerText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable newText) {
                    // Both sides are compared trimmed, so setting a question's stored text in
                    // bind, or adding only spaces, leaves the question untouched and isDirty
                    // unchanged.
                    String answerText = newText.toString().trim();
                    String questionText = currentQuestion.answerText != null ? currentQuestion.answerText.trim() : "";

                    if (!answerText.equals(questionText)) {
                        currentQuestion.answerText = answerText;
                        isDirty = true;
                    }
                }
            });

            this.answerOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The tag holds the option id for single-choice questions (type 0) and the
                    // scale value for scale questions (type 1). When bind restores a selection
                    // with check(), the value equals the stored one and nothing is marked dirty.
                    RadioButton radio = findViewById(checkedId);
                    Integer value = (Integer) radio.getTag();
                    switch (currentQuestion.typeQuestion) {
                        case 0:
                            if (!value.equals(currentQuestion.answerOption)) {
                                currentQuestion.answerOption = value;
                                isDirty = true;
                            }
                            break;
                        case 1:
                            if (!value.equals(currentQuestion.answerValue)) {
                                currentQuestion.answerValue = value;
                                isDirty = true;
                            }
                            break;
                    }
                }
            });

            this.onCheckBoxClicked = new View.OnClickListener() {
                public void onClick(View view) {
                    boolean checked = ((CheckBox) view).isChecked();
                    // Adds or removes this box's option id so the list matches the box's checked
                    // state, and never adds the same id twice; either change marks the screen dirty.
                    for (OpinionPoll.OpinionPollQuestionOption op : currentQuestion.options) {
                        if (view.getTag().equals(op.id)) {
                            if (checked && !currentQuestion.multipleAnswerOptions.contains(op.id)) {
                                currentQuestion.multipleAnswerOptions.add(op.id);
                                view.setEnabled(true);
                                isDirty = true;
                            } else if (!checked && currentQuestion.multipleAnswerOptions.contains(op.id)) {
                                currentQuestion.multipleAnswerOptions.remove(Integer.valueOf(op.id));
                                isDirty = true;
                            }
                        }
                    }

                    // Limit applies only when maxOptions is below the option count. With 5 options
                    // and a maximum of 2, ticking the second box disables the other three;
                    // unticking one brings the count under 2 and re-enables them.
                    if (currentQuestion.maxOptions < currentQuestion.options.size()) {
                        if (currentQuestion.multipleAnswerOptions.size() >= currentQuestion.maxOptions) {
                            for (OpinionPoll.OpinionPollQuestionOption op : currentQuestion.options) {
                                if (!currentQuestion.multipleAnswerOptions.contains(op.id)) {
                                    View checkbox = itemView.findViewWithTag(op.id);
                                    checkbox.setEnabled(false);
                                }
                            }
                        } else {
                            for (OpinionPoll.OpinionPollQuestionOption op : currentQuestion.options) {
                                if (!currentQuestion.multipleAnswerOptions.contains(op.id)) {
                                    View checkbox = itemView.findViewWithTag(op.id);
                                    checkbox.setEnabled(true);
                                }
                            }
                        }
                    }
                }
            };

            // Number labels are 30 dp tall, converted to pixels with the display density, so a
            // density of 2.0 gives 60 px.
            float densityMultiplier = DeviceDimensionsHelper.getDisplayDensity(getActivityContext());
            int numberHeight = Math.round(30 * densityMultiplier);
            this.numberTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, numberHeight);

            this.radioButtonOptionsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.checkBoxOptionsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OpinionPoll.OpinionPollQuestion item) {
            // Page minus one is the question's one-based number, so page 3 gets the prefix "2 - ".
            String questionPosition = (OpinionPollItemActivity.this.currentPage - 1) + " - ";
            this.labelTitle.setText(questionPosition + item.question);
            // Every answer widget is hidden first and only those for the question's type are shown
            // again; the number column uses INVISIBLE, so it keeps its space.
            this.layoutNumbers.setVisibility(View.INVISIBLE);
            this.multipleAnswersOptions.setVisibility(View.GONE);
            this.answerOptions.setVisibility(View.GONE);
            this.answerText.setVisibility(View.GONE);
            this.maxOptionsText.setVisibility(View.GONE);
            this.minOptionsText.setVisibility(View.GONE);

            if (item.isRequired) {
                this.requiredQuestion.setVisibility(View.VISIBLE);
            } else {
                this.requiredQuestion.setVisibility(View.GONE);
            }

            // Type 0 uses checkboxes when both minOptions and maxOptions are set and radio buttons
            // otherwise, type 1 builds a numeric scale and type 2 a text field.
            switch (item.typeQuestion) {
                case 0:
                    if (item.maxOptions != null && item.minOptions != null) {
                        multipleAnswersOptions.setVisibility(View.VISIBLE);
                        multipleAnswersOptions.removeAllViewsInLayout();

                        if (item.minOptions > 0) {
                            minOptionsText.setText("*Número mínimo de " + item.minOptions.toString() + " opções");
                            minOptionsText.setVisibility(View.VISIBLE);
                        }

                        // The maximum note appears only when the limit is below the number of
                        // options, matching the rule the checkbox handler enforces.
                        if (item.maxOptions < item.options.size()) {
                            maxOptionsText.setText("*Número máximo de " + item.maxOptions.toString() + " opções");
                            maxOptionsText.setVisibility(View.VISIBLE);
                        }

                        for (OpinionPoll.OpinionPollQuestionOption option : item.options) {
                            CheckBox checkbox = new CheckBox(OpinionPollItemActivity.this);
                            checkbox.setLayoutParams(checkBoxOptionsParams);
                            checkbox.setTag(option.id);
                            checkbox.setText(option.name);
                            checkbox.setOnClickListener(onCheckBoxClicked);

                            // The checkbox is added before its saved state is restored. setChecked
                            // does not fire the click listener, so restoring does not mark the
                            // screen dirty. With the maximum already reached, the unchecked boxes
                            // come back disabled, as the click handler leaves them.
                            multipleAnswersOptions.addView(checkbox);
                            if (item.multipleAnswerOptions != null && item.multipleAnswerOptions.contains(option.id)) {
                                checkbox.setChecked(true);
                            } else if (item.maxOptions < item.options.size() && item.multipleAnswerOptions != null
                                    && item.multipleAnswerOptions.size() >= item.maxOptions) {
                                checkbox.setEnabled(false);
                            }
                            // A poll with a sent date is shown read-only: every control is
                            // disabled whatever its saved state.
                            if(OpinionPollItemActivity.this.opinionPoll.sendedAnswerDate != null) {
                                checkbox.setEnabled(false);
                            }
                        }
                    } else {
                        // Single choice: one radio button per option, tagged with the option id
                        // and checked when it matches answerOption.
                        this.answerOptions.setVisibility(View.VISIBLE);
                        this.answerOptions.removeAllViewsInLayout();
                        for (OpinionPoll.OpinionPollQuestionOption option : item.options) {
                            final RadioButton radioButton = new RadioButton(OpinionPollItemActivity.this);
                            radioButton.setLayoutParams(radioButtonOptionsParams);
                            radioButton.setTag(option.id);
                            radioButton.setText(option.name);

                            this.answerOptions.addView(radioButton);
                            if (item.answerOption != null && item.answerOption.intValue() == option.id) {
                                this.answerOptions.check(radioButton.getId());
                            }
                            if(OpinionPollItemActivity.this.opinionPoll.sendedAnswerDate != null) {
                                radioButton.setEnabled(false);
                            }
                        }
                    }
                    break;
                case 1:
                    this.layoutNumbers.setVisibility(View.VISIBLE);
                    this.layoutNumbers.removeAllViewsInLayout();
                    this.answerOptions.setVisibility(View.VISIBLE);
                    this.answerOptions.removeAllViewsInLayout();

                    // One number label and one radio button per integer from minValue to maxValue
                    // inclusive, so 1 to 5 gives five rows; only the two ends carry text, in bold,
                    // from the min and max descriptions.
                    for (int i = item.minValue; i <= item.maxValue; i++) {
                        TextView numberTextView = new TextView(OpinionPollItemActivity.this);
                        numberTextView.setLayoutParams(numberTextViewParams);
                        numberTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        numberTextView.setText(Integer.toString(i));
                        this.layoutNumbers.addView(numberTextView);

                        RadioButton radioButton = new RadioButton(OpinionPollItemActivity.this);
                        radioButton.setLayoutParams(radioButtonOptionsParams);
                        radioButton.setTag(i);
                        if (i == item.minValue || i == item.maxValue) {
                            radioButton.setTypeface(null, Typeface.BOLD);
                            if (i == item.minValue)
                                radioButton.setText(item.minValueDescription);
                            else
                                radioButton.setText(item.maxValueDescription);
                        }
                        this.answerOptions.addView(radioButton);
                        if (item.answerValue != null && item.answerValue.intValue() == i) {
                            this.answerOptions.check(radioButton.getId());
                        }
                        if(OpinionPollItemActivity.this.opinionPoll.sendedAnswerDate != null) {
                            radioButton.setKeyListener(null);
                            radioButton.setEnabled(false);
                        }
                    }
                    break;
                case 2:
                    this.answerText.setVisibility(View.VISIBLE);
                    // Setting the stored text fires the text watcher, which sees an equal trimmed
                    // value and leaves isDirty alone.
                    this.answerText.setText(item.answerText);
                    if(OpinionPollItemActivity.this.opinionPoll.sendedAnswerDate != null) {
                        this.answerText.setEnabled(false);
                        this.answerText.setCursorVisible(false);
                        this.answerText.setKeyListener(null);
                        this.answerText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
            }
        }
    }
}
