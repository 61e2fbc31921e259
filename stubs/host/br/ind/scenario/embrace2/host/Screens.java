package br.ind.scenario.embrace2.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host stand-in: Robolectric plays the phone. This drives the app's screens as a user
 * would (grants what it asks, taps views) and describes what each screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Lets queued work on the main thread run, as the phone's looper would. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers the last permission request of the activity as a user does: all granted or all refused. */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                    : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    /** Starts the activity the given one started last, as the system would; null when none. */
    public static Activity followNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null) {
            // Not one of the app's screens (e.g. the system's permission dialog).
            return followNext(from);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible fragments of the activity, nested ones included. */
    public static List<Fragment> fragments(Activity activity) {
        List<Fragment> result = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            collect(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), result);
        }
        return result;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> result) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded() && fragment.isVisible()) {
                result.add(fragment);
                collect(fragment.getChildFragmentManager().getFragments(), result);
            }
        }
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        collectTexts(root, result);
        return result;
    }

    private static void collectTexts(View view, List<String> result) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                result.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), result);
            }
        }
    }

    /** One screen: the activity, its fragments and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder builder = new StringBuilder("screen: ").append(activity.getClass().getSimpleName());
        for (Fragment fragment : fragments(activity)) {
            builder.append("\n  fragment: ").append(fragment.getClass().getSimpleName());
        }
        builder.append("\n  texts: ").append(texts(activity.getWindow().getDecorView()));
        return builder.toString();
    }
}
