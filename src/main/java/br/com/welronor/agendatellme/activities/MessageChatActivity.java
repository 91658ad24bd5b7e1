/*
 * Shows one message thread, identified by the replyAction extra, which is also the endpoint
 * replies are posted to and the key for saving an unsent draft. MessageChatAdapter loads the
 * messages; after each load the list scrolls to the end, and the reply bar is hidden when the
 * first message is closed. Notifications for this same thread make the adapter fetch newer items.
 * A layout listener on the root view detects the soft keyboard, scrolls to the end and broadcasts
 * its height. Leaving while messages are unchecked first asks whether to mark them all.
 */
package br.com.welronor.agendatellme.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.BaseRecyclerViewAdapter;
import br.com.welronor.agendatellme.adapters.MessageChatAdapter;
import br.com.welronor.agendatellme.entities.MessageEntry;
import br.com.welronor.agendatellme.fcm.LocalBroadcastReceiver;
import br.com.welronor.agendatellme.fcm.MessageTypeHack;
import br.com.welronor.agendatellme.fcm.TellmeMessageData;
import br.com.welronor.agendatellme.http.HttpRequestParams;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;
import br.com.welronor.agendatellme.util.DialogBuilder;
import br.com.welronor.agendatellme.util.SoftKeyboardHelper;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

public class MessageChatActivity extends ApiActivity{

    public static final String REPLY_ACTION = "replyAction";
    private static final String RESOURCE_MESSAGE_TITLE = "message_title";
    private static final String RESOURCE_INPUT_TOOLTIP = "message_input_tooltip";

    private String replyAction;

    private RecyclerView mRecyclerView;
    private MessageChatAdapter mAdapter;
    private View actionLayout;
    private EditText replyInput;
    private ViewGroup rootLayout;

    /**
     * Drafts keyed by replyAction; because the map is static, unsent text survives from one
     * instance of this screen to the next for as long as the process lives. It is written in
     * onDestroy and read in onCreate.
     */
    private static final Map<String,String> lastMessageChat = new HashMap<>();

    @Override
    protected void changeTitle() {
        String defaultTitle = getString(R.string.lb_messages);
        setTitle(resourceStorage.get(RESOURCE_MESSAGE_TITLE,defaultTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.attachKeyboardListeners();

        this.replyAction = getStringExtras(REPLY_ACTION);

        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(layoutManager);

        this.actionLayout = findViewById(R.id.actionLayout);
        replyInput = findViewById(R.id.et_answer_thread);
        AppCompatImageView sendButton = findViewById(R.id.bt_answer_thread);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerThread();
            }
        });

        String defaultTooltip = getString(R.string.answer_thread_hint);
        replyInput.setHint(resourceStorage.get(RESOURCE_INPUT_TOOLTIP,defaultTooltip));

        String lastMessage = lastMessageChat.get(replyAction);
        if (lastMessage != null)
            replyInput.setText(lastMessage);

        this.mAdapter = new MessageChatAdapter(this, this.mApi, replyAction);

        this.mAdapter.setOnSuccessLoadData(new BaseRecyclerViewAdapter.SuccessLoadData() {
            @Override
            public void onSuccessLoadData(int currentPage) {
                scroolToLastListMember();

                // Only item 0 is checked, and a closed first message hides the reply bar for the
                // whole thread.
                if (!mAdapter.isEmpty() && (mAdapter.getItem(0).isClosed)) {
                    hideReplayForm();
                }
            }
        });

        mRecyclerView.setAdapter(this.mAdapter);
        this.mAdapter.loadData();

