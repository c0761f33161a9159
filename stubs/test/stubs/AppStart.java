/*
 * The app's start, in Robolectric, its host here: the sticker API's replacement serving the
 * catalogue (setting -Dcatalogue, default stubs/catalogue.txt), WhatsApp's stand-in installed, and
 * the manifest's launcher activity created and resumed as a tap on the app's icon does; it prints
 * the home screen's rows. Run: mvn -q test -Dtest=AppStart [-Dcatalogue=FILE]
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallator.apps.stickerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StickerApiServer server = StickerApiServer.startForApp(System.getProperty("catalogue", "stubs/catalogue.txt"));
        try {
            WhatsAppStandIn.install(RuntimeEnvironment.getApplication());
            RecyclerView list = launch().findViewById(R.id.list);
            waitFor(() -> list.getAdapter() != null);
            for (View row : rows(list)) {
                System.out.println(text(row, R.id.txtCat) + "  [" + text(row, R.id.txtSeeAll) + "]  "
                        + text(row, R.id.txtSubCat1) + " | " + text(row, R.id.txtSubCat2) + " | " + text(row, R.id.txtSubCat3));
            }
        } finally {
            server.stop();
        }
    }

    /** Creates and resumes the activity that the manifest names the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper, where Volley, Picasso and AsyncTask deliver, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The list's rows, laid out as a screen tall enough for all of them shows them. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** Creates and resumes the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) throw new AssertionError("started " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
