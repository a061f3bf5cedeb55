/*
 * Wraps the Firebase services the app uses: the Realtime Database node of one question pack,
 * Remote Config, and a Cloud Messaging topic. init turns on offline persistence, so it has to run
 * before other database calls in the process. The fetch and update methods build paths under the
 * pack node from getDatabase and attach a one-shot listener, transaction or multi-path update.
 * They report back asynchronously through the small listener interfaces declared here, each with a
 * success callback and an error callback.
 */
package com.welvitor.youprefer.common.utils;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvitor.youprefer.R;
import com.welvitor.youprefer.models.QuestionItem;
import com.welvitor.youprefer.models.QuestionObject;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseUtils {

    /**
     * Remote Config - Keys
     */
    // About Dialog content
    public static final String KEY_CONFIG_ABOUT_DIALOG_HTML             = "about_dialog_html";
    // Google Ads - Interstitial - Count before showing the ad
    public static final String KEY_CONFIG_ADS_INTERSTITIAL_LEVEL_COUNT  = "ads_interstitial_level_count";
    // The URL to the app in the store
    public static final String KEY_CONFIG_APP_STORE_URL  = "app_store_url";
    // whether to load the Balerion SDK
    public static final String KEY_CONFIG_BALERION_SDK_ENABLE = "balerion_sdk_enable";
    // The required free space to start downloading new question packs
    public static final String KEY_CONFIG_REQUIRED_FREE_SPACE = "required_free_storage_space";
    // The email address to send user-made questions to
    public static final String KEY_CONFIG_SEND_QUESTION_EMAIL_ADDR = "send_questions_email_addr";

    /**
     * Firebase Database - Keys
     */
    private static final String KEY_REFERENCE_QUESTS                    = "quest_packs/pack_1";
    /**
     * Child names under the pack node: count holds the number of questions, and quests holds each
     * question keyed by its index.
     */
    private static final String KEY_REFERENCE_QUESTS__CHILD_COUNT       = "count";
    private static final String KEY_REFERENCE_QUESTS__CHILD_QUESTS      = "quests";

    /**
     * Firebase Messaging Service - Topics
     */
    private static final String KEY_TOPIC_GENERAL                       = "general";

    /**
     * Firebase Realtime Database - Options
     */
    public static final int OPTION_FIRST = 1;
    /**
     * Values that incrementQuestionStats accepts to choose which option's votes to raise.
     */
    public static final int OPTION_SECOND = 2;

    /**
     * Firebase Listeners
     */

    // Network
    public interface NetworkStatusListener {
        void onConnection();
        void onDisconnection();
        void onError();
    }

    // Fetch question count
    public interface FetchQuestionCountListener {
        void onSuccess(int count);
        void onError();
    }

    // Fetch single question
    public interface FetchSingleQuestionListener {
        void onSuccess(QuestionItem question);
        void onError();
    }

    // Callbacks for different actions
    public interface CallbackListener {
        void onSuccess();
        void onError();
    }

    /**
     * Initialize all the Firebase services. Per each app launch.
     */
    public static void init() {

        // Realtime Database
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Persistence must be set before the database instance is first used, so this line has to
        // stay ahead of any getReference call.
        database.setPersistenceEnabled(true);

        // Keep the questions synced
        database.getReference(KEY_REFERENCE_QUESTS).child(KEY_REFERENCE_QUESTS__CHILD_QUESTS).keepSynced(true);


        // Remote Config
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        // Set default values
        config.setDefaults(R.xml.remote_config_defaults);

        // Refresh the config
        config.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {

            // Activation runs in the completion listener whether the fetch task succeeded or
            // failed.
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                // Activate
                config.activateFetched();

            }        });

    }

    /**
     * Remote Config
     */
    // Shorthand method to get the instance of Remote Config
    public static FirebaseRemoteConfig getConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * Get a reference to the questions pack in the database.
     */
    public static DatabaseReference getDatabase() {
        return FirebaseDatabase.getInstance().getReference(KEY_REFERENCE_QUESTS);
    }


    /**
     * Network Status Methods
     */
    public static void networkStatusListen(final NetworkStatusListener listener) {
        // .info/connected is a special path whose value is true while the client is connected to
        // the database server. The listener stays attached and fires on every change.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");

        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);

                if (connected) {
                    listener.onConnection();
                } else {
                    listener.onDisconnection();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

                listener.onError();

            }
        });
    }



    /**
     * Static Methods - Fetch
     */
    public static void fetchQuestionCount(final FetchQuestionCountListener listener) {

        // A single-value listener reads the count once and then detaches, so later changes on the
        // server do not call this listener again.
        getDatabase().child(KEY_REFERENCE_QUESTS__CHILD_COUNT).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Numbers come back from the database as Long, so the value is cast to Long and
                // narrowed to int. For example, a stored count of 120 arrives as 120L and is
                // passed on as 120.
                listener.onSuccess( (int) ((Long) snapshot.getValue()).longValue() );

            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onError();
            }

        });

    }

    public static void fetchSingleQuestion(final int index, final FetchSingleQuestionListener listener) {

        // The index becomes the child key as text, so index 3 reads quests/3.
        getDatabase().child(KEY_REFERENCE_QUESTS__CHILD_QUESTS).child("" + index).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                QuestionObject questObject = snapshot.getValue(QuestionObject.class);
                // The index is passed along with the decoded object, so later vote and skip
                // updates can build the same path.
                listener.onSuccess(new QuestionItem(questObject, index));

            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onError();
            }
        });

    }

    public static void incrementQuestionStats(QuestionItem questItem, int option, final CallbackListener listener) {

        int index = questItem.getIndex();

        String optionKey = "";

        // Option 1 maps to firstOption and option 2 to secondOption; for question 3 and option 2,
        // the path becomes quests/3/secondOption/votes.
        switch (option) {
            case OPTION_FIRST:
                optionKey = "firstOption";
                break;

            case OPTION_SECOND:
                optionKey = "secondOption";
                break;

        }

        getDatabase()
                .child(KEY_REFERENCE_QUESTS__CHILD_QUESTS)
                .child("/" + index + "/" + optionKey + "/votes")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {

                        // A null count leaves the node unchanged, and the transaction still
                        // reports success. The handler may run more than once, the first time
                        // against locally cached data, so it must stay free of side effects.
                        Long count = mutableData.getValue(Long.class);
                        if (count != null) {
                            mutableData.setValue(count + 1L);
                        }

                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

                        // A failed or aborted transaction is reported as an error.
                        if (databaseError != null || !committed) {
                            listener.onError();
                        } else {
                            listener.onSuccess();
                        }

                    }
                });


    }

    public static void incrementSkipping(QuestionItem questItem, final CallbackListener listener) {

        int index = questItem.getIndex();

        Map<String, Object> update = new HashMap<>();
        // The new total comes from the item's own skip count, not from the server, so an item read
        // with 7 skips writes 8 over whatever is stored.
        update.put("/" + index + "/totalSkips", questItem.getTotalSkips() + 1);

        // updateChildren writes each path in the map relative to the quests node, so for question
        // 3 the key /3/totalSkips sets quests/3/totalSkips.
        getDatabase()
                .child(KEY_REFERENCE_QUESTS__CHILD_QUESTS)
                .updateChildren(update, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        if (databaseError != null) {
                            listener.onError();
                        } else {
                            listener.onSuccess();
                        }

                    }
                });

    }

    /**
     * Firebase Messaging Methods
     */
    public static void registerToNotifications() {
        // Subscribing to the general topic lets messages sent to that topic reach this device;
        // unregisterToNotifications removes the same subscription.
        FirebaseMessaging.getInstance().subscribeToTopic(KEY_TOPIC_GENERAL);
    }

    public static void unregisterToNotifications() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(KEY_TOPIC_GENERAL);
    }

}
