/*
 * Lets a teacher pick a conversation template for a student or, in Edit mode, add, change and
 * swipe-delete templates for the chosen locale. onCreate loads templatesModel from
 * ConversationStore and shows the list in Read mode. A tap in Read mode returns the text, with the
 * student's name filled in, as the "TEMPLATE" result. In Edit mode a tap or an add opens
 * showEditDialog, whose OK changes templatesModel only. Save runs commitChanges, which compares
 * templatesModel with the stored templates and sends add, update and delete requests; each
 * successful reply replaces the stored templates and rebuilds the list, while pendingCount drives
 * the progress bar.
 */
package com.synerio.android.gbg.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.ConversationTemplateModel;
import com.synerio.android.gbg.Models.ConversationsTemplatesModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.TemplatesCallback;
import com.synerio.gbg.partners.R;

import java.util.Random;

import adapters.ConversationTemplateAdapter;
import base.BaseActivity;
import common.ConversationStore;

public class ConversationsTemplateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ConversationsTemplateActivity.class.getSimpleName();

    /**
     * Its children are enabled only in Read mode, so the locale cannot change while an edit
     * session is open.
     */
    private RadioGroup localeRadioGroup;

    private enum Mode {Read, Edit}

    /**
     * Decides both what a tap does and which options menu is inflated; onCreate sets it to Read,
     * and so do Save and Cancel.
     */
    private Mode mode;

    /**
     * Working set changed in Edit mode; commitChanges compares it with ConversationStore's
     * templates for the current locale.
     */
    private ConversationsTemplatesModel templatesModel;

    /**
     * Locale whose templates are listed and committed; it starts as English and changes only
     * through the rbEn and rbEs buttons.
     */
    private ConversationTemplateModel.LocaleEnum locale = ConversationTemplateModel.LocaleEnum.en;

    /**
     * Read from the STUDENT_NAME extra and put in place of "(CHILD'S NAME)" in a picked template.
     */
    private String studentName;

    private RecyclerView recyclerView;

    private ConversationTemplateAdapter adapter;

    private ItemTouchHelper itemTouchHelper;

    private View progressBar;

    /**
     * Number of template requests from the last commitChanges that have not answered yet; the
     * progress bar stays visible while it is above zero.
     */
    private int pendingCount;

    /**
     * Maps the tapped row view to its adapter position to find the template, so view must be a
     * child of recyclerView.
     */
    private void onTemplateClick(View view) {
        if (mode == Mode.Read) {

            final ConversationTemplateModel template = adapter.getTemplate(recyclerView.getChildAdapterPosition(view));
            // Every "(CHILD'S NAME)" is replaced, e.g. "Ask (CHILD'S NAME) about school" with the
            // name Ana becomes "Ask Ana about school".
            String templateWithName = template.getTemplate().replace("(CHILD'S NAME)", studentName);

            // Hands the filled-in text back to the caller under the "TEMPLATE" extra and closes
            // the screen.
            Intent intent = new Intent();
            intent.putExtra("TEMPLATE", templateWithName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // edit
            final ConversationTemplateModel template = adapter.getTemplate(recyclerView.getChildAdapterPosition(view));
            showEditDialog(template);
        }
    }

    /**
     * Opens the edit dialog for a blank template of the given category; the template joins
     * templatesModel only if the dialog's OK is pressed.
     */
    private void addTemplate(ConversationTemplateModel.CategoryEnum category) {
        Log.d(TAG, "OnNewConversationTemplate: " + category.getString(this));
        // The id is a negated random int; saveTemplate appends the template only when no template
        // in templatesModel has that id, and commitChanges then finds no stored match and sends an
        // add request.
        ConversationTemplateModel template = new ConversationTemplateModel(-(new Random().nextInt()), "", category);
        showEditDialog(template);
    }

    /**
     * Builds the Intent that opens this screen, carrying the student name under STUDENT_NAME,
     * which onCreate reads through getExtras, so the extras must be present.
     */
    public static Intent createIntent(Context context, String studentName) {
        Bundle bundle = new Bundle();
        bundle.putString("STUDENT_NAME", studentName);

        Intent intent = new Intent(context, ConversationsTemplateActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Rebuilds the adapter and swipe helper for the current mode and locale; it runs on start, on
     * a locale change, on a mode change, on a cancelled delete and on each successful server
     * reply.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the Edit flag plus two callbacks, one for a tapped row and one for
        // adding to a category.
        adapter = new ConversationTemplateAdapter(this, mode == Mode.Edit,
                (view) -> {
                    onTemplateClick(view);
                },
                (category) -> {
                    addTemplate(category);
                });
        recyclerView.setAdapter(adapter);

        // The list is filled from the stored templates, not from templatesModel, so rows shown
        // after a rebuild are the stored ones.
        adapter.setTemplates(ConversationStore.get(this).getByLocale(locale));

        // Only right swipes are allowed, and dragging is off because no drag directions are given.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 makes header rows, and every row in Read mode, unswipeable.
                if (viewHolder instanceof ConversationTemplateAdapter.TemplateHeaderHolder || mode == Mode.Read) {
                    return 0;
                } else {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Reordering is not supported, so no move is ever accepted.
                return false; // true if moved, false otherwise
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read when the swipe ends, before the dialog opens, and the
                // template captured then is the one deleted on OK.
                int position = viewHolder.getAdapterPosition();
                ConversationTemplateModel conversationTemplate = adapter.getTemplate(position);
                // The dialog cannot be dismissed by tapping outside it, so the swiped row is
                // always settled by OK or Cancel.
                new AlertDialog.Builder(ConversationsTemplateActivity.this)
                        .setTitle(R.string.conversationsTemplate_deleteTitle)
                        .setMessage(R.string.conversationsTemplate_deleteMessage)
                        .setPositiveButton(R.string.dialog_OK, (dialog, id) -> {
                            confirmDelete(conversationTemplate, dialog, id);
                        })
                        .setNegativeButton(R.string.dialog_Cancel, (dialog, id) -> {
                            cancelDelete(dialog, id);
                        })
                        .setCancelable(false)
                        .create().show();
            }

            // Removes the template with the same id from templatesModel's current-locale list and
            // shows that list; the deletion reaches the server only on Save.
            private void confirmDelete(ConversationTemplateModel template, DialogInterface dialog, int id) {
                ConversationTemplateModel foundTemplate = templatesModel.getConversationTemplate(template.getId(), locale);
                templatesModel.getByLocale(locale).remove(foundTemplate);
                adapter.setTemplates(templatesModel.getByLocale(locale));
            }

            // Rebuilding the list redraws the row that was swiped away; the rows shown then come
            // from the stored templates.
            private void cancelDelete(DialogInterface dialog, int id) {
                setupList();
            }
        };

        // Replaces the helper of the last build, so one swipe is handled once.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Shows the template's text for editing; OK passes the EditText and template to saveTemplate,
     * and Cancel drops the typed text.
     */
    private void showEditDialog(ConversationTemplateModel template) {

        View editView = getLayoutInflater().inflate(R.layout.dialog_edit_conversation_template, null);
        EditText editText = editView.findViewById(R.id.conversationTemplate);
        editText.setText(template.getTemplate());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.editConversationTemplate_Title)
                .setView(editView)
                .setPositiveButton(R.string.dialog_OK, (dialog, id) -> {
                    saveTemplate(editText, template, dialog, id);
                })
                .setNegativeButton(R.string.dialog_Cancel, null);
        builder.create().show();
    }

    /**
     * Called once per answered request, whether it succeeded or failed, and hides the progress bar
     * once the count reaches zero or below.
     */
    private void finishPendingRequest() {
        pendingCount--;
        progressBar.setVisibility(pendingCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Ends an Edit session by syncing the current locale's templates with the server through
     * ApiRequests, sending the teacher's e-mail and password from PaxisApplication.dataModel with
     * each request.
     */
    private void commitChanges() {
        pendingCount = 0;
        final ConversationsTemplatesModel storedTemplates = ConversationStore.get(this);

        // compare the current data with the stored values:
        // new items are added, changed items are updated
        // and stored items that no longer exist locally are deleted
        for (ConversationTemplateModel conversationTemplate : this.templatesModel.getByLocale(locale)) {
            // Templates are matched by id; an id with no stored match counts as new.
            final ConversationTemplateModel serverTemplate = storedTemplates.getConversationTemplate(conversationTemplate.getId(), locale);

            if (serverTemplate == null) {
                // must create a new Template
                Log.d(TAG, "commitChanges: Must add");
                pendingCount++;

                ApiRequests.addConversationsTemplates(this,
                        PaxisApplication.dataModel.getTeacher().geteMail(),
                        PaxisApplication.dataModel.getTeacher().getPassword(),
                        conversationTemplate.getCategory(), conversationTemplate.getTemplate(), locale, new TemplatesCallback() {
                            @Override
                            public void onTemplatesLoaded(String message, ConversationsTemplatesModel templates) {
                                // The server's reply replaces the stored templates, and the list
                                // is rebuilt from them before the count drops.
                                ConversationStore.saveConversationsTemplates(ConversationsTemplateActivity.this, templates);
                                setupList();
                                finishPendingRequest();
                            }

                            @Override
                            public void onNoConnectivity() {
                                // Nothing is stored on this path, so the local change stays only
                                // in templatesModel.
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_noConnection, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onFailure() {
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_failure, Toast.LENGTH_LONG).show();

                            }
                        });

            } else if (!serverTemplate.getTemplate().equalsIgnoreCase(conversationTemplate.getTemplate())) {

                // must update the current Template
                Log.d(TAG, "commitChanges: Must update");
                pendingCount++;

                ApiRequests.updateConversationsTemplates(this,
                        PaxisApplication.dataModel.getTeacher().geteMail(),
                        PaxisApplication.dataModel.getTeacher().getPassword(),
                        conversationTemplate.getId(), conversationTemplate.getCategory(), conversationTemplate.getTemplate(), locale, new TemplatesCallback() {
                            @Override
                            public void onTemplatesLoaded(String message, ConversationsTemplatesModel templates) {
                                ConversationStore.saveConversationsTemplates(ConversationsTemplateActivity.this, templates);
                                setupList();
                                finishPendingRequest();
                            }

                            @Override
                            public void onNoConnectivity() {
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_noConnection, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onFailure() {
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_failure, Toast.LENGTH_LONG).show();

                            }
                        });
            }
        }

        // Second pass: any stored template whose id is no longer in templatesModel was deleted
        // locally.
        for (ConversationTemplateModel serverTemplate : storedTemplates.getByLocale(locale)) {
            ConversationTemplateModel foundTemplate = this.templatesModel.getConversationTemplate(serverTemplate.getId(), locale);
            if (foundTemplate == null) {
                // must delete
                Log.d(TAG, "commitChanges: Must delete");
                pendingCount++;

                ApiRequests.deleteConversationsTemplates(this,
                        PaxisApplication.dataModel.getTeacher().geteMail(),
                        PaxisApplication.dataModel.getTeacher().getPassword(),
                        serverTemplate.getId(), new TemplatesCallback() {
                            @Override
                            public void onTemplatesLoaded(String message, ConversationsTemplatesModel templates) {
                                ConversationStore.saveConversationsTemplates(ConversationsTemplateActivity.this, templates);
                                setupList();
                                finishPendingRequest();
                            }

                            @Override
                            public void onNoConnectivity() {
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_noConnection, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onFailure() {
                                finishPendingRequest();
                                Toast.makeText(ConversationsTemplateActivity.this, R.string.service_failure, Toast.LENGTH_LONG).show();

                            }
                        });
            }
        }

        // Raising then lowering the count sets the bar from the number of requests sent: with two
        // requests, 2 becomes 3 and back to 2, so the bar shows; with none, 0 becomes 1 and back
        // to 0, so it hides.
        pendingCount++;
        finishPendingRequest();
    }

    /**
     * Writes the dialog text into the template with the same id in templatesModel, or appends the
     * given template when none matches, then shows the edited list.
     */
    private void saveTemplate(EditText editText, ConversationTemplateModel template, DialogInterface dialog, int id) {
        String newTemplate = editText.getText().toString();

        ConversationTemplateModel foundTemplate = templatesModel.getConversationTemplate(template.getId(), locale);
        if (foundTemplate != null) {
            // For an existing row the found object is changed in place, so the template passed in
            // is changed only if it is that same object.
            foundTemplate.setTemplate(newTemplate);
        } else {
            template.setTemplate(newTemplate);
            templatesModel.getByLocale(locale).add(template);
        }
        adapter.setTemplates(templatesModel.getByLocale(locale));
    }

    /**
     * Handles the two locale buttons and the empty-template row.
     */
    @Override
    public void onClick(View view) {

        Log.d(TAG, "onClick " + getResources().getResourceEntryName(view.getId()));

        switch (view.getId()) {
            case R.id.rbEn:
                locale = ConversationTemplateModel.LocaleEnum.en;
                setupList();
                break;

            case R.id.rbEs:
                locale = ConversationTemplateModel.LocaleEnum.es;
                setupList();
                break;

            // Choosing the empty template returns "" as TEMPLATE; in Edit mode the tap does
            // nothing.
            case R.id.tvEmptyTemplate:
                if (mode == Mode.Read) {
                    Intent intent = new Intent();
                    intent.putExtra("TEMPLATE", "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversations_template);

        // getExtras must not be null here, so the screen must be started with extras such as those
        // from createIntent.
        studentName = getIntent().getExtras().getString("STUDENT_NAME");
        // templatesModel is set before setupList, so the swipe and edit handlers have a model to
        // work on.
        templatesModel = ConversationStore.get(this);
        mode = Mode.Read;

        recyclerView = findViewById(R.id.conversations_recycler_view);
        // recyclerView must be found before setupList, which attaches the adapter and swipe helper
        // to it.
        setupList();

        findViewById(R.id.tvEmptyTemplate).setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);

        localeRadioGroup = findViewById(R.id.rgLocale);
        findViewById(R.id.rbEn).setOnClickListener(this);
        findViewById(R.id.rbEs).setOnClickListener(this);
    }

    /**
     * Inflates the menu for the current mode; invalidateOptionsMenu after a mode change makes this
     * run again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        switch (mode) {
            case Read:
                inflater.inflate(R.menu.class_read_mode, menu);
                break;

            case Edit:
                inflater.inflate(R.menu.class_edit_mode, menu);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        // Edit reloads templatesModel and rebuilds the list with swiping and editing enabled.
        if (id == R.id.action_edit) {
            mode = Mode.Edit;
            // Edits start from the stored templates (the list shown), which each Save reply replaces.
            templatesModel = ConversationStore.get(this);
            setupList();
        } else if (id == R.id.action_save) {
            // Save switches to Read first, so the rebuilds done by the replies show the read-only
            // list.
            mode = Mode.Read;
            commitChanges();
        } else if (id == R.id.action_cancel) {
            mode = Mode.Read;
            setupList();
        } else {
            return super.onOptionsItemSelected(item);
        }

        // Radio buttons are disabled in Edit mode, so the locale that commitChanges uses stays
        // fixed for the whole session.
        for (int i = 0; i < localeRadioGroup.getChildCount(); ++i) {
            View child = localeRadioGroup.getChildAt(i);
            child.setEnabled(mode == Mode.Read);
        }
        //finally update the menu state - this will force the onCreateOptionsMenu to be called
        invalidateOptionsMenu();
        return true;
    }
}