        // Notifications for other threads are ignored, including the base receiver's handling; a
        // matching one also makes the adapter load newer messages.
        this.notificationReceiver = new LocalBroadcastReceiver(){
            @Override
            public void onReceive(Context context,Intent intent){
                TellmeMessageData data = new TellmeMessageData(intent.getExtras());
                if (isMessageChat(data)){
                    super.onReceive(context,intent);
                    mAdapter.loadNewData();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The current input always becomes the draft, so an empty box replaces an earlier draft
        // with an empty string.
        lastMessageChat.put(replyAction,replyInput.getText().toString());
        super.onDestroy();
    }

    private boolean isMessageChat(TellmeMessageData data){
        // Maps the notification's entity id to a reply action and compares it with this thread's;
        // replyAction from the intent must not be null here.
        String replyAction = MessageTypeHack.getReplyAction(data.getEntityId());
        return this.replyAction.equals(replyAction);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void answerThread(){
        final String answerText = replyInput.getText().toString();
        // Empty input sends nothing, but whitespace-only text is still sent.
        if (answerText.length() == 0) return;
        mApi.post(replyAction, new HttpRequestParams("Message",answerText), new AsyncHttpResponseHandlerUnauthorized(this) {
            @Override
            public void onStart() {
                // The box is cleared as the request starts and refilled from the captured
                // answerText on failure, so a failed send does not lose the text.
                replyInput.setText("");
                SoftKeyboardHelper.hideSoftKeyboard(MessageChatActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                // The response is parsed as the new message and marked as the user's own before it
                // is appended; a null parse adds nothing.
                MessageEntry entry = gson.fromJson(content,MessageEntry.class);
                if (entry != null){
                    entry.isSelf = true;
                    mAdapter.add(entry);
                    scroolToLastListMember();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Snackbar.make(mRecyclerView, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                replyInput.setText(answerText);
            }
        });
    }

    private void scroolToLastListMember (){
        // The adapter always counts its footer row, so even an empty thread scrolls to row 0.
        this.mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void hideReplayForm(){
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back, and the home arrow that calls onBackPressed, first ask when some message is
        // unchecked; with no adapter there is nothing to check.
        if (!allMessagesAreChecked()){
            showCheckAllDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean allMessagesAreChecked(){
        if (mAdapter == null) return true;

        return mAdapter.allItensAreChecked();
    }

    private void showCheckAllDialog(){
        DialogBuilder.showDialog(this, getString(android.R.string.dialog_alert_title),
                getString(R.string.title_check_all_dialog), new PositiveCheckAllListener(),
                new NegativeCheckAllListener());
    }

    public class NegativeCheckAllListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Declining closes the screen without marking anything.
            dialog.dismiss();
            finish();
        }
    }

    /**
     * PositiveButtonListener
     */
    public class PositiveCheckAllListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, int whichButton) {
            // Marking all is one request to the last message's checkAction; the screen closes in
            // onFinish whether or not the request succeeded.
            MessageEntry lastMessage = mAdapter.getLastItem();
            mApi.post(lastMessage.checkAction, new AsyncHttpResponseHandler() {
                @Override
                public void onStart(){
                    dialog.dismiss();
                    progressShow();
                }
                @Override
                public void onSuccess(){
                    Toast.makeText(MessageChatActivity.this,R.string.all_message_without_maks_were_mak, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFailure(){
                    Toast.makeText(MessageChatActivity.this,R.string.error_on_mark_all_messages, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFinish() {
                    progressDismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Ensures the global layout listener is added only once.
     */
    private boolean keyboardListenersAttached = false;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {


        @Override
        public void onGlobalLayout() {
            // heightDiff is how much shorter rootLayout is than the whole root view, and a gap no
            // larger than the content view's top offset counts as no keyboard. With a root 2000
            // tall, a layout 1200 tall and content starting at 80, the gap of 800 exceeds 80, so
            // the keyboard counts as shown with height 720.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
            // This runs on every layout pass, so the scroll and the broadcast repeat even while
            // the keyboard stays open or stays closed.
            if(heightDiff <= contentViewTop){
                onHideKeyboard();
                broadcastManager.sendBroadcast(new Intent("KeyboardWillHide"));
            } else {
                onShowKeyboard();
                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", heightDiff - contentViewTop);
                broadcastManager.sendBroadcast(intent);
            }
        }
    };

    protected void onShowKeyboard() {
        scroolToLastListMember();
    }

    protected void onHideKeyboard() {
        scroolToLastListMember();
    }

    protected void attachKeyboardListeners(){
        if (keyboardListenersAttached)
            return;

        rootLayout = findViewById(R.id.chat_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    @Override
    protected boolean getSupportHomeAsUp() {
        return true;
    }
}
