package com.welvitor.youprefer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.R;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welvitor.youprefer.common.utils.FirebaseUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Shared steps of the app's tests: each test plays on its own copy of the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String DATA_FILE = "stubs/firebase-data.json";

    @Before
    public void useFreshData() throws Exception {
        useData(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        // Remote config lives on between tests: fetch it anew from this data, as a start does.
        FirebaseUtils.init();
        idle(0);
    }

    /** Points the database stand-in at a new file holding the given JSON. */
    protected static void useData(String json) throws Exception {
        File file = File.createTempFile("firebase-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** Points the database stand-in at data that can't be read. */
    protected static void useUnreadableData() {
        System.setProperty("firebase.database.file", "target/no-such-data.json");
    }

    /** Starts the app anew, as a new process would, and lets its remote config fetch end. */
    protected static void restartApp() {
        RuntimeEnvironment.getApplication().onCreate();
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the server holds at the given path now. */
    protected static Object readData(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return value[0];
    }

    /** Every message logged under the tag since the test began, one a line. */
    protected static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Taps the preference shown at the position of a settings list, as a finger would. */
    protected static void tapPreference(Activity activity, int position) {
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, position, position);
        idle(0);
    }

    protected static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
